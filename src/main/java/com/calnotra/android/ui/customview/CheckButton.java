/*
 * A button with two looks for book import: an "导入" label with one background, or an "已导入" label
 * with another background and zero padding. All three constructors call init, which is empty, so a
 * look appears only after one of the two state methods is called. setCanImportState does not reset
 * padding, so it keeps whatever padding it finds.
 */
package com.calnotra.android.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.calnotra.android.qysw10000038.R;

/**
 * 类    名:CheckButton
 * 功能描述:书籍导入按钮
 */
public class CheckButton extends Button {

    public CheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CheckButton(Context context) {
        super(context);
        init();

    }

    void init() {
    }

    /**
     * 设置可导入状态
     */
    public void setCanImportState() {
        setBackgroundResource(R.drawable.file_no_selected_inset_bg);
        setText("导入");
    }
    /**
     * 设置已导入状态
     */
    public void setHaveImportState() {
        setText("已导入");
        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.drawable.file_selected_transparency_inset_bg);
    }
}
