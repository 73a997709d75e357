/*
 * Wraps one region content item whose type string decides how its raw JSON payload is read. Each
 * typed getter checks for its own type code, parses dataJson into its class with
 * Util.jsonStringToObject on the first call, and caches the result in its own field. Later calls
 * return the cache, so calling setDataJson after a getter has run leaves that cached object
 * unchanged. The setters place a parsed object into the cache directly, and generateContentItem
 * builds random items without any payload.
 */
package com.calnotra.android.bean;

import com.calnotra.android.utils.Util;

import java.io.Serializable;

public class RegionContentItemBean implements Serializable{

	private static final long serialVersionUID = -1782469404657833866L;
	
	private long moduleContentId ;
	private String type ;
	private String dataJson ;
	private SingleNews singleNews;
	private MultiNews mutilNews ;
	private ImageCollection imageSet ;
	private SingleBook singleBook;
	private AudioAndVideo audioNews ;
	private AudioAndVideo videoNews ;
	private long publishTime ;
	
	public long getModuleContentId() {
		return moduleContentId;
	}
	public void setModuleContentId(long moduleContentId) {
		this.moduleContentId = moduleContentId;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDataJson() {
		return dataJson;
	}
	
	public void setDataJson(String dataJson) {
		this.dataJson = dataJson;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}	
	public SingleNews getSingleNews() {
		// type must be set before this call, because equalsIgnoreCase on a null type throws
		// NullPointerException. Any code other than "1" returns null without parsing.
		if(type.equalsIgnoreCase("1")){
			if(singleNews != null){
				return singleNews;
			}else{
				// If parsing yields null, the field stays null, so the next call parses again
				// instead of reusing the result.
				singleNews = (SingleNews) Util.jsonStringToObject(getDataJson(), SingleNews.class);
				return singleNews;
			}
			
		}

		return null;
	}
	
	public void setSingleNews(SingleNews singleNews) {
		this.singleNews = singleNews;
	}

	public MultiNews getMutilNews() {
		if(type.equalsIgnoreCase("2")){
			if(mutilNews != null){
				return mutilNews;
			}else{
				mutilNews = (MultiNews) Util.jsonStringToObject(getDataJson(), MultiNews.class);
				return mutilNews;
			}
			
		}
		return null;
	}

	public void setMutilNews(MultiNews mutilNews) {
		this.mutilNews = mutilNews;
	}
	public ImageCollection getImageSet() {
		if(type.equalsIgnoreCase("5")){
			if(imageSet != null){
				return imageSet;
			}else{
				imageSet = (ImageCollection) Util.jsonStringToObject(getDataJson(), ImageCollection.class);
				return imageSet;
			}
			
		}
		return null;
	}
	public void setImageSet(ImageCollection imageSet) {
		this.imageSet = imageSet;
	}
	public SingleBook getSingleBook() {
		if(type.equalsIgnoreCase("6")){
			if(singleBook != null){
				return singleBook;
			}else{
				singleBook = (SingleBook) Util.jsonStringToObject(getDataJson(), SingleBook.class);
				return singleBook;
			}
			
		}
		return null;
	}
	public void setSingleBook(SingleBook singleBook) {
		this.singleBook = singleBook;
	}
	
	public AudioAndVideo getAudioNews() {
		if(type.equalsIgnoreCase("3")){
			if(audioNews != null){
				return audioNews;
			}else{
				// Audio and video share the AudioAndVideo class but use codes "3" and "4" and
				// separate cache fields, so an item can fill at most one of them.
				audioNews = (AudioAndVideo) Util.jsonStringToObject(getDataJson(), AudioAndVideo.class);
				return audioNews;
			}
			
		}
		return null;
	}
	public void setAudioNews(AudioAndVideo audioNews) {
		this.audioNews = audioNews;
	}

	public AudioAndVideo getVideoNews() {
		if(type.equalsIgnoreCase("4")){
			if(videoNews != null){
				return videoNews;
			}else{
				videoNews = (AudioAndVideo) Util.jsonStringToObject(getDataJson(), AudioAndVideo.class);
				return videoNews;
			}
			
		}
		return null;
	}

	public void setVideoNews(AudioAndVideo videoNews) {
		this.videoNews = videoNews;
	}


	public static RegionContentItemBean generateContentItem() {
		  // Math.random() lies in [0,1), so adding 0.2 and multiplying by 6 gives [1.2,7.2), and
		  // truncation gives 1 to 7. For example, 0.9 gives 1.1*6=6.6, which becomes 6. A result
		  // of 7 matches none of the typed getters.
		  int type = (int) ((Math.random() + 0.2) * 6);
		  // The id falls between 0 and 999 and can repeat across items.
		  int id = (int) (Math.random()*1000);
		  RegionContentItemBean contentItem = new RegionContentItemBean();
		  contentItem.setModuleContentId(id);
		  contentItem.setType(type+"");
		return contentItem;
	}
	
}
