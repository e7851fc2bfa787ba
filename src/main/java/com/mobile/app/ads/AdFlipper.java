/*
 * Shows server-driven interstitial content in a ViewFlipper that flips every 30 seconds, and
 * fetches that content off the main thread as an AsyncTask. The constructor builds the flipper,
 * attaches the click listeners and picks an in/out animation pair from the style number, and
 * setAnimationType can switch that pair later. doInBackground stores the server text in the result
 * field. onPostExecute then hands off to onLoaded, which clears the flipper's animation and starts
 * finishRunnable on a new thread. finishRunnable and handler are both built around this instance,
 * so they share its fields.
 */
package com.mobile.app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.config.ServerConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AdLongClickListener;
import com.mobile.app.utils.AppUtils;

// 插屏view
public class AdFlipper extends AsyncTask<Void, Integer, Boolean>
{

	// 上下文
	Context context = null;

	// 插屏切换view
	ViewFlipper flipper = null;

	// 插屏需要放置的容器
	LinearLayout container = null;

	// 保存插屏动画样式
	private int animType;

	// 请求偏移量
	private int offset;

	// 广告返回结果
	String result = "";

	// 主线程handler
	Handler handler = new AdHandler(this);
	
	/**
	 * Built once per instance; onLoaded runs it on a fresh Thread rather than posting it to the
	 * main thread.
	 */
	private Runnable finishRunnable = new AdRunnable(this);

	// 构造函数
	public AdFlipper(Context context, int offset, int type,
			LinearLayout container)
	{
		this.context = context;

		// 设置请求偏移量，负数时为0
		if (offset < 0)
		{
			// Clamps a negative offset to 0, so an offset of -5 is sent as offset=0.
			this.offset = 0;

		}
		else
		{
			this.offset = offset;
		}
		
		// 创建一个flipper
		flipper = new ViewFlipper(context);
		// Wrap-content sizing, so the flipper takes the size of whatever child it currently shows.
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// 添加事件监听器
		flipper.setOnClickListener(new AdClickListener(this));
		flipper.setOnLongClickListener(new AdLongClickListener(context));
		
		// 设置切换间隔30秒
		flipper.setFlipInterval(30000);

		// 保存盛放插屏的容器
		this.container = container;

		// 保存插屏样式
		this.animType = type;
		
		// Styles 0, 1 and 3 look up animation resources by name through AppUtils.getIdentifier,
		// and 2 uses the platform fade pair. Any value outside 0 to 4 falls through to the same
		// pair as 0.
		switch (type)
		{
		case 0:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupout")));
			break;
		case 1:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geleftin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geleftout")));
			break;
		case 2:
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
			break;
		case 3:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "gespacein")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "gespaceout")));
			break;
		case 4:
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			
			// Style 4 drops the in/out animations and rotates the whole flipper instead. A start
			// offset of 28000 ms plus a duration of 2000 ms ends each rotation as the 30000 ms
			// flip interval runs out. REVERSE with INFINITE repeats turns it back the other way on
			// every cycle.
			Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, 20, true, flipper);//五个参数
			rotation.setDuration(2000);
			rotation.setStartOffset(30000 - 2000);
			rotation.setRepeatMode(Animation.REVERSE);
			rotation.setRepeatCount(Animation.INFINITE);
			rotation.setInterpolator(new DecelerateInterpolator());
			flipper.startAnimation(rotation);
			break;

		default:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupout")));
			break;
		}
		
		// 开启动画循环
		flipper.startFlipping();
	}

	// 输出debug信息
	private void logMessage(String message)
	{
		if (GEInstance.isOpenTest)
		{
			// The tag is taken from the text after the last dot of getClass().toString(), so
			// "class com.mobile.app.ads.AdFlipper" logs as "AdFlipper". Nothing is logged unless
			// GEInstance.isOpenTest is set.
			Log.e(this.getClass().toString()
			.substring(this.getClass().toString().lastIndexOf(".") + 1,
					this.getClass().toString().length()), message);
		}
	}

	// 异步请求数据（在子线程中运行，不能在这里更新ui）
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Runs on a worker thread and builds the URL as serverUrl + "adinteractive.php?offset=" +
		// offset + paramSuffix. The response text goes into the result field, and the method
		// returns true whatever the request produced.
		result = AppUtils.requestText(ServerConfig.serverUrl
				+ "adinteractive.php?" + "offset=" + offset + ServerConfig.paramSuffix,
				null, null);
		return true;
	}

	// 设置插屏样式
	public void setAnimationType(int type)
	{
		// Updates animType, which onLoaded reads later, and repeats the constructor's switch. The
		// style 4 branch here sets no DecelerateInterpolator.
		this.animType = type;
		switch (type)
		{
		case 0:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupout")));
			break;
		case 1:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geleftin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geleftout")));
			break;
		case 2:
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
			break;
		case 3:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "gespacein")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "gespaceout")));
			break;
		case 4:
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			
			Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, 20, true, flipper);//五个参数
			rotation.setDuration(2000);
			rotation.setStartOffset(30000 - 2000);
			rotation.setRepeatMode(Animation.REVERSE);
			rotation.setRepeatCount(Animation.INFINITE);
			flipper.startAnimation(rotation);
			break;

		default:
			flipper.setInAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(
					context,
					AppUtils.getIdentifier(context, "anim", "geupout")));
			break;
		}
	}
	
	// 异步请求结束后的回调方法
	@Override
	protected void onPostExecute(Boolean result)
	{
		// Runs on the main thread. The parameter is the Boolean from doInBackground and hides the
		// result field of the same name.
		onLoaded(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	// 数据请求结束后调用onLoaded
	protected void onLoaded(Boolean completed)
	{
		if (completed)
		{
			// 非3D旋转样式时清除flipper上的动画
			if (this.animType != 4)
			{
				// Style 4 skips clearAnimation, so its rotation keeps running after loading.
				flipper.clearAnimation();
			}
			// 在新线程中执行finishRunnable
			new Thread(finishRunnable).start();
		}
	}

	// 设定插屏的可见性
	public void setVisibility(int visibility)
	{
		// Visibility applies to the outer container, not to the flipper.
		this.container.setVisibility(visibility);
	}
}
