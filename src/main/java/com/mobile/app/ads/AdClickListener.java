/*
 * Opens the link of the ad the flipper is showing now, read from the String tag that AdHandler set
 * on that child view.
 */
package com.mobile.app.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 点击插屏打开当前广告的链接
public class AdClickListener implements View.OnClickListener
{

	// 所属插屏
	AdFlipper adFlipper = null;

	public AdClickListener(AdFlipper adFlipper)
	{
		this.adFlipper = adFlipper;
	}

	@Override
	public void onClick(View v)
	{
		View ad = adFlipper.flipper.getCurrentView();
		// An empty flipper has no current view, so a click does nothing.
		if (ad == null)
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse((String) ad.getTag()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adFlipper.context.startActivity(intent);
	}
}
