package com.calnotra.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @FileName: com.calnotra.android.bean.ColumDetailNew.java
 */
public class ColumDetailNew implements Serializable {
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8568836280400343336L;
    private List<BookInfo> bookInfoList;
    /**
     * page is set by the four-argument constructor or by Gson from the response's "page" object.
     * Every paging getter and setter below dereferences it, so each needs a non-null page first.
     */
    private PageDto page;

    public ColumDetailNew() {
        super();
    }

    public ColumDetailNew(int page, int pageNum,
                          int totalNum, int totalPage) {
        super();
        this.page = new PageDto();
        this.page.setPage(page);
        this.page.setPageNum(pageNum);
        this.page.setTotalNum(totalNum);
        this.page.setTotalPage(totalPage);
    }

    /**
     * Returns the stored list itself, or null until set. Changes made through it affect this
     * object.
     */
    public List<BookInfo> getBookInfos() {
        return bookInfoList;
    }

    public void setBookInfos(List<BookInfo> bookInfos) {
        this.bookInfoList = bookInfos;
    }

    public int getPage() {
        return page.getPage();
    }

    public void setPage(int page) {
        this.page.setPage(page);
    }

    public int getPageNum() {
        return page.getPageNum();
    }

    public void setPageNum(int pageNum) {
        this.page.setPageNum(pageNum);
    }

    public int getTotalNum() {
        return page.getTotalNum();
    }

    public void setTotalNum(int totalNum) {
        this.page.setTotalNum(totalNum);
    }

    public int getTotalPage() {
        return page.getTotalPage();
    }

    public void setTotalPage(int totalPage) {
        this.page.setTotalPage(totalPage);
    }


}
