// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;

/** A file of a book, named by its path. */
public class ZLFile {
	private final String myPath;

	private ZLFile(String path) {
		myPath = path;
	}

	public static ZLFile createFileByPath(String path) {
		return path == null ? null : new ZLFile(path);
	}

	public String getPath() {
		return myPath;
	}

	public File getPhysicalFile() {
		return new File(myPath);
	}
}
