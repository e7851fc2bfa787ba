/*
 * Turns a view about its vertical centre line from fromDegrees to toDegrees, while pushing it
 * depthZ away, or bringing it back from depthZ when reverse is set.
 */
package com.mobile.app.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// 绕view竖直中线的3D旋转动画，同时离远depthZ（reverse时移近）
public class Rotate3dAnimation extends Animation
{

	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private final boolean reverse;

	// 旋转的view，用来取中心
	private final View view;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float depthZ,
			boolean reverse, View view)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.depthZ = depthZ;
		this.reverse = reverse;
		this.view = view;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float centerX = view.getWidth() / 2f;
		float centerY = view.getHeight() / 2f;
		Matrix matrix = t.getMatrix();
		camera.save();
		// Example: with depthZ 300, halfway gives 150 either way; the start gives 0, or 300 when
		// reverse is set.
		camera.translate(0, 0, depthZ
				* (reverse ? 1 - interpolatedTime : interpolatedTime));
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// turn pivot on the view's centre, not its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
