/*
 * Drives the crop screen end to end under Robolectric. Each test starts it on a 300 x 400 picture,
 * red on the left half and blue on the right, saved as a PNG in the cache dir. Helpers trace an
 * outline on the crop layout's last child with synthetic touches, answer the keep dialog and tap
 * Done, idling the main looper so that posted work runs. The tests check the crop handed on
 * through SuitstyleActivity.croppedBitmap, the request code, the result passed back, the message
 * shown when there is no outline, and that rotate and reset empty CropView.points.
 */
package fphoto.girlphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import fphoto.girlphoto.suiteditor.R;
import unnamed.CropView;

/**
 * Native graphics mode gives real pixel drawing, which the colour and alpha checks on crops need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    // 300 x 400 stays at its size on the screen: red on the left half, blue on the right
    private static final int LEFT = Color.RED, RIGHT = Color.BLUE;

    private CropImageActivity activity;

    @Before
    public void startWithPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // Column 150 is the first blue one, so the square 100..200 straddles the colour
                // border.
                picture.setPixel(x, y, x < 150 ? LEFT : RIGHT);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("uri_img", Uri.fromFile(file).toString());
        // setup runs create, start and resume, so the crop view exists and is laid out before any
        // trace.
        activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    // Traces the rectangle 100..200 x 150..250 on the crop view and answers the dialog
    private void trace(boolean keepInside) {
        trace(keepInside, new int[][]{{100, 150}, {200, 150}, {200, 250}, {100, 250}});
    }

    private void trace(boolean keepInside, int[][] outline) {
        ViewGroup cropLayout = (ViewGroup) activity.findViewById(R.id.crop_it);
        // Relies on the crop view being the last child of the crop layout.
        View cropView = cropLayout.getChildAt(cropLayout.getChildCount() - 1);
        for (int i = 0; i < outline.length; i++) {
            // The first point is a down, the last an up and the rest moves: the down clears any
            // old outline, and the up closes it and opens the dialog.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cropView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, outline[i][0], outline[i][1], 0));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In CropView's dialog the positive button keeps the inside and the negative one keeps the
        // outside.
        dialog.getButton(keepInside ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so the button's handling finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapDone() {
        activity.findViewById(R.id.iv_done).performClick();
        // Gives Done 100 ms of looper time, so work it posts with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void cropsTheTracedAreaAndHandsItToTheEditor() {
        trace(true);
        tapDone();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SuitstyleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1025, started.requestCode);
        // Trimmed to the traced 100 x 100 square and its soft edge, holding the picture's colours there
        Bitmap crop = SuitstyleActivity.croppedBitmap;
        // The bounds allow a margin around the traced square: at least its 100 pixels and under
        // 240.
        assertTrue(crop.getWidth() >= 100 && crop.getWidth() < 240);
        assertTrue(crop.getHeight() >= 100 && crop.getHeight() < 240);
        // Colours are compared without alpha; 25 pixels either side of the centre falls in the red
        // half and in the blue half of the crop.
        assertEquals(LEFT & 0xFFFFFF, crop.getPixel(crop.getWidth() / 2 - 25, crop.getHeight() / 2) & 0xFFFFFF);
        assertEquals(RIGHT & 0xFFFFFF, crop.getPixel(crop.getWidth() / 2 + 25, crop.getHeight() / 2) & 0xFFFFFF);

        // Feeds RESULT_OK back as the editor's answer; the crop screen is expected to finish with
        // that same result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneWithoutOutlineAsksToCrop() {
        // Done with no outline at all shows a snackbar message and starts nothing.
        tapDone();

        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", text.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tap encloses nothing: Done opens no editor on an empty crop either
        trace(true, new int[][]{{150, 200}, {150, 200}});
        tapDone();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondTraceReplacesTheFirstOutline() {
        trace(true);
        // The second square, 200..280 x 300..380, lies wholly in the blue half; its down event
        // clears the first outline.
        trace(true, new int[][]{{200, 300}, {280, 300}, {280, 380}, {200, 380}});
        tapDone();

        // Only the second square, on the right half, and its soft edge
        Bitmap crop = SuitstyleActivity.croppedBitmap;
        // Under 200 pixels each way rules out a crop that still holds the first square as well.
        assertTrue(crop.getWidth() < 200 && crop.getHeight() < 200);
        assertEquals(RIGHT & 0xFFFFFF, crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2) & 0xFFFFFF);
    }

    @Test
    public void keepOutsidePreviewsTheOutside() {
        trace(false);
        // Clicked without idling, so the preview can be read before the delayed hand-off runs.
        activity.findViewById(R.id.iv_done).performClick();

        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap();
        // (150, 200) is the centre of the traced square and must be nearly transparent; (60, 80)
        // and (240, 330) lie outside it, in the red and the blue half.
        assertTrue(Color.alpha(preview.getPixel(150, 200)) < 20);
        assertEquals(LEFT & 0xFFFFFF, preview.getPixel(60, 80) & 0xFFFFFF);
        assertTrue(Color.alpha(preview.getPixel(60, 80)) > 200);
        assertEquals(RIGHT & 0xFFFFFF, preview.getPixel(240, 330) & 0xFFFFFF);
        assertTrue(Color.alpha(preview.getPixel(240, 330)) > 200);

        // The eraser gets the whole picture with the traced square cut out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap crop = SuitstyleActivity.croppedBitmap;
        // Keeping the outside leaves nearly the whole 300 x 400 picture.
        assertTrue(crop.getWidth() >= 280 && crop.getHeight() >= 380);
        assertTrue(Color.alpha(crop.getPixel(150, 200)) < 20);
        assertEquals(LEFT & 0xFFFFFF, crop.getPixel(30, 360) & 0xFFFFFF);
        assertEquals(RIGHT & 0xFFFFFF, crop.getPixel(270, 40) & 0xFFFFFF);
    }

    @Test
    public void rotateAndResetStartANewOutline() {
        trace(true);
        // Rotating swaps the layout's size to 400 x 300 and drops the traced outline.
        activity.findViewById(R.id.rotate).performClick();

        ViewGroup.LayoutParams size = activity.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(400, size.width);
        assertEquals(300, size.height);
        assertEquals(0, CropView.points.size());

        trace(true);
        // Reset also empties the shared points list.
        activity.findViewById(R.id.reset).performClick();
        assertEquals(0, CropView.points.size());
    }
}
