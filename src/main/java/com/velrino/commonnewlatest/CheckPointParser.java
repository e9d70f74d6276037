/*
 * Builds a list of BuildingApplication objects, each holding a list of Inspection objects, from
 * SAX events over the checkpoint XML. startElement creates a new object when a container element
 * opens, characters collects text while an element is open, and endElement trims that text, stores
 * it on the object in progress and resets the buffer. Those objects are shared through fields, so
 * children must follow their container: address, PC and ispectionTypes inside
 * buildingApplications, and name, status, date and pdf inside ispectionType.
 */
package com.velrino.commonnewlatest;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckPointParser extends DefaultHandler {
	private Boolean currentElement = false;
	/**
	 * Text is appended across characters calls because SAX may deliver one element's text in
	 * several pieces.
	 */
	private String currentValue = "";
	private String attribute = "";


	private BuildingApplication buildingApplication = null;
	private Inspection inspection=null;
	private Bitmap bm;
	private ArrayList<Inspection> inspectionlist=null;
	/**
	 * Created up front, so a document with no buildingApplications element yields an empty list
	 * rather than null.
	 */
	private ArrayList<BuildingApplication> buildingApplicationlist = new ArrayList<BuildingApplication>();

	public ArrayList<BuildingApplication> getBuildingApplicationlist() {
		return buildingApplicationlist;
	}

	@Override
	public void startElement(String s, String localName, String qName,
							 Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("ispectionType")) {
			inspection = new Inspection();
		} else if (localName.equals("ispectionTypes")) {
			inspectionlist=new ArrayList<Inspection>();
		}
		else if (localName.equals("buildingApplications")) {
			buildingApplication = new BuildingApplication();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Trimming drops whitespace gathered between a container's start tag and its first child's
		// text.
		currentValue = currentValue.trim();
		if (localName.equalsIgnoreCase("address")) {
			buildingApplication.setAddress(currentValue);
		}
		else if (localName.equalsIgnoreCase("PC")) {
			buildingApplication.setPc(currentValue);
		}
		else if (localName.equalsIgnoreCase("name")) {
			inspection.setName(currentValue);
		}
		else if (localName.equalsIgnoreCase("status")) {
			inspection.setStatus(currentValue);
		}

		else if (localName.equalsIgnoreCase("date")) {
			inspection.setDate(currentValue);
		}
		else if (localName.equalsIgnoreCase("pdf")) {
			inspection.setPdfurl(currentValue);
		}
		else if (localName.equalsIgnoreCase("ispectionType")) {
			inspectionlist.add(inspection);
		}

		else if (localName.equalsIgnoreCase("ispectionTypes")) {
			buildingApplication.setInspection(inspectionlist);
		}
		else if (localName.equalsIgnoreCase("buildingApplications")) {
			buildingApplicationlist.add(buildingApplication);
		}


		// Cleared after every end tag so the next element starts with empty text.
		currentValue = "";
		currentElement = false;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}
}
