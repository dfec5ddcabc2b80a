// Test stub for the China Weather mobile API (http://m.weather.com.cn/data/<city code>.html) that
// WeatherFetcher and WeatherUpdateService read: answers {"weatherinfo":{...}} with the fields the
// app reads (temp1..3, img1/img3/img5 as day icon codes, weather1), computed from a small table of
// its own: each city code picks one row. A code that is not all digits gets 404.
package stubs;

import java.util.Locale;

public final class WeatherService implements StubServer.Handler {
	/** Where the service is registered, as host + path. */
	public static final String PREFIX = "m.weather.com.cn/data/";

	/** weather1, then temp/icon code for today, tomorrow and the day after. */
	private static final String[][] TABLE = {
		{ "Sunny", "12~2", "0", "10~1", "1", "9~-1", "2" },
		{ "Light rain", "18~11", "7", "16~10", "8", "19~12", "1" },
		{ "Snow", "-2~-9", "16", "-1~-8", "14", "1~-6", "0" },
		{ "Cloudy", "25~18", "2", "27~19", "3", "26~18", "12" },
		{ "Haze", "8~0", "18", "9~1", "0", "7~-2", "13" },
	};

	@Override
	public StubServer.Response handle(StubServer.Request request) {
		String name = request.path().substring(request.path().lastIndexOf('/') + 1);
		String code = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
		if (!code.matches("\\d+")) {
			return StubServer.Response.text(404, "text/plain; charset=utf-8", "no such city " + code);
		}
		return StubServer.Response.text(200, "text/html; charset=utf-8", "{\"weatherinfo\":"
				+ weatherinfo(code) + "}");
	}

	/** The row a city code picks: the code's number modulo the table size. */
	public static String[] row(String code) {
		return TABLE[(int) (Long.parseLong(code) % TABLE.length)];
	}

	/** The weatherinfo object the service answers for a city code. */
	public static String weatherinfo(String code) {
		String[] row = row(code);
		return String.format(Locale.ROOT, "{\"city\":\"%s\",\"cityid\":\"%s\",\"weather1\":\"%s\","
				+ "\"temp1\":\"%s\",\"img1\":\"%s\",\"img2\":\"99\",\"temp2\":\"%s\",\"img3\":\"%s\","
				+ "\"img4\":\"99\",\"temp3\":\"%s\",\"img5\":\"%s\",\"img6\":\"99\"}",
				code, code, row[0], row[1], row[2], row[3], row[4], row[5], row[6]);
	}
}
