/*
 * Converts tag markup into styled text in one left-to-right pass. A <d> tag becomes a newline. The
 * body of an <a>…</a> or <b>…</b> pair is copied, and <b> bodies also get a bold span. Any other
 * character is copied one at a time.
 */
package com.calnotra.android.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * 把XMLParser写入的问题内容标记转成带样式的文字：
 * &lt;d&gt; 换行，&lt;a&gt;…&lt;/a&gt; 普通文字，&lt;b&gt;…&lt;/b&gt; 粗体文字
 */
public class SpannableStringBuilder {

	private android.text.SpannableStringBuilder value = new android.text.SpannableStringBuilder();

	public SpannableStringBuilder(String markup) {
		int i = 0;
		while (i < markup.length()) {
			if (markup.startsWith("<d>", i)) {
				value.append("\n");
				i += 3;
			} else if (markup.startsWith("<a>", i) || markup.startsWith("<b>", i)) {
				boolean bold = markup.charAt(i + 1) == 'b';
				String endTag = bold ? "</b>" : "</a>";
				int end = markup.indexOf(endTag, i + 3);
				if (end < 0) {
					end = markup.length();
				}
				int start = value.length();
				value.append(markup, i + 3, end);
				if (bold) {
					value.setSpan(new StyleSpan(Typeface.BOLD), start, value.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Jumps past the end tag. For an unclosed "<b>hi", end is 5, so i becomes min(9,
				// 5) = 5 and the loop ends.
				i = Math.min(end + endTag.length(), markup.length());
			} else {
				value.append(markup.charAt(i));
				i++;
			}
		}
	}

	public CharSequence getValue() {
		return value;
	}
}
