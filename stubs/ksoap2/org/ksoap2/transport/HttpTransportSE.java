// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (library not available): written from
// the callers in com.privaria.yunlauncher.soapwallpaper.SoapWallpaperApi, not from ksoap2's source.
// Posts the envelope as a SOAP 1.1 request with java.net.HttpURLConnection, so the JVM's proxy
// settings (http.proxyHost, http.proxyPort) apply, and reads the response into the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	/** Connect and read timeout in milliseconds. */
	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// A SOAP 1.1 fault comes with status 500 and is thrown by readResponse; any other status
			// outside 2xx fails without reading the body.
			boolean ok = status / 100 == 2;
			if (!ok && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try {
				envelope.readResponse(in);
			} finally {
				in.close();
			}
			if (!ok) {
				throw new IOException("HTTP " + status + " from " + url);
			}
		} finally {
			connection.disconnect();
		}
	}
}
