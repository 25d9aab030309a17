/*
 * Base SAX handler that subclasses complete by implementing doEndElement.
 */
package com.dalnolia.knowledge.commontools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 基类: 元素名转为 currentToken (1 Result, 2 Message, 6 PageCount), 文本放入 contentStr
 */
public abstract class BaseSAXHandler extends DefaultHandler {
	protected int currentToken = 0;
	protected String contentStr = "";

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Parsers without namespace support give an empty localName, so qName is used in that
		// case.
		String name = localName.length() > 0 ? localName : qName;
		if ("Result".equals(name)) {
			currentToken = 1;
		} else if ("Message".equals(name)) {
			currentToken = 2;
		} else if ("PageCount".equals(name)) {
			currentToken = 6;
		} else {
			// Any other element clears the token, and a nested start element replaces its parent's
			// token.
			currentToken = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		contentStr = new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Runs before the reset, so doEndElement still sees the token of the element being closed.
		doEndElement(uri, localName, qName);
		currentToken = 0;
	}

	public abstract void doEndElement(String uri, String localName, String qName);
}
