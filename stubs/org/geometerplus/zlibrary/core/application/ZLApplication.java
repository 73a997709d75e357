// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

/** The engine's application: a registry of actions run by id. */
public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();

	protected ZLApplication() {
		ourInstance = this;
	}

	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	public final void removeAction(String actionId) {
		myIdToActionMap.remove(actionId);
	}

	/** Runs the action added under the id; params may be null (then it runs without params). */
	public final void runAction(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		if (action != null) {
			action.run(params == null ? new Object[0] : params);
		}
	}

	public abstract static class ZLAction {
		public boolean isVisible() {
			return true;
		}

		protected abstract void run(Object... params);
	}
}
