// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.fbreader;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.ui.widget.PopWindowSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.fbreader.PopupPanel;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextPlainModel;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * The reader application of the engine: the open book and chapter, its text view, the settings,
 * the actions and the popups. A chapter is opened from its file as plain paragraphs, positioned
 * by the open style (1 start, 2 last page, 3 stored position, 4 the position set by
 * setGotoPosition), and then the reading screen's loading dialog is closed.
 */
public final class FBReaderApp extends ZLApplication {
	public final BookCollectionShadow Collection;
	public BookModel Model;
	public final FBView BookTextView = new FBView();
	public String contentId;
	public String chapterId;
	public String chapterName;

	public final ZLIntegerOption brightOption = new ZLIntegerOption("brightness", 50);
	public final ZLStringOption TextSearchPatternOption = new ZLStringOption("TextSearchPattern", "");
	public final ZLIntegerOption FontSizeOption = new ZLIntegerOption("FontSize", 24);
	public final ZLIntegerOption LineSpaceOption = new ZLIntegerOption("LineSpace", 12);
	public final ZLStringOption ColorProfileOption = new ZLStringOption("ColorProfile", ColorProfile.DAY);

	private ReadingBookActivity myActivity;
	private final HashMap<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
	private PopupPanel myActivePopup;
	private ZLTextFixedPosition myGotoPosition;
	private boolean myDontCloseLoading;
	private boolean myMenuShowing;
	private PopWindowSelection myPopWindowSelection;
	private final List<Bookmark> myChapterMarks = new ArrayList<Bookmark>();

	private static final ZLViewWidget NO_WIDGET = new ZLViewWidget() {
		public void reset() {
		}

		public void repaint() {
		}
	};

	public FBReaderApp(BookCollectionShadow collection) {
		Collection = collection;
		addAction("day", new SwitchProfileAction(this, ColorProfile.DAY));
		addAction("night", new SwitchProfileAction(this, ColorProfile.NIGHT));
		addAction("increaseFont", new ChangeFontSizeAction(this, +2));
		addAction("decreaseFont", new ChangeFontSizeAction(this, -2));
		addAction("selectionShare", new SelectionShareAction(this));
	}

	public void setReaderActivity(ReadingBookActivity activity) {
		myActivity = activity;
	}

	public ReadingBookActivity getReaderActivity() {
		return myActivity;
	}

	public void initWindow() {
	}

	public FBView getTextView() {
		return BookTextView;
	}

	public ZLView getCurrentView() {
		return BookTextView;
	}

	public ZLViewWidget getViewWidget() {
		return myActivity == null || myActivity.getMainView() == null ? NO_WIDGET : myActivity.getMainView();
	}

	public void registerPopup(PopupPanel popup) {
		myPopups.put(popup.getId(), popup);
	}

	public PopupPanel getPopupById(String id) {
		return myPopups.get(id);
	}

	public void showPopup(String id) {
		final PopupPanel popup = myPopups.get(id);
		if (popup == null || myActivity == null) {
			return;
		}
		hideActivePopup();
		final View main = myActivity.getMainView();
		popup.createControlPanel(myActivity, (RelativeLayout) main.getParent());
		popup.show_();
		myActivePopup = popup;
	}

	public void hideActivePopup() {
		if (myActivePopup != null) {
			myActivePopup.hide_();
			myActivePopup = null;
		}
	}

	public void setMenuShowing(boolean showing) {
		myMenuShowing = showing;
	}

	public boolean isMenuShowing() {
		return myMenuShowing;
	}

	public void setDontCloseLoading(boolean dontClose) {
		myDontCloseLoading = dontClose;
	}

	public void setPopWindowSelection(PopWindowSelection popWindowSelection) {
		myPopWindowSelection = popWindowSelection;
	}

	public void setGotoPosition(int paragraph, int word, int charIndex) {
		myGotoPosition = new ZLTextFixedPosition(paragraph, word, charIndex);
	}

	public String getColorProfileName() {
		return ColorProfileOption.getValue();
	}

	public ColorProfile getColorProfile() {
		return ColorProfile.get(getColorProfileName());
	}

	/** Takes the book as the open one; its chapters open through openChapter. */
	public void openBook(Book book) {
		Model = new BookModel(book);
		contentId = book.getContentId();
		if (myActivity != null && myActivity.getCatalogList().isEmpty() && !book.getCatalogList().isEmpty()) {
			myActivity.setCatalogList(book.getCatalogList());
		}
		if (!myDontCloseLoading && myActivity != null) {
			myActivity.closeLoading();
		}
	}

	private List<TOCItem> catalog() {
		if (myActivity != null && !myActivity.getCatalogList().isEmpty()) {
			return myActivity.getCatalogList();
		}
		return Model == null ? new ArrayList<TOCItem>() : Model.Book.getCatalogList();
	}

