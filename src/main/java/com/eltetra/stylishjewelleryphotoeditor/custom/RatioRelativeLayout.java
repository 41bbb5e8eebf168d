/*
 * Sizes itself from the width alone and hands RelativeLayout two EXACTLY specs, so children are
 * laid out in the ratio's frame.
 */
package com.eltetra.stylishjewelleryphotoeditor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose height is its width times its ratio, 1: the frame is square. */
public class RatioRelativeLayout extends RelativeLayout {
    private float ratio = 1f;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is dropped: a width of 1080 always gives 1080 by 1080, even in
        // a shorter parent.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }
}
