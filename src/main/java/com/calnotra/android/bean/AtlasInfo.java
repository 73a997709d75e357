/*
 * Read-only description of one image: its name, long description, full and thumbnail URLs, and
 * thumbnail size. With no setters or constructor arguments, the fields are filled only by
 * deserialization, and unset sizes read as 0.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 图集图片
 */
public class AtlasInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageName;
	private String longDesc;
	private String imageUrl;
	private String imageThumbnailUrl;
	private int imageThumbnailWidth;
	private int imageThumbnailHeight;

	public String getImageName() {
		return imageName;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getImageThumbnailUrl() {
		return imageThumbnailUrl;
	}
	public int getImageThumbnailWidth() {
		return imageThumbnailWidth;
	}
	public int getImageThumbnailHeight() {
		return imageThumbnailHeight;
	}
}
