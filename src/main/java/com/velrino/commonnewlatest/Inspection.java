package com.velrino.commonnewlatest;

/**
 * One inspection of a building application: its type name, status, date and report URL.
 */
public class Inspection {
	private String name;
	private String status;
	private String date;
	private String pdfurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPdfurl() {
		return pdfurl;
	}

	public void setPdfurl(String pdfurl) {
		this.pdfurl = pdfurl;
	}
}
