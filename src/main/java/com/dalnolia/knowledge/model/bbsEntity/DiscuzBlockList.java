/*
 * Parses the groups array of a JSON object into an ordered list of BlockTree entries, each of
 * which parses its own forums, giving a two-level block and forum tree.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscuzBlockList {
	private List<BlockTree> groupList = new ArrayList<BlockTree>();
	
	public DiscuzBlockList() {
	}
	
	public void setGroupList(ArrayList<BlockTree> mGroupLists) {
		groupList = mGroupLists;
	}
	
	public List<BlockTree> getGroupList() {
		return groupList;
	}
	
	
	public static DiscuzBlockList parse (JSONObject jObject) throws JSONException {
		DiscuzBlockList list = new DiscuzBlockList();

		// A missing groups key throws JSONException, and an element that is not a JSON object
		// fails the cast with ClassCastException.
		JSONArray groups = jObject.getJSONArray("groups");
		int count = groups.length();
		for (int i = 0; i < count; i++) {
			JSONObject jGroup = (JSONObject) groups.get(i);
			list.getGroupList().add(BlockTree.parse(jGroup));
		}
		
		return list;
	}
}
