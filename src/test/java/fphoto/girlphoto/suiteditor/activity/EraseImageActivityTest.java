/*
 * Tests the erase screen under Robolectric on a 160 x 160 crop placed straight into
 * SuitstyleActivity.bitmap: a white square with a red centre and transparency around it. Helpers
 * start the screen, click buttons and idle the looper, touch the static main view with a down and
 * an up at one point, and read pixels from its final bitmap. The tests cover manual and auto
 * erase, undo and redo, restore, the offset bar, zoom by drag and pinch, and both save paths.
 * Saving opens EditActivity on the PNG in the cache dir or, when started from edit, leaves the
 * result in SuitstyleActivity.bitmap and finishes with RESULT_OK.
 */
package fphoto.girlphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import fphoto.girlphoto.suiteditor.R;
import unnamed.AppConstants;

/**
 * Native graphics gives real pixel drawing for the erase and save checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseImageActivityTest {

    private EraseImageActivity activity;

    // A crop as the crop screen hands it on: a red subject on white, transparent around, 160 x 160.
    // The screen fits it to 320 x 320: white 40..280, red 120..200.
    private void start(boolean fromEdit) {
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int x = 20; x < 140; x++) {
            for (int y = 20; y < 140; y++) {
                picture.setPixel(x, y, x >= 60 && x < 100 && y >= 60 && y < 100 ? Color.RED : Color.WHITE);
            }
        }
        // Set before launch, because the screen takes its picture from this static field.
        SuitstyleActivity.bitmap = picture;
        // fromEdit chooses between the two save paths.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseImageActivity.class).putExtra("fromEdit", fromEdit);
        activity = Robolectric.buildActivity(EraseImageActivity.class, intent).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // Touches the main view at (x, y); the brush acts offset (200 at start) pixels above
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        EraseImageActivity.mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point make a single brush dot and one undo step.
        EraseImageActivity.mainView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int pixel(int x, int y) {
        return EraseImageActivity.mainView.getFinalBitmap().getPixel(x, y);
    }

    // Undo and redo run their step from a worker thread: wait until it reaches the screen
    private void waitForPixel(int x, int y, int color) throws InterruptedException {
        // Up to 200 tries 10 ms apart, about two seconds, before the final assert decides.
        for (int i = 0; i < 200 && pixel(x, y) != color; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(color, pixel(x, y));
    }

    private void save() {
        click(R.id.iv_save);
        // Seven seconds of looper time let the delayed steps of saving finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    @Test
    public void erasesByHandAndSavesTheResult() {
        start(false);
        click(R.id.iv_Manual);
        // With offset 200, the touch at (60, 260) acts at (60, 60), the top-left corner of the
        // white square on screen.
        touch(60, 260);

        assertEquals(Color.TRANSPARENT, pixel(60, 60));
        // (60, 120) is beyond the brush radius from the dot and stays white, and the red centre is
        // untouched.
        assertEquals(Color.WHITE, pixel(60, 120));
        assertEquals(Color.RED, pixel(160, 160));

        save();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), AppConstants.tempFileName);
        assertEquals(file.getAbsolutePath(), started.getData().getPath());
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The saved PNG is about 240 x 240, the on-screen span of the white square, within 2
        // pixels; its centre is red.
        assertTrue(Math.abs(saved.getWidth() - 240) <= 2 && Math.abs(saved.getHeight() - 240) <= 2);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void undoBringsTheStrokeBackAndRedoTakesItAgain() throws InterruptedException {
        start(false);
        click(R.id.iv_Manual);
        touch(60, 260);

        click(R.id.iv_Undo);
        // Undo brings the white pixel back and redo clears it again.
        waitForPixel(60, 60, Color.WHITE);
        click(R.id.iv_Redo);
        waitForPixel(60, 60, Color.TRANSPARENT);
    }

    @Test
    public void autoErasesTheBackgroundAndKeepsTheSubject() {
        start(false);
        click(R.id.iv_Auto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_threshold_seek).getVisibility());
        // Auto erase from a white pixel clears the whole connected white area, both (60, 60) and
        // (270, 270), but not the red, which differs by 255 in green and blue.
        touch(60, 260);

        assertEquals(Color.TRANSPARENT, pixel(60, 60));
        assertEquals(Color.TRANSPARENT, pixel(270, 270));
        assertEquals(Color.RED, pixel(160, 160));
    }

    @Test
    public void restorePaintsTheOriginalBack() {
        start(false);
        click(R.id.iv_Manual);
        touch(60, 260);
        // Restore is expected to make the mask view visible.
        click(R.id.iv_Restore);
        assertEquals(View.VISIBLE, EraseImageActivity.maskView.getVisibility());
        // A stroke on the erased spot paints the original white back there.
        touch(60, 260);

        assertEquals(Color.WHITE, pixel(60, 60));
    }

    @Test
    public void offsetMovesTheBrushPoint() {
        start(false);
        click(R.id.iv_Manual);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(350);
        touch(100, 150);

        assertEquals(Color.TRANSPARENT, pixel(100, 100));
        assertEquals(Color.WHITE, pixel(100, 150));
    }

    @Test
    public void zoomMovesThePictureAndLeavesItUntouched() {
        start(false);
        click(R.id.iv_Zoom);
        // In zoom mode the main view ignores touches, so the dot erases nothing.
        touch(60, 260);
        assertEquals(Color.WHITE, pixel(60, 60));

        // One finger drags the picture, two fingers pinch-scale it
        View mainLayout = activity.findViewById(R.id.main_rel);
        long now = SystemClock.uptimeMillis();
        mainLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mainLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 130, 0));
        // Dragging from (100, 100) to (150, 130) moves the layout by the same 50 and 30.
        assertEquals(50f, mainLayout.getTranslationX(), 0.01f);
        assertEquals(30f, mainLayout.getTranslationY(), 0.01f);
        mainLayout.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // The spacing grows from 50 to 100, so the scale doubles: 1 × 100 / 50 = 2.
        mainLayout.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, 100));
        assertEquals(2f, mainLayout.getScaleX(), 0.01f);
        assertEquals(2f, mainLayout.getScaleY(), 0.01f);
    }

    // Two fingers apart by spacing on one row
    private MotionEvent fingers(long now, int action, float spacing) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 100 + i * spacing;
            coords[i].y = 100;
        }
        // Two pointers with ids 0 and 1 on the row y = 100, at x = 100 and 100 + spacing, with
        // precision 1 and no flags.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveFromEditKeepsTheResultAndReturns() {
        start(true);
        click(R.id.iv_Auto);
        touch(60, 260);
        save();

        // Auto erase leaves only the 40 x 40 red subject, 80 x 80 on screen, and the stored result
        // has that size within 2 pixels.
        assertEquals(80, SuitstyleActivity.bitmap.getWidth(), 2);
        assertEquals(80, SuitstyleActivity.bitmap.getHeight(), 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Saving from edit starts no further activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
