// Test stub for the Google Maps geocoder v2 (http://maps.google.com/maps/geo?q=<lat>,<lng>&output=xml)
// that CityLocator calls: answers the KML the app parses, whose xAL LocalityName names the city of a
// small table of its own that lies nearest to the coordinates. A query it can't read gets status 601
// and no Placemark.
package stubs;

public final class GeocoderService implements StubServer.Handler {
	/** Where the service is registered, as host + path. */
	public static final String PREFIX = "maps.google.com/maps/geo";

	/** name, latitude, longitude */
	private static final Object[][] CITIES = {
		{ "Beijing", 39.90, 116.40 },
		{ "Shanghai", 31.23, 121.47 },
		{ "Guangzhou", 23.13, 113.26 },
		{ "Chengdu", 30.66, 104.07 },
		{ "Yantai", 37.46, 121.44 },
	};

	@Override
	public StubServer.Response handle(StubServer.Request request) {
		String q = request.param("q");
		String[] parts = q == null ? new String[0] : q.split(",");
		StringBuilder kml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
				+ "<kml xmlns=\"http://earth.google.com/kml/2.0\"><Response>\n<name>" + q + "</name>\n");
		try {
			String city = nearest(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
			kml.append("<Status><code>200</code><request>geocode</request></Status>\n"
					+ "<Placemark id=\"p1\"><address>" + city + ", China</address>\n"
					+ "<AddressDetails Accuracy=\"4\" xmlns=\"urn:oasis:names:tc:ciq:xsdschema:xAL:2.0\">"
					+ "<Country><CountryNameCode>CN</CountryNameCode><CountryName>China</CountryName>"
					+ "<AdministrativeArea><AdministrativeAreaName>" + city + "</AdministrativeAreaName>"
					+ "<Locality><LocalityName>" + city + "</LocalityName></Locality>"
					+ "</AdministrativeArea></Country></AddressDetails>\n"
					+ "<Point><coordinates>" + parts[1] + "," + parts[0] + ",0</coordinates></Point>"
					+ "</Placemark>\n");
		} catch (RuntimeException e) {
			kml.append("<Status><code>601</code><request>geocode</request></Status>\n");
		}
		kml.append("</Response></kml>\n");
		return StubServer.Response.text(200, "application/vnd.google-earth.kml+xml; charset=UTF-8",
				kml.toString());
	}

	/** The table's city nearest to the coordinates. */
	public static String nearest(double lat, double lng) {
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Object[] city : CITIES) {
			double dLat = lat - (Double) city[1];
			double dLng = lng - (Double) city[2];
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = (String) city[0];
			}
		}
		return best;
	}
}
