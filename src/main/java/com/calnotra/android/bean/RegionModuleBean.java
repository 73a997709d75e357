/*
 * Describes one region module through getters and setters and turns its colour string into an int
 * with Util.OxStringtoInt. When the colour is absent or cannot be parsed, it falls back to the
 * first entry of a shared palette. generateFakeModule builds sample modules, taking one palette
 * entry each and never more modules than there are entries.
 */
package com.calnotra.android.bean;

import com.calnotra.android.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionModuleBean implements Serializable{

	private static final long serialVersionUID = -1782469404657833866L;
	
	private long moduleId;
	private String moduleName ;
	private String moduleType;
	private String moduleBackgroundColor;
	private String moduleTypeValue;
	private String writeSource;
	private long enterpriseId;
	private long publishTime;
	
	
	public long getModuleId() {
		return moduleId;
	}
	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getModuleBackgroundColor() {
		return moduleBackgroundColor;
	}
	public void setModuleBackgroundColor(String moduleBackgroundColor) {
		this.moduleBackgroundColor = moduleBackgroundColor;
	}
	public long getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(long enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public String getModuleType() {
		return moduleType;
	}
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
	public String getModuleTypeValue() {
		return moduleTypeValue;
	}
	public void setModuleTypeValue(String moduleTypeValue) {
		this.moduleTypeValue = moduleTypeValue;
	}
	public String getWriteSource() {
		return writeSource;
	}
	public void setWriteSource(String writeSource) {
		this.writeSource = writeSource;
	}
	
	/**
	 * This six-entry palette serves two purposes: the first entry is the default colour, and
	 * generateFakeModule uses its length to cap how many modules it makes.
	 */
	private static String[] colors = {"ff3ba5de" , "ffa1ca2f","fff08b36","ffea5b27","ff5f67ae","ffe95a6f"};
	/**
	 * 获取背景颜色
	 */
	public int getModuleColor(){
		String color = moduleBackgroundColor;
		// A null or empty colour uses colors[0]. Any exception from parsing returns the literal
		// 0xff3ba5de, which matches colors[0], so both fallback paths give the same colour.
		try {
			if(Util.isEmpty(color)){
				color = colors[0];
			}
			return Util.OxStringtoInt(color);
		} catch (Exception e) {
			return 0xff3ba5de;
		}
	}

	public static List<RegionModuleBean> generateFakeModule(int count) {
		List<RegionModuleBean> models = new ArrayList<>();
		// A count above six is clamped so that colors[i] stays in bounds; a count of zero or less
		// leaves the list empty.
		if(count > colors.length){
			count = colors.length;
		}
		
		for(int i =0; i<count;i++){
			RegionModuleBean model = new RegionModuleBean();
			// Ids and names are 1-based, so i=0 gives id 1 and the name 栏目1.
			model.setModuleId(i+1);
			model.setModuleName("栏目"+(i+1));
			model.setModuleBackgroundColor(colors[i]);
			models.add(model);
		}
		return models;
	}

	
}
