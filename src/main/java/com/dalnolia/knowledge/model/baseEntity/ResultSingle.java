/*
 * Wraps a text result flag, "TRUE" until set, and reads it back as a boolean.
 */
package com.dalnolia.knowledge.model.baseEntity;

public class ResultSingle {
	private String result = "TRUE";

	public ResultSingle() {
        
    }
	
    public void setResult(String result) {
        this.result = new String(result);
    }

    /**
     * Case-insensitive match: "TRUE", "true" or "True" give true, and any other text gives false.
     */
    public boolean getResult() {
        return result.toLowerCase().equals("true");
    }
	
}
