/*
 * Holds one airport service item built by its six-argument constructor: two ids, a name, a service
 * time, a logo URL and a flight number, each with a getter and setter. Only getFlightNo alters a
 * value on the way out.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

public class AirportBean  implements Serializable{
	private long businessId;// "businessId": 37
	private long serviceNumber;// "serviceNumber": "0",
	private String name;// "name": "国内出发",
	private String serviceTime;// "serviceTime": "2",
	private String logoUrl;
	private String flightNo;//AZ9703

	public AirportBean(long businessId, long serviceNumber, String name,
			String serviceTime, String logoUrl, String flightNo) {
		super();
		this.businessId = businessId;
		this.serviceNumber = serviceNumber;
		this.name = name;
		this.serviceTime = serviceTime;
		this.logoUrl = logoUrl;
		this.flightNo = flightNo;
	}

	public String getFlightNo() {
		// Turns both a null field and the four-letter text "null" into an empty string, so callers
		// can display the result directly. For example, a stored "null" reads back as "", while
		// "AZ9703" comes back unchanged.
		return (flightNo!=null && !flightNo.equals("null"))?flightNo:"";
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public long getBusinessId() {
		return businessId;
	}

	public void setBusinessId(long businessId) {
		this.businessId = businessId;
	}

	public long getServiceNumber() {
		return serviceNumber;
	}

	public void setServiceNumber(long serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	
	/**
	 * The text is labelled AirportItemBean and lists only four fields, leaving out logoUrl and
	 * flightNo.
	 */
	@Override
	public String toString() {
		return "AirportItemBean [businessId=" + businessId + ", serviceNumber="
				+ serviceNumber + ", name=" + name + ", serviceTime="
				+ serviceTime + "]";
	}

}
