// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.options;

import android.content.SharedPreferences;

public class ZLIntegerOption extends ZLOption {
	private int myValue;

	public ZLIntegerOption(String name, int defaultValue) {
		super(name);
		myValue = defaultValue;
	}

	public int getValue() {
		final SharedPreferences p = prefs();
		return p == null ? myValue : p.getInt(myName, myValue);
	}

	public void setValue(int value) {
		myValue = value;
		final SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putInt(myName, value).commit();
		}
	}
}
