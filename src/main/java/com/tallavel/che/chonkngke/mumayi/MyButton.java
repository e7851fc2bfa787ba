package com.tallavel.che.chonkngke.mumayi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A button drawn by its image: width wide, and as high as the image's aspect ratio gives.
 */
public class MyButton extends Button {

	public MyButton(Context context, Drawable drawable, int width) {
		super(context);
		setBackgroundDrawable(drawable);
		setLayoutParams(new LinearLayout.LayoutParams(width, width
				* drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()));
	}
}
