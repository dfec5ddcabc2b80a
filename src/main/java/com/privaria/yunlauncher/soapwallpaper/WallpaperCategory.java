/*
 * Builds one wallpaper category from a JSON object, reading its id, name, thumbnail, amount and a
 * yyyy-MM-dd HH:mm:ss time. It exposes the id, amount and name.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The wallpaper of specified category date item
 */
public final class WallpaperCategory {

    private WallpaperCategoryListResponse owner;
    private String name;
    private String thumbnail;
    private int id;
    private int amount;
    private Date time;
    
    WallpaperCategory( final WallpaperCategoryListResponse result, final JSONObject jsonObj ) {
        owner = result;
        
        try {
            // Only ParseException is caught, so a missing or non-numeric "w_c_id" or "amount"
            // throws NumberFormatException out of the constructor.
            id = Integer.parseInt( jsonObj.optString("w_c_id") );
            name = jsonObj.optString("name");
            thumbnail = "" + jsonObj.optString("thumbnail");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            amount = Integer.parseInt( jsonObj.optString("amount") );
            // The time is parsed last, so a bad time is only logged and leaves the other fields
            // set.
            time = format.parse( jsonObj.optString("time") );
        } catch (ParseException e) {
            Log.e("SOAP", e.toString());
        }
    }
    
    public final int getId() {
        return id;
    }
    
    public final int getAmount() {
        return amount;
    }
    
    public final String getName() {
        return name;
    }
}
