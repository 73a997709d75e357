package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * Serializable record around a card. The numeric fields stay 0 and the object fields stay null
 * until their setters run.
 */
public class BookTicketRecordInfo implements Serializable {
    /**
     * Keep this value while stored or transferred records must still deserialize. Changing it
     * makes older streams unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String giveAccount;

    private String account;

    private String bindType;

    /**
     * Held by reference: setCardDto and getCardDto neither copy nor null-check, so a change to the
     * returned object shows in this record.
     */
    private CardDtoInfo cardDto;
    /**
     * 卡ID
     */
    private int cardId;

    /**
     * 创建时间, 排重使用
     */
    private long createTime;

    /**
     * C端项目组织编号, 用于区分当前数据来自那个组织
     */
    private long enterpriseId;

    /**
     * 操作员ID
     */
    private long recorderId;

    /**
     * 服务月数
     */
    private int serviceMonthNum;
    public String getGiveAccount() {
        return giveAccount;
    }

    public void setGiveAccount(String giveAccount) {
        this.giveAccount = giveAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public CardDtoInfo getCardDto() {
        return cardDto;
    }

    public void setCardDto(CardDtoInfo cardDto) {
        this.cardDto = cardDto;
    }

    /**
     * 获取卡ID
     * 
     * @return cardId 卡ID
     */
    public int getCardId() {
        return this.cardId;
    }

    /**
     * 设置卡ID
     * 
     * @param cardId 卡ID
     */
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * 获取创建时间, 排重使用
     * 
     * @return create_time 创建时间, 排重使用
     */
    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * 设置创建时间, 排重使用
     * 
     * @param createTime 创建时间, 排重使用
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取C端项目组织编号, 用于区分当前数据来自那个组织
     * 
     * @return enterprise_id C端项目组织编号, 用于区分当前数据来自那个组织
     */
    public long getEnterpriseId() {
        return this.enterpriseId;
    }

    /**
     * 设置C端项目组织编号, 用于区分当前数据来自那个组织
     * 
     * @param enterpriseId C端项目组织编号, 用于区分当前数据来自那个组织
     */
    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * 获取操作员ID
     * 
     * @return recorder_id 操作员ID
     */
    public long getRecorderId() {
        return this.recorderId;
    }

    /**
     * 设置操作员ID
     * 
     * @param recorderId 操作员ID
     */
    public void setRecorderId(long recorderId) {
        this.recorderId = recorderId;
    }

    /**
     * 获取服务月数
     * 
     * @return service_month_num 服务月数
     */
    public int getServiceMonthNum() {
        return this.serviceMonthNum;
    }

    /**
     * 设置服务月数
     * 
     * @param serviceMonthNum 服务月数
     */
    public void setServiceMonthNum(int serviceMonthNum) {
        this.serviceMonthNum = serviceMonthNum;
    }

}
