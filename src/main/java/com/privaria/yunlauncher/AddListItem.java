package com.privaria.yunlauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * One row of the Add dialog: its label, its icon and what it adds (its position).
 */
final class AddListItem {
	final CharSequence text;
	final Drawable image;
	final int actionTag;

	AddListItem(AddItemAdapter adapter, Resources res, int textResourceId, int imageResourceId,
			int actionTag) {
		text = res.getString(textResourceId);
		image = res.getDrawable(imageResourceId);
		this.actionTag = actionTag;
	}
}
