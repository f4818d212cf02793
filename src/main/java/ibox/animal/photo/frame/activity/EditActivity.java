/*
 * Lets the user place a photo, cut to a shape drawable, over a chosen frame background, adjust it
 * with filter effects, and confirm it. onCreate binds the views, loads a banner when online, loads
 * the frame bitmaps, then decodes and masks the photo from the "FINAL_URI" extra. It then builds
 * the effect adapter from that photo and shows frame 0 in the background view. originalBitmap
 * stays unfiltered; each effect change recopies it into editedBitmap before filtering and masking
 * again, so filters do not stack. The frame and effect buttons switch between the two pickers, and
 * confirming captures the whole image container into a static holder before opening FinalActivity.
 */
package ibox.animal.photo.frame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;

import ibox.animal.photo.frame.R;
import ibox.animal.photo.frame.utils.NewTouchImageView;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class EditActivity extends Activity implements View.OnClickListener {
    NewTouchImageView mainImage;
    ImageView backgroundImage;
    RelativeLayout imageContainer;
    RelativeLayout tempLayout;
    /**
     * Frame backgrounds, indexed by gallery position. loadBitmaps fills the list, which stays an
     * empty list rather than null when loading fails.
     */
    ArrayList<Bitmap> bitmaps;
    ImageView frameButton;
    ImageView effectButton;
    int currentIndex;
    Gallery frameGallery;
    /**
     * The last frame tapped in the gallery. It is used to show the same frame again after a
     * reload.
     */
    int selectedIndex = 0;
    int galleryPosition = 0;
    ActivityHelper activityHelper;
    RecyclerView effectList;
    EffectAdapter effectAdapter;
    /**
     * The decoded photo before any filter. Each filter pass starts from a copy of it.
     */
    Bitmap originalBitmap;
    Bitmap editedBitmap;
    int selectedEffect;
    AdView adView;
    private String emptyText = "";
    ImageView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView so the layout is measured without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        activityHelper = new ActivityHelper(this);
        bindViews();

        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });


        // Frames must be loaded before showImage and the gallery adapter below read the list.
        loadBitmaps();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String stringUri = intent.getStringExtra("FINAL_URI");
                // A missing extra gives a null string, Uri.parse throws, and the catch logs it
                // while originalBitmap stays null.
                Uri imageUri = Uri.parse(stringUri);
                loadImage(imageUri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        currentIndex = 0;
        // Needs originalBitmap from loadImage; if it is null, copy() throws, the catch logs it,
        // and effectAdapter stays null.
        setupEffects();
        showImage(currentIndex);
        // The gallery adapter is only set here when frames exist. onResume sets one again either
        // way.
        if (bitmaps.size() != 0) {
            FrameGalleryAdapter adapter = new FrameGalleryAdapter(this, bitmaps);
            frameGallery.setAdapter(adapter);
        }

        // effectList is looked up here rather than in bindViews, so onClick can only use it once
        // onCreate has finished.
        effectList = (RecyclerView) findViewById(R.id.effect_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectList.setLayoutManager(linearLayoutManager);

        effectList.setAdapter(effectAdapter);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void bindViews() {
        adView = (AdView) findViewById(R.id.adView);
        frameButton = (ImageView) findViewById(R.id.btnFrame);
        effectButton = (ImageView) findViewById(R.id.btnEffect);
        confirmButton = (ImageView) findViewById(R.id.btn_confirmedit);
        mainImage = (NewTouchImageView) findViewById(R.id.img_main);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        imageContainer = (RelativeLayout) findViewById(R.id.rel_img);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        tempLayout = new RelativeLayout(this);
        frameGallery = (Gallery) findViewById(R.id.galleryFrame);
        frameGallery.setSelection(galleryPosition);
        frameGallery.setUnselectedAlpha(0.8F);
        // A gallery tap records the index and shows that frame.
        frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                showImage(i);
            }
        });
    }

    private void loadBitmaps() {
        // The list is reset before loading. If the loader throws one of the caught exceptions, it
        // stays empty instead of null.
        try {
            bitmaps = new ArrayList<Bitmap>();
            if (bitmaps.size() == 0) {
                bitmaps = BitmapListLoader.loadBitmaps(getApplicationContext());
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the frame at index. For example, index 2 with 5 frames shows bitmaps.get(2).
     */
    private void showImage(int index) {
        try {
            currentIndex = index;
            if (bitmaps.size() != 0) {
                backgroundImage.setImageBitmap(bitmaps.get(index));
            } else {
                // When the list is empty this reloads and shows the selected frame; if the reload
                // still yields nothing, get() throws and the catch reports it as a toast.
                loadBitmaps();
                currentIndex = selectedIndex;
                backgroundImage.setImageBitmap(bitmaps.get(selectedIndex));
            }
        } catch (Exception e) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertSelectStyle);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure to confirm this image ?");
        builder.setCancelable(true);
        // Yes captures the container, photo and frame together, into
        // SharedBitmapHolder.confirmedBitmap before starting FinalActivity, so the next screen can
        // read it.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                SharedBitmapHolder.confirmedBitmap = captureView(imageContainer);
                EditActivity.this.startActivity(intent);
                dialogInterface.cancel();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFrame:
                // Either button shows its own picker and hides the other, or hides both if its
                // picker is already open. At most one picker is visible.
                if (frameGallery.getVisibility() == View.GONE) {
                    effectList.setVisibility(View.GONE);
                    frameGallery.setVisibility(View.VISIBLE);
                } else {
                    frameGallery.setVisibility(View.GONE);
                    effectList.setVisibility(View.GONE);
                }
                break;
            case R.id.btnEffect:
                if (effectList.getVisibility() == View.GONE) {
                    frameGallery.setVisibility(View.GONE);
                    effectList.setVisibility(View.VISIBLE);
                } else {
                    frameGallery.setVisibility(View.GONE);
                    effectList.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_confirmedit:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the view and its children into a bitmap of the view's laid-out size. A zero width or
     * height makes createBitmap throw, and null is returned.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return bitmap;
    }

    private void loadImage(Uri uri) {
        if (uri != null) {
            try {
                // Any failure to decode or mask the photo shows an image-not-found toast and
                // leaves the view unchanged.
                originalBitmap = BitmapLoader.loadBitmap(getApplicationContext(), uri);
                Bitmap maskedBitmap = applyShapeMask(getApplicationContext(), originalBitmap);
                mainImage.setImageBitmap(maskedBitmap);
            } catch (Exception e) {
                ToastUtils.showToast(getApplicationContext(), R.string.error_img_not_found);
            }
        }
    }

    /**
     * Returns a copy of the bitmap cut to the shape of the drawable shape_rect. The mask is scaled
     * to the photo's size so it covers it exactly.
     */
    private Bitmap applyShapeMask(Context context, Bitmap loadedBitmap) {
        int width = loadedBitmap.getWidth();
        int height = loadedBitmap.getHeight();

        Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(loadedBitmap, width, height, false);
        Bitmap scaledMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.shape_rect), width, height, false);

        // Mask the bitmap with the shape drawable
        Canvas canvas = new Canvas(maskedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo's pixels only where the mask has alpha, scaled by that alpha.
        // Where the mask is transparent, the result is transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(scaledBmp, 0, 0, null);
        canvas.drawBitmap(scaledMask, 0, 0, paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);

        return maskedBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is rebuilt on each resume. If the list was empty, frames are reloaded and
        // the last selected one is shown.
        FrameGalleryAdapter adapter = new FrameGalleryAdapter(this, bitmaps);
        frameGallery.setAdapter(adapter);
        if (bitmaps.size() == 0) {
            loadBitmaps();
            showImage(selectedIndex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the effect list adapter. It needs originalBitmap, and if that is null, copy() throws,
     * the catch logs it, and effectAdapter stays null.
     */
    public void setupEffects() {
        try {
            if (editedBitmap == null) {
                editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888,
                        true);
            }

            // The shared filter list in EffectFragment is only created when it does not exist yet.
            if (EffectFragment.filters == null) {
                EffectFragment.createFilters();
            }

            effectAdapter = new EffectAdapter(EffectConfig.effectItems,
                    new EffectAdapter.EffectIntensityListener() {
                        @Override
                        public void onIntensityChanged(int intensity) {
                            if (editedBitmap != null) {
                                // Recopying the original before each change keeps filters from
                                // building up across changes.
                                editedBitmap = originalBitmap.copy(
                                        Bitmap.Config.ARGB_8888,
                                        true);
                            }
                            // Values above 33 skip applyFilter, so the unfiltered photo is masked
                            // and shown. For example, 20 is filtered and 40 is not.
                            if (intensity <= 33) {
                                EffectFragment
                                        .applyFilter(intensity,
                                                editedBitmap);
                            }
                            Bitmap bitmap = applyShapeMask(getApplicationContext(),editedBitmap);
                            mainImage.setImageBitmap(bitmap);
                            mainImage.invalidate();
                        }
                    }, R.color.lib_footer_second_bg,
                    R.color.colorText, 100, false);
            effectAdapter.setEffectSelectListener(new EffectAdapter.EffectSelectListener() {
                @Override
                public void onEffectSelected(int position) {
                    // Records the index of the effect the user picked.
                    selectedEffect = position;
                }
            });

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
