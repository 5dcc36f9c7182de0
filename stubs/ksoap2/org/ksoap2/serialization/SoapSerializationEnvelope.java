/* Stands in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope (the library is not served);
   written from its callers. Writes the request SoapObject as a SOAP 1.1 envelope and reads the response Body's
   element into bodyIn (a SoapObject tree). */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import javax.xml.parsers.SAXParserFactory;
import org.ksoap2.SoapEnvelope;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the response element: its text for a plain value, else a SoapObject; null when none. */
	public Object getResponse() throws Exception {
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The request envelope's XML. */
	public String toXml() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append('"');
		if (encodingStyle != null)
			sb.append(" v:encodingStyle=\"").append(esc(encodingStyle)).append('"');
		sb.append("><v:Header /><v:Body><").append(o.name).append(" xmlns=\"").append(esc(o.namespace)).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			String n = o.propertyNames.get(i);
			Object v = o.properties.get(i);
			if (v == null) {
				sb.append('<').append(n).append(" i:nil=\"true\" />");
				continue;
			}
			String type = v instanceof Integer ? "d:int" : v instanceof Long ? "d:long" : v instanceof Boolean ? "d:boolean"
					: v instanceof byte[] ? "d:base64Binary" : "d:string";
			String text;
			if (v instanceof byte[]) {
				if (!base64)
					throw new RuntimeException("Cannot serialize: byte[] (MarshalBase64 not registered)");
				text = Base64.getEncoder().encodeToString((byte[]) v);
			} else
				text = esc(v.toString());
			sb.append('<').append(n).append(" i:type=\"").append(type).append("\">").append(text).append("</").append(n).append('>');
		}
		return sb.append("</").append(o.name).append("></v:Body></v:Envelope>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Parses a response envelope: bodyIn becomes the Body's first element as a SoapObject; a Fault throws. */
	public void parseResponse(InputStream in) throws Exception {
		final Deque<SoapObject> stack = new ArrayDeque<>();
		final Deque<StringBuilder> texts = new ArrayDeque<>();
		final SoapObject root = new SoapObject(ENV, "Envelope");
		stack.push(root);
		texts.push(new StringBuilder());
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		f.newSAXParser().parse(in, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				SoapObject o = new SoapObject(uri, localName);
				for (int i = 0; i < atts.getLength(); i++) {
					if (!atts.getQName(i).startsWith("xmlns"))
						o.attributes.add(atts.getValue(i));
				}
				stack.peek().addProperty(localName, o);
				stack.push(o);
				texts.push(new StringBuilder());
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				texts.peek().append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				SoapObject o = stack.pop();
				String text = texts.pop().toString();
				if (o.getPropertyCount() == 0 && text.length() > 0) {
					// an element with text only reads as its text; an empty one stays an empty SoapObject
					SoapObject parent = stack.peek();
					parent.properties.set(parent.properties.size() - 1, text);
				}
			}
		});
		SoapObject envelope = (SoapObject) root.getProperty(0);
		SoapObject body = null;
		for (int i = 0; i < envelope.getPropertyCount(); i++)
			if ("Body".equals(envelope.propertyNames.get(i)))
				body = (SoapObject) envelope.getProperty(i);
		if (body == null || body.getPropertyCount() == 0)
			throw new IOException("No SOAP body in the response");
		Object first = body.getProperty(0);
		if ("Fault".equals(body.propertyNames.get(0))) {
			SoapObject fault = (SoapObject) first;
			throw new IOException("SOAP fault: " + fault.getPrimitivePropertySafelyAsString("faultstring"));
		}
		bodyIn = first instanceof SoapObject ? first : new SoapObject(ENV, body.propertyNames.get(0));
	}
}
