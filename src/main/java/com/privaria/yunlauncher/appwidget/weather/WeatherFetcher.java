/*
 * Downloads a weather document for a city code over HTTP and returns its "weatherinfo" object.
 * fetchWeather builds the request address from the code and calls fetchJson, which opens the
 * stream, decodes it as UTF-8 and parses it. Any exception is logged and turns into a null result,
 * so callers must check for null.
 */
package com.privaria.yunlauncher.appwidget.weather;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherFetcher
{
	private static String apiUrl = "http://www.google.com/ig/api";

	private static boolean loaded = false;

	/**
	 * Reads one character at a time until read returns -1, so the whole response is held in memory
	 * before parsing begins.
	 */
	private static String readAll(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		while (true)
		{
			int i = reader.read();
			if (i == -1)
				break;
			text.append((char)i);
		}
		return text.toString();
	}

	public static JSONObject fetchWeather(String city) {
		Log.e("WeatherHelper", "request city = " + city);
		String url = "http://m.weather.com.cn/data/" + city + ".html";
		JSONObject weatherInfo = null;
		try
	    {
			weatherInfo = fetchJson(url);
		} catch (Exception e) {
			Log.e("WeatherHelper", e.getMessage());
		}
		return weatherInfo;
	}

	private static JSONObject fetchJson(String url)
			  throws IOException, JSONException
	{
	    InputStream in = new URL(url).openStream();
	    try
	    {
	      BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
	      String json = readAll(reader);
	      // Only the nested "weatherinfo" object is returned; if that key is missing a
	      // JSONException is thrown, and fetchWeather turns it into null.
	      return new JSONObject(json).getJSONObject("weatherinfo");
	    }
	    finally
	    {
	      in.close();
	    }
	  }
}
