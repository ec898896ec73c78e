/*
 * Wraps one DOM element and answers queries on it, parsing XML from a string, bytes or a stream
 * with DocumentBuilderFactory. tag and tags search every descendant by name. child and children
 * look only at direct children. Both can also filter on an attribute and its value, and each
 * result is a new XmlDom that can be queried again. text and attr read content. toString writes
 * the element back out through Android's XmlSerializer, with optional indentation.
 */
package com.renvolor.aquery.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlDom {
	/**
	 * Every query starts from this element and never changes it.
	 */
	private Element root;

	public Element getElement() {
		return root;
	}

	public XmlDom(Element root) {
		this.root = root;
	}

	public XmlDom(String xml) throws SAXException {
		this(xml.getBytes());
	}

	public XmlDom(byte[] xml) throws SAXException {
		this(new ByteArrayInputStream(xml));
	}

	/**
	 * Parses the whole stream and keeps only the document element. An IOException while reading is
	 * rethrown wrapped in SAXException, so callers handle a single checked exception type.
	 */
	public XmlDom(InputStream inputStream) throws SAXException {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		// keep external entities out of parsed documents where the parser allows it
		try {
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {// not supported by this parser
		}
		try {
			Document dom = builderFactory.newDocumentBuilder().parse(inputStream);
			root = dom.getDocumentElement();
		} catch (ParserConfigurationException e) {// ignore
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Searches descendants at any depth, not just direct children, and returns the first match in
	 * document order, or null when there is none.
	 */
	public XmlDom tag(String tag) {
		NodeList nodeList = root.getElementsByTagName(tag);
		if (nodeList != null && nodeList.getLength() > 0) {
			return new XmlDom((Element) nodeList.item(0));
		} else
			return null;
	}

	public XmlDom tag(String tag, String attr, String value) {
		List<XmlDom> list = tags(tag, attr, value);
		if (list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	public List<XmlDom> tags(String tag) {
		return tags(tag, null, null);
	}

	public XmlDom child(String tag) {
		return child(tag, null, null);
	}

	/**
	 * Only direct child elements are considered, unlike tag, which searches the whole subtree.
	 * Returns the first match or null.
	 */
	public XmlDom child(String tag, String attr, String value) {
		List<XmlDom> list = children(tag, attr, value);
		if (list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	public List<XmlDom> children(String tag) {
		return children(tag, null, null);
	}

	public List<XmlDom> children(String tag, String attr, String value) {
		return convert(root.getChildNodes(), tag, attr, value);
	}

	/**
	 * The name filter goes to convert as null because getElementsByTagName has already matched
	 * names, so only the attribute filter remains.
	 */
	public List<XmlDom> tags(String tag, String attr, String value) {
		return convert(root.getElementsByTagName(tag), null, attr, value);
	}

	private static List<XmlDom> convert(NodeList nodeList, String tag, String attr, String value) {
		List<XmlDom> list = new ArrayList<XmlDom>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			XmlDom each = convert(nodeList.item(i), tag, attr, value);
			if (each != null) {
				list.add(each);
			}
		}
		return list;
	}

	/**
	 * Returns a wrapper only for element nodes that pass the filters, else null, which the list
	 * form of convert drops. With attr set, the element must have that attribute and, if value is
	 * also set, exactly that value. With both null, any element of the matching name passes.
	 */
	private static XmlDom convert(Node node, String tag, String attr, String value) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element element = (Element) node;
			if (tag == null || tag.equals(element.getTagName())) {
				if (attr != null) {
					if (element.hasAttribute(attr)) {
						if (value != null) {
							if (value.equals(element.getAttribute(attr))) {
								return new XmlDom(element);
							}
						} else {
							return new XmlDom(element);
						}
					}
				} else if (value == null || value.equals(element.getAttribute(attr))) {
					return new XmlDom(element);
				}
			}
		}
		return null;
	}

	/**
	 * Reads only a direct child's text via child(tag). It returns null when there is no such
	 * child, so a missing element can be told apart from an empty one.
	 */
	public String text(String tag) {
		XmlDom dom = child(tag);
		if (dom == null) {
			return null;
		} else {
			return dom.text();
		}
	}

	/**
	 * DOM getAttribute returns an empty string, not null, when the attribute is absent.
	 */
	public String attr(String name) {
		return root.getAttribute(name);
	}

	@Override
	public String toString() {
		return toString(0);
	}

	/**
	 * indent is the number of spaces per nesting level. 0 or less adds no whitespace at all.
	 */
	public String toString(int indent) {
		return serialize((Element) root, indent);
	}

	/**
	 * Writes an XML declaration and the element tree into a StringWriter. Any serializer failure
	 * is printed and yields null instead of an exception.
	 */
	private String serialize(Element root, int indent) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			String space = null;
			if (indent > 0) {
				char[] chars = new char[indent];
				Arrays.fill(chars, ' ');
				space = new String(chars);
			}
			serialize(this.root, serializer, 0, space);
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Emits a newline plus depth copies of space before a tag. When space is null (indent 0) it
	 * writes nothing.
	 */
	private void writeSpace(XmlSerializer serializer, int depth, String space) throws Exception {
		if (space != null) {
			serializer.text("\n");
			for (int i = 0; i < depth; i++) {
				serializer.text(space);
			}
		}
	}

	/**
	 * With exactly one child node, that node's raw value is returned untrimmed. Otherwise trimmed
	 * text nodes and untrimmed CDATA sections are joined, and child elements add nothing. Example:
	 * for <a> x <b/>y</a> the children are " x ", <b/> and "y", giving "xy".
	 */
	public String text() {// return the text of xml
		NodeList nodeList = root.getChildNodes();
		if (nodeList.getLength() == 1) {
			return nodeList.item(0).getNodeValue();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodeList.getLength(); i++) {
			sb.append(text(nodeList.item(i)));
		}
		return sb.toString();
	}

	/**
	 * Elements, comments and other node types map to an empty string, so callers can append
	 * without a null check.
	 */
	private String text(Node item) {
		String text = null;
		switch (item.getNodeType()) {
		case Node.TEXT_NODE:
			text = item.getNodeValue();
			if (text != null) {
				text = text.trim();
			}
			break;
		case Node.CDATA_SECTION_NODE:
			text = item.getNodeValue();
			break;
		}
		return text == null ? "" : text;
	}

	/**
	 * Writes the tag, its attributes without namespaces, and then its text, CDATA and element
	 * children, with each child element one level deeper. Comments and processing instructions are
	 * dropped. With indent 2, <a><b>t</b></a> becomes "\n<a>\n  <b>t</b>\n</a>" after the
	 * declaration.
	 */
	private void serialize(Element root, XmlSerializer serializer, int depth, String space) throws Exception {
		String tag = root.getTagName();
		writeSpace(serializer, depth, space);
		serializer.startTag("", tag);
		if (root.hasAttributes()) {
			NamedNodeMap map = root.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Attr attr = (Attr) map.item(i);
				serializer.attribute("", attr.getName(), attr.getValue());
			}
		}
		if (root.hasChildNodes()) {
			NodeList nodeList = root.getChildNodes();
			int size = 0;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);
				switch (item.getNodeType()) {
				case Node.ELEMENT_NODE:
					serialize((Element) item, serializer, depth + 1, space);
					size++;
					break;
				case Node.TEXT_NODE:
					serializer.text(text(item));
					break;
				case Node.CDATA_SECTION_NODE:
					serializer.cdsect(text(item));
					break;
				}
			}
			// The closing tag gets its own indented line only when the element had element
			// children, so text-only elements stay on one line, like <b>t</b>.
			if (size > 0) {
				writeSpace(serializer, depth, space);
			}
		}
		serializer.endTag("", tag);
	}
}
