// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.book;

import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.xml.parser.NCXHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * A book of the shelf. Status 2 (online): the file is the book's toc.ncx and each chapter is
 * <chapterId>.html beside it. Status 3 (downloaded): the file is <id>.ceb, a zip holding
 * META-INF/book.ncx (or oebps/toc.ncx) and oebps/<chapter files>, unpacked on first use into the folder <id>/ beside
 * it. Status 1 (local): the file itself is the one chapter (plain text or HTML).
 */
public class Book {
	public static final int STATUS_LOCAL = 1, STATUS_ONLINE = 2, STATUS_DOWNLOAD = 3;

	private final long myId;
	public final ZLFile File;
	private String myTitle;
	private String myContentId;
	private String myChapterId;
	private int myBookStatus = STATUS_ONLINE;
	public boolean HasBookmark;
	private List<TOCItem> myCatalog;

	public Book(long id, ZLFile file, String title, String encoding, String language, String contentId,
			String chapterId) {
		myId = id;
		File = file;
		myTitle = title;
		myContentId = contentId;
		myChapterId = chapterId;
	}

	public long getId() {
		return myId;
	}

	public String getTitle() {
		return myTitle;
	}

	public String getContentId() {
		return myContentId;
	}

	public void setContentId(String contentId) {
		myContentId = contentId;
	}

	public String getChapterId() {
		return myChapterId;
	}

	public void setChapterId(String chapterId) {
		myChapterId = chapterId;
	}

	public int getBookStatus() {
		return myBookStatus;
	}

	public void setBookStatus(int status) {
		myBookStatus = status;
		myCatalog = null;
	}

	private File unpackedFolder() {
		final String path = File.getPath();
		return new File(path.endsWith(".ceb") ? path.substring(0, path.length() - 4) : path);
	}

	/** The chapters from the book's NCX (empty for a local book or an unreadable file). */
	public List<TOCItem> getCatalogList() {
		if (myCatalog != null) {
			return myCatalog;
		}
		List<TOCItem> catalog = new ArrayList<TOCItem>();
		File ncx = null;
		if (myBookStatus == STATUS_ONLINE) {
			ncx = File.getPhysicalFile();
		} else if (myBookStatus == STATUS_DOWNLOAD && unpack()) {
			ncx = downloadedNcx(unpackedFolder());
		}
		if (ncx != null && ncx.isFile()) {
			try {
				final InputStream is = new FileInputStream(ncx);
				try {
					final NCXHandler handler = new NCXHandler();
					SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
					catalog = handler.getNavPointList();
				} finally {
					is.close();
				}
			} catch (Exception e) {
				catalog = new ArrayList<TOCItem>();
			}
		}
		myCatalog = catalog;
		return catalog;
	}

	/** The NCX of an unpacked book: META-INF/book.ncx, or oebps/toc.ncx when the package has only that. */
	private static File downloadedNcx(File folder) {
		final File ncx = new File(folder, "META-INF/book.ncx");
		return ncx.isFile() ? ncx : new File(folder, "oebps/toc.ncx");
	}

	/** Unpacks the .ceb zip once; true when the folder holds an NCX. */
	private boolean unpack() {
		final File folder = unpackedFolder();
		if (downloadedNcx(folder).isFile()) {
			return true;
		}
		final File ceb = File.getPhysicalFile();
		if (!ceb.isFile()) {
			return false;
		}
		try {
			final ZipInputStream zip = new ZipInputStream(new FileInputStream(ceb));
			try {
				final String root = folder.getCanonicalPath() + java.io.File.separator;
				final byte[] buffer = new byte[8192];
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					final File out = new File(folder, entry.getName());
					if (!out.getCanonicalPath().startsWith(root)) {
						continue;
					}
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					out.getParentFile().mkdirs();
					final FileOutputStream os = new FileOutputStream(out);
					try {
						for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
							os.write(buffer, 0, n);
						}
					} finally {
						os.close();
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return false;
		}
		return downloadedNcx(folder).isFile();
	}

	/** The file holding a chapter's text. */
	public File getChapterFile(String chapterId) {
		switch (myBookStatus) {
		case STATUS_LOCAL:
			return File.getPhysicalFile();
		case STATUS_DOWNLOAD:
			for (TOCItem item : getCatalogList()) {
				if (chapterId != null && chapterId.equals(item.getId()) && item.getContentSrc() != null) {
					final String src = item.getContentSrc();
					return new File(unpackedFolder(), "oebps" + (src.startsWith("/") ? "" : "/") + src);
				}
			}
			return new File(unpackedFolder(), "oebps/" + chapterId + ".html");
		default:
			return new File(File.getPhysicalFile().getParentFile(), chapterId + ".html");
		}
	}

	/** A chapter's text as plain paragraphs; null when its file is missing. */
	public List<String> readChapter(String chapterId) {
		final File file = getChapterFile(chapterId);
		if (!file.isFile()) {
			return null;
		}
		final String text;
		try {
			final InputStream is = new FileInputStream(file);
			try {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final byte[] buffer = new byte[8192];
				for (int n = is.read(buffer); n > 0; n = is.read(buffer)) {
					bytes.write(buffer, 0, n);
				}
				text = bytes.toString("UTF-8");
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
		final String name = file.getName().toLowerCase();
		if (name.endsWith(".txt")) {
			final List<String> paragraphs = new ArrayList<String>();
			for (String line : text.split("\\r?\\n")) {
				if (line.trim().length() > 0) {
					paragraphs.add(line.trim());
				}
			}
			return paragraphs;
		}
		return htmlToParagraphs(text);
	}

	private static final Pattern DROPPED = Pattern.compile("(?is)<(head|script|style)\\b.*?</\\1\\s*>|<!--.*?-->");
	private static final Pattern BLOCK = Pattern.compile("(?i)</?(p|br|div|h[1-6]|li|tr|blockquote|section|title)\\b[^>]*>");
	private static final Pattern TAG = Pattern.compile("<[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	/** Block tags end paragraphs, other tags are dropped, entities decoded, blank paragraphs left out. */
	public static List<String> htmlToParagraphs(String html) {
		String text = DROPPED.matcher(html).replaceAll("");
		text = BLOCK.matcher(text).replaceAll("\n");
		text = TAG.matcher(text).replaceAll("");
		final List<String> paragraphs = new ArrayList<String>();
		for (String line : text.split("\n")) {
			final String paragraph = decode(line).replaceAll("[\\s\\u00a0\\u3000]+", " ").trim();
			if (paragraph.length() > 0) {
				paragraphs.add(paragraph);
			}
		}
		return paragraphs;
	}

	private static String decode(String s) {
		final Matcher m = ENTITY.matcher(s);
		final StringBuffer sb = new StringBuffer();
		while (m.find()) {
			final String e = m.group(1);
			String r;
			if (e.startsWith("#x") || e.startsWith("#X")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else if (e.equals("amp")) {
				r = "&";
			} else if (e.equals("lt")) {
				r = "<";
			} else if (e.equals("gt")) {
				r = ">";
			} else if (e.equals("quot")) {
				r = "\"";
			} else if (e.equals("apos")) {
				r = "'";
			} else {
				r = " ";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
