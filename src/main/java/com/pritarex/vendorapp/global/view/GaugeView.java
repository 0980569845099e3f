/*
 * A custom View that draws a half-circle meter and a needle for a value clamped to 0..100.
 * setTargetValue animates the drawn value from where it is now to the target. Each animation frame
 * calls invalidate, which makes onDraw run again. onDraw sizes the arc from the padded view bounds
 * and turns the current value into a needle angle.
 */
package com.pritarex.vendorapp.global.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-circle meter from 0 to 100 (credit red on the left, debit green on the right) whose needle
 * moves to the value given by setTargetValue.
 */
public class GaugeView extends View {

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	/**
	 * value is the position drawn right now, and targetValue is where the needle is heading. Both
	 * start at mid-scale.
	 */
	private float value = 50;
	private float targetValue = 50;
	private ValueAnimator animator;

	public GaugeView(Context context) {
		this(context, null);
	}

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcPaint.setStyle(Paint.Style.STROKE);
		needlePaint.setColor(Color.DKGRAY);
	}

	/** Values outside 0..100 are shown at the nearest end of the scale. */
	public void setTargetValue(float target) {
		// Values are clamped, so 130 becomes 100 and -5 becomes 0.
		targetValue = Math.max(0, Math.min(100, target));
		if (animator != null) {
			// The running animation is stopped so two animators do not fight over value. The new
			// one starts from the current drawn value, so the needle never jumps.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(value, targetValue);
		animator.setDuration(600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				value = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The radius fits within half the content width and the full height, with a 10% margin.
		// For example, 400x300 gives min(200, 300) * 0.9 = 180.
		float radius = Math.min(width / 2f, height) * 0.9f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		// Centers the semicircle vertically. With a height of 300 and a radius of 180, cy = 300 -
		// 60 = 240 below the top padding.
		float cy = getPaddingTop() + height - (height - radius) / 2f;
		float stroke = radius / 6f;
		arcPaint.setStrokeWidth(stroke);
		needlePaint.setStrokeWidth(stroke / 3f);
		// The bounds are inset by half the stroke, so the thick arc stays inside the computed
		// radius.
		arcBounds.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
		arcPaint.setColor(Color.parseColor("#E53935"));
		// Angles run clockwise from 3 o'clock, so 180 to 270 draws the left quarter and 270 to 360
		// draws the right quarter.
		canvas.drawArc(arcBounds, 180, 90, false, arcPaint);
		arcPaint.setColor(Color.parseColor("#43A047"));
		canvas.drawArc(arcBounds, 270, 90, false, arcPaint);
		// Each unit of value is 1.8 degrees. A value of 0 points left at 180 degrees, 50 points
		// straight up at 270, and 100 points right at 360.
		double angle = Math.toRadians(180 + value * 1.8);
		float length = radius - stroke;
		canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * length), cy + (float) (Math.sin(angle) * length), needlePaint);
		canvas.drawCircle(cx, cy, stroke / 2f, needlePaint);
	}
}
