/*
 * Loads the picture named by the "uri_img" extra, scales it to fit the screen and lets the user
 * trace an outline on a CropView laid over it. Tapping done masks the picture with that outline,
 * trims the fully transparent margin and hands the result to SuitstyleActivity through its static
 * croppedBitmap field. It then starts that activity for a result. Static fields carry shared
 * state: AppConstants.selectedBitmap holds the decoded picture, CropView.points holds the outline
 * and CropView.isKeepInside() picks which side of the outline survives. An interstitial ad is
 * requested on create, requested again when closed and shown after the editor starts.
 */
package fphoto.girlphoto.suiteditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u.securekeys.SecureEnvironment;

import fphoto.girlphoto.suiteditor.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdmobInterstitial;
import unnamed.AppConstants;
import unnamed.AdUtils;
import unnamed.CropView;

public class CropImageActivity extends AppCompatActivity implements OnClickListener {

    private RelativeLayout cropLayout,closeLayout,rootLayout;
    private LinearLayout resetLayout;
    private LinearLayout doneLayout;
    private LinearLayout rotateLayout;
    private Uri imageUri;
    /**
     * This is the scaled and possibly rotated picture that the crop view, the preview mask and the
     * saved result all draw from.
     */
    private Bitmap bitmap;
    private ProgressDialog progressDialog;
    private ImageView showImage ;
    private CropView cropView;
    private ImageView ourImage ;
    private ImageView backButton,resetIcon,doneIcon,rotateIcon,closeIcon;
    private TextView resetText,doneText,rotateText;
    private  int imageWidth , imageHeight;
    private int screenWidth ,screenHeight;
    private AdmobInterstitial interstitialAd;

    /**
     * This is set to 90 on every rotate press. Each press turns the current bitmap again, so four
     * presses bring it back to the start.
     */
    int rotation = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        setupAds();
        loadAd();

        Bundle extras = getIntent().getExtras();
        // finish() does not end onCreate, so the return is needed to stop the rest of the method
        // from using a null imageUri.
        if (extras != null && extras.containsKey("uri_img")) {
            imageUri = Uri.parse(extras.getString("uri_img"));
        } else {
            Toast.makeText(this, "Null ...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            // The decoded picture is kept in the static AppConstants.selectedBitmap as well as in
            // the bitmap field.
            AppConstants.selectedBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        bitmap = AppConstants.selectedBitmap;

        initViews();

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        // The usable area is the screen minus one dp of width and 60 dp of height. On a 1080×1920
        // screen at density 3, that is 1077×1740.
        int maxImageWidth = screenWidth - (int) scale;
        int maxImageHeight = screenHeight - (int) (scale*60) ;

        // Grow or shrink the image in 10% steps until it fits the available area
        if (imageWidth < maxImageWidth && imageHeight< maxImageHeight){
            // Growth stops once the width reaches 20 px short of the limit. On that screen, a
            // 500×400 picture grows through eight truncating steps to 1069×854.
            while ((imageWidth < maxImageWidth-20) && imageHeight< maxImageHeight){

                imageWidth = (int) (imageWidth*1.1);
                imageHeight = (int) (imageHeight*1.1);
                System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
        }else {
            // This branch runs when either side already meets its limit. Both sides shrink
            // together until neither one exceeds it, so 2000×1500 ends at 1062×795 after six
            // steps.
            while ((imageWidth > maxImageWidth) || imageHeight > maxImageHeight){

                imageWidth = (int) (imageWidth*0.9);
                imageHeight = (int) (imageHeight*0.9);
                System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth"+imageWidth+"mImageHeight"+imageHeight);
        }

        setupCropView();

        doneIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColors();
                doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                doneText.setTextColor(getResources().getColor(R.color.custom_main));

                // The overlay starts invisible and is shown before the mask is drawn. Its size
                // later sets the size of the saved bitmap.
                rootLayout.setVisibility(View.VISIBLE);
                // The outline stays empty until the user draws on the crop view. Both applyMask
                // and the save read points.get(0), so they must not run without at least one
                // point.
                if (CropView.points.size()==0){
                    Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }else {
                    boolean keepInside = CropView.isKeepInside() ;
                    System.out.println("boolean_value"+keepInside);
                    applyMask(keepInside);
                    saveImage();
                }
            }
        });
    }

    /**
     * Initialization of components
     */

