/*
 * A Glide transformation that center-crops the source to the width and height fixed at
 * construction and ignores the requested output size. It then draws the crop through a bitmap
 * shader into a rounded rectangle with the given corner radius. getId folds in all three
 * parameters, so covers with different sizes or corners are cached separately.
 */
package com.teldevex.android.framework.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 封面图：按给定宽高居中裁剪，再切圆角
 */
public class RoundCoverTransform extends BitmapTransformation {

	private int corner;
	private int width;
	private int height;

	public RoundCoverTransform(Context context, int corner, int width, int height) {
		super(context);
		this.corner = corner;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// pool.get may hand back a recycled bitmap to crop into. For example, an 800x400 source
		// cropped to 300x300 is scaled by 0.75 to 600x300, and 150 px is trimmed from each side.
		Bitmap cover = TransformationUtils.centerCrop(pool.get(width, height, Bitmap.Config.ARGB_8888), toTransform, width, height);
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the cropped bitmap, so drawRoundRect fills the rounded shape with the
		// image rather than a flat color.
		paint.setShader(new BitmapShader(cover, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);
		return result;
	}

	@Override
	public String getId() {
		return "RoundCoverTransform(" + corner + "," + width + "," + height + ")";
	}
}
