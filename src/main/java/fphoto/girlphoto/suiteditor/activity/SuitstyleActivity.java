package fphoto.girlphoto.suiteditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Links the crop screen to the eraser: takes the crop as the picture to edit and passes the result back
 */
public class SuitstyleActivity extends AppCompatActivity {

    // Set by the crop screen
    public static Bitmap croppedBitmap;
    // The picture the eraser reads and writes back
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The eraser reads bitmap when it starts, so it must be set before the start below.
        bitmap = croppedBitmap;
        // The request code must match the check in onActivityResult.
        startActivityForResult(new Intent(this, EraseImageActivity.class), 1025);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result still finishes this screen without RESULT_OK, so the caller sees it as
        // cancelled.
        if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
