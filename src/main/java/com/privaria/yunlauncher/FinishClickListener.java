/*
 * Click listener that finishes the ShortcutSetting activity it was given, which closes that
 * screen.
 */
package com.privaria.yunlauncher;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    FinishClickListener(ShortcutSetting activity) {
        this.activity = activity;
    }

    private ShortcutSetting activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
