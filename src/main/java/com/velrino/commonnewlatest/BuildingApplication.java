package com.velrino.commonnewlatest;

import java.util.ArrayList;

/**
 * One building application from the checkpoint data: its address, its PC and its inspections.
 */
public class BuildingApplication {
	private String address;
	private String pc;
	private ArrayList<Inspection> inspection;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public ArrayList<Inspection> getInspection() {
		return inspection;
	}

	public void setInspection(ArrayList<Inspection> inspection) {
		this.inspection = inspection;
	}
}
