/*
 * Hosts a screen that places a user photo inside a picture-in-picture template and lets the user
 * filter it before saving. The picked image is decoded at reduced size, turned upright from its
 * EXIF tag, and shown in a screen-wide square holder as three stacked layers: the movable photo at
 * the back, a blurred square crop with the template's mask area cut out in the middle, and the
 * template overlay in front. In PIP mode a list tap rebuilds every layer for that template index
 * through setImages. In effect mode a tap runs one entry of filters on the back layer, the middle
 * layer or both. onCreate must set originalImageBmp, scaleFactor and listOfMaskSpaces before init,
 * because init calls setImages(0), which reads all three.
 */
package com.evbetor.pip.photo.template;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evbetor.pip.photo.template.adapters.FilterItemsAdapterRecycle;
import com.evbetor.pip.photo.template.adapters.ItemsAdapterRecycle;
import com.evbetor.pip.photo.template.customComponents.BackPhotoView;
import com.evbetor.pip.photo.template.customComponents.PointCoords;
import com.evbetor.pip.photo.template.gpuimage.GPUImage;
import com.evbetor.pip.photo.template.gpuimage.GPUImageBrightnessFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageBulgeDistortionFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageColorBalanceFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageColorInvertFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageContrastFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageCrosshatchFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageEmbossFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageExposureFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageFalseColorFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageFilterGroup;
import com.evbetor.pip.photo.template.gpuimage.GPUImageGaussianBlurFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageGrayscaleFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageHighlightShadowFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageHueFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageKuwaharaFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImagePixelationFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImagePosterizeFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageRGBFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageSaturationFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageSepiaFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageSketchFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageToneCurveFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageToonFilter;
import com.evbetor.pip.photo.template.gpuimage.GPUImageVignetteFilter;
import com.evbetor.pip.photo.template.helpers.Helper;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that builds and edits the layered image; it also receives touch moves from the back
 * photo view, list taps from both recyclers, and banner and interstitial callbacks from its base
 * class.
 */
public class EditorActivity extends WAMSActivity implements BackPhotoView.OnMoveInterface, View.OnClickListener, ItemsAdapterRecycle.RecyclerViewClickListener, FilterItemsAdapterRecycle.RecyclerViewClickListener {

    public static String TAG_ON_CREATE = "ON_CREATE_TEST";
    public static String TAG_BITMAP_TEST = "BITMAP_TEST";
    Uri originalImageUri;
    String originalImagePath;
    int receivedRequestCode;
    /**
     * After setImages, overlay and mask are scaled so their width equals screenWidth, squareBitmap
     * is a screenWidth square crop of the photo, and bckBitmap is the image the back view shows.
     */
    Bitmap mask, overlay, squareBitmap, originalImageBmp, bckBitmap;
    ImageView frontImage, midImage;
    /**
     * Top-left corner of each template's mask hole in screen pixels, indexed by template position;
     * it is static, so any class can read it, and onBackPressed empties it.
     */
    public static ArrayList<PointCoords> listOfMaskSpaces;
    int screenWidth;
    RecyclerView pipRecycler, effectRecycler;
    ItemsAdapterRecycle recyclerPIPadapter;
    FilterItemsAdapterRecycle recyclerEFFECTadapter;
    /**
     * imgOffset and bounds are rewritten on every setImages call by rescaleImageInBackground; the
     * two Scaled fields hold the same values computed for the photo enlarged 1.5 times.
     */
    public static PointCoords imgOffset;
    public static PointCoords bounds;
    public static PointCoords imgOffsetScaled;
    public static PointCoords boundsScaled;
    /**
     * Filled in fillFilterList, which runs after init; an effect list position is used directly as
     * an index into this list.
     */
    ArrayList<GPUImageFilter> filters;
    RelativeLayout imageHolder;
    BackPhotoView backImage;
    View menuPipHolder, menuFilterHolder;
    /**
     * BlurredImageFilter is the effect that blurWithHole applies to the middle layer on top of the
     * optional blur; null means no effect.
     */
    GPUImageFilter BlurredImageFilter, NormalImageFilter;
    Canvas canvasMove;
    Paint paintMove;
    RelativeLayout BannerHolder;

    //modes
    private int ACTIVE_MODE = 0;
    /**
     * Values for ACTIVE_MODE; PIP_MODE chooses templates and EFFECT_MODE chooses filters.
     */
    private final int PIP_MODE = 0, EFFECT_MODE = 1;

    private boolean BLUR_ON = true;
    /**
     * Target of the next effect tap: 0 filters both layers, 1 only the back photo view, 2 only the
     * middle blurred layer.
     */
    private int EFFECT_FOR = 0;

