/*
 * Writes the given values to every row the content resolver matches for one uri, with no
 * selection, on whichever thread runs it.
 */
package com.privaria.yunlauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

final class UpdateUriRunnable implements Runnable {
    private ContentResolver cr;
    private Uri uri;
    private ContentValues values;

    UpdateUriRunnable(ContentResolver cr, final Uri uri, ContentValues values) {
        this.cr = cr;
        this.uri = uri;
        // The values object is kept by reference, so changes to it before run are what gets
        // written.
        this.values = values;
    }

    public final void run() {
        cr.update(uri, values, null, null);
    }
}
