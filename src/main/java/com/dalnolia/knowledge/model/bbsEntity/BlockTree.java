/*
 * Represents one block with its forums. parse fills the inherited ID and name from groupid and
 * groupname, then turns each element of the forums array into a BaseForumDetail, keeping array
 * order.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockTree extends BaseBlockDetail {
	private ArrayList<BaseForumDetail> forums = null;

	public BlockTree() {
		forums = new ArrayList<BaseForumDetail>();
	}

	public ArrayList<BaseForumDetail> getForums() {
		return forums;
	}
	
	
	public static BlockTree parse (JSONObject jObject) throws JSONException {
		BlockTree block = new BlockTree();
	
		block.setBlockID(JSONUtils.getInt(jObject, "groupid", 0));
		block.setBlockName(JSONUtils.getString(jObject, "groupname", ""));

		// getJSONArray throws JSONException when forums is missing or not an array, so one such
		// group fails the whole parse; an empty array gives an empty forum list.
		JSONArray forums = jObject.getJSONArray("forums");
		int count = forums.length();
		for (int i = 0; i < count; i++) {
			JSONObject jForum = (JSONObject) forums.get(i);
			block.getForums().add(BaseForumDetail.parse(jForum));
		}
		
		return block;
	}
}
