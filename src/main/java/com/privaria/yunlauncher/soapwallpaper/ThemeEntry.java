/*
 * Holds one theme record parsed from a JSON object: id and order are parsed as integers, name and
 * preview are copied as strings, and time is parsed with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class ThemeEntry {
	private int id;
	private int order;
	private String name;
	private String preview;
	private Date time;
	private ThemeResponse owner;

	ThemeEntry(ThemeResponse owner, JSONObject o) {
		this.owner = owner;
		// A missing or non-numeric value makes parseInt throw NumberFormatException out of the
		// constructor.
		id = Integer.parseInt(o.optString("id"));
		order = Integer.parseInt(o.optString("order"));
		name = o.optString("t_name");
		preview = "" + o.optString("preview");

		try {
			SimpleDateFormat dateFormater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			if (o.optString("time") != null) {
				this.time = dateFormater.parse(o.optString("time"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getPreview() {
		return preview;
	}

}
