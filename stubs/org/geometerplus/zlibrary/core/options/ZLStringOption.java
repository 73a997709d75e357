// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.options;

import android.content.SharedPreferences;

public class ZLStringOption extends ZLOption {
	private String myValue;

	public ZLStringOption(String name, String defaultValue) {
		super(name);
		myValue = defaultValue;
	}

	public String getValue() {
		final SharedPreferences p = prefs();
		return p == null ? myValue : p.getString(myName, myValue);
	}

	public void setValue(String value) {
		myValue = value;
		final SharedPreferences p = prefs();
		if (p != null) {
			p.edit().putString(myName, value).commit();
		}
	}
}
