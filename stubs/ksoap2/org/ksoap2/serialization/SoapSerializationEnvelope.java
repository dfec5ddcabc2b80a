// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (library not available):
// written from the callers in com.privaria.yunlauncher.soapwallpaper.SoapWallpaperApi, not from
// ksoap2's source. Writes the request envelope for a SoapObject and reads the response envelope:
// the response is the text of the first child element of the Body's first element, a String.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The response text read by the last call, or null. */
	public Object getResponse() {
		return response;
	}

	/** The request envelope XML for the output SoapObject. */
	public String writeRequest() {
		if (bodyOut == null) {
			throw new IllegalStateException("no output SoapObject");
		}
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append('"');
		xml.append(" xmlns:xsi=\"").append(XSI).append('"');
		xml.append(" xmlns:xsd=\"").append(XSD).append("\">");
		xml.append("<soap:Body>");
		xml.append("<m:").append(bodyOut.name);
		xml.append(" xmlns:m=\"").append(escape(bodyOut.namespace)).append('"');
		if (enc != null) {
			xml.append(" soap:encodingStyle=\"").append(escape(enc)).append('"');
		}
		xml.append('>');
		for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
			String name = bodyOut.propertyNames.get(i);
			Object value = bodyOut.propertyValues.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				// Here every non-null value is sent typed as xsd:string; ksoap2 types a value by
				// its class, so an Integer would go out as xsd:int.
				xml.append('<').append(name).append(" xsi:type=\"xsd:string\">");
				xml.append(escape(value.toString()));
				xml.append("</").append(name).append('>');
			}
		}
		xml.append("</m:").append(bodyOut.name).append('>');
		xml.append("</soap:Body>");
		xml.append("</soap:Envelope>");
		return xml.toString();
	}

	/** Reads a response envelope; a SOAP fault or a malformed envelope throws. */
	public void readResponse(InputStream in) throws IOException {
		response = null;
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad SOAP response: " + e, e);
		}
		Element envelope = document.getDocumentElement();
		Element body = firstChildElement(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextElement(body);
		}
		if (body == null) {
			throw new IOException("SOAP response without a Body");
		}
		Element answer = firstChildElement(body);
		if (answer == null) {
			throw new IOException("SOAP response with an empty Body");
		}
		if ("Fault".equals(answer.getLocalName())) {
			throw new IOException("SOAP fault: " + childText(answer, "faultcode") + ": "
					+ childText(answer, "faultstring"));
		}
		Element value = firstChildElement(answer);
		response = value == null ? null : value.getTextContent();
	}

	private static String childText(Element parent, String localName) {
		for (Element e = firstChildElement(parent); e != null; e = nextElement(e)) {
			String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
			if (localName.equals(name)) {
				return e.getTextContent();
			}
		}
		return null;
	}

	private static Element firstChildElement(Node parent) {
		Node node = parent.getFirstChild();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextElement(Node from) {
		Node node = from.getNextSibling();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '"') {
				out.append("&quot;");
			} else if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
				// Not allowed in XML 1.0; dropped.
			} else if (c == '\r' || c == '\t') {
				out.append("&#").append((int) c).append(';');
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
