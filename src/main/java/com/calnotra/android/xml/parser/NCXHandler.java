/*
 * A SAX handler that turns a table of contents into a flat list of TOCItem, plus a parallel list
 * of their labels. Each item is added when its navPoint opens, so parents come before their
 * children. A stack of open navPoints lets label text and a content src attach to the innermost
 * point. Label text is gathered between text start and end tags inside navLabel.
 */
package com.calnotra.android.xml.parser;

import com.calnotra.android.bean.TOCItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析目录文件 toc.ncx：每个 navPoint 一个 TOCItem（按文档顺序，嵌套的也拉平），
 * id、playOrder 取自 navPoint 属性，navLabel 取 navLabel/text，contentSrc 取 content@src。
 */
public class NCXHandler extends DefaultHandler {
	private final List<TOCItem> navPointList = new ArrayList<TOCItem>();
	private final List<String> navLabels = new ArrayList<String>();
	private final LinkedList<TOCItem> openPoints = new LinkedList<TOCItem>();
	private StringBuilder text;
	private boolean inNavLabel;

	public List<TOCItem> getNavPointList() {
		return navPointList;
	}

	public List<String> getNavLabels() {
		return navLabels;
	}

	private static String name(String localName, String qName) {
		// Uses the local name when the parser gives one, else the qualified name, and drops any
		// prefix, so "ncx:navPoint" and "navPoint" both match.
		String n = (localName == null || localName.length() == 0) ? qName : localName;
		int colon = n.indexOf(':');
		return colon >= 0 ? n.substring(colon + 1) : n;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String n = name(localName, qName);
		if ("navPoint".equals(n)) {
			TOCItem item = new TOCItem(attributes.getValue("id"), attributes.getValue("playOrder"), "", null);
			navPointList.add(item);
			// Reserves the label slot now so navLabels stays index-aligned with navPointList even
			// for a navPoint that has no label.
			navLabels.add("");
			openPoints.push(item);
		} else if ("navLabel".equals(n)) {
			inNavLabel = true;
		} else if ("text".equals(n) && inNavLabel) {
			text = new StringBuilder();
		} else if ("content".equals(n) && !openPoints.isEmpty()) {
			openPoints.peek().setContentSrc(attributes.getValue("src"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String n = name(localName, qName);
		if ("navPoint".equals(n)) {
			openPoints.pop();
		} else if ("navLabel".equals(n)) {
			inNavLabel = false;
		} else if ("text".equals(n) && text != null) {
			if (!openPoints.isEmpty()) {
				TOCItem item = openPoints.peek();
				String label = text.toString().trim();
				item.setNavLabel(label);
				navLabels.set(navPointList.indexOf(item), label);
			}
			// Clearing text stops characters() from collecting anything outside a label.
			text = null;
		}
	}
}
