// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.text.view;

import com.calnotra.android.bean.SearchResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.model.ZLTextPlainModel;

/**
 * Pages of a chapter's text. Paragraphs are cut into lines of a fixed number of characters and the
 * lines into pages, both counted from the view size, the font size and the line spacing, so pages
 * come from the text alone (no font measuring).
 */
public class ZLTextView extends ZLView {
	/** Page count and current page (1-based) of the last pagePosition() call. */
	public static class PagePositionPercent {
		public static int CountPage;
		public static int CurrPage;
	}

	public static final int MARGIN = 16;

	private ZLTextModel myModel;
	/** Lines as {paragraph, start char, end char}. */
	private final List<int[]> myLines = new ArrayList<int[]>();
	private int myPage;
	private int myWidth = 480, myHeight = 800, myFontSize = 24, myLineSpace = 12;
	private int myCharsPerLine = 1, myLinesPerPage = 1;
	private ZLTextFixedPosition mySelectionStart, mySelectionEnd;

	public void setModel(ZLTextModel model) {
		myModel = model;
		mySelectionStart = mySelectionEnd = null;
		myPage = 0;
		layout();
	}

	public ZLTextModel getModel() {
		return myModel;
	}

	/** New metrics re-cut the pages; the page that held the current start position stays shown. */
	public void setMetrics(int width, int height, int fontSize, int lineSpace) {
		if (width <= 0 || height <= 0) {
			width = myWidth;
			height = myHeight;
		}
		if (width == myWidth && height == myHeight && fontSize == myFontSize && lineSpace == myLineSpace) {
			return;
		}
		final ZLTextFixedPosition start = getStartPosition();
		myWidth = width;
		myHeight = height;
		myFontSize = fontSize;
		myLineSpace = lineSpace;
		layout();
		if (start != null) {
			gotoPosition(start);
		}
	}

	public int getFontSize() {
		return myFontSize;
	}

	public int getLineHeight() {
		return Math.max(1, myFontSize * myLineSpace / 10);
	}

	private void layout() {
		myLines.clear();
		myCharsPerLine = Math.max(1, (myWidth - 2 * MARGIN) / Math.max(1, myFontSize));
		myLinesPerPage = Math.max(1, (myHeight - 2 * MARGIN) / getLineHeight());
		if (myModel == null) {
			return;
		}
		for (int p = 0; p < myModel.getParagraphsNumber(); p++) {
			final int len = myModel.getParagraphText(p).length();
			int start = 0;
			do {
				final int end = Math.min(len, start + myCharsPerLine);
				myLines.add(new int[] { p, start, end });
				start = end;
			} while (start < len);
		}
		if (myPage >= getPagesNumber()) {
			myPage = getPagesNumber() - 1;
		}
	}

	public int getPagesNumber() {
		return Math.max(1, (myLines.size() + myLinesPerPage - 1) / myLinesPerPage);
	}

	/** 0-based index of the shown page. */
	public int getCurrentPage() {
		return myPage;
	}

	public boolean isFirstPage() {
		return myPage == 0;
	}

	public boolean isLastPage() {
		return myPage >= getPagesNumber() - 1;
	}

	/** Lines of the shown page, each {paragraph, start char, end char}. */
	public List<int[]> getPageLines() {
		final int from = Math.min(myLines.size(), myPage * myLinesPerPage);
		final int to = Math.min(myLines.size(), from + myLinesPerPage);
		return myLines.subList(from, to);
	}

	public String getLineText(int[] line) {
		return myModel.getParagraphText(line[0]).substring(line[1], line[2]);
	}

	public ZLTextFixedPosition getStartPosition() {
		final List<int[]> lines = getPageLines();
		return lines.isEmpty() ? null : new ZLTextFixedPosition(lines.get(0)[0], 0, lines.get(0)[1]);
	}

	public ZLTextFixedPosition getEndPosition() {
		final List<int[]> lines = getPageLines();
		if (lines.isEmpty()) {
			return null;
		}
		final int[] last = lines.get(lines.size() - 1);
		return new ZLTextFixedPosition(last[0], 0, last[2]);
	}

	/** Text from the page start, at most maxLength characters, paragraphs joined by a space. */
	public String getTextFrom(ZLTextFixedPosition start, int maxLength) {
		final StringBuilder sb = new StringBuilder();
		if (myModel == null || start == null) {
			return "";
		}
		for (int p = start.ParagraphIndex; p < myModel.getParagraphsNumber() && sb.length() < maxLength; p++) {
			final String text = myModel.getParagraphText(p);
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(p == start.ParagraphIndex ? text.substring(Math.min(text.length(), start.CharIndex)) : text);
		}
		return sb.length() > maxLength ? sb.substring(0, maxLength) : sb.toString();
	}

	public void gotoHome() {
		myPage = 0;
	}

	/** 0-based page index, kept within the chapter. */
	public void gotoPage(int page) {
		myPage = Math.max(0, Math.min(page, getPagesNumber() - 1));
	}

