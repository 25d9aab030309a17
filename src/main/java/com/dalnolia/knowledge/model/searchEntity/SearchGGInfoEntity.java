/*
 * Holds one notice search result as three strings, a notice ID, the party name and the publish
 * date, with getters, setters and a toString that lists all three; the date is kept as text and is
 * neither parsed nor checked.
 */
package com.dalnolia.knowledge.model.searchEntity;

import java.io.Serializable;

/**
 * 公告信息实体类
 *
 */
public class SearchGGInfoEntity implements Serializable {
    private String NoticeID;
    private String LegalPerson;
    private String  PubDate;

   

    public String getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public String getLegalPerson() {
        return LegalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        LegalPerson = legalPerson;
    }

    public String getPubDate() {
        return PubDate;
    }

    public void setPubDate(String pubDate) {
        PubDate = pubDate;
    }

   

    @Override
    public String toString() {
        return "SearchGGInfoEntity [NoticeID=" + NoticeID + ", LegalPerson="
                + LegalPerson + ", PubDate=" + PubDate + "]";
    }

}