    //menu buttons
    ImageView btnBack, btnNext, btnFinish, btnFilterBoth, btnFilterFront, btnFilterBack, btnBlur;
    RelativeLayout rlNextHolder, rlSaveShareHolder, rlOptionsHolder;
    /**
     * Its meaning changes during setup; it is briefly screenWidth over overlay width, and after
     * setImages it is screenWidth / 720.
     */
    double scaleFactor = 0;

    int currentPip = 0;

    public int horizontalBound = 0, verticalBound = 0;
    public int horizontalBoundScaled = 0, verticalBoundScaled = 0;


    //on create method------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        //get width/height of screen to define layout
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The screen width sets the side of every layer, so the edited image is a square as wide
        // as the display.
        screenWidth = displayMetrics.widthPixels;

        Log.v(TAG_ON_CREATE, "scrW = " + screenWidth);

        //get extras from intent
        Intent intent = getIntent();
        originalImagePath = intent.getStringExtra("selectedImagePath");
        originalImageUri = intent.getParcelableExtra("imageUri");
        // A missing requestCode defaults to 3; decodeSampledBitmap uses it to decide where the
        // file path comes from.
        receivedRequestCode = intent.getIntExtra("requestCode", 3);

        //bitmap filters
        BlurredImageFilter = null;
        NormalImageFilter = null;

        Log.v(TAG_ON_CREATE, "originalImagePath = " + originalImagePath);
        Log.v(TAG_ON_CREATE, "originalImageUri = " + originalImageUri.toString());
        Log.v(TAG_ON_CREATE, "receivedRequestCode = " + receivedRequestCode);

