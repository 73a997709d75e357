/*
 * Tree node of a problem list that builds its text in pieces and can pass between Android
 * components as a Parcelable, with its children written recursively. The parcel order is value,
 * image, childType, then the typed child list, and createFromParcel reads in that same order, so
 * the two methods must change together.
 */
package com.calnotra.android.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 问题列表的节点：名称或内容(value)、可选图片名(image)、子节点类型(childType)和子节点
 * childType 0：子节点是要列出的条目；3：第一个子节点就是内容
 */
public class ProblemNode implements Parcelable {

	private String value = "";
	private String image = null;
	private int childType;
	private ArrayList<ProblemNode> childList = new ArrayList<ProblemNode>();

	public ProblemNode(int childType) {
		this.childType = childType;
	}

	/**
	 * Concatenates onto the current value, which starts as the empty string, so repeated calls
	 * build the text piece by piece; a null argument appends the text "null".
	 */
	public void appendValue(String text) {
		value = value + text;
	}

	public String getValue() {
		return value;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public int getChildType() {
		return childType;
	}

	public void addChild(ProblemNode child) {
		childList.add(child);
	}

	public ProblemNode getChild(int index) {
		return childList.get(index);
	}

	public int childSize() {
		return childList.size();
	}

	public ArrayList<ProblemNode> getChildList() {
		return childList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeString(image);
		dest.writeInt(childType);
		dest.writeTypedList(childList);
	}

	public static final Parcelable.Creator<ProblemNode> CREATOR = new Parcelable.Creator<ProblemNode>() {
		@Override
		public ProblemNode createFromParcel(Parcel source) {
			// The 0 passed here is overwritten by the childType read from the parcel below.
			ProblemNode node = new ProblemNode(0);
			node.value = source.readString();
			node.image = source.readString();
			node.childType = source.readInt();
			// Passing CREATOR again makes each child decode through this same method, so the whole
			// subtree is restored.
			source.readTypedList(node.childList, CREATOR);
			return node;
		}

		@Override
		public ProblemNode[] newArray(int size) {
			return new ProblemNode[size];
		}
	};
}
