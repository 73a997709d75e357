/*
 * A TextView that paints its own text one character at a time, wrapping when the next character
 * would not fit in the width left after horizontal padding and starting a new line at each '\n'.
 * The constructor copies text size, color and padding from the inflated attributes into fields and
 * paint1; onDraw re-reads the text on every draw but measures and paints with those copied values.
 * onDraw does not call super.onDraw, so the standard TextView rendering is not drawn.
 */
package com.calnotra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class NsTextView extends TextView {
	private String text;
	private float textSize;
	private int textColor;

	private Paint paint1 = new Paint();

	private float textShowWidth;

	private float paddingLeft;
	private float paddingRight;
	private float paddingTop;
	private float paddingBottom;

	private float lineSpacing;

 
    @SuppressLint("NewApi")
	public NsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text=this.getText().toString();
		textSize=this.getTextSize();
		textColor=this.getTextColors().getDefaultColor();
		paddingLeft=this.getPaddingLeft();
		paddingRight=this.getPaddingRight();
		paddingTop=this.getPaddingTop();
		paddingBottom=this.getPaddingBottom();
		lineSpacing=this.getLineSpacingExtra();
		
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	textShowWidth = this.getMeasuredWidth() - paddingLeft - paddingRight;
		int mRow = 0;
		text = getText().toString();
		if (text != null) {
			char[] textCharArray = text.toCharArray();
			float mLength = 0;
			int mLineY = 0;
			// The first baseline sits one text size below the top padding, e.g. size 40 and
			// paddingTop 10 give y = 50.
			mLineY += this.getTextSize() + paddingTop;
			Layout layout = this.getLayout();

			// Nothing is drawn until the view has a Layout, which supplies the spacing multiplier
			// and extra.
			if (layout != null) {
				Paint.FontMetrics mFontMetrics = paint1.getFontMetrics();
				// Line height is the font's descent minus ascent, rounded up, then scaled: ascent
				// -37 and descent 10 give 47, and with multiplier 1.0 and extra 5 each line
				// advances 52.
				int mLineHeight = (int) Math.ceil(mFontMetrics.descent- mFontMetrics.ascent);
				mLineHeight = (int) (mLineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
				// 逐字绘制，超出可显示宽度时换行
				for (int i = 0; i < textCharArray.length; i++) {
					float charWidth = paint1.measureText(textCharArray, i,1);
					if (textCharArray[i] == '\n') {
						mRow++;
						mLength = 0;
						mLineY += mLineHeight;
					} else {
						// Wraps when the remaining width is smaller than this character: width
						// 100, used 95, char 10 starts a new line; a character wider than the
						// whole line is still drawn at the line start.
						if (textShowWidth - mLength < charWidth) {
							mRow++;
							mLineY += mLineHeight;
							mLength = 0;
						}
						canvas.drawText(textCharArray, i, 1, paddingLeft + mLength, mLineY, paint1);
						mLength += charWidth;
					}
				}
			}

		}
    }
    
    
}
