// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.view;

/** A view of the application; pages are named relative to the current one. */
public abstract class ZLView {
	public enum PageIndex {
		previous, current, next
	}
}
