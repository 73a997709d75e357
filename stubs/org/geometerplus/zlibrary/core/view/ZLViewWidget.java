// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.view;

/** The widget that shows the current view. */
public interface ZLViewWidget {
	void reset();

	void repaint();
}
