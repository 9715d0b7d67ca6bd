package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // 600 x 300 fit into 300 x 300 gives a scale of 0.5, so the result is 300 x 150.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 pixel, so a very thin picture never scales to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
