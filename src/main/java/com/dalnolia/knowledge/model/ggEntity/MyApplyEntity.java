/*
 * Carries one row of an application listing as six string fields with plain getters and setters
 * and no logic of its own. CreateTime and RowNumber are kept as text, so any date handling or
 * numeric ordering is left to the caller, and nothing here checks their format. It is Serializable
 * so a row can be handed on as a single object.
 */
package com.dalnolia.knowledge.model.ggEntity;

import java.io.Serializable;

/**
 * 我的申请实体类
 *
 */
public class MyApplyEntity implements Serializable {
    private String NoticeOrderNo;
    private String CreateTime;
    private String AuditorStatus;
    private String NoticeTypeName;
    private String NoticeID;
    private String RowNumber;

    public String getNoticeOrderNo() {
        return NoticeOrderNo;
    }

    public void setNoticeOrderNo(String noticeOrderNo) {
        NoticeOrderNo = noticeOrderNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAuditorStatus() {
        return AuditorStatus;
    }

    public void setAuditorStatus(String auditorStatus) {
        AuditorStatus = auditorStatus;
    }

    public String getNoticeTypeName() {
        return NoticeTypeName;
    }

    public void setNoticeTypeName(String noticeTypeName) {
        NoticeTypeName = noticeTypeName;
    }

    public String getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order; a field never set shows as "null", because
        // Java string concatenation renders null references that way.
        return "MyApplyEntity [NoticeOrderNo=" + NoticeOrderNo
                + ", CreateTime=" + CreateTime + ", AuditorStatus="
                + AuditorStatus + ", NoticeTypeName=" + NoticeTypeName
                + ", NoticeID=" + NoticeID + ", RowNumber=" + RowNumber + "]";
    }

}
