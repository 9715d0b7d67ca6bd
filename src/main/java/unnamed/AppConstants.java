package unnamed;

import android.graphics.Bitmap;

/**
 * Static state shared between screens, kept for as long as the process lives.
 */
public class AppConstants {

    // The picture the crop screen loads
    public static Bitmap selectedBitmap;

    // The PNG the erase screen writes in the cache dir
    public static String tempFileName = "suit_editor_temp.png";
}
