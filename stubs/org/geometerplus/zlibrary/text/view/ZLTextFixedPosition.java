// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.text.view;

/** A position in a chapter's text: paragraph, word (element) and character within the paragraph. */
public class ZLTextFixedPosition implements Comparable<ZLTextFixedPosition> {
	public final int ParagraphIndex;
	public final int ElementIndex;
	public final int CharIndex;

	public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
		ParagraphIndex = paragraphIndex;
		ElementIndex = elementIndex;
		CharIndex = charIndex;
	}

	public int getParagraphIndex() {
		return ParagraphIndex;
	}

	public int getElementIndex() {
		return ElementIndex;
	}

	public int getCharIndex() {
		return CharIndex;
	}

	public int compareTo(ZLTextFixedPosition other) {
		if (ParagraphIndex != other.ParagraphIndex) {
			return ParagraphIndex < other.ParagraphIndex ? -1 : 1;
		}
		return CharIndex == other.CharIndex ? 0 : (CharIndex < other.CharIndex ? -1 : 1);
	}
}
