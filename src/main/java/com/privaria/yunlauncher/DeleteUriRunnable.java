/*
 * Deletes every row the content resolver matches for one uri, with no selection, on whichever
 * thread runs it.
 */
package com.privaria.yunlauncher;

import android.content.ContentResolver;
import android.net.Uri;

final class DeleteUriRunnable implements Runnable {
    private ContentResolver cr;
    private Uri uri;

    DeleteUriRunnable(ContentResolver cr, final Uri uri) {
        this.cr = cr;
        this.uri = uri;
    }

    public final void run() {
        cr.delete(uri, null, null);
    }
}
