/*
 * Carries the metadata for one book listed under a periodical column: ids, titles, category names,
 * intro texts, Y/N status flags, counts, pricing and download settings, and image URLs. Instances
 * are built in one of three ways: the static toBookInfo copies 41 values out of a JournalColumn
 * through the full constructor, a short constructor sets eight display fields, or the empty
 * constructor leaves everything to the setters. All state is plain fields behind getters and
 * setters, with no checks, so any value passes through unchanged. The two cover picture URLs are
 * set only through their own setters.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * @Description:期刊专栏下的图书信息
 * @FileName: com.calnotra.android.bean.BookInfo.java
 */
public class BookInfo implements Serializable {

    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized BookInfo
     * streams fail to load with InvalidClassException, even if the fields still match.
     */
    private static final long serialVersionUID = -64424413311521103L;
    /**
     * 作者
     */
    private String author;
    /**
     * 作者ID
     */
    private String authorId;
    /**
     * 图书ID
     */
    private long bookId;
    /**
     * 图书类型 文字=0 有声读物=5
     */
    private String bookType;
    /**
     * 栏目ID
     */
    private int columnId;
    /**
     * 栏目名称
     */
    private String columnName;

    /**
     * 图书内容类型
     */
    private String content_type;
    /**
     * 内容提供方ID
     */
    private String cpId;
    /**
     * 内容提供方名称
     */
    private String cpName;
    /**
     * 编辑推荐
     */
    private String editorRecommend;
    /**
     * 栏目编号（一级分类）
     */
    private int firstSortId;
    /**
     * 栏目名称（一级分类）
     */
    private String firstSortName;
    /**
     * 是否出书 Y：已出书；N：未出书
     */
    private String isEpbook;
    /**
     * 是否完结 Y：完结（播完）；N：非完结（未播完）
     */
    private String isFinished;
    /**
     * 是否连载 Y：连载；N：非连载
     */
    private String isSerialize;
    /**
     * logo地址 宽 116*164
     */
    private String logoUrl;
    /**
     * 站内big图 宽 192*254
     */
    private String coverTagPicUrl;
    /**
     * Neither constructor nor toBookInfo assigns this or coverTagPicUrl, so both stay null unless
     * setCoverTagPicUrl or setCoverTagPicUrl2 is called.
     */
    private String coverTagPicUrl2;
    /**
     * 长介绍 至多200字
     */
    private String longIntro;
    /**
     * 图书名称
     */
    private String name;
    /**
     * 作品推荐
     */
    private String recommend;
    /**
     * 栏目编号(二级分类)
     */
    private int secondSortId;
    /**
     * 栏目名称(二级分类)
     */
    private String secondSortName;
    /**
     * 短介绍 至多50字
     */
    private String shortIntro;
    /**
     * 标签
     */
    private String tagName;
    /**
     * 总章数
     */
    private int totalChapters;
    /**
     * 总卷数
     */
    private int totalVolumes;
    /**
     * 总字数
     */
    private int wordCount;
    /**
     * 版本
     */
    private String entityBalance;
    /**
     * 播音者名称
     */
    private String announcerName;
    /**
     * logo地址
     */
    private String logoUrl2;
    /**
     * 标准书号
     */
    private String isbn;
    /**
     * 关键字
     */
    private String keyWords;
    /**
     * 级别
     */
    private String grade;
    /**
     * 章节收费价
     */
    private int chargeFee;
    /**
     * 是否允许下载，Y:允许，N:不允许
     */
    private String allowDownload;
    /**
     * 是否免费 Y：免费； N：非免费；
     */
    private String isFree;
    /**
     * 图书计费方式
     */
    private String chargeType;
    /**
     * 是否允许评论
     */
    private String allowComment;
    /**
     * 下载类型 0:免费，1:标准，2:无DRM，即知林
     */
    private String downType;
    /**
     * 下载版ncx文件路径
     */
    private String ncxUrl;

    /**
     * 首页内容标签
     */
    private String contentTagName;
    /**
     * 栏目定制标签
     */
    private String channelTagName;

    /**
     * Matches the audio book value of bookType; because bookType is a String, test it as
     * AudioBook_Type.equals(bookType), which gives false rather than a NullPointerException when
     * bookType is null.
     */
    public static final String AudioBook_Type = "5";

