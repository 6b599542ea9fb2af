package com.kg.v1.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp in pixels, as a float (text sizes, offsets).
 */
public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }
}
