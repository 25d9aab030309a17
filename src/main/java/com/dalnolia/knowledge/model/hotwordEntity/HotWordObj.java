package com.dalnolia.knowledge.model.hotwordEntity;

/**
 * 热词返回结果, hotwords 为 JSON 数组文本
 */
public class HotWordObj {
	private String hotwords;

	public String getHotwords() {
		return hotwords;
	}
}
