/*
 * Draws count dots centred in a row and highlights the one at mCurrent. Callers set count directly
 * and move the highlight with setCurrentIndex.
 */
package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 焦点图下方的圆点指示器
 */
public class CircleFlowIndicator extends View {

	/**
	 * Read on every draw; changing it alone does not trigger a redraw.
	 */
	public int count;
	private int mCurrent;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setCurrentIndex(int index) {
		mCurrent = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one dot diameter plus padding plus one pixel. Width takes whatever the parent
		// offers.
		int h = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = mRadius * 4;
		// Centres the row. With width 300, radius 6 and 5 dots, step is 24 and the centres fall at
		// 102, 126, 150, 174 and 198.
		float x = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The current dot is opaque and the others are half transparent. An index outside 0 to
			// count-1 highlights none.
			mPaint.setColor(i == mCurrent ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * step, y, mRadius, mPaint);
		}
	}
}
