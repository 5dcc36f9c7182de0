/* Stands in for the ksoap2 library's org.ksoap2.serialization.SoapObject (the library is not served); written from
   its callers. A request (method name and its parameters) or a parsed response element: child elements are its
   properties (by index or local name); a text-only child reads as its text (a String); attributes in document order. */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<>();
	final List<Object> properties = new ArrayList<>();
	final List<String> attributes = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		properties.add(value);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}

	public Object getProperty(String name) {
		int i = propertyNames.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return properties.get(i);
	}

	public String getPrimitivePropertyAsString(String name) {
		Object v = getProperty(name);
		return v instanceof SoapObject || v == null ? "" : v.toString();
	}

	public String getPrimitivePropertySafelyAsString(String name) {
		return propertyNames.contains(name) ? getPrimitivePropertyAsString(name) : "";
	}

	public String getPropertySafelyAsString(String name, Object defaultValue) {
		if (!propertyNames.contains(name))
			return defaultValue == null ? null : defaultValue.toString();
		Object v = getProperty(name);
		return v == null ? "" : v.toString();
	}

	public Object getAttribute(int index) {
		return attributes.get(index);
	}

	public String getAttributeAsString(int index) {
		return attributes.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < properties.size(); i++)
			sb.append(propertyNames.get(i)).append('=').append(properties.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
