/*
 * Holds one execution-information search row as four strings, ID, IName, PublicDate and RowNumber,
 * with plain getters and setters. Nothing is validated or converted, so the row number stays text
 * and compares as text if sorted. The class is Serializable, so a row passes as one object.
 */
package com.dalnolia.knowledge.model.searchEntity;

import java.io.Serializable;

/**
 * 执行信息实体类
 *
 */
public class SearchZxxxEntity implements Serializable {
    private String ID;
    private String IName;
    private String PublicDate;  
    private String RowNumber; 

    

    
    public String getID() {
        return ID;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public String getIName() {
        return IName;
    }


    public void setIName(String iName) {
        IName = iName;
    }


    public String getPublicDate() {
        return PublicDate;
    }


    public void setPublicDate(String publicDate) {
        PublicDate = publicDate;
    }


    public String getRowNumber() {
        return RowNumber;
    }


    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }


    @Override
    public String toString() {
        return "SearchZxxxEntity [ID=" + ID + ", IName=" + IName
                + ", PublicDate=" + PublicDate + ", RowNumber=" + RowNumber
                + "]";
    }

    
}
