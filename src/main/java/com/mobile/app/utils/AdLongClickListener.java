/*
 * A long press hides the pressed view and shows a closing toast; returning true consumes the
 * press, so no click follows it.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

// 长按关闭插屏
public class AdLongClickListener implements View.OnLongClickListener
{

	// 上下文
	Context context = null;

	public AdLongClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v)
	{
		v.setVisibility(View.GONE);
		Toast.makeText(context, "广告已关闭", Toast.LENGTH_SHORT).show();
		return true;
	}
}
