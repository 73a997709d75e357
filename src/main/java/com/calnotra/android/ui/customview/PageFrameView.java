/*
 * A FrameLayout that, when inflated from XML, enables its own onDraw and disables drawing and
 * animation caching. The code-only constructor changes none of these settings.
 */
package com.calnotra.android.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PageFrameView extends FrameLayout {
    public PageFrameView(Context context) {
        super(context);
    }

    public PageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        setAnimationCacheEnabled(false);

    }
}
