/*
 * Runs on a worker thread after the request: parses adFlipper.result as a JSON array and posts
 * each element to adFlipper.handler in order.
 */
package com.mobile.app.ads;

import org.json.JSONArray;
import org.json.JSONException;

// 请求结束后在子线程中解析广告，逐条交给handler
public class AdRunnable implements Runnable
{

	// 所属插屏
	AdFlipper adFlipper = null;

	public AdRunnable(AdFlipper adFlipper)
	{
		this.adFlipper = adFlipper;
	}

	@Override
	public void run()
	{
		try
		{
			JSONArray ads = new JSONArray(adFlipper.result);
			for (int i = 0; i < ads.length(); i++)
			{
				// An element that is not an object throws and stops the loop, but ads already
				// posted stay.
				adFlipper.handler.obtainMessage(0, ads.getJSONObject(i))
						.sendToTarget();
			}
		}
		catch (JSONException e)
		{
			// 空或无法解析的结果不显示广告
		}
	}
}
