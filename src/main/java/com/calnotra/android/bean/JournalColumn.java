/*
 * Holds one journal or book record as a serializable set of catalog, pricing, download and display
 * attributes. It has no behavior beyond getter and setter pairs that store and return values
 * unchanged. Fields are scattered between the accessors, which Java allows because field position
 * inside a class does not affect access. Nothing is validated or derived: unset String fields stay
 * null and unset numeric fields stay 0 until a caller assigns them, so readers must handle both
 * defaults. No field is transient, so standard Java serialization writes and restores all of them.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * @Description:期刊专栏
 */
public class JournalColumn implements Serializable {

    /**
     * Keeping this number fixed lets instances serialized earlier still be read after compatible
     * field changes; changing it makes those stored instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4820412093997686051L;
   // 期刊ID
    private int journalId;
    // 频道ID
    private int columnId;
    /**
     * Stored as free text with no check against any set of values, separate from journalType,
     * which is held as an int.
     */
    private String bookType;
    // 标签
    private String tagName;
    // 推荐
    private String recommend;
    // 作者
    private String author;
    // 作者EPG账号
    private String authorId;
    // ISBN
    private String isbn;
    // 频道名称
    private String columnName;
    // 价格
    private int chargeFee;
    // 期刊长简介
    private String longIntro;
    // CPid
    private String cpId;
    // 期刊短简介
    private String shortIntro;
    // 期刊封面图片
    private String logoUrl;
    // 期刊名称
    private String name;
    // 一级分类
    private String firstSortName;
    //连载标志
    private String isSerialize;
    // 下一期发表时间
    private String publicTime;
    //下一期介绍
    private String shortDesc;
    //后台终端
    private int handerId;
    //是否可以下载
    private String allowDownload;
    /**
     * Returns 0 when setBookId was never called, because the long field keeps its default.
     */
    public long getBookId() {
        return bookId;
    }
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }
    //ncx文件路径URL（阅读使用）
    private String ncxUrl;
    /**
     * Download type kept as an uninterpreted String; this class neither checks it against
     * allowDownload nor derives one from the other.
     */
    private String downType;
    /**
     * Returns the raw String that the field's note says marks a physical item; the class gives no
     * meaning to particular values, and null means it was never set.
     */
    public String getEntityBalance() {
        return entityBalance;
    }
    public void setEntityBalance(String entityBalance) {
        this.entityBalance = entityBalance;
    }
 // 最后更新时间
    private String endTime;
    /**
     * As a long this identifier can exceed the int range that journalId and columnId are limited
     * to, so the ids are not interchangeable without a narrowing cast.
     */
    private long bookId;
    // 判断是否为实物
    private String entityBalance;
    //主播
    private String announcerName;
  //渠道标签
    private String channelTagName;
  //内容标签
    private String contentTagName;
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getAnnouncerName() {
        return announcerName;
    }
    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }
    public String getIsSerialize() {
        return isSerialize;
    }
    public void setIsSerialize(String isSerialize) {
        this.isSerialize = isSerialize;
    }
    public String getCpId() {
        return cpId;
    }
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
    //文件本地地址
    private String bookFilePath;
    //大图
    private String logoUrl2;
    //大简介
    private String longDesc;
    //关键字
    private String keyWords;
    //上架日期
    private String uploadTime;
    // 书籍类型：期刊、图书
    private String content_type;
    // 封面图片
    private String frontCoverPath;
    //总集数
    private int totalChapters;
    //书籍开放状态
    private String status;
  //期刊类型
    private int journalType;
    /**
     * Returns the local path exactly as set; the class never checks that a file exists there.
     */
    public String getBookFilePath() {
        return bookFilePath;
    }
    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }
    /**
     * Independent of getLogoUrl and getFrontCoverPath: each image field is stored on its own, and
     * none falls back to another when it is null.
     */
    public String getLogoUrl2() {
        return logoUrl2;
    }
    public void setLogoUrl2(String logoUrl2) {
        this.logoUrl2 = logoUrl2;
    }
    public String getLongDesc() {
        return longDesc;
    }
    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }
    public String getKeyWords() {
        return keyWords;
    }
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
    public String getUploadTime() {
        return uploadTime;
    }
    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
    /**
     * The accessor names keep the field's underscore exactly, so renaming the field or these
     * methods breaks any code that relies on the getContent_type and setContent_type names.
     */
    public String getContent_type() {
        return content_type;
    }
    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
    public String getFrontCoverPath() {
        return frontCoverPath;
    }
    public void setFrontCoverPath(String frontCoverPath) {
        this.frontCoverPath = frontCoverPath;
    }
    /**
     * Returns 0 both when the total was never set and when it is truly zero, because the int field
     * has no separate unset state.
     */
    public int getTotalChapters() {
        return totalChapters;
    }
    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Held as an int, unlike the String bookType and content_type, so the three type fields can
     * disagree; nothing here keeps them in line.
     */
    public int getJournalType() {
        return journalType;
    }
    public void setJournalType(int journalType) {
        this.journalType = journalType;
    }
    /**
     * Returns the handerId value as assigned, or 0 if no setter call was made.
     */
    public int getHanderId() {
        return handerId;
    }
    public void setHanderId(int handerId) {
        this.handerId = handerId;
    }
    /**
     * editorRecommend and recommend are two separate fields; setting one leaves the other
     * unchanged.
     */
    public String getEditorRecommend() {
        return editorRecommend;
    }
    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }
    public String getAllowDownload() {
        return allowDownload;
    }
    public void setAllowDownload(String allowDownload) {
        this.allowDownload = allowDownload;
    }
    public String getLogoUrl() {
        return logoUrl;
    }
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    /**
     * A count of 0 cannot be told apart from a count that was never supplied.
     */
    public int getWordCount() {
        return wordCount;
    }
    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
    public int getPeriod() {
        return period;
    }
    public void setPeriod(int period) {
        this.period = period;
    }
    public String getPublicTime() {
        return publicTime;
    }
    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }
    /**
     * Flag kept as a String rather than a boolean, so callers compare its text themselves and must
     * expect null.
     */
    public String getIsEpbook() {
        return isEpbook;
    }
    public void setIsEpbook(String isEpbook) {
        this.isEpbook = isEpbook;
    }
    public String getTagName() {
        return tagName;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    public String getIsFinished() {
        return isFinished;
    }
    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }
    public int getTotalVolumes() {
        return totalVolumes;
    }
    public void setTotalVolumes(int totalVolumes) {
        this.totalVolumes = totalVolumes;
    }

    /**
     * Like allowDownload, isFree and isFinished, this flag is a String rather than a boolean, so
     * callers must compare its text and handle null when it was never set.
     */
    private String allowComment;
    //推荐
    private String editorRecommend;
    //字数
    private int wordCount;
    //期数
    private int period;
    //是否是多多读
    private String isEpbook;
    //是否完结
    private String isFinished;
    //总卷数
    private int totalVolumes;
    //二级分类id
    private int secondSortId;
    //二级分类名称
    private String secondSortName;
    public int getJournalId() {
        return journalId;
    }
    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }
    public int getColumnId() {
        return columnId;
    }
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
    public String getBookType() {
        return bookType;
    }
    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
    public String getRecommend() {
        return recommend;
    }
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
    public String getAuthorId() {
        return authorId;
    }
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIsbn() {
        return isbn;
    }
    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
    public String getCpName() {
        return cpName;
    }
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }
    public String getGrade() {
        return grade;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
    public String getColumnName() {
        return columnName;
    }
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    /**
     * A fee of 0 cannot be told apart from an unset fee; isFree and chargeType are separate String
     * fields that this class never reconciles with it.
     */
    public int getChargeFee() {
        return chargeFee;
    }
    public void setChargeFee(int chargeFee) {
        this.chargeFee = chargeFee;
    }
    public String getLongIntro() {
        return longIntro;
    }
    public void setLongIntro(String longIntro) {
        this.longIntro = longIntro;
    }
    /**
     * The id and name pairs firstSortId/firstSortName and secondSortId/secondSortName are set
     * independently, so nothing keeps an id matched with its name.
     */
    public int getFirstSortId() {
        return firstSortId;
    }
    public void setFirstSortId(int firstSortId) {
        this.firstSortId = firstSortId;
    }
    public int getEnterpriseId() {
        return enterpriseId;
    }
    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
    public String getShortDesc() {
        return shortDesc;
    }
    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
    public String getShortIntro() {
        return shortIntro;
    }
    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }
    public String getIsFree() {
        return isFree;
    }
    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
    public String getFirstSortName() {
        return firstSortName;
    }
    public void setFirstSortName(String firstSortName) {
        this.firstSortName = firstSortName;
    }
    public String getAllowComment() {
        return allowComment;
    }
    public void setAllowComment(String allowComment) {
        this.allowComment = allowComment;
    }
    public String getChargeType() {
        return chargeType;
    }
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }
    /**
     * Stored apart from cpId; setting one never updates the other, so the two can disagree if a
     * caller fills only one.
     */
    private String cpName;
    //年级标签
    private String grade;
  //是否付费
    private String chargeType;
    // 一级分类id
    private int firstSortId;
    // 企业id
    private int enterpriseId;
    //是否是免费
    private String isFree;
    public int getSecondSortId() {
        return secondSortId;
    }
    public void setSecondSortId(int secondSortId) {
        this.secondSortId = secondSortId;
    }
    public String getSecondSortName() {
        return secondSortName;
    }
    public void setSecondSortName(String secondSortName) {
        this.secondSortName = secondSortName;
    }
    public String getDownType() {
        return downType;
    }
    public void setDownType(String downType) {
        this.downType = downType;
    }
    /**
     * Returns the reading index URL as given; the class neither fetches it nor checks its form.
     */
    public String getNcxUrl() {
        return ncxUrl;
    }
    public void setNcxUrl(String ncxUrl) {
        this.ncxUrl = ncxUrl;
    }
    /**
     * channelTagName, contentTagName and tagName are three separate labels stored side by side;
     * none is derived from the others.
     */
    public String getChannelTagName() {
        return channelTagName;
    }
    public void setChannelTagName(String channelTagName) {
        this.channelTagName = channelTagName;
    }
    public String getContentTagName() {
        return contentTagName;
    }
    public void setContentTagName(String contentTagName) {
        this.contentTagName = contentTagName;
    }

}
