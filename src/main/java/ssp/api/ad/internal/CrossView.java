/*
 * Draws two strokes whose endpoints slide along four arcs inside the padded bounds, morphing
 * between a plus and a diagonal cross. initPaths rebuilds the arcs and their lengths whenever
 * layout or padding changes. onDraw samples each arc pair at percent and joins the two points.
 * toggleAnimated flips openState and animates percent, and only openState survives save and
 * restore. Paint, paths and points exist only after initPaths, so drawing before the first layout
 * or padding call fails.
 */
package ssp.api.ad.internal;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CrossView extends View {
	private int color = Color.BLACK;
	/**
	 * Either 0 or 1; restoring any other value resets it to 0.
	 */
	private int openState = 0;
	/**
	 * Progress along each arc from 0 to 1. With openState 1, samplePath reads it reversed.
	 */
	private float percent = 1;
	private Paint paint;
	private Path arcPathOne;
	private Path arcPathTwo;
	private Path arcPathThree;
	private Path arcPathFour;
	private PathMeasure pathMeasure;
	private float lengthOne;
	private float lengthTwo;
	private float lengthThree;
	private float lengthFour;
	private float[] pointStart;
	private float[] pointEnd;
	private RectF bounds;
	private ValueAnimator animator;

	public CrossView(Context context) {
		super(context);
	}

	public CrossView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CrossView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		samplePath(arcPathOne, lengthOne, percent, pointStart);
		samplePath(arcPathTwo, lengthTwo, percent, pointEnd);
		canvas.drawLine(pointStart[0], pointStart[1], pointEnd[0], pointEnd[1], paint);
		samplePath(arcPathThree, lengthThree, percent, pointStart);
		samplePath(arcPathFour, lengthFour, percent, pointEnd);
		canvas.drawLine(pointStart[0], pointStart[1], pointEnd[0], pointEnd[1], paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Paths depend on the view size, so they are rebuilt only when the bounds change.
		if (changed) {
			initPaths();
			invalidate();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final Parcelable ret;
		// Falls back to an empty Bundle so SavedState always has a non-null parent state.
		if (superState == null) {
			ret = new Bundle();
		} else {
			ret = superState;
		}

		final SavedState ss = new SavedState(ret);
		ss.state = openState;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			final SavedState ss = (SavedState) state;
			openState = ss.state;
			if (!(openState == 0 || openState == 1)) {
				openState = 0;
			}
			// The wrapped parent state is handed back so the base View restores its own fields.
			super.onRestoreInstanceState(ss.getSuperState());
		}
	}

	static class SavedState extends BaseSavedState {
		private int state;

		/**
		 * Creates from superState
		 */
		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Creates from parcel
		 */
		private SavedState(Parcel in) {
			super(in);
			// The read order must match writeToParcel: parent fields first, then the int.
			state = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(state);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// This also replaces paint with a new one that uses the stored color, so a color set
		// earlier is kept.
		initPaths();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setPaddingRelative(int start, int top, int end, int bottom) {
		super.setPaddingRelative(start, top, end, bottom);
		initPaths();
	}

	public void setColor(int color) {
		this.color = color;
		// Before the first initPaths, paint is null and is created here so the color still
		// applies.
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(color);
		invalidate();
	}

	/**
	 * Flips openState and returns the new value. The animator, eased in and out, drives percent
	 * from 1 minus its old value to 1 while the view redraws; a running toggle is cancelled.
	 */
	public int toggleAnimated(long duration) {
		// Starting from rest in state 0 with percent 1 (plus shape): the state becomes 1 and
		// percent becomes 0. Sampled reversed, that is still 1, so the animation to 1 moves
		// smoothly to the diagonal cross.
		openState = (openState == 0) ? 1 : 0;
		percent = 1.0f - this.percent;
		if (animator != null) {
			// Cancelling the old animator stops two animations from writing percent at the same
			// time.
			animator.cancel();
		}
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(percent, 1);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercent((Float) animation.getAnimatedValue());
			}
		});
		valueAnimator.start();
		animator = valueAnimator;
		return openState;
	}

	/**
	 * Only animates from state 0, so repeated calls never toggle back.
	 */
	public void animateIfNotOpen(long duration) {
		if (openState != 1) {
			toggleAnimated(duration);
		}
	}

	private void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

	private void initPaths() {
		paint = new Paint();
		bounds = new RectF();
		bounds.left = getPaddingLeft();
		bounds.right = getWidth() - getPaddingRight();
		bounds.top = getPaddingTop();
		bounds.bottom = getHeight() - getPaddingBottom();

		pathMeasure = new PathMeasure();
		arcPathOne = new Path();
		// Arc one ends at 270° (top) and arc two at 90° (bottom), giving a vertical stroke at full
		// progress. Their starts at 225° and 45° give a diagonal. Arcs three and four similarly go
		// from 315°/135° to 180°/0°.
		arcPathOne.addArc(bounds, 225, 45);
		pathMeasure.setPath(arcPathOne, false);
		lengthOne = pathMeasure.getLength();
		arcPathTwo = new Path();
		arcPathTwo.addArc(bounds, 45, 45);
		pathMeasure.setPath(arcPathTwo, false);
		lengthTwo = pathMeasure.getLength();
		arcPathThree = new Path();
		arcPathThree.addArc(bounds, 315, -135);
		pathMeasure.setPath(arcPathThree, false);
		lengthThree = pathMeasure.getLength();
		arcPathFour = new Path();
		arcPathFour.addArc(bounds, 135, -135);
		pathMeasure.setPath(arcPathFour, false);
		lengthFour = pathMeasure.getLength();

		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(4);

		pointStart = new float[] { 0, 0 };
		pointEnd = new float[] { 0, 0 };
	}

	private void samplePath(Path path, float length, float percent, float[] point) {
		if (openState != 0) {
			// In the open state the walk along each arc is reversed, so the same percent animation
			// heads back the other way.
			percent = 1.0f - percent;
		}

		pathMeasure.setPath(path, false);
		// Writes the x and y at that distance along the arc into point; the tangent is not
		// requested.
		pathMeasure.getPosTan(length * percent, point, null);
	}
}
