/*
 * Parses a theme-list JSON reply. The errorcode and amount fields are read as ints. Each JSON
 * object in the data array becomes a ThemeListItem that gets this response as its owner, and the
 * items are kept in order in a list returned by getItems.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The theme list response 
 */
public final class ThemeListResponse {
	private int errorCode;
	private String errorCodeKey = "errorcode";
	private int amount;
	private String amountKey = "amount";
	private String dataKey = "data";
	private String tIdKey = "t_id";
	private String nameKey = "name";
	private String cateNameKey = "cate_name";
	private String thumbnailKey = "thumbnail";
	private String urlKey = "url";
	private String timeKey = "time";
	private String packageNameKey = "packge_name";
	
	private List items = new ArrayList();
	
	ThemeListResponse(final JSONObject jsonResponse)
    {
        // A missing or non-numeric errorcode or amount throws NumberFormatException out of the
        // constructor.
        this.errorCode = Integer.parseInt(jsonResponse.optString(this.errorCodeKey));
        this.amount = Integer.parseInt(jsonResponse.optString(this.amountKey));
        // Without a data array the item list stays empty.
        parseItems(jsonResponse.optJSONArray(this.dataKey));
    }
	
	private boolean parseItems(JSONArray jsonItems)
    {
        boolean bOK = false;
        if (jsonItems != null)
        {
            // Cleared first, so parsing again replaces the items instead of appending.
            this.items.clear();
            for (int i = 0; i < jsonItems.length(); ++i)
            {
                JSONObject item = jsonItems.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (item != null)
                {
                    ThemeListItem theme = new ThemeListItem(this, item);
                    this.items.add(theme);
                }
            }
        }
        
        return bOK;
    }
	
	/**
	 * Returns the live list, so a caller's changes affect this response.
	 */
	public final List getItems()
    {
        return this.items;
    }
}
