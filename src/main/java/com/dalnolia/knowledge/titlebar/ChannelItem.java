/*
 * Immutable value for one channel row: ID, display name, sort position and the selected flag,
 * matching the four columns of the channel table.
 */
package com.dalnolia.knowledge.titlebar;

/**
 * 频道: selected 1 为用户频道, 0 为其他频道
 */
public class ChannelItem {
	private int id;
	private String name;
	/**
	 * The sort key used when rows are read back from the table.
	 */
	private int orderId;
	private int selected;

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getSelected() {
		return selected;
	}
}
