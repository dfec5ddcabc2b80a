// Test stub for the SOAP theme/wallpaper service at http://ss.example/api/ssclient.php that
// SoapWallpaperApi calls. Dispatches on the SOAP method name (the Body's first element), checks the
// "sign" property, and answers the way SoapWallpaperApi decodes: the response element's child holds
// Base64 of '"' + JSON + '";' (the app parses from the first "{ and drops the last 2 characters).
// The sign rule is the one the app's SignUtil applies: see sign(String).
package stubs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapService implements StubServer.Handler {
	/** The key SoapWallpaperApi signs with. */
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SUCCESS = "100";
	public static final String ERROR_SIGN = "200";
	public static final String ERROR_METHOD = "301";
	public static final String ERROR_PARAMS = "400";

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Answers one SOAP method. */
	public interface Method {
		/**
		 * @param params the request's properties by name, in request order, sign included
		 * @return the JSON text to send (wrapped by the service), e.g. {"errorcode":"100",...};
		 *         throwing sends a SOAP fault
		 */
		String answer(Map<String, String> params) throws Exception;
	}

	private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();

	/** Registers (or replaces) the answer for a SOAP method name, e.g. "GetThemeCate". */
	public void register(String methodName, Method method) {
		methods.put(methodName, method);
	}

	/**
	 * THE sign rule, shared with the app's SignUtil.sign(String): lowercase hex MD5 of the UTF-8
	 * bytes of the text. The app signs APP_KEY + method name, e.g. sign("YOUR_APP_KEY" + "GetThemeCate").
	 */
	public static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sign the app must send for a method: sign(APP_KEY + methodName). */
	public static String signFor(String methodName) {
		return sign(APP_KEY + methodName);
	}

	/** Wraps JSON the way SoapWallpaperApi unwraps it: Base64 (UTF-8) of '"' + json + '";'. */
	public static String wrap(String json) {
		return Base64.getEncoder().encodeToString(("\"" + json + "\";").getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON answer holding only an error code, e.g. {"errorcode":"200"}. */
	public static String error(String code) {
		return "{\"errorcode\":\"" + code + "\"}";
	}

	@Override
	public StubServer.Response handle(StubServer.Request request) throws Exception {
		if (!"POST".equals(request.method())) {
			return StubServer.Response.text(405, "text/plain; charset=utf-8", "SOAP needs POST");
		}
		Element call;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body()));
			Element body = firstElement(document.getDocumentElement().getFirstChild());
			while (body != null && !"Body".equals(body.getLocalName())) {
				body = firstElement(body.getNextSibling());
			}
			call = body == null ? null : firstElement(body.getFirstChild());
		} catch (Exception e) {
			return fault("SOAP-ENV:Client", "bad request envelope: " + e.getMessage());
		}
		if (call == null) {
			return fault("SOAP-ENV:Client", "no method element in the Body");
		}
		String methodName = call.getLocalName();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			params.put(e.getLocalName() != null ? e.getLocalName() : e.getNodeName(), e.getTextContent());
		}
		String json;
		Method method = methods.get(methodName);
		if (method == null) {
			json = error(ERROR_METHOD);
		} else if (!signFor(methodName).equals(params.get("sign"))) {
			json = error(ERROR_SIGN);
		} else {
			try {
				json = method.answer(params);
			} catch (Exception e) {
				return fault("SOAP-ENV:Server", String.valueOf(e.getMessage()));
			}
		}
		String namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<SOAP-ENV:Body>"
				+ "<ns1:" + methodName + "Response xmlns:ns1=\"" + escape(namespace) + "\">"
				+ "<return xsi:type=\"xsd:string\">" + wrap(json) + "</return>"
				+ "</ns1:" + methodName + "Response>"
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		return StubServer.Response.text(200, "text/xml; charset=utf-8", xml);
	}

	private static StubServer.Response fault(String code, String message) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\">"
				+ "<SOAP-ENV:Body><SOAP-ENV:Fault>"
				+ "<faultcode>" + code + "</faultcode>"
				+ "<faultstring>" + escape(message) + "</faultstring>"
				+ "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		return StubServer.Response.text(500, "text/xml; charset=utf-8", xml);
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
