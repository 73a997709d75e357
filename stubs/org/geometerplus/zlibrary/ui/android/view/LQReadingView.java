// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calnotra.android.activity.ReadingBookActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.ColorProfile;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * The reading view: draws the shown page (background or wallpaper, highlights, note marks, the
 * selection, the text). A tap on the left third turns back, on the right third forward, in the
 * middle opens the menu; a tap on a mark opens its popup, on a note's mark the note; a long press
 * selects the paragraph and opens the selection panel.
 */
public class LQReadingView extends View implements ZLViewWidget {
	public static int ICON_HEIGHT = 24;

	private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String myWallpaperPath;
	private Paint myWallpaperPaint;
	private final GestureDetector myGestures;

	public LQReadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
		myGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap((int) e.getX(), (int) e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onHold((int) e.getY());
			}
		});
	}

	private FBReaderApp reader() {
		return (FBReaderApp) FBReaderApp.Instance();
	}

	public ZLAndroidPaintContext getInitPaintContext() {
		final FBReaderApp reader = reader();
		return new ZLAndroidPaintContext(getWidth(), getHeight(), reader == null ? 24 : reader.getTextView().getFontSize());
	}

	public void reset() {
		final FBReaderApp reader = reader();
		if (reader != null) {
			reader.applyMetrics();
		}
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** The highlight or note drawn over the paragraph, if any. */
	private Bookmark markAt(int paragraph) {
		for (Bookmark mark : reader().getChapterMarks()) {
			if (mark.getStart().ParagraphIndex <= paragraph && paragraph <= mark.getEnd().ParagraphIndex) {
				return mark;
			}
		}
		return null;
	}

	private void onTap(int x, int y) {
		final FBReaderApp reader = reader();
		if (reader == null) {
			return;
		}
		final FBView view = reader.getTextView();
		if (view.hasSelection()) {
			((ReadingBookActivity) getContext()).HidePopupAndSelectCursor();
			repaint();
			return;
		}
		final int[] line = view.lineAt(y);
		final Bookmark mark = line == null ? null : markAt(line[0]);
		if (mark != null) {
			if (mark.getMyTypeID() == 3 && x > getWidth() - ZLTextView.MARGIN - ICON_HEIGHT) {
				reader.runAction("showBookNotePopup", mark, new Point(x, y));
			} else {
				reader.runAction("selection_show_popup", x, y, mark);
			}
		} else if (x < getWidth() / 3) {
			reader.turnPage(false);
		} else if (x > getWidth() * 2 / 3) {
			reader.turnPage(true);
		} else {
			reader.runAction(reader.isMenuShowing() ? "closePopupWindowSetting" : "popupWindowSetting");
		}
	}

	private void onHold(int y) {
		final FBReaderApp reader = reader();
		final int[] line = reader == null ? null : reader.getTextView().lineAt(y);
		if (line != null) {
			reader.getTextView().selectParagraph(line[0]);
			invalidate();
			reader.runAction("selectionShowPanel");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return myGestures.onTouchEvent(event);
	}

	private Paint wallpaper(String path) {
		if (!path.equals(myWallpaperPath)) {
			myWallpaperPath = path;
			myWallpaperPaint = null;
			try {
				final InputStream is = getContext().getAssets().open(path);
				try {
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						myWallpaperPaint = new Paint();
						myWallpaperPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
					}
				} finally {
					is.close();
				}
			} catch (IOException e) {
				myWallpaperPaint = null;
			}
		}
		return myWallpaperPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final FBReaderApp reader = reader();
		if (getContext() instanceof ReadingBookActivity) {
			((ReadingBookActivity) getContext()).createWakeLock();
		}
		final ColorProfile profile = reader == null ? ColorProfile.get(ColorProfile.DAY) : reader.getColorProfile();
		final String wallpaperPath = profile.WallpaperOption.getValue();
		final Paint wallpaper = wallpaperPath.length() > 0 ? wallpaper(wallpaperPath) : null;
		if (wallpaper != null) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), wallpaper);
		} else {
			canvas.drawColor(profile.BackgroundColor);
		}
		if (reader == null || reader.getTextView().getModel() == null) {
			return;
		}
		final FBView view = reader.getTextView();
		final List<int[]> lines = view.getPageLines();
		final int lineHeight = view.getLineHeight();
		myPaint.setTextSize(view.getFontSize());
		for (int i = 0; i < lines.size(); i++) {
			final int[] line = lines.get(i);
			final int top = ZLTextView.MARGIN + i * lineHeight;
			final Bookmark mark = markAt(line[0]);
			final boolean selected = view.hasSelection()
					&& view.getSelectionStartPosition().ParagraphIndex <= line[0]
					&& line[0] <= view.getSelectionEndPosition().ParagraphIndex;
			if (mark != null || selected) {
				myPaint.setColor(selected ? 0x6633B5E5 : profile.HighlightColor);
				canvas.drawRect(ZLTextView.MARGIN, top, getWidth() - ZLTextView.MARGIN, top + lineHeight, myPaint);
			}
			if (mark != null && mark.getMyTypeID() == 3 && line[0] == mark.getEnd().ParagraphIndex
					&& (i + 1 == lines.size() || lines.get(i + 1)[0] != line[0])) {
				myPaint.setColor(0xFF729FCF);
				canvas.drawRect(getWidth() - ZLTextView.MARGIN - ICON_HEIGHT, top, getWidth() - ZLTextView.MARGIN,
						top + Math.min(lineHeight, ICON_HEIGHT), myPaint);
			}
			myPaint.setColor(profile.TextColor);
			canvas.drawText(view.getLineText(line), ZLTextView.MARGIN, top + view.getFontSize(), myPaint);
		}
	}
}
