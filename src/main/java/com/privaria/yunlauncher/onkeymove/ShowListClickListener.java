/*
 * Yes on the move confirmation fills the owner's listDialog with cards for installed home-screen
 * apps. Only the app whose package matches the stock launcher gets a card, and the move dialog
 * opens for it at once. Each card carries a ProviderEntry tag and a ProviderClickListener, so a
 * tap opens the move dialog again. When no card was added, an alert says no launcher can be moved,
 * and the confirmation prompt is closed in every case.
 */
package com.privaria.yunlauncher.onkeymove;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import java.util.Collections;
import java.util.List;

final class ShowListClickListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	
	ShowListClickListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LinearLayout li;
		PackageManager pm = owner.context.getPackageManager();
		owner.listDialog.setContentView(R.layout.providerlist_layout);
		owner.listDialog.setTitle(R.string.listdialog_title);
		li = (LinearLayout) owner.listDialog.findViewById(R.id.providerlist_linearLayout);

		// List the installed home screen apps
		Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		List homeActivities = pm.queryIntentActivities(homeIntent, 0);
		// The activities are sorted by display label with the package manager's comparator, so the
		// cards appear in label order.
		Collections.sort(homeActivities, new ResolveInfo.DisplayNameComparator(pm));

		if (homeActivities != null) {
			int count = homeActivities.size();
			LayoutInflater layoutinflater = LayoutInflater.from(owner.context);
			for (int n = 0; n < count; n++) {
				ResolveInfo info = (ResolveInfo) homeActivities.get(n);
				LinearLayout ll = (LinearLayout) layoutinflater.inflate(R.layout.provider_card_layout, null);
				TextView tv = (TextView) ll.findViewById(R.id.provider_textView);
				ImageView iv = (ImageView) ll.findViewById(R.id.provider_imageView);
				tv.setText(info.loadLabel(pm));
				iv.setImageDrawable(info.activityInfo.loadIcon(pm));
				ll.setTag(new ProviderEntry(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
				
				
				// Other home apps are inflated and then dropped. showMoveDialog runs while the
				// list is being built, so it cancels listDialog and opens the move dialog before
				// this card is added.
				if (info.activityInfo.applicationInfo.packageName.equals(owner.launcherPackages[0]) )
				{	
					owner.showMoveDialog((ProviderEntry) ll.getTag());
					ll.setOnClickListener(new ProviderClickListener(owner));
					li.addView(ll);
				}
			}
		}

		// Zero cards means no home activity matched launcherPackages[0], so this alert appears
		// instead of a move dialog.
		if (li.getChildCount() == 0) {
			owner.builder = new AlertDialog.Builder(owner.context);
			owner.builder.setTitle(R.string.provider_noprovidercanmove);
			owner.builder
					.setPositiveButton(R.string.alertdialog_btn_yes, new NoProviderCloseListener(owner));
			owner.builder.setNegativeButton(R.string.alertdialog_btn_no,
					new DialogCancelClickListener(owner));
			owner.builder.show();
		}
		dialog.cancel();
	}
}
