/*
 * Draws placed bitmaps over the frame and lets a finger drag the topmost one under it.
 * setWaterMark adds a piece and place computes its bounds from the view's size. Pieces added
 * before layout keep null bounds until onSizeChanged places them, and onDraw and touch skip them
 * meanwhile. saveBitmap replays the same drawing onto a copy of a capture, scaled to the capture's
 * size.
 */
package com.eltetra.stylishjewelleryphotoeditor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay of placed pieces, over the frame with its size and origin. A piece is dragged with a
 * finger; a touch that starts on no piece is left to the views below.
 */
public class StickerBtn extends View {
    /**
     * Kept in adding order: later pieces are drawn on top and win the touch search.
     */
    private final List<Piece> pieces = new ArrayList<>();
    /**
     * Piece grabbed by the last ACTION_DOWN, or null when that touch began on no piece.
     */
    private Piece dragged;
    /**
     * Position of the previous touch event, used for the move's delta.
     */
    private float lastX, lastY;

    private static class Piece {
        Bitmap bitmap;
        PointF centre;
        /**
         * Null until place runs on a laid-out view; dragging moves these bounds while centre keeps
         * its first value.
         */
        RectF bounds;
    }

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a piece centred on the given point, or on the view's centre when it is null, scaled down
     * to fit the view when larger. Until the view has a size, it waits to be placed.
     */
    public void setWaterMark(Bitmap bitmap, PointF centre) {
        Piece piece = new Piece();
        piece.bitmap = bitmap;
        piece.centre = centre;
        pieces.add(piece);
        place(piece);
        invalidate();
    }

    public int getTotalSize() {
        return pieces.size();
    }

    /** A new bitmap: the capture with every piece drawn over it, scaled to the capture's size. */
    public Bitmap saveBitmap(Bitmap capture) {
        // Drawn on a mutable copy, so the capture passed in is left unchanged.
        Bitmap result = capture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Maps view pixels to capture pixels: a 320-pixel capture of a 640-pixel view scales by
        // 0.5, so a piece at x 440 lands at 220.
        canvas.scale((float) result.getWidth() / getWidth(), (float) result.getHeight() / getHeight());
        draw(canvas);
        return result;
    }

    private void place(Piece piece) {
        if (getWidth() > 0) {
            // The scale never exceeds 1, so pieces only shrink: a 640 by 320 bitmap in a 320 by
            // 320 view gets min(1, 0.5, 1) = 0.5 and becomes 320 by 160.
            float scale = Math.min(1f, Math.min((float) getWidth() / piece.bitmap.getWidth(), (float) getHeight() / piece.bitmap.getHeight()));
            float halfWidth = piece.bitmap.getWidth() * scale / 2, halfHeight = piece.bitmap.getHeight() * scale / 2;
            // A null centre means the view's centre at the time of placing.
            PointF c = piece.centre != null ? piece.centre : new PointF(getWidth() / 2f, getHeight() / 2f);
            piece.bounds = new RectF(c.x - halfWidth, c.y - halfHeight, c.x + halfWidth, c.y + halfHeight);
        }
    }

    /** Wraps nothing, so over the frame it takes the frame's size, not all the room there is. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize(0, spec) is 0 unless the spec is EXACTLY, so the view shows only when the
        // layout gives it a fixed or match_parent size.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only pieces still without bounds are placed; pieces already placed keep their bounds
        // when the size changes.
        for (Piece piece : pieces) {
            if (piece.bounds == null) {
                place(piece);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Piece piece : pieces) {
            if (piece.bounds != null) {
                canvas.drawBitmap(piece.bitmap, null, piece.bounds, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            // The loop does not stop at the first hit, so among overlapping pieces the last added
            // wins.
            for (Piece piece : pieces) {
                if (piece.bounds != null && piece.bounds.contains(event.getX(), event.getY())) {
                    dragged = piece;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged != null) {
            // Moves by the change since the previous event: a down at x 160 then a move to 220
            // shifts the piece 60 to the right.
            dragged.bounds.offset(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // Recorded on every event, down included, so the first move's delta starts at the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        // False on a down off every piece hands the gesture to the views beneath; while dragged is
        // set, the gesture's later events keep returning true.
        return dragged != null;
    }
}