        // Requests at least 720x720 so templates laid out in a 720-wide space still have enough
        // pixels once scaled to the screen.
        try {
            //original bitmap
            originalImageBmp = decodeSampledBitmap(originalImageUri, 720, 720, receivedRequestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //the image can't be read: tell the user and go back
        if (originalImageBmp == null) {
            Toast.makeText(getApplicationContext(), "The photo can't be read.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        //get first images- smallest - to scale view to that size
        overlay = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_0);
        mask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_0);

        // Fits the overlay to the screen, e.g. a 720-wide overlay on a 1080-pixel screen gives
        // 1.5, so a 720x720 overlay becomes 1080x1080.
        scaleFactor = (double) screenWidth / (double) overlay.getWidth();

        //scale images for view
        overlay = Bitmap.createScaledBitmap(overlay, (int) Math.floor(overlay.getWidth() * scaleFactor), (int) Math.floor(overlay.getHeight() * scaleFactor), false);
        mask = Bitmap.createScaledBitmap(mask, (int) Math.floor(mask.getWidth() * scaleFactor), (int) Math.floor(mask.getHeight() * scaleFactor), false);


        // Reset to screenWidth/720 because getMaskSpaces multiplies the mask_space coordinates,
        // which are in a 720-wide space, by this value; on a 1080 screen the factor is 1.5.
        scaleFactor = (double) screenWidth / (double) 720;

        //get mask locations for resources
        listOfMaskSpaces = getMaskSpaces();

        // init needs listOfMaskSpaces and originalImageBmp already set, since its call to
        // setImages uses both.
        init();

        // Filters are created after the views, so filters stays null until now; effect mode is
        // only entered later, by a button press.
        fillFilterList();

        Toast.makeText(getApplicationContext(), "Double tap the image to zoom it in and out.", Toast.LENGTH_LONG).show();
    }

    //method to init all views----------------------------------------------------------------------
    void init() {
        // These holders must exist before setImages, because rescaleImageInBackground writes into
        // them.
        imgOffset = new PointCoords();
        imgOffsetScaled = new PointCoords();
        bounds = new PointCoords();
        boundsScaled = new PointCoords();

        BannerHolder = (RelativeLayout) findViewById(R.id.rl_banner_holder);

        //initialize buttons
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        btnFinish = (ImageView) findViewById(R.id.btn_finish);

        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        //initialize menu more containers
        rlNextHolder = (RelativeLayout) findViewById(R.id.rl_next_holder);
        rlSaveShareHolder = (RelativeLayout) findViewById(R.id.rl_save_share_holder);
        rlOptionsHolder = (RelativeLayout) findViewById(R.id.rl_options_for_filters);

        //filter options -- both, front, back
        btnFilterBoth = (ImageView) findViewById(R.id.filter_btn_both);
        btnFilterFront = (ImageView) findViewById(R.id.filter_btn_front);
        btnFilterBack = (ImageView) findViewById(R.id.filter_btn_back);

        btnFilterBoth.setOnClickListener(this);
        btnFilterFront.setOnClickListener(this);
        btnFilterBack.setOnClickListener(this);


        //blur button
        btnBlur = (ImageView) findViewById(R.id.btn_blur);
        btnBlur.setOnClickListener(this);

        //menu items holder
        menuPipHolder = findViewById(R.id.pip_list_holder);
        menuFilterHolder = findViewById(R.id.filter_list_holder);


        //set list holders
        menuFilterHolder.setVisibility(View.GONE);

        //set adapter for recycler
        recyclerPIPadapter = new ItemsAdapterRecycle(this, this, 0);
        recyclerEFFECTadapter = new FilterItemsAdapterRecycle(this, this);

        //instantiate layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);

        //init recycler
        pipRecycler = (RecyclerView) menuPipHolder.findViewById(R.id.recycler_pip_list);
        pipRecycler.setAdapter(recyclerPIPadapter);
        pipRecycler.setHasFixedSize(true);
        pipRecycler.setLayoutManager(llm);
        pipRecycler.setItemAnimator(new DefaultItemAnimator());

        effectRecycler = (RecyclerView) menuFilterHolder.findViewById(R.id.recycler_effect_list);
        effectRecycler.setAdapter(recyclerEFFECTadapter);
        effectRecycler.setHasFixedSize(true);
        effectRecycler.setLayoutManager(llm1);
        effectRecycler.setItemAnimator(new DefaultItemAnimator());

        // One square, centred LayoutParams is given to the holder and all three layers, so the
        // layers overlap pixel for pixel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        //layout for content
        imageHolder = (RelativeLayout) findViewById(R.id.holder_for_images);
        imageHolder.setLayoutParams(params);

        //setting layout params
        frontImage = new ImageView(this);
        frontImage.setLayoutParams(params);

        //setting layout params
        midImage = new ImageView(this);
        midImage.setLayoutParams(params);

        //setting layout params
        backImage = new BackPhotoView(this, this);
        backImage.setLayoutParams(params);

        //paint for move
        paintMove = new Paint();

        //add images to layout
        imageHolder.addView(backImage);
        imageHolder.addView(midImage);
        imageHolder.addView(frontImage);

        //set background and mask images
        setImages(0);

        modeChange(PIP_MODE);
    }

    //method to change mode of editor activity-----------------------------------------------------
    public void modeChange(int MODE) {
        // Only toggles visibility and the mode flag; the images already shown are left as they
        // are.
        if (MODE == PIP_MODE) {//change to pip mode

            //set active mode
            ACTIVE_MODE = PIP_MODE;

            //hide unnecesary buttons and menus
            rlNextHolder.setVisibility(View.VISIBLE);
            rlSaveShareHolder.setVisibility(View.GONE);
            rlOptionsHolder.setVisibility(View.GONE);

            //set menu
            menuPipHolder.setVisibility(View.VISIBLE);
            menuFilterHolder.setVisibility(View.GONE);

        } else {//change to effects mode
            //set active mode
            ACTIVE_MODE = EFFECT_MODE;

            //generate filters
            generateFilters(originalImageBmp);

            //hide unnecesary buttons and menus
            rlNextHolder.setVisibility(View.GONE);
            rlSaveShareHolder.setVisibility(View.VISIBLE);
            rlOptionsHolder.setVisibility(View.VISIBLE);

            //set menu
            menuPipHolder.setVisibility(View.GONE);
            menuFilterHolder.setVisibility(View.VISIBLE);
        }
    }
    //method to set image source bmn for background and mask
    public void setImages(int position) {

        //set current pip
        currentPip = position;

        //get target drawable id
        int identifOverlay = getResources().getIdentifier("overlay_" + String.valueOf(position), "drawable", getPackageName());
        // Resources are looked up by the names overlay_N and mask_N, so each template index needs
        // a matching pair of drawables.
        int identifMask = getResources().getIdentifier("mask_" + String.valueOf(position), "drawable", getPackageName());

        // Drops the references to the previous template's bitmaps before the new ones are decoded.
        overlay = null;
        mask = null;

        //get mask and overlay source image bmp
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded size may depend on screen density, but the next lines rescale from the
        // actual width, so the result is still screenWidth wide.
        options.inScaled = true;

        overlay = BitmapFactory.decodeResource(getResources(), identifOverlay, options);
        mask = BitmapFactory.decodeResource(getResources(), identifMask, options);


        // Same fit-to-screen step as in onCreate, done for the selected template.
        scaleFactor = (double) screenWidth / (double) overlay.getWidth();

        //scale mask and overlay
        overlay = Bitmap.createScaledBitmap(overlay, (int) Math.floor(overlay.getWidth() * scaleFactor), (int) Math.floor(overlay.getHeight() * scaleFactor), false);
        mask = Bitmap.createScaledBitmap(mask, (int) Math.floor(mask.getWidth() * scaleFactor), (int) Math.floor(mask.getHeight() * scaleFactor), false);

        // Restores the 720-space factor so it matches the mask positions that getMaskSpaces
        // computed.
        scaleFactor = (double) screenWidth / (double) 720;

        //cut square image
        squareBitmap = cutSquareImage(originalImageBmp);

        //blur the square image and cut the mask hole into it
        blurWithHole(squareBitmap, mask, position, BlurredImageFilter);

        //set resources to views
        frontImage.setImageBitmap(overlay);

        // Must run after mask and overlay are rescaled, since the photo's size and offsets are
        // computed from their dimensions.
        bckBitmap = rescaleImageInBackground(position);

        Log.v("BCK_TEST", bckBitmap.getWidth() + "x" + bckBitmap.getHeight() + "x: " + imgOffset.getX() + ", y: " + imgOffset.getY() + ", hBound: " + bounds.getX() + ", vBound: " + bounds.getY());

        // The canvas is tied to the back bitmap; no drawing on it appears in this class.
        canvasMove = new Canvas(bckBitmap);
        // A new back bitmap replaces any effect the back view showed before, so changing template
        // drops the back layer's filter.
        backImage.setBitmap(bckBitmap);


        System.gc();
    }

    //change active efect for the type
    void changeEffectMode(int mode){

        // Only records the target and updates the button icons; nothing is filtered again until
        // the next effect tap. A value other than 0 to 2 is stored but changes no icon.
        EFFECT_FOR = mode;

        // Exactly one of the three buttons gets its on icon.
        switch (mode){
            case 0: //both
                btnFilterBoth.setImageResource(R.drawable.btn_filter_both_on);
                btnFilterBack.setImageResource(R.drawable.btn_filter_back_off);
                btnFilterFront.setImageResource(R.drawable.btn_filter_front_off);
                break;
            case 1: //front
                btnFilterBoth.setImageResource(R.drawable.btn_filter_both_off);
                btnFilterBack.setImageResource(R.drawable.btn_filter_back_off);
                btnFilterFront.setImageResource(R.drawable.btn_filter_front_on);
                break;
            case 2: //back
                btnFilterBoth.setImageResource(R.drawable.btn_filter_both_off);
                btnFilterBack.setImageResource(R.drawable.btn_filter_back_on);
                btnFilterFront.setImageResource(R.drawable.btn_filter_front_off);
                break;

        }
    }

    //blur image or not with button
    public void changeBlur(){
        // Flips the flag and the icon, then redraws.
        if(BLUR_ON){
            //change
            BLUR_ON = false;
            //change img on
            btnBlur.setImageResource(R.drawable.btn_blur_off);
        }else{
            //change
            BLUR_ON = true;
            //change img on
            btnBlur.setImageResource(R.drawable.btn_blur_on);
        }

        // The middle layer is rebuilt from the unfiltered square crop, so the current
        // BlurredImageFilter is applied again on top of the new blur state.
        blurWithHole(squareBitmap, mask, currentPip, BlurredImageFilter);
    }

    //override on click listener for all buttons---------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // In effect mode, back returns to PIP mode; finishAct is false, so closing the ad
                // does not end the screen.
                if (ACTIVE_MODE == EFFECT_MODE){ //show ad -- and then back

                    modeChange(PIP_MODE);

                    finishAct = false;
                    WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this); //ad for back
                } else{
                    finishAct = true;
                    // In PIP mode, if showInterstitial returns false the screen closes at once;
                    // otherwise onInterstitialClose closes it because finishAct is true.
                    if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)) { //ad for back (finish)
                        finish();
                    }
                }
                break;
            case R.id.btn_next:
                // Entering effect mode builds the filter thumbnails inside modeChange.
                modeChange(EFFECT_MODE);
                break;
            case R.id.btn_finish:
                // The editor stays open under the finish screen, so pressing back returns to it.
                sendImageToFinishActivity();
                break;
            case R.id.filter_btn_both:
                changeEffectMode(0);
                break;
            case R.id.filter_btn_front:
                changeEffectMode(1);
                break;
            case R.id.filter_btn_back:
                changeEffectMode(2);
                break;
            case R.id.btn_blur:
                changeBlur();
                break;
        }
    }

    //method to send image from viewlayout to finish activity--------------------------------------
    private void sendImageToFinishActivity() {

        //save image to memory
        String finalImagePath = Helper.saveImageFromViewToInternalMemory(this, imageHolder);

        //send path to finish activity
        Intent finishIntent = new Intent(this, FinishActivity.class);
        // The finish screen gets only a path to the saved file of the whole holder, with all three
        // layers flattened as they appear.
        finishIntent.putExtra("FINISHED_IMAGE_PATH", finalImagePath);
        startActivity(finishIntent);
    }

    //pips or effect items click for transfer to editor--------------------------------------------
    @Override
    public void recyclerViewListClicked(View v, int position) {

        // In PIP mode the list position is the template number used in the overlay_N and mask_N
        // names.
        if (ACTIVE_MODE == PIP_MODE) { //pip selected
            setImages(position);
        } else if (ACTIVE_MODE == EFFECT_MODE){ //effect selected

            // A new GPUImage is made for each tap, set to the filter at the same index as the
            // tapped item.
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(filters.get(position));

            if(EFFECT_FOR == 0){ //both sides
                gpuImage.setImage(bckBitmap);
                // Filters bckBitmap, which setImages built unfiltered, so a new effect replaces
                // the previous one instead of adding to it.
                backImage.changeBitmap(gpuImage.getBitmapWithFilterApplied(bckBitmap));

                // Storing the filter makes later redraws of the middle layer, from changeBlur or
                // setImages, keep it.
                BlurredImageFilter = filters.get(position);
                blurWithHole(squareBitmap, mask, currentPip, BlurredImageFilter);

            } else if(EFFECT_FOR == 1){ //front part
                // Only the back photo view changes; BlurredImageFilter keeps whatever was set
                // before, so the middle layer keeps its earlier effect.
                backImage.changeBitmap(gpuImage.getBitmapWithFilterApplied(bckBitmap));
            } else if(EFFECT_FOR == 2){ //back - apply to other bmp
                // Only the middle layer is redrawn with the new filter; the back view keeps its
                // current bitmap.
                BlurredImageFilter = filters.get(position);
                blurWithHole(squareBitmap, mask, currentPip, BlurredImageFilter);
            }
        }
    }

    //boolean for current activity override method-------------------------------------------------
    boolean finishAct = false;

    //override on back pressed---------------------------------------------------------------------
    @Override
    public void onBackPressed() {
       // Same flow as the back button: effect mode steps back to PIP mode and keeps the screen
       // open when the ad closes.
       if (ACTIVE_MODE == EFFECT_MODE){ //show ad -- and then back

                modeChange(PIP_MODE);

                finishAct = false;
                WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this); //ad for back
            } else{
                //clear memory

                originalImagePath = null;
                originalImageUri = null;

                // listOfMaskSpaces is static and is emptied before the screen closes; after this,
                // a call to setImages or blurWithHole would find no mask positions.
                listOfMaskSpaces.clear();
                canvasMove = null;
                paintMove = null;
                scaleFactor = 0;

                //call to system to collect garbage
                System.gc();

                // Set before the ad is shown so onInterstitialClose knows to finish.
                finishAct = true;
                // Mirrors the button path: if no interstitial is shown, finish right away.
                if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)) { //ad for back (finish)
                    finish();
                }

            }


    }

    //method to get mask spaces from values array scale it and return arraylist----------------------
    public ArrayList<PointCoords> getMaskSpaces() {
        ArrayList<PointCoords> ms = new ArrayList<>();
        // Each entry must look like "x,y" with integer parts; an entry with no comma makes indexOf
        // return -1, and substring then throws.
        for (int i = 0; i < getResources().getStringArray(R.array.mask_space).length; i++) {
            String item = getResources().getStringArray(R.array.mask_space)[i];

            // The x part is scaled and floored, e.g. "100,200" with a factor of 1.5 gives x 150.
            int x = (int) Math.floor((Integer.valueOf(item.substring(0, item.indexOf(','))) * scaleFactor));
            // Everything after the first comma is the y part; with the same example, y is 300.
            int y = (int) Math.floor((Integer.valueOf(item.substring(item.indexOf(',') + 1, item.length())) * scaleFactor));

            ms.add(new PointCoords(x, y));
        }
        return ms;
    }

    //method to decode image and scale it----------------------------------------------------------
    public Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight, int mode) throws IOException {
        InputStream input = null;

        String imgPath;

        // Gallery picks are resolved to a file path through MediaStore; any other request code
        // uses the path passed in the intent.
        if (mode == HomeActivity.REQUEST_GALLERY) {
            imgPath = getPath(uri);
        } else {
            imgPath = originalImagePath;
        }

        //get orientation of image
        String orientString = new ExifInterface(imgPath).getAttribute(ExifInterface.TAG_ORIENTATION);
        // A missing orientation tag is treated as normal, so no rotation is applied.
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

        // The stream is read fully into memory, so the size pass and the decode pass both use the
        // same bytes without reopening the URI.
        input = getContentResolver().openInputStream(uri);

        byte[] res = convertInputStreamToByteArray(input);

        //read image size
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills in the image's width and
        // height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(res, 0, res.length, options);

        //get sample size
        options.inSampleSize = Helper.calculateInSampleSize(options, reqWidth, reqHeight);

        // convertInputStreamToByteArray already closes this stream in its finally block.
        input.close();

        //decode for real
        options.inJustDecodeBounds = false;

        // Only the three pure rotation tags are mapped; mirrored or transposed tags leave the
        // angle at 0.
        int angle = 0;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        }

        //decode bitmap
        Bitmap bmp = BitmapFactory.decodeByteArray(res, 0, res.length, options);

        if (angle != 0) {
            //if angle is different than 0 rotate image

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            // Builds a rotated copy, so a 4000x3000 decode tagged ROTATE_90 comes back 3000x4000;
            // the true flag turns on filtering while it is resampled.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }

        return bmp;
    }

    //get path to file on external memory----------------------------------------------------------
    public String getPath(Uri uri) {

        //get available projection

        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks only for the file path column of the picked image.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        // Returns the path from the first row of the cursor.
        return cursor.getString(column_index);
    }

    //method to convert input stream to byte array-------------------------------------------------
    public static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {

        // Copies in 1 KB chunks until read returns -1, which marks the end of the stream.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            bos.close();

            return bos.toByteArray();
        } finally {
            // The caller's stream is closed on success and on failure alike.
            inputStream.close();
        }
    }

    //method to rescale the image for the background layer------------------------------------------
    public Bitmap rescaleImageInBackground(int position) {

        // Both ratios compare the mask with the original photo, e.g. mask 500x400 and photo
        // 720x540 give 0.694 and 0.741.
        double scaleFactorWidth = (double) mask.getWidth() / (double) originalImageBmp.getWidth();
        double scaleFactorHeight = (double) mask.getHeight() / (double) originalImageBmp.getHeight();

        // The larger ratio is chosen so the scaled photo covers the mask on both sides; the
        // example uses 0.741, giving about 533x400.
        double scaleFactor = scaleFactorWidth < scaleFactorHeight ? scaleFactorHeight : scaleFactorWidth;

        //scale original for mask
        Bitmap bmp = Bitmap.createScaledBitmap(originalImageBmp, (int) Math.floor(originalImageBmp.getWidth() * scaleFactor), (int) Math.floor(originalImageBmp.getHeight() * scaleFactor), false);

        // Centres the photo over the mask hole: the example gives maskX - (533-500)/2, which is
        // maskX - 16 in integer division.
        imgOffset.setX(listOfMaskSpaces.get(position).getX() - (bmp.getWidth() - mask.getWidth()) / 2);
        imgOffset.setY(listOfMaskSpaces.get(position).getY() - (bmp.getHeight() - mask.getHeight()) / 2);

        Log.v("SCALE_TEST_1", "offsetX: "+listOfMaskSpaces.get(position).getX()+", "+bmp.getWidth()+", "+mask.getWidth());

        // Same centring for a photo enlarged 1.5 times: (799.5 - 500) / 2 = 149.75 is taken from
        // maskX, worked in float.
        imgOffsetScaled.setX(listOfMaskSpaces.get(position).getX() - (bmp.getWidth()*1.5f - mask.getWidth()) / 2);
        imgOffsetScaled.setY(listOfMaskSpaces.get(position).getY() - (bmp.getHeight()*1.5f - mask.getHeight()) / 2);

        Log.v("SCALE_TEST_1", "offsetX: scaled >>"+listOfMaskSpaces.get(position).getX()+", "+(bmp.getWidth()*1.5f)+", "+mask.getWidth());

        // How far the photo overhangs the mask on each side; in the example that is 16
        // horizontally and 0 vertically.
        bounds.setX((bmp.getWidth() - mask.getWidth()) / 2);
        bounds.setY((bmp.getHeight() - mask.getHeight()) / 2);

        Log.v("SCALE_TEST_1", "boundH: "+bmp.getWidth()+", "+mask.getWidth());

        boundsScaled.setX((bmp.getWidth()*1.5f - mask.getWidth()) / 2);
        boundsScaled.setY((bmp.getHeight()*1.5f - mask.getHeight()) / 2);

        Log.v("SCALE_TEST_1", "boundH: scaled >>"+(bmp.getWidth()*1.5f)+", "+mask.getWidth());

        // The result is at least as large as the overlay, and larger wherever the scaled photo is.
        int resw = overlay.getWidth(), resh = overlay.getHeight();

        if (bmp.getWidth() > overlay.getWidth()) {
            resw = bmp.getWidth();
        }
        if (bmp.getHeight() > overlay.getHeight()) {
            resh = bmp.getHeight();
        }

        //create result bitmap with width and height equal to bigger of bmp and overlay
        Bitmap result = Bitmap.createBitmap(resw, resh, Bitmap.Config.ARGB_8888);
        // The photo is drawn at 0,0 on a new ARGB_8888 bitmap, so any area it does not cover stays
        // transparent.
        Canvas c = new Canvas(result);
        Paint p = new Paint();
        c.drawBitmap(bmp, 0, 0, p);

        return result;
    }

    //method to cut square bitmp from center-------------------------------------------------------
    public Bitmap cutSquareImage(Bitmap original) {
        Bitmap result;

        //cut square
        if (original.getWidth() >= original.getHeight()) {
            // Wide or square photo: takes a centred square as tall as the image, e.g. 1000x600
            // gives x 200 and a 600x600 crop.
            result = Bitmap.createBitmap(
                    original,
                    original.getWidth() / 2 - original.getHeight() / 2,
                    0,
                    original.getHeight(),
                    original.getHeight()
            );
        } else {
            // Tall photo: takes a centred square as wide as the image.
            result = Bitmap.createBitmap(
                    original,
                    0,
                    original.getHeight() / 2 - original.getWidth() / 2,
                    original.getWidth(),
                    original.getWidth()
            );
        }

        // Scaled to the layer size, so mask positions in screen pixels line up with it.
        result = Bitmap.createScaledBitmap(result, screenWidth, screenWidth, false);

        return result;
    }

    /**
     * Builds the middle layer: optional Gaussian blur of radius 5, then BlurredImageFilter, then a
     * hole cut where the mask is opaque, drawn at the mask position of the given template.
     */
    public void blurWithHole(Bitmap original, Bitmap mask, int position, GPUImageFilter filter) {

        // When blur is off and no filter is set, res is still the shared squareBitmap; the copy
        // below keeps the hole from being drawn into it.
        Bitmap res = original;
        GPUImage img = new GPUImage(this);

        if(BLUR_ON){ //if blur should be activated
            img.setFilter(new GPUImageGaussianBlurFilter(5));
            res = img.getBitmapWithFilterApplied(res);
        }
        if(BlurredImageFilter != null){
            img.setFilter(BlurredImageFilter);
            res = img.getBitmapWithFilterApplied(res);
        }

        Log.v("MUTABLE_TEST", "res is not mutable");
        // A Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made here.
        res = res.copy(Bitmap.Config.ARGB_8888, true);

        // Keeps the hole transparent when the view draws this layer.
        res.setHasAlpha(true);
        Log.v("MID_IMAGE_TEST", "res has alfa: " + res.getConfig());
        Log.v("MID_IMAGE_TEST", "res has alfa: " + res.hasAlpha());

        Canvas C = new Canvas(res);
        Paint p = new Paint();
        //XOR the mask onto the image to cut a transparent hole where the mask is
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // With XOR, pixels where both the mask and the image are opaque become transparent, and
        // pixels where the mask is transparent are left as they are, so the back photo shows
        // through the mask shape.
        C.drawBitmap(mask, (int) listOfMaskSpaces.get(position).getX(), (int) listOfMaskSpaces.get(position).getY(), p);

        // Replaces the middle layer; the back and front layers are not changed.
        midImage.setImageBitmap(res);


        System.gc();
    }

    //filters method-------------------------------------------------------------------------------
    private void generateFilters(Bitmap b) {
        Log.v("FILTER_TEST", "b: "+b.getWidth()+"x"+b.getHeight());

        Bitmap forFilter;

        //cut square
        if (b.getWidth() >= b.getHeight()) {
            // Same centred square crop as cutSquareImage, this time of the full original photo.
            forFilter = Bitmap.createBitmap(
                    b,
                    b.getWidth() / 2 - b.getHeight() / 2,
                    0,
                    b.getHeight(),
                    b.getHeight()
            );
        } else {
            Log.v("FILTER_TEST", "else");

            forFilter = Bitmap.createBitmap(
                    b,
                    0,
                    b.getHeight() / 2 - b.getWidth() / 2,
                    b.getWidth(),
                    b.getWidth()
            );
        }

        Log.v("FILTER_TEST", forFilter.getWidth()+"x"+forFilter.getHeight());

        // A fixed 150x150 crop is used for the effect thumbnails, whatever the screen size.
        forFilter = Bitmap.createScaledBitmap(forFilter, 150, 150, false);

        //send filtered image to adapter to load to recycler
        recyclerEFFECTadapter.setFilteredImages(forFilter, filters);
    }
    private void fillFilterList() {
        // The order of this list fixes which filter each effect list position applies, and the
        // adapter gets the same list, so inserting or reordering entries moves every later item.
        filters = new ArrayList<>();
        filters.add(new GPUImageColorBalanceFilter());
        filters.add(new GPUImageContrastFilter(2.0f));
        filters.add(new GPUImageColorInvertFilter());
        filters.add(new GPUImagePixelationFilter(15));
        // Five hue shifts spaced 72 degrees apart.
        filters.add(new GPUImageHueFilter(-180.0f));
        filters.add(new GPUImageHueFilter(-108.0f));
        filters.add(new GPUImageHueFilter(-36.0f));
        filters.add(new GPUImageHueFilter(36.0f));
        filters.add(new GPUImageHueFilter(108.0f));
        filters.add(new GPUImageBrightnessFilter(0.3f));
        filters.add(new GPUImageGrayscaleFilter());
        filters.add(new GPUImageSepiaFilter());
        filters.add(new GPUImageEmbossFilter(2.0f));
        filters.add(new GPUImagePosterizeFilter(3));
        filters.add(filterGroup());
        filters.add(new GPUImageSaturationFilter(0.5f));
        filters.add(new GPUImageSaturationFilter(4.0f));
        filters.add(new GPUImageExposureFilter(1.5f));
        filters.add(new GPUImageHighlightShadowFilter(0.5f, 0.0f));
        // Channel multipliers; each keeps one or two channels at 1.5 and sets the others to zero.
        filters.add(new GPUImageRGBFilter(1.5f, 0.0f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 1.5f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 0.0f, 1.5f));
        filters.add(new GPUImageRGBFilter(1.5f, 0.0f, 1.5f));
        filters.add(new GPUImageRGBFilter(1.5f, 1.5f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 1.5f, 1.5f));

        // Same centre and end, but one vignette fades to black and the other to white.
        filters.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
        filters.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{1.0f, 1.0f, 1.0f}, 0.2f, 0.75f));
        // Tone curves are read from raw resources when the list is built.
        filters.add(toneCurve1());
        filters.add(toneCurve2());
        filters.add(new GPUImageGaussianBlurFilter(4.5f));
        filters.add(new GPUImageCrosshatchFilter(0.01f, 0.003f));
        filters.add(new GPUImageKuwaharaFilter(4));
        filters.add(new GPUImageSketchFilter());
        filters.add(new GPUImageToonFilter(0.1f, 150.0f));
        // Same radius and centre, with opposite signs of scale.
        filters.add(new GPUImageBulgeDistortionFilter(0.3f, 0.4f, new PointF(0.5f, 0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(0.3f, -0.3f, new PointF(0.5f, 0.5f)));

        // Each takes two RGB colours, given as two triples.
        filters.add(new GPUImageFalseColorFilter(1.0f,0.0f,0.0f,0.0f,1.5f,0.0f));
        filters.add(new GPUImageFalseColorFilter(1.0f,0.0f,0.0f,1.5f,1.5f,0.0f));
        filters.add(new GPUImageFalseColorFilter(0.0f,0.0f,1.5f,1.5f,1.0f,0.0f));

    }

    //override move methods------------------------------------------------------------------------
    @Override
    public void onMove(int viewId, float x1, float y1) {
        // Forwards drag positions to the back view, which pans the photo inside the mask hole.
        backImage.setMove(x1, y1);
    }

    @Override
    public void onDown(int viewId, float x, float y) {
        // Gives the back view the start point of a drag.
        backImage.setOnDown(x, y);
    }

    @Override
    public void onUp(int viewId) {

    }

    //non filter filters methods-------------------------------------------------------------------
    private GPUImageFilterGroup filterGroup() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        // A group runs its filters in list order: contrast, then directional edge detection, then
        // grayscale.
        filters.add(new GPUImageContrastFilter());
        filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
        filters.add(new GPUImageGrayscaleFilter());
        return new GPUImageFilterGroup(filters);
    }


    private GPUImageToneCurveFilter toneCurve1() {
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        // The curve is read from the test3 raw resource when the filter is created.
        toneCurveFilter.setFromCurveFileInputStream(
                getResources().openRawResource(R.raw.test3));
        return toneCurveFilter;
    }
    private GPUImageToneCurveFilter toneCurve2() {
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        // Same as toneCurve1, but the curve comes from the test4 raw resource.
        toneCurveFilter.setFromCurveFileInputStream(
                getResources().openRawResource(R.raw.test4));
        return toneCurveFilter;
    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        // addBanner may return null; the holder is changed only when a banner view is returned.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if(banner != null){
            // Clears any earlier banner so only one is shown.
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onInterstitialClose(String actionID) {
        // Closes the screen only when a Back interstitial closes and finishAct was set by a back
        // action in PIP mode.
        if(actionID.equalsIgnoreCase(getString(R.string.Back)) && finishAct){
            finish();
        }
    }
}
