/*
 * Holds a collection id and how many images are counted for it, as a long and an int exposed
 * through plain getters and setters, on top of BaseDataJson.
 */
package com.calnotra.android.bean;

/**
 * 关注图片数
 */
public class ImageCollection extends BaseDataJson {

    private static final long serialVersionUID = 8150141794460185197L;

    /**
     * 获取imageCollectionId
     *
     * @return imageCollectionId imageCollectionId
     */
    public long getImageCollectionId() {
        return imageCollectionId;
    }

    /**
     * 设置imageCollectionId
     *
     * @param imageCollectionId imageCollectionId
     */
    public void setImageCollectionId(long imageCollectionId) {
        this.imageCollectionId = imageCollectionId;
    }

    /**
     * 获取imageCollectionNum
     *
     * @return imageCollectionNum imageCollectionNum
     */
    public int getImageCollectionNum() {
        // Both values read 0 until their setters run, because the fields have no initializers and
        // no constructor is declared.
        return imageCollectionNum;
    }

    /**
     * 设置imageCollectionNum
     *
     * @param imageCollectionNum imageCollectionNum
     */
    public void setImageCollectionNum(int imageCollectionNum) {
        this.imageCollectionNum = imageCollectionNum;
    }

    /**
     * imageCollectionId
     */
    private long imageCollectionId;

    /**
     * imageCollectionNum
     */
    private int imageCollectionNum;

}
