/*
 * Holds a block's name and numeric ID, with the name starting as an empty string and the ID as 0
 * until set; BlockTree extends it with a forum list.
 */
package com.dalnolia.knowledge.model.bbsEntity;

public class BaseBlockDetail {
	private String blockName = "";
	private int blockID;

	public BaseBlockDetail() {
	}

	public void setBlockName(String value) {
		blockName = value;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockID(int value) {
		blockID = value;
	}

	public int getBlockID() {
		return blockID;
	}
}
