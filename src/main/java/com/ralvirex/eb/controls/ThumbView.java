package com.ralvirex.eb.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a photo thumbnail, optionally inside a frame image. The thumb is always the first child.
 */
public class ThumbView extends RelativeLayout {

	private ImageView thumb;

	public ThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = new ImageView(context);
		addView(thumb, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** A null bitmap clears the thumb. */
	public void setThumbImage(Bitmap bitmap) {
		thumb.setImageBitmap(bitmap);
	}

	/** The frame is drawn behind the thumb, which is inset by the padding given in dp. */
	public void setFrameImageWithPadding(int drawableId, float left, float top, float right, float bottom) {
		float density = getResources().getDisplayMetrics().density;
		setBackgroundResource(drawableId);
		setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
	}

	public void clean() {
		thumb.setImageBitmap(null);
	}
}
