/*
 * Reads an XML file from the app's assets with a pull parser and turns it into a list of
 * ProblemNode trees. parseL2 builds two levels (item, then content children that collect an image
 * and d/a/b text), while parseL3 builds three (item, then content named by subname, then
 * subcontent with d/a/b text). Both keep the node being built in a local variable that is created
 * at a start tag and attached to its parent at the matching end tag, so child elements must appear
 * inside their parent. If the asset can't be opened or parsed, the stack trace is printed and the
 * nodes completed so far are returned.
 */
package com.calnotra.android.utils;

import android.content.Context;
import android.util.Xml;

import com.calnotra.android.objects.ProblemNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 列表XML文件解析
 **/
public class XMLParser {
	
	/**
	 * Each item's name text goes to the item node, and each content element becomes one child node
	 * holding its img text and its d/a/b fragments.
	 */
	public ArrayList<ProblemNode> parseL2(Context context,String file){
		ArrayList<ProblemNode> dataList = new ArrayList<ProblemNode>();
		ProblemNode problemNode = null;
		ProblemNode subProblemNode = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(file);
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式
                              
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                    	if(parser.getName().equals("item")){
                    		problemNode = new ProblemNode(3);
                    	}else if(parser.getName().equals("name")){
                    		// Steps onto the element's text event so getText returns its content;
                    		// the loop's own next() then moves on to the name end tag.
                    		eventType = parser.next();
                    		String text = parser.getText();
                    		problemNode.appendValue(text);
                    	}else if(parser.getName().equals("content")){
                    		subProblemNode = new ProblemNode(3);
                    	}else if(parser.getName().equals("img")){
                    		eventType = parser.next();
                    		String text = parser.getText();
                    		subProblemNode.setImage(text);
                    	}else if(parser.getName().equals("d")){
                    		// A d element adds only a bare "<d>" marker, so <d/><a>x</a><b>y</b>
                    		// hands appendValue "<d>", "<a>x</a>" and "<b>y</b>" in document
                    		// order.
                    		subProblemNode.appendValue("<d>");
                    	}else if(parser.getName().equals("a")){
                    		eventType = parser.next();
                    		String text = parser.getText();
                    		subProblemNode.appendValue("<a>"+text+"</a>");
                    	}else if(parser.getName().equals("b")){
                    		eventType = parser.next();
                    		String text = parser.getText();
                    		subProblemNode.appendValue("<b>"+text+"</b>");
                    	}
                        break;
                    case XmlPullParser.END_TAG:
                    	if(parser.getName().equals("item")){
                    		// The item is added to the result only once its end tag is reached,
                    		// and the reference is cleared so the next item starts from a new
                    		// node.
                    		dataList.add(problemNode);
                    		problemNode = null;
                    	}else if (parser.getName().equals("content")) {
                    		// The finished content node becomes a child of the item currently
                    		// open.
                    		problemNode.addChild(subProblemNode);
						}
                        break;
                }
                eventType = parser.next();
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed whether parsing finished or threw.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On failure this holds only the items whose end tag was reached before the error, or is
		// empty.
		return dataList;
	}
	
	/**
	 * Three-level variant: name labels the item, subname labels each content node, and each
	 * subcontent collects d/a/b fragments.
	 */
	public ArrayList<ProblemNode> parseL3(Context context,String file){
		ArrayList<ProblemNode> dataList = new ArrayList<ProblemNode>();
		ProblemNode lNode = null;
		ProblemNode mNode = null;
		ProblemNode sNode = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(file);
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("item")) {
						lNode = new ProblemNode(0);
					} else if (parser.getName().equals("name")) {
						eventType = parser.next();
						String text = parser.getText();
						lNode.appendValue(text);
					} else if (parser.getName().equals("content")) {
						mNode = new ProblemNode(3);
					} else if (parser.getName().equals("subname")) {
						eventType = parser.next();
						String text = parser.getText();
						mNode.appendValue(text);
					} else if (parser.getName().equals("subcontent")) {
						sNode = new ProblemNode(3);
					} else if (parser.getName().equals("d")) {
						sNode.appendValue("<d>");
					} else if (parser.getName().equals("a")) {
						eventType = parser.next();
						String text = parser.getText();
						sNode.appendValue("<a>" + text + "</a>");
					} else if (parser.getName().equals("b")) {
						eventType = parser.next();
						String text = parser.getText();
						sNode.appendValue("<b>" + text + "</b>");
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags attach nodes bottom-up: subcontent to its content node, content to
					// its item, and the item to the result list.
					if (parser.getName().equals("item")) {
						dataList.add(lNode);
						lNode = null;
					} else if (parser.getName().equals("content")) {
						lNode.addChild(mNode);
						mNode = null;
					} else if (parser.getName().equals("subcontent")) {
						mNode.addChild(sNode);
						sNode = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dataList;
	}
}
