/*
 * Report entry built in one constructor call. type is stored together with the URL and time, but
 * only the URL and time have getters.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 体检报告
 */
public class ExaminationReportBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String reportUrl;
	private String reportTime;

	public ExaminationReportBean(int type, String reportUrl, String reportTime) {
		this.type = type;
		this.reportUrl = reportUrl;
		this.reportTime = reportTime;
	}

	public String getReportUrl() {
		return reportUrl;
	}
	public String getReportTime() {
		return reportTime;
	}
}