	/** Reads the chapter's file into the text view and shows it at the place the style names. */
	public void openChapter(String chapterId, int openStyle) {
		if (Model == null) {
			return;
		}
		final Book book = Model.Book;
		List<String> paragraphs = book.readChapter(chapterId);
		if (paragraphs == null) {
			paragraphs = new ArrayList<String>();
		}
		book.setChapterId(chapterId);
		this.chapterId = chapterId;
		for (TOCItem item : catalog()) {
			if (chapterId.equals(item.getId())) {
				chapterName = item.getNavLabel();
			}
		}
		BookTextView.setModel(new ZLTextPlainModel(chapterId, paragraphs));
		applyMetrics();
		switch (openStyle) {
		case 2:
			BookTextView.gotoLastPage();
			break;
		case 3:
			BookTextView.gotoPosition(storedPosition());
			break;
		case 4:
			BookTextView.gotoPosition(myGotoPosition);
			myGotoPosition = null;
			break;
		default:
			BookTextView.gotoHome();
		}
		reloadMarks();
		myDontCloseLoading = false;
		if (myActivity != null) {
			myActivity.closeLoading();
		}
		getViewWidget().reset();
		getViewWidget().repaint();
	}

	/** Index of the open chapter in the catalog, -1 when it is not there. */
	public int getCurrentChapterIndex() {
		final List<TOCItem> catalog = catalog();
		for (int i = 0; i < catalog.size(); i++) {
			if (catalog.get(i).getId() != null && catalog.get(i).getId().equals(chapterId)) {
				return i;
			}
		}
		return -1;
	}

	/** Sizes the pages from the view and the font settings. */
	public void applyMetrics() {
		final View main = myActivity == null ? null : myActivity.getMainView();
		BookTextView.setMetrics(main == null ? 0 : main.getWidth(), main == null ? 0 : main.getHeight(),
				FontSizeOption.getValue(), LineSpaceOption.getValue());
	}

	/** Turns a page; past the chapter's first or last page the reader is asked for the next chapter. */
	public void turnPage(boolean forward) {
		if (!BookTextView.turnPage(forward)) {
			runAction("openonlinebookchapter", forward ? ZLView.PageIndex.next : ZLView.PageIndex.previous);
		} else {
			getViewWidget().repaint();
		}
	}

	/** A bookmark (type 1) at the start of the shown page, with at most maxLength characters of text. */
	public Bookmark createBookmark(int maxLength, boolean visible, String contentId) {
		final ZLTextFixedPosition start = BookTextView.getStartPosition() == null
				? new ZLTextFixedPosition(0, 0, 0) : BookTextView.getStartPosition();
		final ZLTextFixedPosition end = BookTextView.getEndPosition() == null ? start : BookTextView.getEndPosition();
		return new Bookmark(Model == null ? null : Model.Book, chapterId, start, end,
				BookTextView.getTextFrom(start, maxLength), visible, contentId, chapterId, 1);
	}

	/** Highlights and notes of the open chapter, as drawn on the page. */
	public List<Bookmark> getChapterMarks() {
		return myChapterMarks;
	}

	public void reloadMarks() {
		myChapterMarks.clear();
		if (Model != null && chapterId != null && contentId != null) {
			for (Bookmark bookmark : Collection.chapterMarks(Model.Book, contentId, chapterId)) {
				if (bookmark.getMyTypeID() != 1) {
					myChapterMarks.add(bookmark);
				}
			}
		}
		getViewWidget().repaint();
	}

	public void deleteRemarkIcon(Bookmark bookmark) {
		for (int i = myChapterMarks.size() - 1; i >= 0; i--) {
			if (myChapterMarks.get(i).getId() == bookmark.getId()) {
				myChapterMarks.remove(i);
			}
		}
		getViewWidget().repaint();
	}

	public void onBookUpdated(Book book) {
		getViewWidget().reset();
		getViewWidget().repaint();
	}

	private String positionKey() {
		return "Position:" + contentId + ":" + chapterId;
	}

	private ZLTextFixedPosition storedPosition() {
		final String value = new ZLStringOption(positionKey(), "").getValue();
		final String[] parts = value.split(",");
		if (parts.length != 3) {
			return null;
		}
		return new ZLTextFixedPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				Integer.parseInt(parts[2]));
	}

	/** Keeps the shown page's start for the chapter, and the chapter on the book's row. */
	public void storePosition() {
		final ZLTextFixedPosition start = BookTextView.getStartPosition();
		if (Model == null || start == null || chapterId == null) {
			return;
		}
		new ZLStringOption(positionKey(), "").setValue(
				start.ParagraphIndex + "," + start.ElementIndex + "," + start.CharIndex);
		Collection.saveChapter(Model.Book, contentId, chapterId);
	}

	public void onWindowClosing() {
		storePosition();
	}

	public void startTimer() {
	}

	/** Shares the selected text with another app. */
	private static class SelectionShareAction extends ZLAction {
		private final FBReaderApp myReader;

		SelectionShareAction(FBReaderApp reader) {
			myReader = reader;
		}

		@Override
		protected void run(Object... params) {
			final String text = myReader.BookTextView.getSelectedText();
			myReader.BookTextView.clearSelection();
			if (myReader.myActivity != null) {
				final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, text);
				myReader.myActivity.startActivity(Intent.createChooser(intent, null));
			}
		}
	}

	/** Makes the font larger or smaller (12..60) and cuts the pages again. */
	private static class ChangeFontSizeAction extends ZLAction {
		private final FBReaderApp myReader;
		private final int myDelta;

		ChangeFontSizeAction(FBReaderApp reader, int delta) {
			myReader = reader;
			myDelta = delta;
		}

		@Override
		protected void run(Object... params) {
			final int size = Math.max(12, Math.min(60, myReader.FontSizeOption.getValue() + myDelta));
			myReader.FontSizeOption.setValue(size);
			myReader.applyMetrics();
			myReader.getViewWidget().repaint();
		}
	}
}
