package com.pritarex.vendorapp.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen image that the user can pinch to zoom (between fit-to-view and maxZoom times that)
 * and drag while zoomed in.
 */
public class ZoomableImageView extends ImageView {

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final PointF lastTouch = new PointF();
	private float maxZoom = 1f;
	private float zoom = 1f;
	private Bitmap bitmap;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	/** Centres the image at the largest size that fits the view; zoom 1 is this size. */
	private void fitToView() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
		zoom = 1f;
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (zoom > 1f && !scaleDetector.isInProgress()) {
					imageMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
					setImageMatrix(imageMatrix);
				}
				lastTouch.set(event.getX(), event.getY());
				break;
		}
		return true;
	}
}
