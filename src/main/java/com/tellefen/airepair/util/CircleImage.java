/*
 * Crops the centred square of a bitmap and masks it to a circle on a transparent background, for
 * avatar display.
 */
package com.tellefen.airepair.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 圆形图片(头像)
 */
public class CircleImage {

	/**
	 * 取图片中间的正方形, 裁成内切圆, 圆外透明
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		// For a 200×100 bitmap, side is 100, left is 50 and top is 0, so the source rectangle runs
		// from (50,0) to (150,100); a square input uses the whole image.
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		float radius = side / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		// 只保留圆内的像素
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
