/*
 * Dialog button listener that only cancels the dialog and leaves the page group untouched.
 */
package com.privaria.yunlauncher;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private PageViewGroup group;

    CancelClickListener(PageViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
