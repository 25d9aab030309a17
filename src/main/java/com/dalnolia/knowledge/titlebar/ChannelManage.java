/*
 * Reads and writes channel rows in the channel table through the SQLiteOpenHelper it is given.
 * getAllChannel returns the user channels sorted by orderId and seeds the three default channels
 * when none exist. saveOtherChannel replaces the whole set of other channels. The generic add,
 * update, delete and query methods open the database through the helper on every call.
 */
package com.dalnolia.knowledge.titlebar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道管理: 用户频道 (selected=1) 与其他频道 (selected=0) 存于 channel 表
 */
public class ChannelManage implements ChannelDaoInface {
	/**
	 * Public, mutable static lists shared by every instance; the other-channel list starts empty.
	 */
	public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	private static final String TABLE = "channel";
	private SQLiteOpenHelper helper;

	static {
		defaultUserChannels.add(new ChannelItem(1, "推荐", 0, 1));
		defaultUserChannels.add(new ChannelItem(2, "婚姻家庭", 1, 1));
		defaultUserChannels.add(new ChannelItem(3, "劳动纠纷", 2, 1));
	}

	private ChannelManage(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * Builds a new manager on each call; an instance holds no state beyond the helper.
	 */
	public static ChannelManage getManage(SQLiteOpenHelper helper) {
		return new ChannelManage(helper);
	}

	/**
	 * 用户频道; 尚无时存入默认用户频道
	 */
	public List<ChannelItem> getAllChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> row : listCache("selected=?", new String[] { "1" })) {
			// The query returns every column as a string, so id and orderId are parsed back to
			// int. Rows written by addCache always carry both, since they come from int fields.
			list.add(new ChannelItem(Integer.parseInt(row.get("id")), row.get("name"),
					Integer.parseInt(row.get("orderId")), 1));
		}
		// Example: on a fresh table the query finds nothing, so the three defaults, with orderId
		// 0, 1 and 2, are inserted and returned in that order; the next call reads them from the
		// table.
		if (list.isEmpty()) {
			for (ChannelItem item : defaultUserChannels) {
				addCache(item);
				list.add(item);
			}
		}
		return list;
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
		// Deletes every selected=0 row first, so the list passed in becomes the full set. Each
		// item is inserted with its own selected value, so only items carrying 0 are removed by
		// the next call.
		deleteCache("selected=?", new String[] { "0" });
		for (ChannelItem item : otherList) {
			addCache(item);
		}
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues cv = new ContentValues();
		cv.put("id", item.getId());
		cv.put("name", item.getName());
		cv.put("orderId", item.getOrderId());
		cv.put("selected", item.getSelected());
		// SQLiteDatabase.insert returns -1 on failure, which becomes false.
		return helper.getWritableDatabase().insert(TABLE, null, cv) != -1;
	}

	@Override
	public boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs) {
		// True only when at least one row was updated.
		return helper.getWritableDatabase().update(TABLE, cv, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(TABLE, whereClause, whereArgs) > 0;
	}

	@Override
	public void clearFeedTable() {
		// A null where clause makes delete remove every row in the table.
		deleteCache(null, null);
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// Returns null, not an empty map, when nothing matches; otherwise it returns the matching
		// row with the lowest orderId.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A null column list selects all columns, and ordering by orderId gives every caller rows
		// sorted by position.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, selectionArgs, null,
				null, "orderId");
		// The finally block closes the cursor even when reading a row throws.
		try {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i));
				}
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
