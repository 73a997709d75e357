/*
 * Turns a map of keyed JSON strings into a list of news objects, each with a type code, for a
 * layout that shows several items. The first call to getNewsCount, getNewsType or getNewsObject
 * runs initNewsObjext, which parses map entries by their key suffix, fills newss and types in
 * step, and then clears dataMap. Once the lists exist, they are reused, so later setDataMap calls
 * do not change them.
 */
package com.calnotra.android.bean;

import com.calnotra.android.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiNews implements Serializable {
	
	private static final long serialVersionUID = -5008994260718554756L;
	
	private Map<String, String> dataMap;
	
	private List<String> types;

	private List<Object> newss;
	
	private int layoutType;

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * get the number of news
	 * @return
	 */
	public int getNewsCount(){
		if(newss==null){
			initNewsObjext();
		}
		// newss stays null when dataMap was null or empty, so the count is 0 and a later call
		// tries the parse again.
		return newss==null?0:newss.size();
	}
	
	/**
	 * get news's type by position
	 * @param position
	 */
	public String getNewsType(int position){
		if(types==null){
			initNewsObjext();
		}
		
		// Falls back to "0" for a position outside 0 to size minus 1, or when nothing was parsed;
		// for example, with two parsed entries, position 2 returns "0".
		String type="0";
		if(types!=null&&position>=0&&position<=types.size()-1){
			type = types.get(position);
		}
		return type;
	}
	
	/**
	 * get news object by position
	 * @param position
	 */
	public Object getNewsObject(int position){
		if(newss==null){
			initNewsObjext();
		}
		
		// Returns null for an out-of-range position or an empty map, so callers must check for
		// null before casting to the parsed type.
		Object newsObject =null;
		if(newss!=null&&position>=0&&position<=newss.size()-1){
			newsObject = newss.get(position);
		}
		return newsObject;
	}
	
	/**
	 * init: news objects and news types from dataMap (at most 4 entries).
	 */
	private void initNewsObjext(){
		
		if(dataMap==null||dataMap.size()==0){
			return;
		}
		
		newss = new ArrayList<Object>();
		types = new ArrayList<String>();
	
		// index counts each visited key, matched or not; with keys a_imagetext, b_foo, c_book,
		// d_audio and e_video in that order, the loop stops after d_audio with three objects
		// parsed.
		int index = 0;
		Set<String> set = dataMap.keySet();
		for(String key:set){
			index++;
			
			// The suffix after the last underscore selects the type; a key with no underscore
			// gives lastIndexOf -1, so the whole key is used.
			String tempType = key.substring(key.lastIndexOf("_")+1);
			// A key ending in an underscore has an empty suffix and is skipped here; the skip also
			// bypasses the index check at the end of the loop body.
			if(Util.isEmpty(tempType)){
				continue;
			}

			String type = null;
			String value = dataMap.get(key);
			Object newsObject;
			// Matching ignores case and yields the codes 1, 5, 6, 4 and 3; an unmatched suffix
			// adds to neither list, which keeps types aligned by position with newss.
			if(tempType.equalsIgnoreCase("imagetext")){//图文
				type="1";
				newsObject = Util.jsonStringToObject(value, SingleNews.class);
				newss.add(newsObject);
				types.add(type);
			}else if(tempType.equalsIgnoreCase("imagelist")){//图集
				type="5";
				newsObject = Util.jsonStringToObject(value, ImageCollection.class);
				newss.add(newsObject);
				types.add(type);
			}else if(tempType.equalsIgnoreCase("book")){//书籍
				type="6";
				newsObject = Util.jsonStringToObject(value, SingleBook.class);
				newss.add(newsObject);
				types.add(type);
			}else if(tempType.equalsIgnoreCase("video")){//视频
				type="4";
				newsObject = Util.jsonStringToObject(value, AudioAndVideo.class);
				newss.add(newsObject);
				types.add(type);
			}else if(tempType.equalsIgnoreCase("audio")){//音频
				type="3";
				newsObject = Util.jsonStringToObject(value, AudioAndVideo.class);
				newss.add(newsObject);
				types.add(type);
			}
			
			if(index==4){
				break;
			}		
		}
		
		// Drops the raw JSON once parsed, so getDataMap returns null from then on.
		dataMap=null;
	}

	
	
}
