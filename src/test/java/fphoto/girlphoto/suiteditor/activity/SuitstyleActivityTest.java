/*
 * Checks with Robolectric that SuitstyleActivity takes the static cropped bitmap as its bitmap on
 * creation and starts EraseImageActivity for a result with request code 1025. Whatever result
 * comes back, OK or cancelled, the activity finishes with that same result code. croppedBitmap has
 * to be set before the activity is built, because setup() runs its creation.
 */
package fphoto.girlphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SuitstyleActivityTest {

    @Test
    public void handsTheCropToTheEraserAndItsResultBack() {
        // The 20x10 size does not matter, since only the identity of this object is checked.
        SuitstyleActivity.croppedBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        SuitstyleActivity activity = Robolectric.buildActivity(SuitstyleActivity.class).setup().get();

        // assertSame requires the very same object, not an equal copy.
        assertSame(SuitstyleActivity.croppedBitmap, SuitstyleActivity.bitmap);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EraseImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1025, started.requestCode);
        // Sending the started intent back with RESULT_OK stands in for the eraser returning.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Leaving the eraser without a result leaves this screen too
        activity = Robolectric.buildActivity(SuitstyleActivity.class).setup().get();
        // The second activity is created with croppedBitmap still set from the first case, so it
        // starts the eraser the same way.
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