    /**
     * Maps every JournalColumn getter into the 41-argument constructor, so the result holds the
     * same values for those fields; a null journalColumn throws NullPointerException on the first
     * getter call.
     */
    public static BookInfo toBookInfo(JournalColumn journalColumn) {

        // Arguments are matched by position only, and many neighbours are Strings, for example
        // isEpbook, isFinished and isSerialize, so swapping two of them still compiles but
        // silently stores each value in the other field.
        BookInfo bookInfo = new BookInfo(journalColumn.getAuthor(),
                journalColumn.getAuthorId(), journalColumn.getBookId(),
                journalColumn.getBookType(), journalColumn.getColumnId(),
                journalColumn.getColumnName(), journalColumn.getContent_type(),
                journalColumn.getCpId(), journalColumn.getCpName(),
                journalColumn.getEditorRecommend(),
                journalColumn.getFirstSortId(),
                journalColumn.getFirstSortName(), journalColumn.getIsEpbook(),
                journalColumn.getIsFinished(), journalColumn.getIsSerialize(),
                journalColumn.getLogoUrl(), journalColumn.getLongIntro(),
                journalColumn.getName(), journalColumn.getRecommend(),
                journalColumn.getSecondSortId(),
                journalColumn.getSecondSortName(),
                journalColumn.getShortIntro(), journalColumn.getTagName(),
                journalColumn.getTotalChapters(),
                journalColumn.getTotalVolumes(), journalColumn.getWordCount(),
                journalColumn.getEntityBalance(),
                journalColumn.getAnnouncerName(), journalColumn.getLogoUrl2(),
                journalColumn.getIsbn(), journalColumn.getKeyWords(),
                journalColumn.getGrade(), journalColumn.getChargeFee(),
                journalColumn.getAllowDownload(), journalColumn.getIsFree(),
                journalColumn.getChargeType(),
                journalColumn.getAllowComment(),
                journalColumn.getDownType(), journalColumn.getNcxUrl(),
                journalColumn.getContentTagName(),
                journalColumn.getChannelTagName());
        // The returned object is new, so later setters on it reassign its own fields and leave
        // journalColumn unchanged.
        return bookInfo;
    }

    /**
     * Parameter order here starts with tagName and recommend, not author as in the full
     * constructor; every field not listed keeps its default, null for Strings and 0 for numbers.
     */
    public BookInfo(String tagName, String recommend, long bookId, String logoUrl, String author, String shortIntro,
                    String name, String bookType) {
        super();

        this.tagName = tagName;
        this.recommend = recommend;
        this.bookId = bookId;
        this.logoUrl = logoUrl;
        this.author = author;
        this.shortIntro = shortIntro;
        this.name = name;
        this.bookType = bookType;
    }

    /**
     * Assigns each parameter to the field of the same name, in the order declared here, which
     * toBookInfo must follow argument by argument.
     */
    public BookInfo(String author, String authorId, long bookId,
                    String bookType, int columnId, String columnName,
                    String content_type, String cpId, String cpName,
                    String editorRecommend, int firstSortId,
                    String firstSortName, String isEpbook, String isFinished,
                    String isSerialize, String logoUrl, String longIntro,
                    String name, String recommend, int secondSortId,
                    String secondSortName, String shortIntro, String tagName,
                    int totalChapters, int totalVolumes, int wordCount,
                    String entityBalance, String announcerName, String logoUrl2,
                    String isbn, String keyWords, String grade, int chargeFee, String allowDownload, String isFree,
                    String chargeType, String allowComment, String downType, String ncxUrl, String contentTagName,
                    String channelTagName) {
        super();
        this.author = author;
        this.authorId = authorId;
        this.bookId = bookId;
        this.bookType = bookType;
        this.columnId = columnId;
        this.columnName = columnName;
        this.content_type = content_type;
        this.cpId = cpId;
        this.cpName = cpName;
        this.editorRecommend = editorRecommend;
        this.firstSortId = firstSortId;
        this.firstSortName = firstSortName;
        this.isEpbook = isEpbook;
        this.isFinished = isFinished;
        this.isSerialize = isSerialize;
        this.logoUrl = logoUrl;
        this.longIntro = longIntro;
        this.name = name;
        this.recommend = recommend;
        this.secondSortId = secondSortId;
        this.secondSortName = secondSortName;
        this.shortIntro = shortIntro;
        this.tagName = tagName;
        this.totalChapters = totalChapters;
        this.totalVolumes = totalVolumes;
        this.wordCount = wordCount;
        this.entityBalance = entityBalance;
        this.announcerName = announcerName;
        this.logoUrl2 = logoUrl2;
        this.isbn = isbn;
        this.keyWords = keyWords;
        this.grade = grade;
        this.chargeFee = chargeFee;
        this.allowDownload = allowDownload;
        this.isFree = isFree;
        this.chargeType = chargeType;
        this.allowComment = allowComment;
        this.downType = downType;
        this.ncxUrl = ncxUrl;
        this.contentTagName = contentTagName;
        this.channelTagName = channelTagName;
    }

