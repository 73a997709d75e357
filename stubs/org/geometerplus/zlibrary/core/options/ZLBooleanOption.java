// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.options;

import android.content.SharedPreferences;

public class ZLBooleanOption extends ZLOption {
	private boolean myValue;

	public ZLBooleanOption(String name, boolean defaultValue) {
		super(name);
		myValue = defaultValue;
	}

	public boolean getValue() {
		final SharedPreferences p = prefs();
		return p == null ? myValue : p.getBoolean(myName, myValue);
	}

	public void setValue(boolean value) {
		myValue = value;
		final SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putBoolean(myName, value).commit();
		}
	}
}
