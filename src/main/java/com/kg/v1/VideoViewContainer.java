/*
 * A FrameLayout whose height always follows its width at 16:9, whatever height the parent offers.
 */
package com.kg.v1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoViewContainer extends FrameLayout {

	public VideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewContainer(Context context) {
		super(context);
	}

	// Height is fixed to a 16:9 ratio of the measured width
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int tempWidth = MeasureSpec.getSize(widthMeasureSpec);
		// A width of 1080 gives 1080 × 9 / 16 = 607.5, cut to 607 by the int cast; the incoming
		// height spec is ignored and EXACTLY forces that height.
		int tempHeight = (int) (tempWidth * 9.0F / 16.0F);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY));
	}
}