    /**
     * Leaves every field at its default, null for Strings and 0 for ints and bookId, so callers
     * fill it through the setters.
     */
    public BookInfo() {
    }

    @Override
    public String toString() {
        // Prints only names, types, flags, logoUrl and downType; ids, counts, prices and URLs
        // other than logoUrl are left out, so two different books can print alike.
        return "BookInfo [author=" + author + ", bookType=" + bookType + ", columnName=" + columnName
                + ", content_type=" + content_type + ", editorRecommend=" + editorRecommend
                + ", firstSortName=" + firstSortName + ", isEpbook=" + isEpbook + ", isFinished=" + isFinished
                + ", isSerialize=" + isSerialize + ", logoUrl=" + logoUrl + ", name=" + name
                + ", secondSortName=" + secondSortName + ", tagName=" + tagName + ", downType=" + downType + "]";
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Returns 0 when the id was never set, which cannot be told apart from a real id of 0.
     */
    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the raw type string, for example "5" for an audio book, as compared with
     * AudioBook_Type.
     */
    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    public int getFirstSortId() {
        return firstSortId;
    }

    public void setFirstSortId(int firstSortId) {
        this.firstSortId = firstSortId;
    }

    public String getFirstSortName() {
        return firstSortName;
    }

    public void setFirstSortName(String firstSortName) {
        this.firstSortName = firstSortName;
    }

    /**
     * isEpbook, isFinished, isSerialize, allowDownload and isFree are kept as "Y"/"N" strings, not
     * booleans; callers must compare text and handle null when the value was never set.
     */
    public String getIsEpbook() {
        return isEpbook;
    }

    public void setIsEpbook(String isEpbook) {
        this.isEpbook = isEpbook;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getIsSerialize() {
        return isSerialize;
    }

    public void setIsSerialize(String isSerialize) {
        this.isSerialize = isSerialize;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLongIntro() {
        return longIntro;
    }

    public void setLongIntro(String longIntro) {
        this.longIntro = longIntro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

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

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * totalChapters, totalVolumes and wordCount are ints that read 0 when unset, the same as a
     * real zero count.
     */
    public int getTotalChapters() {
        return totalChapters;
    }

    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }

    public int getTotalVolumes() {
        return totalVolumes;
    }

    public void setTotalVolumes(int totalVolumes) {
        this.totalVolumes = totalVolumes;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getEntityBalance() {
        return entityBalance;
    }

    public void setEntityBalance(String entityBalance) {
        this.entityBalance = entityBalance;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public String getLogoUrl2() {
        return logoUrl2;
    }

    public void setLogoUrl2(String logoUrl2) {
        this.logoUrl2 = logoUrl2;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * The fee is an int with no unit held in this class; callers decide how to scale it for
     * display.
     */
    public int getChargeFee() {
        return chargeFee;
    }

    public void setChargeFee(int chargeFee) {
        this.chargeFee = chargeFee;
    }

    public String getAllowDownload() {
        return allowDownload;
    }

    public void setAllowDownload(String allowDownload) {
        this.allowDownload = allowDownload;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getAllowComment() {
        return allowComment;
    }

    public void setAllowComment(String allowComment) {
        this.allowComment = allowComment;
    }

    /**
     * Returns the download type code as text, for example "1", so compare it with string equality
     * rather than parsing it.
     */
    public String getDownType() {
        return downType;
    }

    public void setDownType(String downType) {
        this.downType = downType;
    }

    public String getNcxUrl() {
        return ncxUrl;
    }

    public void setNcxUrl(String ncxUrl) {
        this.ncxUrl = ncxUrl;
    }

    public String getContentTagName() {
        return contentTagName;
    }

    public void setContentTagName(String contentTagName) {
        this.contentTagName = contentTagName;
    }

    /**
     * The matching setter sits at the end of the class, after the cover picture accessors.
     */
    public String getChannelTagName() {
        return channelTagName;
    }

    /**
     * Only setCoverTagPicUrl assigns this, so it is null on objects made by any constructor or by
     * toBookInfo.
     */
    public String getCoverTagPicUrl() {
        return coverTagPicUrl;
    }

    public void setCoverTagPicUrl(String coverTagPicUrl) {
        this.coverTagPicUrl = coverTagPicUrl;
    }

    public String getCoverTagPicUrl2() {
        return coverTagPicUrl2;
    }

    public void setCoverTagPicUrl2(String coverTagPicUrl2) {
        this.coverTagPicUrl2 = coverTagPicUrl2;
    }

    /**
     * Pairs with getChannelTagName above; it only replaces the stored label.
     */
    public void setChannelTagName(String channelTagName) {
        this.channelTagName = channelTagName;
    }
}
