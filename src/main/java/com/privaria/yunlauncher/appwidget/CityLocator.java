/*
 * Resolves the device's city name from location fixes and keeps its state in static fields shared
 * with LocationUpdateListener, ReverseGeocodeThread and TimeoutRunnable. init must run before
 * startUpdates, which uses locationManager without a null check. A fix reaches the shared listener
 * and is stored in lastLocation. startGeocode then hands it to a new ReverseGeocodeThread, which
 * calls reverseGeocode and passes the name and context to callback.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class CityLocator {


    static LocationManager locationManager;
    static Location lastLocation;
    /**
     * May stay null; ReverseGeocodeThread then drops the resolved name.
     */
    static CityCallback callback;
    static Context context;
    static LocationListener locationListener;
    /**
     * Delay in milliseconds before TimeoutRunnable posts itself again on handler.
     */
    static int timeoutMillis = 60000;
    final Handler handler = new Handler();
    /**
     * Built per instance because TimeoutRunnable needs this instance's handler and task to repost
     * itself.
     */
    final Runnable timeoutTask = new TimeoutRunnable(this);

    static {
        // One listener serves every registration, so removeUpdates in cancelUpdates and
        // StopLocationTimer unregisters the same object that was registered.
        locationListener = new LocationUpdateListener();
    }

    // Asks the geocoding service for the locality name of the location; returns "" when the request fails.
    public static String reverseGeocode(Location location) {
        String locality;
        String baseUrl;
        HttpURLConnection urlConnection;
        StringBuilder urlBuilder;
        String latitude;
        String longitude;
        InputStreamReader reader;
        InputSource input;
        SAXParserFactory sxp;
        SAXParser sp;
        XMLReader xr;
        LocalityNameHandler handler;

        locality = "";
     
        try
        {
            baseUrl = "http://maps.google.com/maps/geo?q=";
            // The query is latitude,longitude in Double.toString form, e.g. 31.23 and 121.47 give
            // q=31.23,121.47.
            urlBuilder = new StringBuilder(baseUrl);
            latitude = Double.toString(location.getLatitude());
            urlBuilder.append(latitude);
            urlBuilder.append(",");
            longitude = Double.toString(location.getLongitude());
            urlBuilder.append(longitude);
            urlBuilder.append("&output=xml&oe=utf8&sensor=true&hl=en&key=abcdefg");
            urlConnection = (HttpURLConnection)new URL(urlBuilder.toString()).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Bounds each read at 10000 ms; a slower reply throws inside the second try below, and
            // the method returns an empty string.
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GetCity", "GetCity.reverseGeocode()" + e);
            return locality;
        }
        try {
            reader = new InputStreamReader(urlConnection.getInputStream());
            input = new InputSource(reader);
            sxp = SAXParserFactory.newInstance();
            // LocalityNameHandler compares local names, which only a namespace-aware parser fills.
            sxp.setNamespaceAware(true);
            sp = sxp.newSAXParser();
            xr = sp.getXMLReader();
            // External general and parameter entities are not resolved while the reply is parsed.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            handler = new LocalityNameHandler();
            xr.setContentHandler(handler);
            xr.parse(input);
            // Reached only when the parse completes, otherwise the initial empty string is
            // returned; a reply with no LocalityName element gives null here.
            locality = handler.getLocality();
            Log.d("GetCity", "GetCity.reverseGeocode()" + locality);

	} catch(Exception exception){
            exception.printStackTrace();
	}
        return locality;

    }

    public static void cancelUpdates() {
        Log.d("UpdateCity", "## CancelUpdateCity()");
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }  
    }

    public static void init(Context c) {
        context = c;
        // Fetched once; later init calls only replace context.
        if(locationManager == null) {
            locationManager = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public static void setCallback(CityCallback cb) {
        callback = cb;
    }

    public static void startUpdates(String provider) {
        Log.d("UpdateCity", "## UpdateCity()");
        // Asks for updates at most every 60000 ms, with no minimum distance.
        locationManager.requestLocationUpdates(provider, 60000, 0, locationListener);
    }

    public static void startGeocode() {
        // Without a stored fix no thread starts and callback is not called.
        if(lastLocation != null) {
            new ReverseGeocodeThread().start();
        } else {
            Log.d("GetCity", "GetCity.start() do not have the location");
        }
    }
}
