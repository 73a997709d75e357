// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.book;

import java.util.Date;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * A mark in a chapter's text: a bookmark (type 1), a highlight (2) or a note (3), with the
 * positions of its start and end, its text, style and note.
 */
public class Bookmark {
	public enum DateType {
		Creation, Modification, Access, Latest
	}

	private long myId = -1;
	private long myBookId;
	private String myText;
	private Date myCreationDate;
	private Date myModificationDate;
	private Date myAccessDate;
	private int myAccessCount;
	private String myModelId;
	private boolean myIsVisible;
	private ZLTextFixedPosition myStart;
	private ZLTextFixedPosition myEnd;
	private int myStyleId = 1;
	private String myBookNote;
	private String myContentId;
	private String myChapterId;
	private int myTypeId;

	public Bookmark(Book book, String modelId, ZLTextFixedPosition start, ZLTextFixedPosition end, String text,
			boolean isVisible, String contentId, String chapterId, int typeId) {
		myBookId = book == null ? -1 : book.getId();
		myModelId = modelId;
		myStart = start;
		myEnd = end;
		myText = text;
		myIsVisible = isVisible;
		myContentId = contentId;
		myChapterId = chapterId;
		myTypeId = typeId;
		myCreationDate = new Date();
	}

	/** A bookmark read back from storage. */
	public Bookmark(long id, long bookId, String text, Date creationDate, Date modificationDate, Date accessDate,
			int accessCount, String modelId, ZLTextFixedPosition start, ZLTextFixedPosition end, boolean isVisible,
			int styleId, String bookNote, String contentId, String chapterId, int typeId) {
		this((Book) null, modelId, start, end, text, isVisible, contentId, chapterId, typeId);
		myId = id;
		myBookId = bookId;
		myCreationDate = creationDate;
		myModificationDate = modificationDate;
		myAccessDate = accessDate;
		myAccessCount = accessCount;
		myStyleId = styleId;
		myBookNote = bookNote;
	}

	public long getId() {
		return myId;
	}

	public void setId(long id) {
		myId = id;
	}

	public long getBookId() {
		return myBookId;
	}

	public String getText() {
		return myText;
	}

	public String getModelId() {
		return myModelId;
	}

	public boolean isVisible() {
		return myIsVisible;
	}

	public ZLTextFixedPosition getStart() {
		return myStart;
	}

	public ZLTextFixedPosition getEnd() {
		return myEnd;
	}

	public int getParagraphIndex() {
		return myStart.ParagraphIndex;
	}

	public int getElementIndex() {
		return myStart.ElementIndex;
	}

	public int getCharIndex() {
		return myStart.CharIndex;
	}

	public int getStyleId() {
		return myStyleId;
	}

	public void setStyleId(int styleId) {
		myStyleId = styleId;
	}

	public String getBookNote() {
		return myBookNote;
	}

	public void setBookNote(String note) {
		myBookNote = note;
		myModificationDate = new Date();
	}

	public String getContentId() {
		return myContentId;
	}

	public String getChapterID() {
		return myChapterId;
	}

	public int getMyTypeID() {
		return myTypeId;
	}

	public void setMyTypeID(int typeId) {
		myTypeId = typeId;
	}

	public int getAccessCount() {
		return myAccessCount;
	}

	public Date getDate(DateType type) {
		switch (type) {
		case Creation:
			return myCreationDate;
		case Modification:
			return myModificationDate;
		case Access:
			return myAccessDate;
		default:
			Date latest = myCreationDate;
			if (myModificationDate != null && myModificationDate.after(latest)) {
				latest = myModificationDate;
			}
			if (myAccessDate != null && myAccessDate.after(latest)) {
				latest = myAccessDate;
			}
			return latest;
		}
	}

	public void markAsAccessed() {
		myAccessDate = new Date();
		myAccessCount++;
	}
}
