/*
 * Holds the fields of one notice application as plain strings, each read and written through a
 * getter and setter pair, and implements Serializable so the whole object can be passed on as a
 * single value. Three getters, for notice type, notice number and publish type, return "1" when
 * the stored value is the empty string, so callers never receive "" from them, while a null value
 * is returned unchanged. toString prints the raw stored fields, not these substituted values.
 */
package com.dalnolia.knowledge.model.ggEntity;

import java.io.Serializable;

/**
 * 设计公告实体类
 *
 */
public class ApplyGGEntity implements Serializable {
    private String LegalPerson;//他方当事人
    private String IdCard;// 证件号码
    private String  Telephone;  //电话号码
    private String  Court; //法院名称
    private String  Gudge; //法官姓名
    private String  GudgeTelephone; //法官电话
    private String NoticeType;   //公告类型
    private String NoticeNumber;  //公告号
    private String  PublishType; //公告手段
    private String  NoticeCost; //公告费用
    private String picpath;
    private String filepath;
    private String ErrorType;

    public String getLegalPerson() {
        return LegalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        LegalPerson = legalPerson;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getCourt() {
        return Court;
    }

    public void setCourt(String court) {
        Court = court;
    }

    public String getGudge() {
        return Gudge;
    }

    public void setGudge(String gudge) {
        Gudge = gudge;
    }

    public String getGudgeTelephone() {
        return GudgeTelephone;
    }

    public void setGudgeTelephone(String gudgeTelephone) {
        GudgeTelephone = gudgeTelephone;
    }

    public String getNoticeType() {
        // "".equals(NoticeType) is false for null, so a null field stays null while "" becomes
        // "1"; for example, after setNoticeType("") this returns "1", and after setNoticeType("3")
        // it returns "3".
        return "".equals(NoticeType) ? "1" : NoticeType;
    }

    public void setNoticeType(String noticeType) {
        NoticeType = noticeType;
    }

    public String getNoticeNumber() {
        // Same rule as getNoticeType: only the exact empty string maps to "1", so a blank value
        // such as " " is returned as it is.
        return "".equals(NoticeNumber) ? "1" : NoticeNumber;
    }

    public void setNoticeNumber(String noticeNumber) {
        NoticeNumber = noticeNumber;
    }

    public String getPublishType() {
        // Same empty-string-to-"1" rule; the setter stores "" unchanged, so the substitution
        // happens on every read rather than once at assignment.
        return "".equals(PublishType) ? "1" : PublishType;
    }

    public void setPublishType(String publishType) {
        PublishType = publishType;
    }

    public String getNoticeCost() {
        return NoticeCost;
    }

    public void setNoticeCost(String noticeCost) {
        NoticeCost = noticeCost;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getErrorType() {
        return ErrorType;
    }

    public void setErrorType(String errorType) {
        ErrorType = errorType;
    }

    @Override
    public String toString() {
        // Concatenates the stored fields directly, so an empty NoticeType prints as "NoticeType="
        // here even though getNoticeType would return "1"; unset fields print as "null".
        return "ApplyGGEntity [LegalPerson=" + LegalPerson + ", IdCard="
                + IdCard + ", Telephone=" + Telephone + ", Court=" + Court
                + ", Gudge=" + Gudge + ", GudgeTelephone=" + GudgeTelephone
                + ", NoticeType=" + NoticeType + ", NoticeNumber="
                + NoticeNumber + ", PublishType=" + PublishType
                + ", NoticeCost=" + NoticeCost + ", picpath=" + picpath
                + ", filepath=" + filepath + ", ErrorType=" + ErrorType + "]";
    }
    
}
