/*
 * Taps on a launcher card whose tag is a ProviderEntry ask the owner to open the move dialog for
 * that package.
 */
package com.privaria.yunlauncher.onkeymove;

import android.view.View;
import android.widget.LinearLayout;

final class ProviderClickListener implements View.OnClickListener {
	
	private LauncherMover owner;
	ProviderClickListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		LinearLayout ll = (LinearLayout) v;
		if (ll.getTag() instanceof ProviderEntry) {
			owner.showMoveDialog((ProviderEntry) ll.getTag());
		}
	}

}
