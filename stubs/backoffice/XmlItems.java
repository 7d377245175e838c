// Stand-in for the app's back office, run on loopback for runs and tests: reads and writes the item lists
// it serves as XML (<items><item><guid>..</guid><field>..</field></item></items> and list content files).
package backoffice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlItems {
	private XmlItems() {
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new ByteArrayInputStream(xml));
	}

	static byte[] serialise(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	/** The element children of the root: the items of a list. */
	static List<Element> items(Document doc) {
		List<Element> items = new ArrayList<>();
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add((Element) n);
			}
		}
		return items;
	}

	/**
	 * Puts the items that carry a location (child elements Latitude and Longitude, in any case) first,
	 * nearest to (lat, lon) first; the others follow in their order. Other nodes of the root stay before them.
	 */
	static void orderByLocation(Document doc, double lat, double lon) {
		Element root = doc.getDocumentElement();
		List<Element> located = new ArrayList<>();
		List<Element> others = new ArrayList<>();
		Map<Element, Double> distance = new LinkedHashMap<>();
		for (Element item : items(doc)) {
			Double itemLat = number(child(item, "latitude"));
			Double itemLon = number(child(item, "longitude"));
			if (itemLat != null && itemLon != null) {
				located.add(item);
				distance.put(item, BackOfficeServer.distanceKm(lat, lon, itemLat, itemLon));
			} else {
				others.add(item);
			}
			root.removeChild(item);
		}
		// whitespace between the removed items would pile up in front of them
		for (Node n = root.getFirstChild(); n != null; ) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()) {
				root.removeChild(n);
			}
			n = next;
		}
		located.sort(Comparator.comparing(distance::get));
		located.addAll(others);
		for (Element item : located) {
			root.appendChild(item);
		}
	}

	/**
	 * Gives every item a Proximity element: its distance in km from (lat, lon), empty for an item
	 * without a location, so that each item has the same fields.
	 */
	static void addProximity(Document doc, double lat, double lon) {
		for (Element item : items(doc)) {
			Double itemLat = number(child(item, "latitude"));
			Double itemLon = number(child(item, "longitude"));
			Element proximity = doc.createElement("Proximity");
			if (itemLat != null && itemLon != null) {
				proximity.setTextContent(String.format(Locale.US, "%.2f", BackOfficeServer.distanceKm(lat, lon, itemLat, itemLon)));
			}
			item.appendChild(proximity);
		}
	}

	/** Records of an item list: each item's child elements as name to text, in their order. */
	static List<Map<String, String>> records(Document doc) {
		List<Map<String, String>> records = new ArrayList<>();
		for (Element item : items(doc)) {
			Map<String, String> record = new LinkedHashMap<>();
			for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					record.put(name(n), n.getTextContent());
				}
			}
			records.add(record);
		}
		return records;
	}

	/** <items><item><field>value</field>...</item>...</items> from the records. */
	static Document document(List<Map<String, String>> records) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("items");
		doc.appendChild(root);
		for (Map<String, String> record : records) {
			Element item = doc.createElement("item");
			for (Map.Entry<String, String> field : record.entrySet()) {
				Element e = doc.createElement(elementName(field.getKey()));
				e.setTextContent(field.getValue());
				item.appendChild(e);
			}
			root.appendChild(item);
		}
		return doc;
	}

	private static String elementName(String field) {
		String name = field.replaceAll("[^A-Za-z0-9_.-]", "_");
		return name.isEmpty() || !Character.isLetter(name.charAt(0)) && name.charAt(0) != '_' ? "_" + name : name;
	}

	private static String name(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static Element child(Element item, String name) {
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name(n).equalsIgnoreCase(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	static Double number(Element e) {
		return e == null ? null : number(e.getTextContent());
	}

	static Double number(String s) {
		try {
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
