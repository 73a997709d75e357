/*
 * Holds one column with its books plus the display settings for it: a layout mode code and how
 * many books the phone and pad daily-recommendation panels show. Values pass through the getters
 * and setters unchecked, so any int is accepted.
 */
package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ColumnInfosNew
 * @Description: 专栏
 */
public class ColumnInfosNew implements Serializable {

    private static final long serialVersionUID = 146057907232713718L;
    /**
     * 专栏名称
     */
    private String columnName;

    /**
     * 子目录信息
     */
    private List<BookInfo> bookInfos;
    /**
     * 专栏ID
     */
    private int columnId;
    /**
     * 栏目编号(一级分类)
     */
    private int firstSortId;

    /**
     *          0：手机日推 左右两个板块 上下两个图书列表 phoneIndexShowNum
     *		    1：手机期刊模式
     *		    2：手机vip模式
     * 		    3：手机作者推荐模式
     * 		    4：pad日推
     * 		    5：pad期刊模式
     * 		    6：pad作者推荐模式
     */
    private int layout = 0;
    /**
     * 手机日推左右板块显示的图书数量
     */
    private int phoneIndexShowNum = 0;
    /**
     * pad日推左右板块显示的图书数量
     */
    private int padIndexShowNum = 0;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public List<BookInfo> getBookInfos() {
        return bookInfos;
    }

    public void setBookInfos(List<BookInfo> bookInfos) {
        this.bookInfos = bookInfos;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getFirstSortId() {
        return firstSortId;
    }

    public void setFirstSortId(int firstSortId) {
        this.firstSortId = firstSortId;
    }

    /**
     * Returns the code unchecked; a fresh instance reads 0, and so do both show counts, until the
     * setters run.
     */
    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getPadIndexShowNum() {
        return padIndexShowNum;
    }

    public void setPadIndexShowNum(int padIndexShowNum) {
        this.padIndexShowNum = padIndexShowNum;
    }

    public int getPhoneIndexShowNum() {
        return phoneIndexShowNum;
    }

    public void setPhoneIndexShowNum(int phoneIndexShowNum) {
        this.phoneIndexShowNum = phoneIndexShowNum;
    }

    @Override
    public String toString() {
        // Uses the "ColumnInfos" label and prints only name, books, id and first sort id, so
        // layout and the two show counts never appear in the output.
        return "ColumnInfos [columnName=" + columnName + ", bookInfos="
                + bookInfos + ", columnId=" + columnId + ", firstSortId="
                + firstSortId + "]";
    }

}
