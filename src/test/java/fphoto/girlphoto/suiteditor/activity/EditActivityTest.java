/*
 * Checks that EditActivity shows the picture at its intent's data URI. The test writes a 30 x 20
 * all-green PNG to the cache dir, starts the activity with that file's URI as data, and reads the
 * bitmap back from the image view that is the first child of the content frame.
 */
package fphoto.girlphoto.suiteditor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics makes PNG encoding and decoding real, so the decoded pixels can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Test
    public void showsThePictureItIsGiven() throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edited.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(Uri.fromFile(file));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // setContentView puts the image view as the first child of android.R.id.content.
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // An exact colour match holds because PNG is lossless and the green is opaque.
        assertEquals(Color.GREEN, shown.getPixel(10, 10));
    }
}
