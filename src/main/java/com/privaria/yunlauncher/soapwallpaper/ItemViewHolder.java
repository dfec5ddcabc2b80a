package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

/**
 * The views of one theme_item_layout cell: the thumbnail, the badge over it and the title.
 */
final class ItemViewHolder {
	private ImageView badgeView;
	private FlowViewVertical flowView;
	private TextView textView;

	ItemViewHolder(ThemeSettings settings, View itemView) {
		badgeView = (ImageView) itemView.findViewById(R.id.ItemImageTag);
		flowView = (FlowViewVertical) itemView.findViewById(R.id.imageView1);
		textView = (TextView) itemView.findViewById(R.id.textView1);
	}

	ImageView getImageView() {
		return badgeView;
	}

	FlowViewVertical getFlowView() {
		return flowView;
	}

	TextView getTextView() {
		return textView;
	}
}
