/*
 * Adds a duration and three bit rates (low, middle and high) to what BaseDataJson holds, each with
 * a plain getter and setter.
 */
package com.calnotra.android.bean;

public class AudioAndVideo extends BaseDataJson {

	private static final long serialVersionUID = 4135843944319901590L;
	/** 时长 */
	private int duration;
	/** 低码率 */
	private int lowwerBitRate;
	/** 中码率 */
	private int middleBitRate;
	/** 高码率 */
	private int highBitRate;

	/**
	 * Each value is a plain int that defaults to 0, so an unset duration or bit rate reads as 0
	 * rather than as missing.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLowwerBitRate() {
		return lowwerBitRate;
	}

	public void setLowwerBitRate(int lowwerBitRate) {
		this.lowwerBitRate = lowwerBitRate;
	}

	public int getMiddleBitRate() {
		return middleBitRate;
	}

	public void setMiddleBitRate(int middleBitRate) {
		this.middleBitRate = middleBitRate;
	}

	public int getHighBitRate() {
		return highBitRate;
	}

	public void setHighBitRate(int highBitRate) {
		this.highBitRate = highBitRate;
	}

}
