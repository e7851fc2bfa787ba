/*
 * Takes the ads that AdRunnable posts and handles them on the main thread: each JSON object
 * becomes a TextView in the flipper, showing its title and keeping its url as the tag that
 * AdClickListener opens.
 */
package com.mobile.app.ads;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

// 主线程handler：把收到的广告加入flipper
public class AdHandler extends Handler
{

	// 所属插屏
	AdFlipper adFlipper = null;

	public AdHandler(AdFlipper adFlipper)
	{
		// Uses the main looper, so views are built on the UI thread whichever thread sends.
		super(Looper.getMainLooper());
		this.adFlipper = adFlipper;
	}

	// msg.obj是一条广告：标题显示，链接放在tag中
	@Override
	public void handleMessage(Message msg)
	{
		JSONObject ad = (JSONObject) msg.obj;
		TextView text = new TextView(adFlipper.context);
		text.setText(ad.optString("title"));
		text.setTag(ad.optString("url"));
		adFlipper.flipper.addView(text);

		// 第一条广告到达时把flipper放入容器
		if (adFlipper.flipper.getChildCount() == 1)
		{
			adFlipper.container.addView(adFlipper.flipper);
		}
	}
}
