// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (library not available): written from
// the callers in com.privaria.yunlauncher.soapwallpaper.SoapWallpaperApi, not from ksoap2's source.
// A SOAP method call: its namespace, its name and its properties in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a property, sent as a child element; the value is sent as its toString(). */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}
}
