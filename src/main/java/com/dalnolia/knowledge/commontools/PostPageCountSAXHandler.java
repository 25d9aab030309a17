/*
 * SAX handler that fills a PostPageCount for one post id. The base class sets currentToken and
 * contentStr, and characters routes that text into the result by token.
 */
package com.dalnolia.knowledge.commontools;

import org.xml.sax.SAXException;

public class PostPageCountSAXHandler extends BaseSAXHandler{
    private PostPageCount mCount = null;
    public PostPageCountSAXHandler(int postID){
        mCount = new PostPageCount(postID);
    }
    public PostPageCount getPostPageCount(){
        return mCount; 
    }

    @Override
    public void characters(char[] ch,int start,int length) throws SAXException{
        super.characters(ch,start,length);
        // Token 1 sets the result, token 2 extends the message, and token 6 sets the page count;
        // text under any other token is ignored.
        switch(currentToken){
            case 1:
                mCount.setResult(contentStr);
                break;
            case 2:
                // The text is appended, so a message delivered over several characters calls is
                // kept whole.
                mCount.setMessage(mCount.getMessage() + contentStr);
                break;
            case 6:
                // Non-numeric text throws NumberFormatException out of this parser callback.
                mCount.setPageCount(Integer.parseInt(contentStr));
                break;
        }

    }

    @Override
    public void doEndElement(String uri,String localName,String qName){
    }

}
