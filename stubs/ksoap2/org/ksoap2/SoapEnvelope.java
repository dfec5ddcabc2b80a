// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (library not available): written from the
// callers in com.privaria.yunlauncher.soapwallpaper.SoapWallpaperApi, not from ksoap2's source.
// Holds the SOAP version constant and the encoding style the caller sets.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;
	/** The SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The encoding style URI, written as soap:encodingStyle on the method element when set. */
	public String enc;

	public SoapEnvelope(int version) {
	}
}
