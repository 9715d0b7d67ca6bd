/*
 * Lets the user erase or restore parts of the shared picture in SuitstyleActivity.bitmap and hands
 * back the trimmed result. Once layout is done, setupCanvas fits that bitmap into two
 * MaskImageView layers held in static fields. The tool buttons then switch the top layer's mode,
 * its touch handling and the option bars, while the seek bars feed it radius, offset and
 * threshold. Saving writes the final bitmap back to the same static field, cropped to its content.
 * It then either returns to the caller or passes a cached PNG to EditActivity, whose OK result is
 * passed on. An interstitial ad is loaded at start, shown after a save and reloaded when closed.
 */
package fphoto.girlphoto.suiteditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.u.securekeys.SecureEnvironment;

import fphoto.girlphoto.suiteditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdmobInterstitial;
import unnamed.ZoomTouchListener;
import unnamed.BitmapUtils;
import unnamed.AppConstants;
import unnamed.AdUtils;
import unnamed.MaskImageView;

/**
 * Handles clicks for every toolbar button. Each tool case first clears the highlight and the
 * option bars, then marks itself and sets up mainView.
 */
public class EraseImageActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so other code can reach the drawing layer. It is set in setupCanvas and cleared in
     * onDestroy, so it is null before the first layout pass and after the screen is destroyed.
     */
    public static MaskImageView mainView;
    /**
     * A second layer placed beneath mainView; it is made visible only by the restore tool.
     */
    public static MaskImageView maskView;

    private LinearLayout offsetLayout;
    private SeekBar radiusSeekBar, offsetSeekBar, autoOffsetSeekBar;
    private LinearLayout thresholdLayout;
    private SeekBar thresholdSeekBar;
    private RelativeLayout mainLayout;


    private ImageView manualIcon, restoreIcon, zoomIcon, autoIcon;
    private TextView manualLabel, restoreLabel, zoomLabel, autoLabel;
    public LinearLayout restoreButton, manualButton, autoButton, zoomButton;

    /**
     * Read from the "fromEdit" intent extra, false when the extra is absent. It decides whether
     * saving finishes with a result or opens EditActivity.
     */
    private boolean fromEdit;


    /**
     * Kept as a field because the delayed save runnable dismisses it later.
     */
    public ProgressDialog progressDialog;

    private FrameLayout bootLayer;

    /**
     * A static flag set true when leaving by the back button and false after a successful save.
     */
    static boolean exiting = false;


    private ImageView backButton, undoButton, redoButton, saveButton;

    private AdmobInterstitial interstitialAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase_image);
        // initAd must run before loadAd, because loadAd returns early while the interstitial is
        // still null.
        initAd();
        loadAd();
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        bindViews();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoButton = (ImageView) findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);

        offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
        // Both offset bars share this listener; progress is shifted so the offset can be negative
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, the default progress of 500 set in setupCanvas gives an offset of
                // 200.
                mainView.setOffset(progress - 300);
                mainView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // Deferred with post so that mainLayout has been measured. setupCanvas sizes the bitmap
        // from the layout's width and height, which read 0 before layout.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                setupCanvas(SuitstyleActivity.bitmap);
            }
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the radius at 10 or more; the default progress of 18 gives a radius of 28.
                mainView.setRadius(progress + 10);
                mainView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same +10 floor as the radius, so the default progress of 20 gives a
                // threshold of 30.
                mainView.setThreshold(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        restoreIcon = (ImageView) findViewById(R.id.image_restore);
        restoreLabel = (TextView) findViewById(R.id.ttrestore);

        zoomIcon = (ImageView) findViewById(R.id.image_zoom);
        zoomLabel = (TextView) findViewById(R.id.ttzoom);

        autoIcon = (ImageView) findViewById(R.id.image_auto);
        autoLabel = (TextView) findViewById(R.id.ttauto);

        manualIcon = (ImageView) findViewById(R.id.image_manual);
        manualLabel = (TextView) findViewById(R.id.tt_manual);

        bootLayer = (FrameLayout) findViewById(R.id.bootmlayer);

        // The screen starts with no tool highlighted.
        resetToolColors();
    }

    /**
     * Builds both drawing layers from the source bitmap. It must run after layout because it reads
     * view sizes, and it replaces any views already in mainLayout.
     */
    private void setupCanvas(Bitmap bitmap) {

        mainView = new MaskImageView(this);
        maskView = new MaskImageView(this);
        // The bitmap is scaled to the container's measured size before it is shown.
        mainView.setImageBitmap(BitmapUtils.resizeBitmap(bitmap, mainLayout.getWidth(), mainLayout.getHeight()));
        mainView.setTouchEnabled(false);
        mainView.setMODE(0);
        mainView.invalidate();
        // Setting progress fires the listeners above, so these three calls push the starting
        // offset, radius and threshold into mainView. That is why mainView must already exist at
        // this point.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // Pins the parent to its current measured size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentLayout.getWidth(), parentLayout.getHeight());
        // Removes old children and resets the scale, so a repeat call starts from a fresh,
        // unzoomed canvas.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        // Adding order sets the z-order: the mask goes first and mainView is drawn on top of it.
        mainLayout.addView(maskView);
        mainLayout.addView(mainView);
        parentLayout.setLayoutParams(layoutParams);
        maskView.setMODE(5);
        maskView.setTouchEnabled(false);
        mainView.invalidate();
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Undo:
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The undo runs on the UI thread because it touches a view. The worker
                            // thread only keeps the dialog up for about 500 ms before dismissing
                            // it.
                            EraseImageActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    mainView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Redo:
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EraseImageActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    mainView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Back:
                resetToolColors();
                hideOptionLayouts();
                maskView.setVisibility(View.GONE);
                // Records a back exit in the shared static flag before the screen closes.
                exiting = true;
                onBackPressed();
                return;
            case R.id.iv_save:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
                progressDialog.setCancelable(false);
                // The save work runs on the main thread after a fixed 7000 ms delay, and the
                // non-cancelable dialog stays up for that time.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        resetToolColors();
                        hideOptionLayouts();
                        // The result goes back through the shared static and replaces the input
                        // bitmap. Cropping then removes the empty margins left by erasing.
                        SuitstyleActivity.bitmap = mainView.getFinalBitmap();
                        SuitstyleActivity.bitmap = cropToContent(SuitstyleActivity.bitmap);

                        if (fromEdit) {
                            maskView.setVisibility(View.GONE);
                            exiting = false;
                            progressDialog.dismiss();
                            // The caller gets RESULT_OK and reads the edited image from
                            // SuitstyleActivity.bitmap.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Otherwise the image is written as a PNG at quality 100 to a fixed
                            // name in the cache directory, which replaces any earlier file with
                            // that name.
                            File file = new File(getCacheDir(), AppConstants.tempFileName);
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                SuitstyleActivity.bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                                    fileOutputStream.flush();
                                } finally {
                                    // finally closes the stream even when write or flush throws;
                                    // the outer catch still receives that error.
                                    fileOutputStream.close();
                                }
                            } catch (Exception e) {
                                Log.i("Photos to Collage", String.valueOf(e.getMessage()));
                                // Stay on the eraser: nothing was saved to show
                                progressDialog.dismiss();
                                Toast.makeText(EraseImageActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            maskView.setVisibility(View.GONE);
                            exiting = false;
                            progressDialog.dismiss();
                            // EditActivity receives the file URI. Request code 1025 is matched in
                            // onActivityResult.
                            startActivityForResult(new Intent(EraseImageActivity.this, EditActivity.class).setData(Uri.fromFile(file)), 1025);
                        }

                        // Reached after either successful branch, but not after a failed write.
                        showAd();
                    }
                }, 7000);


                return;
            case R.id.iv_Zoom:
                resetToolColors();
                hideOptionLayouts();

                zoomIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                zoomLabel.setTextColor(getResources().getColor(R.color.custom_main));
                maskView.setVisibility(View.GONE);
                mainView.setTouchEnabled(false);
                // Only the zoom tool gives the container a gesture listener. The other tools set
                // it to null so that touches reach mainView.
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                mainView.setMODE(0);
                mainView.invalidate();
                return;
            case R.id.iv_Restore:
                resetToolColors();
                hideOptionLayouts();

                restoreIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                restoreLabel.setTextColor(getResources().getColor(R.color.custom_main));

                // The mask layer is visible only in restore mode.
                maskView.setVisibility(View.VISIBLE);
                // Adds 300 back so the bar shows mainView's current offset. The bar's listener
                // then subtracts 300 again, so the offset stays the same.
                offsetSeekBar.setProgress(mainView.getOffset() + 300);

                if (offsetLayout.getVisibility() == View.GONE) offsetLayout.setVisibility(View.VISIBLE);
                else offsetLayout.setVisibility(View.GONE);
                mainView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainView.setMODE(4);
                mainView.invalidate();
                return;
            case R.id.iv_Manual:
                resetToolColors();
                hideOptionLayouts();

                manualIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                manualLabel.setTextColor(getResources().getColor(R.color.custom_main));
                maskView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(mainView.getOffset() + 300);
                mainView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainView.setMODE(1);
                mainView.invalidate();

                if (offsetLayout.getVisibility() == View.GONE) offsetLayout.setVisibility(View.VISIBLE);
                else offsetLayout.setVisibility(View.GONE);
                return;
            case R.id.iv_Auto:
                resetToolColors();
                hideOptionLayouts();

                autoIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                autoLabel.setTextColor(getResources().getColor(R.color.custom_main));
                maskView.setVisibility(View.GONE);
                // Auto mode uses its own offset bar inside the threshold panel and syncs it the
                // same way.
                autoOffsetSeekBar.setProgress(mainView.getOffset() + 300);
                if (thresholdLayout.getVisibility() == View.GONE) thresholdLayout.setVisibility(View.VISIBLE);
                else thresholdLayout.setVisibility(View.GONE);
                mainView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                mainView.setMODE(2);
                mainView.invalidate();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When EditActivity reports success, this screen also finishes with OK, so both screens
        // close back to the caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 1025) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    // Crops the bitmap to the bounding box of its non-transparent pixels
    public static Bitmap cropToContent(Bitmap bitmap) {
        // Each margin starts at the full size and is lowered to the nearest content pixel. Any
        // pixel whose ARGB value is not exactly 0 counts as content. The scan reads every pixel
        // through getPixel, so its cost grows with width times height.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int bottom = height;
        int top = height;
        int right = width;
        int left = width;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x;
                    }
                    // right and bottom hold the gap to the far edge, not a coordinate.
                    int rightMargin = width - x - 1;
                    if (rightMargin < right) {
                        right = rightMargin;
                    }
                    if (y < top) {
                        top = y;
                    }
                    int bottomMargin = height - y - 1;
                    if (bottomMargin < bottom) {
                        bottom = bottomMargin;
                    }
                }
            }
        }
        if (left == width) {
            // Nothing is left to cut to: keep it whole
            return bitmap;
        }
        Log.d("gfg", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // For example, a 10x8 bitmap with content in x 2..6 and y 1..5 gives left 2, right 3, top
        // 1 and bottom 2. That yields a 5x5 region starting at (2,1).
        return Bitmap.createBitmap(bitmap, left, top, width - left - right, height - top - bottom);
    }

    /**
     * Hides both option panels. Every tool case calls this before deciding which panel to show.
     */
    private void hideOptionLayouts() {
        offsetLayout.setVisibility(View.GONE);
        thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Returns every tool icon and label to its idle colours; the chosen tool case then repaints
     * only its own.
     */
    private void resetToolColors() {
        manualIcon.setColorFilter(getResources().getColor(R.color.icon));
        manualLabel.setTextColor(getResources().getColor(R.color.black));
        autoIcon.setColorFilter(getResources().getColor(R.color.icon));
        autoLabel.setTextColor(getResources().getColor(R.color.black));
        restoreIcon.setColorFilter(getResources().getColor(R.color.icon));
        restoreLabel.setTextColor(getResources().getColor(R.color.black));
        zoomIcon.setColorFilter(getResources().getColor(R.color.icon));
        zoomLabel.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without writing mainView's result to SuitstyleActivity.bitmap.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Let the finished screen and its pictures go
        mainView = null;
        maskView = null;
    }

    private void initAd() {

        interstitialAd = new AdmobInterstitial(this);
        // The ad unit id is read from a stored key and passed through AdUtils before it is used.
        interstitialAd.setAdUnitId(AdUtils.resolveAdUnitId(this, SecureEnvironment.getString("admob_inter")));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one is closed, so a later save can show it.
                loadAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAd(){
        // Skips when there is no interstitial or one is already loaded, so no duplicate request is
        // made.
        if(interstitialAd == null || interstitialAd.isLoaded()){
            return;
        }

        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAd(){
        // Shows an ad only when ads are enabled globally and one has finished loading; otherwise
        // nothing happens.
        if(!AdUtils.adsEnabled) return;

        if(interstitialAd == null || !interstitialAd.isLoaded()){
            return;
        }
        interstitialAd.show();
    }
}
