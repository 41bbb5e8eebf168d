/*
 * Shows its drawable through an image matrix that fitImage rebuilds from three pieces of state:
 * zoom, kept between minZoom and maxZoom by the pinch listener, and panX and panY, added up from
 * one-finger drags. fitImage runs whenever the drawable, the size, the zoom or the pan changes. It
 * clamps the pan so that a small image stays inside the view and a large one keeps covering it.
 */
package com.eltetra.stylishjewelleryphotoeditor.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that is pinched to zoom, between setMinZoom and setMaxZoom, and dragged to move
 * within the view. Zoom 1.0 is the image fitted in the view.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    /**
     * Both bounds start at 1, so until the setters are called a pinch leaves the image at its
     * fitted size.
     */
    private float minZoom = 1f, maxZoom = 1f, zoom = 1f;
    private float panX, panY, lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies by the gesture's factor, then clamps: at zoom 1 with bounds 0.5 and
                // 1, a factor of 0.35 is clamped to 0.5.
                zoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                fitImage();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A move counts as a drag only while no pinch is in progress, so a two-finger gesture does
        // not also pan.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            fitImage();
        }
        // Kept on every event, down included, so each move's delta is taken from the previous
        // event.
        lastX = event.getX();
        lastY = event.getY();
        // Always consumes the touch, so the rest of the gesture reaches this view.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout, or with no drawable, there is nothing to fit; onSizeChanged and
        // setImageDrawable call this again later.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // The fitted scale times zoom: a 200-pixel image in a 320-pixel square fits at 1.6, so
        // zoom 0.5 draws it at 0.8.
        float scale = Math.min(getWidth() / width, getHeight() / height) * zoom;
        // Centring offsets, negative when the scaled image is larger than the view.
        float offsetX = (getWidth() - width * scale) / 2, offsetY = (getHeight() - height * scale) / 2;
        // Example: a 160-pixel image in a 320-pixel view has offset 80, so panX stays within
        // -80..80 and the image never leaves the view.
        panX = Math.max(-Math.abs(offsetX), Math.min(Math.abs(offsetX), panX));
        panY = Math.max(-Math.abs(offsetY), Math.min(Math.abs(offsetY), panY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX + panX, offsetY + panY);
        setImageMatrix(matrix);
    }
}
