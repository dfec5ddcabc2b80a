package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

public abstract interface DrawableCallback {
    
    /**
     * This method will be invoked when the drawable i loaded
     * @param drawable The drawable object
     * @param pos The position of the item in parent ListView, GridView or whatever
     */
    public abstract void onDrawableLoaded( Drawable drawable, int pos );
}
