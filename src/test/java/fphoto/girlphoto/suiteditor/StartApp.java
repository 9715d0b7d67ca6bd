/*
 * Runs the crop screen under Robolectric with native graphics on the image file named by the image
 * system property, passed as a file URI in the uri_img extra. After setup it renders the
 * activity's whole decor view into an ARGB bitmap, writes that as a PNG to target/screen.png and
 * prints the path.
 */
package fphoto.girlphoto.suiteditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import fphoto.girlphoto.suiteditor.activity.CropImageActivity;

/**
 * The start: opens the crop screen on the picture named by -Dimage and draws the screen to a PNG
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("uri_img", Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile()).toString());
        View screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get().getWindow().getDecorView();
        // After setup the decor view has its laid-out size, so the bitmap matches the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        System.out.println("Screen drawn to " + png);
    }
}
