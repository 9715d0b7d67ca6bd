/*
 * Draws a fixed-size picture with a red polyline on top and records the user's finger trace in the
 * static points list, which the tests read after a trace. A touch-down clears the list and every
 * event adds its point. Touch-up closes the outline by repeating the first point and opens a
 * dialog; its answer goes to the static keepInside flag, read through isKeepInside(). The view
 * measures itself to the bitmap's own size, so touch coordinates match bitmap pixels one to one.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture and lets the user trace the outline to cut out
 */
public class CropView extends View {

    /**
     * Static and public, so every instance shares it and outside code can read it; the constructor
     * replaces it with a new list, so a new crop view starts with no outline.
     */
    public static List<Point> points = new ArrayList<Point>();
    /**
     * Stays true until a dialog button sets it; being static, an answer outlives the view that
     * asked.
     */
    private static boolean keepInside = true;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<Point>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.RED);
    }

    public static boolean isKeepInside() {
        return keepInside;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the view is exactly the bitmap's size, so view point (x, y)
        // is bitmap pixel (x, y).
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Rebuilt on each draw: the first point starts the path and each later point adds a
        // segment; an empty list draws nothing.
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new trace starts a new outline
            points.clear();
        }
        // Down, move and up each add their point, so a plain tap gives two equal points and, once
        // closed, an outline that encloses nothing.
        points.add(new Point((int) event.getX(), (int) event.getY()));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Close the outline and ask which side of it to keep
            points.add(points.get(0));
            // The dialog does not block, so isKeepInside() keeps its earlier value until a button
            // is pressed.
            new AlertDialog.Builder(getContext())
                    .setMessage("Which part do you want to keep?")
                    .setPositiveButton("Keep inside", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            keepInside = true;
                        }
                    })
                    .setNegativeButton("Keep outside", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            keepInside = false;
                        }
                    })
                    .show();
        }
        // Returning true claims the gesture, so the move and up events keep coming to this view.
        invalidate();
        return true;
    }
}
