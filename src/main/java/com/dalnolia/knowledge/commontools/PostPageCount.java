/*
 * Result object for one post's page count; it carries result and message fields from
 * ResultWithMessage.
 */
package com.dalnolia.knowledge.commontools;

import com.dalnolia.knowledge.model.baseEntity.ResultWithMessage;

public class PostPageCount extends ResultWithMessage{
    private int mPostID;
    /**
     * -1 until setPageCount is called, which shows that no count has been parsed yet.
     */
    private int mPageCount = -1;
    public PostPageCount(int postID){
        mPostID = postID;
    }
    public int getPostID(){
        return mPostID;
    }
    public int getPageCount(){
        return mPageCount;
    }
    public void setPageCount(int value){
        mPageCount = value;
    }
}
