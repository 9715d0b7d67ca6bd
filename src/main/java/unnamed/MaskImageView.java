/*
 * Holds an editable ARGB copy of the shown picture and changes it by touch: manual erase clears a
 * round brush along the finger's path, auto erase flood-fills similar colours to transparent, and
 * restore repaints the brushed area from the static original. setImageBitmap must come first,
 * because it creates the copy, its canvas and the original that every mode reads, and it empties
 * both history stacks. Each stroke's touch-down pushes a full pixel snapshot to undo, and undo and
 * redo move whole snapshots between the two stacks. Touch acts only when enabled and in mode 1, 2
 * or 4, at the finger point shifted up by offset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture and edits it by touch. Modes: 0 none (zoom), 1 manual erase, 2 auto erase,
 * 4 restore, 5 the faint original under the main view.
 */
public class MaskImageView extends ImageView {

    // The picture as first shown: Restore paints it back, mode 5 shows it faintly
    private static Bitmap original;

    private Bitmap bitmap;
    /**
     * Draws into bitmap, so brush strokes change its pixels directly.
     */
    private Canvas canvas;
    /**
     * Built once per stroke at touch-down, so a change of mode or radius during a stroke only
     * takes effect on the next stroke.
     */
    private Paint strokePaint;
    private int mode;
    private boolean touchEnabled;
    private int radius = 28;
    /**
     * Subtracted from the touch y, so the brush acts offset pixels above the finger.
     */
    private int offset;
    /**
     * Largest per-channel difference, on the 0..255 scale, that auto erase still counts as the
     * same colour.
     */
    private int threshold = 30;
    private boolean touching;
    private float brushX, brushY;
    /**
     * Each entry is a whole width x height pixel array, so memory grows by one picture per stroke.
     */
    private final List<int[]> undoList = new ArrayList<int[]>();
    private final List<int[]> redoList = new ArrayList<int[]>();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint faintPaint = new Paint();

    public MaskImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
        faintPaint.setAlpha(80);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap passed in becomes the restore source and the faint layer; the view edits and
        // shows only the mutable ARGB_8888 copy.
        original = bm;
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        undoList.clear();
        redoList.clear();
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * A read-only copy, so later strokes do not change what the caller holds.
     */
    public Bitmap getFinalBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Saves the current pixels to redo before restoring the last undo snapshot, and does nothing
     * when undo is empty. Example: after one stroke, undo leaves the undo stack empty and redo
     * holding the erased state.
     */
    public void undo() {
        if (!undoList.isEmpty()) {
            redoList.add(pixels());
            setPixels(undoList.remove(undoList.size() - 1));
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(pixels());
            setPixels(redoList.remove(redoList.size() - 1));
        }
    }

    /**
     * Row-major with stride equal to the width, so pixel (x, y) sits at index y * width + x.
     */
    private int[] pixels() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void setPixels(int[] pixels) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because original is static, any instance takes the size of the last picture set on any
        // view, whatever the specs say.
        if (original == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(original.getWidth(), original.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mode 5 draws only the original at alpha 80 of 255: neither the edited copy nor the brush
        // ring.
        if (mode == 5) {
            if (original != null) {
                canvas.drawBitmap(original, 0, 0, faintPaint);
            }
            return;
        }
        super.onDraw(canvas);
        // The red ring shows the brush size at the last point until touch-up.
        if (touching) {
            canvas.drawCircle(brushX, brushY, radius, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in the other modes lets the event go on to other handlers.
        if (!touchEnabled || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        float x = event.getX();
        // Example: with offset 200, a touch at (60, 260) acts at (60, 60).
        float y = event.getY() - offset;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke is one undo step
                undoList.add(pixels());
                // A new stroke drops any redo history.
                redoList.clear();
                strokePaint = strokePaint();
                brushX = x;
                brushY = y;
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Auto erase fills again from the current point on every event of the stroke; the other
        // modes draw from the last point to this one, which on touch-down is the same point.
        if (mode == 2) {
            autoErase((int) x, (int) y);
        } else {
            brushLine(x, y);
        }
        brushX = x;
        brushY = y;
        invalidate();
        return true;
    }

    // The brush of one stroke: it clears, or in restore mode paints the original back
    private Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke width equals the diameter, so line segments match the round dots drawn at
        // each point.
        paint.setStrokeWidth(radius * 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mode == 4) {
            // SRC with a shader of the original copies the original's pixels, at the same
            // coordinates, into the brushed area; CLEAR makes the area fully transparent.
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    // Applies the brush along its way from its last point
    private void brushLine(float x, float y) {
        canvas.drawCircle(x, y, radius, strokePaint);
        // The line joins the last point to this one, so fast moves leave no gaps between the
        // circles.
        canvas.drawLine(brushX, brushY, x, y, strokePaint);
    }

    // Clears the area connected to the brush point whose colour is within threshold of the touched pixel's
    private void autoErase(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Outside the picture, or on a pixel that is already transparent, nothing happens; this
        // also stops a second fill from the same spot.
        if (x < 0 || y < 0 || x >= width || y >= height || bitmap.getPixel(x, y) == Color.TRANSPARENT) {
            return;
        }
        int[] pixels = pixels();
        int seed = pixels[y * width + x];
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(y * width + x);
        // Each pixel is made transparent as it is queued, so no pixel is queued twice; the seed
        // colour was saved first and stays the reference.
        pixels[y * width + x] = Color.TRANSPARENT;
        while (!queue.isEmpty()) {
            int p = queue.poll();
            int px = p % width;
            // Left and right neighbours are taken only within the same row and are -1 otherwise;
            // up and down can fall outside the array and fail the bounds check. Only the four side
            // neighbours count, so touching at a corner alone does not connect two pixels.
            int[] neighbours = {px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1, p - width, p + width};
            for (int n : neighbours) {
                if (n >= 0 && n < pixels.length && pixels[n] != Color.TRANSPARENT && similar(pixels[n], seed)) {
                    pixels[n] = Color.TRANSPARENT;
                    queue.add(n);
                }
            }
        }
        setPixels(pixels);
    }

    private boolean similar(int color, int seed) {
        // Compares blue, green and red at shifts 0, 8 and 16; alpha is not compared. Example with
        // threshold 30: 0xFFC80000 against seed 0xFFFF0000 differs by 55 in red, so it is not
        // similar.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((color >> shift) & 0xff) - ((seed >> shift) & 0xff)) > threshold) {
                return false;
            }
        }
        return true;
    }
}
