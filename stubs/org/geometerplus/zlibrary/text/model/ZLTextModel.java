// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.text.model;

/** The text of one chapter as a list of plain paragraphs. */
public interface ZLTextModel {
	String getId();

	int getParagraphsNumber();

	String getParagraphText(int index);
}
