/*
 * A View that draws a bitmap fitted and centred in its bounds, with a translucent mask outside a
 * crop area, and turns touches into changes of that area. The crop RectF is kept in bitmap pixels.
 * onDraw recomputes scale and offsets on every frame, and onTouchEvent uses those stored values to
 * turn screen deltas into bitmap pixels. The dragging flags record which gesture is under way,
 * from the first touch to the last. getCroppedImage rounds the area to whole pixels and cuts it
 * out of the bitmap.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a crop rectangle: drag inside it to move it, drag an edge or corner to
 * resize it, pinch with two fingers (when multi-touch is on) to scale it. The rectangle is kept in
 * the picture's own pixels, so it starts as the whole picture.
 */
public class CropImageView extends View {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    /**
     * These are bit flags combined in dragging. A corner grab sets two edge bits, for example
     * LEFT|TOP = 3, while MOVE and PINCH are only ever set alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16, PINCH = 32;
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24dp in pixels. It is the grab distance for edges; doubled, it is the smallest crop side on
     * screen; a twelfth of it is the border stroke width.
     */
    private final float touchSlop = 24 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean multiTouch;
    /**
     * scale and the offsets come from onDraw. lastX/lastY hold the previous event's position for
     * move deltas, and lastSpan holds the previous finger distance for pinches.
     */
    private float scale = 1, offsetX, offsetY, lastX, lastY, lastSpan;
    private int dragging;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture resets the crop to cover it whole; the bitmap must not be null.
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    /** The picture inside the crop area (outside an oval shape is white). */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (cropShape == CropShape.OVAL) {
            // A canvas the size of the cut is filled white, then clipped to the inscribed oval.
            // Only pixels inside the oval come from the picture, so the corners stay white.
            Bitmap oval = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            canvas.drawColor(Color.WHITE);
            Path clip = new Path();
            clip.addOval(new RectF(0, 0, r.width(), r.height()), Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.drawBitmap(out, 0, 0, null);
            out = oval;
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Fit-centre uses the smaller ratio, so both sides fit. A 1000x500 view with a 2000x2000
        // bitmap gives scale min(0.5, 0.25) = 0.25, offsetX (1000 - 500) / 2 = 250 and offsetY 0.
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        RectF v = new RectF(offsetX + crop.left * scale, offsetY + crop.top * scale,
                offsetX + crop.right * scale, offsetY + crop.bottom * scale);
        Path outside = new Path();
        // EVEN_ODD turns the inner shape into a hole, so the translucent fill covers only what
        // lies outside the crop.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            outside.addOval(v, Path.Direction.CW);
        } else {
            outside.addRect(v, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(touchSlop / 12);
        canvas.drawRect(v, paint);
        // && binds tighter than ||, so the lines show when the mode is ON, or when it is ON_TOUCH
        // and a gesture is under way. ACTION_UP clears dragging and invalidates, which removes
        // them.
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && dragging != 0) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(v.left + v.width() * i / 3, v.top, v.left + v.width() * i / 3, v.bottom, paint);
                canvas.drawLine(v.left, v.top + v.height() * i / 3, v.right, v.top + v.height() * i / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // scale becomes 0 once onDraw has run on a view with zero width or height. In that case,
        // or with no bitmap, the gesture is declined.
        if (bitmap == null || scale <= 0) {
            return false;
        }
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float l = offsetX + crop.left * scale, t = offsetY + crop.top * scale;
                float r = offsetX + crop.right * scale, b = offsetY + crop.bottom * scale;
                // Every edge within touchSlop of the finger adds its bit, so a press near the
                // top-left corner grabs LEFT|TOP.
                dragging = (Math.abs(x - l) < touchSlop ? LEFT : 0) | (Math.abs(y - t) < touchSlop ? TOP : 0)
                        | (Math.abs(x - r) < touchSlop ? RIGHT : 0) | (Math.abs(y - b) < touchSlop ? BOTTOM : 0);
                // The whole area moves only when the press is strictly inside it and near no edge.
                // Any other press leaves dragging at 0.
                if (dragging == 0 && x > l && x < r && y > t && y < b) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger replaces any edge or move grab with a pinch; lastSpan starts at
                // the current finger distance.
                if (multiTouch && e.getPointerCount() == 2) {
                    dragging = PINCH;
                    lastSpan = span(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The smallest crop side in bitmap pixels. With touchSlop 72 px (density 3) and
                // scale 0.5 it is 2 * 72 / 0.5 = 288.
                float min = 2 * touchSlop / scale;
                if (dragging == PINCH && e.getPointerCount() >= 2 && lastSpan > 0) {
                    // Each event scales by the ratio to the previous span, so growth compounds.
                    // Going from 200 to 220 px scales both sides by 1.1 around the centre, and a
                    // step that would drop below min is skipped entirely.
                    float s = span(e) / lastSpan;
                    lastSpan = span(e);
                    float cx = crop.centerX(), cy = crop.centerY(), hw = crop.width() * s / 2, hh = crop.height() * s / 2;
                    if (hw * 2 >= min && hh * 2 >= min) {
                        crop.set(cx - hw, cy - hh, cx + hw, cy + hh);
                    }
                } else if (dragging == MOVE) {
                    float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
                    // The shift is clamped so the area stops at the bitmap's sides without
                    // changing size. For example, left 10 with dx -30 becomes dx -10.
                    dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragging != 0) {
                    // Each grabbed edge follows the finger but stays at least min away from its
                    // opposite edge.
                    if ((dragging & LEFT) != 0) crop.left = Math.min(crop.left + (x - lastX) / scale, crop.right - min);
                    if ((dragging & TOP) != 0) crop.top = Math.min(crop.top + (y - lastY) / scale, crop.bottom - min);
                    if ((dragging & RIGHT) != 0) crop.right = Math.max(crop.right + (x - lastX) / scale, crop.left + min);
                    if ((dragging & BOTTOM) != 0) crop.bottom = Math.max(crop.bottom + (y - lastY) / scale, crop.top + min);
                }
                // The last clamp to the bitmap runs for every gesture, so a pinch past the picture
                // is cut here.
                crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                invalidate();
                break;
        }
        // The position is stored for every action, including DOWN, so the first MOVE's delta is
        // measured from the press.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