	public void gotoLastPage() {
		myPage = getPagesNumber() - 1;
	}

	public void gotoPosition(ZLTextFixedPosition position) {
		if (position == null) {
			return;
		}
		for (int i = 0; i < myLines.size(); i++) {
			final int[] line = myLines.get(i);
			if (line[0] > position.ParagraphIndex
					|| (line[0] == position.ParagraphIndex && (line[2] > position.CharIndex || line[1] == line[2]))) {
				myPage = i / myLinesPerPage;
				return;
			}
		}
		gotoLastPage();
	}

	/** Turns one page; false when the chapter has no page that way. */
	public boolean turnPage(boolean forward) {
		if (forward ? isLastPage() : isFirstPage()) {
			return false;
		}
		myPage += forward ? 1 : -1;
		return true;
	}

	public void pagePosition() {
		PagePositionPercent.CountPage = getPagesNumber();
		PagePositionPercent.CurrPage = myPage + 1;
	}

	/** The shown line at y (view pixels), or null. */
	public int[] lineAt(int y) {
		final List<int[]> lines = getPageLines();
		final int index = (y - MARGIN) / getLineHeight();
		return index >= 0 && index < lines.size() ? lines.get(index) : null;
	}

	/** Top y of the paragraph's first line on the shown page; 0 above the page, the height below. */
	public int getParagraphY(int paragraph, boolean bottom) {
		final List<int[]> lines = getPageLines();
		int y = -1;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i)[0] == paragraph) {
				y = MARGIN + (bottom ? i + 1 : i) * getLineHeight();
				if (!bottom) {
					return y;
				}
			}
		}
		if (y >= 0) {
			return y;
		}
		return lines.isEmpty() || paragraph < lines.get(0)[0] ? 0 : myHeight;
	}

	public void selectParagraph(int paragraph) {
		mySelectionStart = new ZLTextFixedPosition(paragraph, 0, 0);
		mySelectionEnd = new ZLTextFixedPosition(paragraph, 0, myModel.getParagraphText(paragraph).length());
	}

	public boolean hasSelection() {
		return mySelectionStart != null;
	}

	public ZLTextFixedPosition getSelectionStartPosition() {
		return mySelectionStart;
	}

	public ZLTextFixedPosition getSelectionEndPosition() {
		return mySelectionEnd;
	}

	public int getSelectionStartY() {
		return mySelectionStart == null ? 0 : getParagraphY(mySelectionStart.ParagraphIndex, false);
	}

	public int getSelectionEndY() {
		return mySelectionEnd == null ? 0 : getParagraphY(mySelectionEnd.ParagraphIndex, true);
	}

	public void clearSelection() {
		mySelectionStart = mySelectionEnd = null;
	}

	/** Text between two positions of this chapter. */
	public String getText(ZLTextFixedPosition start, ZLTextFixedPosition end) {
		final StringBuilder sb = new StringBuilder();
		for (int p = start.ParagraphIndex; p <= end.ParagraphIndex && p < myModel.getParagraphsNumber(); p++) {
			final String text = myModel.getParagraphText(p);
			final int from = p == start.ParagraphIndex ? Math.min(start.CharIndex, text.length()) : 0;
			final int to = p == end.ParagraphIndex ? Math.min(end.CharIndex, text.length()) : text.length();
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(text.substring(from, Math.max(from, to)));
		}
		return sb.toString();
	}

	/**
	 * Finds every occurrence of the text in the chapter and keeps the hits in the model; the first
	 * hit becomes the selection. Returns the number of hits.
	 */
	public int search(String text, boolean ignoreCase, boolean wholeText, boolean backward, boolean thisSectionOnly) {
		if (!(myModel instanceof ZLTextPlainModel) || text == null || text.length() == 0) {
			return 0;
		}
		final ArrayList<SearchResultInfo> hits = ((ZLTextPlainModel) myModel).newSearchResultInfos();
		final String pattern = ignoreCase ? text.toLowerCase() : text;
		final int count = myModel.getParagraphsNumber();
		for (int p = 0; p < count; p++) {
			final String paragraph = myModel.getParagraphText(p);
			final String hay = ignoreCase ? paragraph.toLowerCase() : paragraph;
			for (int i = hay.indexOf(pattern); i >= 0; i = hay.indexOf(pattern, i + pattern.length())) {
				final int from = Math.max(0, i - 10);
				final int to = Math.min(paragraph.length(), i + pattern.length() + 30);
				hits.add(new SearchResultInfo(new ZLTextFixedPosition(p, 0, i), paragraph.substring(from, to),
						(p + 1) * 100 / count + "%"));
			}
		}
		if (!hits.isEmpty()) {
			final ZLTextFixedPosition first = hits.get(0).getFixedPosition();
			mySelectionStart = first;
			mySelectionEnd = new ZLTextFixedPosition(first.ParagraphIndex, 0, first.CharIndex + text.length());
		}
		return hits.size();
	}
}
