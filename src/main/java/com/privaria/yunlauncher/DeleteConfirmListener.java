package com.privaria.yunlauncher;

import android.content.DialogInterface;

/**
 * Confirm button: kills the background apps first, then cancels the dialog.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private PageViewGroup group;

    DeleteConfirmListener(PageViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PageViewGroup.killBackgroundApps(group);
        dialog.cancel();
    }
}
