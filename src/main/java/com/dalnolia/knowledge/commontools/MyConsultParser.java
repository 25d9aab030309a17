/*
 * Turns consultation XML into a list of BBSMyConsultEntity with a pull parser. Each Thread start
 * tag opens a new entity, and the known child tags that follow fill it until the next Thread tag.
 */
package com.dalnolia.knowledge.commontools;

import android.util.Xml;

import com.dalnolia.knowledge.model.bbsEntity.BBSMyConsultEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的咨询: 每个 <Thread> 含 threadid, subject, postDate, totalreplies, adviceStatus
 */
public class MyConsultParser {

	public static ArrayList<BBSMyConsultEntity> parseXML2MyConsult(String xml) {
		ArrayList<BBSMyConsultEntity> list = new ArrayList<BBSMyConsultEntity>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Null until the first Thread tag, so matching tags before it are skipped.
			BBSMyConsultEntity item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("Thread".equals(name)) {
					item = new BBSMyConsultEntity();
					// Added at once, so the list keeps entity order from the document even while
					// its fields are still being read.
					list.add(item);
				} else if (item != null && "threadid".equals(name)) {
					// Numeric fields go through Integer.parseInt, so their text must be a plain
					// integer.
					item.setThreadid(Integer.parseInt(parser.nextText()));
				} else if (item != null && "subject".equals(name)) {
					item.setSubject(parser.nextText());
				} else if (item != null && "postDate".equals(name)) {
					item.setPostDate(parser.nextText());
				} else if (item != null && "totalreplies".equals(name)) {
					item.setTotalreplies(Integer.parseInt(parser.nextText()));
				} else if (item != null && "adviceStatus".equals(name)) {
					item.setAdviceStatus(Integer.parseInt(parser.nextText()));
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
