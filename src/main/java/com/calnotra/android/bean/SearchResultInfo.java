/*
 * Immutable record of one text search hit, holding a zlibrary ZLTextFixedPosition that locates it
 * plus the matched text and a process string. All three are set in the constructor and only read
 * afterwards; unlike its sibling beans, it is not Serializable.
 */
package com.calnotra.android.bean;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public class SearchResultInfo {

	private ZLTextFixedPosition fixedPosition;
	private String text;
	private String process;

	public SearchResultInfo(ZLTextFixedPosition fixedPosition, String text, String process) {
		this.fixedPosition = fixedPosition;
		this.text = text;
		this.process = process;
	}

	public ZLTextFixedPosition getFixedPosition() {
		return fixedPosition;
	}

	public String getText() {
		return text;
	}

	public String getProcess() {
		return process;
	}
}
