/*
 * Call initialize first, since both ad paths use the activity and the appkey/channel suffix it
 * sets. The banner path adds a bottom container to the decor view and hands it to an AdFlipper.
 * The list path requests adlist.php on a worker thread, then shows the titles in a dialog on the
 * UI thread, and each title opens its url.
 */
package com.mobile.app.main;

import org.json.JSONArray;
import org.json.JSONException;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mobile.app.ads.AdFlipper;
import com.mobile.app.config.ServerConfig;
import com.mobile.app.utils.AppUtils;

// SDK入口
public class GEInstance
{

	// 测试模式，打开时AdFlipper输出日志
	public static boolean isOpenTest = false;

	// 宿主activity
	private Activity activity = null;

	// 初始化：保存activity，设置请求参数后缀
	public void initialize(Activity activity, String appKey, String channelId)
	{
		this.activity = activity;
		// Example: KEY and T1 give &appkey=KEY&channel=T1, which relies on request URLs already
		// ending in a question mark.
		ServerConfig.paramSuffix = "&appkey=" + appKey + "&channel=" + channelId;
	}

	// 显示插屏：容器放在窗口的decor view底部，宿主setContentView后仍在
	public void loadPushAd()
	{
		LinearLayout container = new LinearLayout(activity);
		((ViewGroup) activity.getWindow().getDecorView()).addView(container,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		new AdFlipper(activity, 0, 0, container).execute();
	}

	// 显示广告列表：在子线程中请求，在主线程中弹出列表
	public void loadListAd()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				final String[] titles;
				final String[] urls;
				try
				{
					// A failed request gives an empty string, which JSONArray rejects, so network
					// errors also land in the catch below.
					JSONArray ads = new JSONArray(AppUtils.requestText(
							ServerConfig.serverUrl + "adlist.php?"
									+ ServerConfig.paramSuffix, null, null));
					titles = new String[ads.length()];
					urls = new String[ads.length()];
					for (int i = 0; i < ads.length(); i++)
					{
						// getString throws on a missing title or url, which drops the whole list,
						// not just that ad.
						titles[i] = ads.getJSONObject(i).getString("title");
						urls[i] = ads.getJSONObject(i).getString("url");
					}
				}
				catch (JSONException e)
				{
					// 空或无法解析的结果不显示列表
					return;
				}
				// The dialog must be built on the UI thread; titles and urls are final so these
				// inner runnables can capture them.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						new AlertDialog.Builder(activity).setItems(titles,
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										activity.startActivity(new Intent(
												Intent.ACTION_VIEW, Uri.parse(urls[which])));
									}
								}).show();
					}
				});
			}
		}).start();
	}
}