    private void initViews() {
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetLayout = (LinearLayout) findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        doneLayout = (LinearLayout) findViewById(R.id.done);
        doneLayout.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.CloseView);
        showImage = (ImageView) findViewById(R.id.show);
        ourImage = (ImageView) findViewById(R.id.our_image);
        rotateLayout = (LinearLayout) findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        resetText = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);

        doneText = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);

        rotateText = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);

        resetColors();
    }

    private void resetColors() {
        resetIcon.setColorFilter(getResources().getColor(R.color.icon));
        resetText.setTextColor(getResources().getColor(R.color.black));

        rotateIcon.setColorFilter(getResources().getColor(R.color.icon));
        rotateText.setTextColor(getResources().getColor(R.color.black));

        doneIcon.setColorFilter(getResources().getColor(R.color.icon));
        doneText.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * Click listener method
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                // A tap anywhere on the done area goes to the same handler as a tap on the icon.
                doneIcon.performClick();
                break;
            case R.id.closeView:
                closeLayout.setVisibility(View.GONE);
                break;
            case R.id.reset:
                resetColors();
                resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                resetText.setTextColor(getResources().getColor(R.color.custom_main));
                // This clears the mask preview and puts a fresh CropView over the unchanged
                // bitmap.
                ourImage.setImageBitmap(null);
                setupCropView();
                break;
            case R.id.rotate:
                resetColors();
                rotateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                rotateText.setTextColor(getResources().getColor(R.color.custom_main));
                rotation = 90;
                // Each press turns the current bitmap a further 90 degrees, which swaps its width
                // and height. The crop view is then rebuilt at the new size.
                bitmap = rotateBitmap(bitmap , rotation);
                ourImage.setImageBitmap(null);
                setupCropView();
                break;
        }
    }

    /**
     * Finds the bounding box of every pixel whose alpha is above zero and copies just that box.
     * For example, visible pixels only at (3,5) and (10,7) give an 8×3 copy starting at (3,5). It
     * returns null when every pixel is fully transparent, because largeX and largeY stay at -1.
     * Each pixel is read with getPixel, so the cost grows with width times height.
     */
    Bitmap trimTransparentBorders(Bitmap bmp) {
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeY = -1;
        int largeX = -1;

        /** Loop through the image's pixels */
        for(int i = 0; i < bmp.getHeight(); i++) {

            for(int j = 0; j < bmp.getWidth(); j++) {

                /** Get the pixel color and its alpha component */
                int pixel = bmp.getPixel(j, i);
                // The alpha channel is the top byte of the ARGB int.
                if ((((pixel >> 24) & 0xff) > 0)) {

                    /** Set the boundaries of our trimmed image */
                    if(j < smallX)
                        smallX = j;
                    if(j > largeX)
                        largeX = j;
                    if(i < smallY)
                        smallY = i;
                    if(i > largeY)
                        largeY = i;
                }
            }
        }

        /** Crop our bitmap */
        if(largeX >= smallX && largeY >= smallY)
            return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        else
            return null;
    }

    /**
     * Builds the cropped bitmap and opens the suit editor with it
     */

    private void saveImage(){
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");

        // The work runs 100 ms later through a Handler on the current thread, after this click
        // handler has returned and the dialog has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The masked bitmap reaches SuitstyleActivity through a static field, not through
                // the Intent.
                SuitstyleActivity.croppedBitmap = createMaskBitmap(rootLayout);
                SuitstyleActivity.croppedBitmap = trimTransparentBorders( SuitstyleActivity.croppedBitmap);
                try {
                    // An outline that encloses nothing leaves nothing to edit
                    if (SuitstyleActivity.croppedBitmap != null) {
                        startActivityForResult(new Intent(CropImageActivity.this, SuitstyleActivity.class), 1025);
                        showInterstitial();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                // Whether or not the editor started, the preview is cleared and the crop view
                // rebuilt before the dialog closes.
                ourImage.setImageBitmap(null);
                setupCropView();
                progressDialog.dismiss();
            }
        },100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025 matches the request started in saveImage. Only a successful edit closes this
        // screen, and it passes RESULT_OK back to this activity's own caller.
        if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Draws the filled outline with a 40 px blur onto a transparent bitmap the size of the given
     * view. It then draws the picture over it with SRC_IN to keep the part under the outline, or
     * SRC_OUT to keep the rest, so the blur feathers the cut edge. The view must have a nonzero
     * width and height for createBitmap to succeed.
     */
    private Bitmap createMaskBitmap(View rootLayout) {

        Bitmap bm = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bm);

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);




        Path path = new Path();
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);


        // The default paint style is FILL, so the path is filled as if it were closed and the last
        // point need not repeat the first.
        for (int i = 0 ; i < CropView.points.size() ; i++){

            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }

        mCanvas.drawPath(path, paint);


        paint.setXfermode(new PorterDuffXfermode(CropView.isKeepInside() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));

        mCanvas.drawBitmap(bitmap, 0, 0, paint);
        return bm;
    }

    /**
     * Builds the same blurred mask as createMaskBitmap, but on a screen-sized bitmap using the
     * picture's own config. It shows the result in ourImage as a preview.
     */
    public void applyMask(boolean keepInside){
        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth , screenHeight, bitmap.getConfig());
        Canvas mCanvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        Path path = new Path();
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);

        for (int i = 0 ; i < CropView.points.size() ; i++){

            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }

        System.out.println("points"+ CropView.points.size());
        mCanvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        mCanvas.drawBitmap(bitmap, 0, 0, paint);
        ourImage.setImageBitmap(resultBitmap);
    }


    /**
     * Returns a new bitmap turned about the origin. Because a matrix is passed, createBitmap sizes
     * the output to the rotated bounds, so a 90-degree turn of 800×600 gives 600×800.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Setup cropview method
     */
    private void setupCropView() {
        // Sizes the crop area to the current bitmap, then swaps the old CropView for a new one
        // drawn over that bitmap. This runs after scaling and after each rotation, so the crop
        // area and the bitmap stay the same size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropLayout
                .getLayoutParams();
        layoutParams.height = bitmap.getHeight();
        layoutParams.width = bitmap.getWidth();
        cropLayout.setLayoutParams(layoutParams);
        cropLayout.removeView(cropView);
        cropView = new CropView(this, bitmap);
        cropLayout.addView(cropView);
    }


    private void setupAds() {
        interstitialAd = new AdmobInterstitial(this);
        // The ad unit id is looked up in SecureEnvironment under the name admob_inter and then
        // resolved by AdUtils.
        interstitialAd.setAdUnitId(AdUtils.resolveAdUnitId(this, SecureEnvironment.getString("admob_inter")));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClosed() {
                // Once the shown ad closes, the next one is requested, so a later save has one
                // ready.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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

    private void loadAd() {
        // No new request is made while an ad is already loaded.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.AdRequestBuilder().build());
        }
    }

    private void showInterstitial() {
        // The static AdUtils.adsEnabled flag stops ads from being shown, but not from being
        // loaded.
        if (!AdUtils.adsEnabled) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
