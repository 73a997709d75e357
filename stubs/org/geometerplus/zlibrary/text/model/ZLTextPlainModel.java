// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.text.model;

import com.calnotra.android.bean.SearchResultInfo;

import java.util.ArrayList;
import java.util.List;

/** Plain-paragraph model of a chapter; it keeps the hits of the last search. */
public class ZLTextPlainModel implements ZLTextModel {
	private final String myId;
	private final List<String> myParagraphs;
	private ArrayList<SearchResultInfo> mySearchResultInfos = new ArrayList<SearchResultInfo>();

	public ZLTextPlainModel(String id, List<String> paragraphs) {
		myId = id;
		myParagraphs = paragraphs;
	}

	public String getId() {
		return myId;
	}

	public int getParagraphsNumber() {
		return myParagraphs.size();
	}

	public String getParagraphText(int index) {
		return myParagraphs.get(index);
	}

	public ArrayList<SearchResultInfo> getSearchResultInfos() {
		return mySearchResultInfos;
	}

	/** Each search gets a list of its own; the last one's list, which a screen may still hold, stays as it was. */
	public ArrayList<SearchResultInfo> newSearchResultInfos() {
		return mySearchResultInfos = new ArrayList<SearchResultInfo>();
	}
}
