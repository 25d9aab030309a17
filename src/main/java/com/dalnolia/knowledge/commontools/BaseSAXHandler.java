package com.dalnolia.knowledge.commontools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 基类: 元素名转为 tmpToken (1 Result, 2 Message, 6 PageCount), 文本放入 contentStr
 */
public abstract class BaseSAXHandler extends DefaultHandler {
	protected int tmpToken = 0;
	protected String contentStr = "";

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String name = localName.length() > 0 ? localName : qName;
		if ("Result".equals(name)) {
			tmpToken = 1;
		} else if ("Message".equals(name)) {
			tmpToken = 2;
		} else if ("PageCount".equals(name)) {
			tmpToken = 6;
		} else {
			tmpToken = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		contentStr = new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		doEndElement(uri, localName, qName);
		tmpToken = 0;
	}

	public abstract void doEndElement(String uri, String localName, String qName);
}
