/*
 * Parses a wallpaper category list JSON reply. The errorcode is read as an int, and each JSON
 * object in the data array becomes a WallpaperCategory that gets this response as its owner. The
 * categories are kept in array order and returned by getCategories.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wallpaper category list response JSON object (GetWallpaperCate)
 */
public final class WallpaperCategoryListResponse {
	
    private int errorCode;
    private String errorCodeKey = "errorcode";
    private String dataKey = "data";
    private String categoryIdKey = "w_c_id";
    private String nameKey = "name";
    private String thumbnailKey = "thumbnail";
    private String timeKey = "time";
    private String amountKey = "amount";
    
    private List categories = new ArrayList();

    //We will parse the content of JSON object in constructor
    WallpaperCategoryListResponse( final JSONObject jsonObj ) {
        // A missing or non-numeric errorcode throws NumberFormatException out of the constructor.
        errorCode = Integer.parseInt(jsonObj.optString("errorcode"));
        // Without a data array the category list stays empty.
        this.parseCategories(jsonObj.optJSONArray(this.dataKey));
    }
    
    private boolean parseCategories( JSONArray jsonArray ) {
        boolean ret = false;
        
        if ( jsonArray != null ) {
            // Cleared first, so parsing again replaces the categories instead of appending.
            this.categories.clear();
            
            for ( int i = 0; i < jsonArray.length(); i++ ) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if ( jsonObj != null ) {
                    WallpaperCategory category = new WallpaperCategory( this, jsonObj );
                    categories.add( category );
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Returns the live list, so a caller's changes affect this response.
     */
    public final List getCategories() {
        return this.categories;
    }
}
