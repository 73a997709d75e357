/*
 * Holds one branch office's name, address, phone, map position and an optional distance, and
 * builds a fixed sample list of fourteen branches. The four-argument constructor fills every field
 * except distance, which stays null until a caller computes and assigns it. getLocationList
 * creates a new ArrayList on each call, so callers may sort or change the returned list without
 * affecting later calls.
 */
package com.calnotra.android.bean;

import com.amap.api.maps2d.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 营业部位置信息
 *
 */
public class LocationBean implements Serializable {
	private static final long serialVersionUID = 2865083448443786059L;
	public String name;       //营业部名称
	public String address;    //营业部地址
	public String phone;      //营业部电话
	public LatLng latLng;     //营业部位置
	/**
	 * A boxed Float so that null can mark a distance not yet computed; unboxing it into a float
	 * while it is null throws a NullPointerException.
	 */
	public Float distance;    //距离
	/**
	 * Leaves every field null, for callers that assign the public fields directly afterwards.
	 */
	public LocationBean(){
		
	}
	
	public LocationBean(String name, String address, String phone,LatLng point){
		 this.name=name;
		 this.address=address;
		 this.phone=phone;
		 this.latLng=point;
	}
	
	/**
	 * 制造营业部数据链表
	 */
	public static ArrayList<LocationBean> getLocationList(){
		
		// Branches are added in a fixed order from point1 to point14, and callers see that order
		// unless they sort the list, for example by distance.
		ArrayList<LocationBean> mLocationList=new ArrayList<LocationBean>();
		// Each LatLng takes latitude first and longitude second.
		LocationBean point1=new LocationBean("省国际部", "示例大道1号", "000-00000001", new LatLng(30.222284,120.183128));
		mLocationList.add(point1);
		
		LocationBean point2=new LocationBean("第二营业部", "示例大道2号", "000-00000002", new LatLng(30.275906,120.192623));
		mLocationList.add(point2);
		
		LocationBean point3=new LocationBean("第三营业部", "示例大道3号", "000-00000003", new LatLng(30.248602,120.177189));
		mLocationList.add(point3);
		
		LocationBean point4=new LocationBean("第四营业部", "示例大道4号 ", "000-00000004", new LatLng(30.276006,120.192723));
		mLocationList.add(point4);
		
		LocationBean point5=new LocationBean("第五营业部", "示例大道5号 ", "000-00000005", new LatLng(30.276006,120.192523));
		mLocationList.add(point5);
		
		LocationBean point6=new LocationBean("样例分部一", "示例大道6号", "000-00000006", new LatLng(30.248702,120.177289));
		mLocationList.add(point6);
		
		LocationBean point7=new LocationBean("样例分部二", "示例大道7号", "000-00000007", new LatLng(30.251339,120.189748));
		mLocationList.add(point7);
		
		LocationBean point8=new LocationBean("样例分部三", "示例大道8号", "000-00000008", new LatLng(30.295671,120.156216));
		mLocationList.add(point8);
		
		LocationBean point9=new LocationBean("样例分部四", "示例大道9号", "000-00000009", new LatLng(30.275673,120.172543));
		mLocationList.add(point9);
		
		LocationBean point10=new LocationBean("样例分部五", "示例大道10号", "000-00000010", new LatLng(30.272303,120.153916));
		mLocationList.add(point10);
		
		LocationBean point11=new LocationBean("样例分部六", "示例大道11号", "000-00000011", new LatLng(30.204163,120.235575));
		mLocationList.add(point11);
		
		LocationBean point12=new LocationBean("样例分部七", "示例大道12号", "000-00000012", new LatLng(30.311426,120.342868));
		mLocationList.add(point12);
		
		LocationBean point13=new LocationBean("样例分部八", "示例大道13号", "000-00000013", new LatLng(30.165615,120.284369));
		mLocationList.add(point13);
		
		LocationBean point14=new LocationBean("样例分部九", "示例大道14号", "000-00000014", new LatLng(30.431317,120.311643));
		mLocationList.add(point14);
		return mLocationList;
	}
	/**
	 * Prints only name and distance and ends with a newline, so joining several results gives one
	 * branch per line; a distance not yet set prints as null.
	 */
	public String toString() {
		return "name=" + name +  ", distance=" + distance + "\n";
	}
	
	
}
