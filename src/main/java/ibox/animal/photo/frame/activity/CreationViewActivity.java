/*
 * Shows the images saved in the app's folder on external storage in a swipeable pager with a
 * "page/total" counter, and lets the user share or delete the image on screen. onCreate reads the
 * start position and a path array from the intent and lists the folder into the static files
 * array. That array sets the page count and the counter, while each page draws its picture from
 * filePaths at the same index. Deleting removes the MediaStore row, the file and that index from
 * both arrays, then rebuilds the pages, and the screen closes once none remain. A banner ad loads
 * only when a network is up, and a loaded interstitial is shown on leaving; its close handler ends
 * the activity.
 */
package ibox.animal.photo.frame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ibox.animal.photo.frame.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    /**
     * The file list is static so the pager adapter and the delete and share handlers all see the
     * same list; a later instance of this activity overwrites it.
     */
    static File[] files;
    CreationPagerAdapter pagerAdapter;
    int size;
    ImageView shareButton;
    /**
     * Start page index taken from the intent. It is static, so every instance of this activity
     * shares it.
     */
    private static int position;
    TextView countLabel;
    /**
     * Paths the pages load their images from. removePage keeps this array in step with files,
     * index for index.
     */
    static String[] filePaths;
    int savedPage;
    private Toast toast;
    ImageView backButton;
    ImageView deleteButton;
    AdView adView;
    /**
     * Points at the storage folder first, then is repointed at the file for the start page.
     */
    File currentFile;
    String pageNoKey = "pageno";
    String[] fileNames;
    String[] fileNamesCopy;
    private InterstitialAd interstitialAd;

    /**
     * Requests a fresh interstitial. It runs once at creation and again after each close, so a
     * later back press can find one ready.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationview);
        bindViews();

        // The banner is only requested when isNetworkAvailable reports a connection. The listener
        // below just logs load success or failure.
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
        Intent intent = getIntent();
        // Reads the extras "position", "filepath" and "size". getInt returns 0 when "position" is
        // absent, so the pager then opens on the first page.
        if (intent != null) {
            position = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            size = intent.getIntExtra("size", 0);
        }
        try {
            // Only a mounted card sets currentFile to the folder. Otherwise it stays null, the
            // exists() call throws, and the catch leaves files unset.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG)
                        .show();
            } else {
                currentFile = new File(Environment
                        .getExternalStorageDirectory() + File.separator
                        + AppConstants.folderName);
            }
            boolean success = true;
            // A missing folder is created with mkdirs. If that fails, success is false and nothing
            // is listed.
            if (!currentFile.exists()) {
                success = currentFile.mkdirs();
            }
            if (success && currentFile.isDirectory()) {
                // File.listFiles gives no guaranteed order. Share, delete and the counter use
                // files[i] while page i shows filePaths[i].
                files = currentFile.listFiles();
                fileNames = new String[files.length];
                fileNamesCopy = new String[files.length];
                // A start position outside the listing throws here. The catch then skips the
                // remaining setup in this block.
                currentFile = files[position].getAbsoluteFile();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The adapter reads its count from files.length, so it must be built after the listing
            // above.
            pagerAdapter = new CreationPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            updatePageCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter reads viewPager.getCurrentItem() itself, so the listener's position argument
        // is not needed.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The length check keeps the counter from reading "1/0" if every file is gone.
                    if (files.length > 0) {
                        updatePageCounter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The interstitial is always created, so onClick and onBackPressed can call isLoaded().
        // When isAdVisible is false it never loads, and back simply finishes.
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad ends the screen, because showing the ad replaced the direct
                    // finish() call.
                    finish();
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        }
    }

    /**
     * Returns false when there is no active network, and true when the active one is connected or
     * connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Must run before the ad and pager setup in onCreate, which use the fields assigned here.
     */
    private void bindViews() {
        adView = (AdView) findViewById(R.id.adView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        countLabel = (TextView) findViewById(R.id.lbl_count);
        backButton = (ImageView) findViewById(R.id.img_backfullgallery);
        shareButton = (ImageView) findViewById(R.id.btn_sharefullgallery);
        deleteButton = (ImageView) findViewById(R.id.btn_deletefullgallery);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible page index under pageNoKey so it survives recreation.
        if (viewPager != null) {
            int pageNo = viewPager.getCurrentItem();
            outState.putInt(pageNoKey, pageNo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to page 0 when the key is missing.
            savedPage = savedInstanceState.getInt(pageNoKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                // Back shows a ready interstitial and lets its onAdClosed finish the screen. With
                // no ad ready, it finishes at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    finish();
                }
                break;

            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.btn_deletefullgallery:
                // A true value of "delete_image_alert" means the user ticked the checkbox in the
                // delete dialog, so deleting skips the confirmation.
                boolean noAlert = CreationActivity.getBooleanPreference(getApplicationContext(), "delete_image_alert", false);

                if (noAlert) {
                    deletePhoto();
                } else {
                    showDeleteDialog();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Shares the file behind the visible page. FileProvider turns the file into a content URI, and
     * the chooser offers the targets.
     */
    private void shareImage() {
        try {
            int id = viewPager.getCurrentItem();
            File imageFile = files[id].getAbsoluteFile();
            if (imageFile.exists()) {
                // The authority string must match a FileProvider the app declares, or
                // getUriForFile throws and the outer catch logs it.
                Uri shareImageUri = FileProvider.getUriForFile(this, "ibox.animal.photo.frame.provider", imageFile);
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppConstants.shareText);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                try {
                    startActivity(Intent.createChooser(sharingIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // If the file vanished since the listing, the user is told and the screen closes.
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes the MediaStore row whose DATA column equals the file path, where the provider lets
     * it; deletePhoto deletes the file on disk.
     */
    public void deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            // The canonical path resolves links and ".." parts, so it can differ from the absolute
            // path stored in the DATA column. That is why a second try follows.
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = resolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // Retry with the absolute path when the canonical path matched no row
            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    resolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException | SecurityException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Deletes the visible image. The MediaStore row goes first, then the file, then the page, and
     * the count decides whether to refresh the counter or close.
     */
    private void deletePhoto() {
        try {
            int id = viewPager.getCurrentItem();
            File imageFile = files[id].getAbsoluteFile();
            if (imageFile.exists()) {

                deleteFromMediaStore(getContentResolver(), imageFile);
                imageFile.delete();

                int pos = viewPager.getCurrentItem();
                // removePage shrinks both arrays and calls notifyDataSetChanged, so getCount below
                // already reflects the removal.
                pagerAdapter.removePage(pos);

                // Cancelling the previous toast keeps rapid deletions from queueing a long chain
                // of messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                if (pagerAdapter.getCount() != 0) {
                    updatePageCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a 1-based position. For example, the third page of 5 files reads "3/5".
     */
    private void updatePageCounter() {
        int pageNo = viewPager.getCurrentItem() + 1;
        countLabel.setText(pageNo + "/" + files.length);
    }

    private void showDeleteDialog() {
        // The dialog cannot be cancelled by tapping outside, so the user must pick DELETE or
        // CANCEL.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertSelectStyle);
        builder.setTitle("Delete this photo?");
        builder.setCancelable(false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final CheckBox checkbox = (CheckBox) getLayoutInflater().inflate(
                R.layout.checkbox_delete, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, because LayoutParams takes pixel values.
        params.leftMargin = 35;
        params.topMargin = 10;

        layout.addView(checkbox, params);

        builder.setView(layout);

        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Ticking the box stores the preference, so every later delete skips this dialog.
                if (checkbox.isChecked()) {
                    CreationActivity.putBooleanPreference(getApplicationContext(), "delete_image_alert", true);
                }

                deletePhoto();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Builds one page per entry in files, and each page takes its image from filePaths.
     */
    public class CreationPagerAdapter extends FragmentStatePagerAdapter {

        public CreationPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int pos) {
            // Each page gets its own index and the filePaths array as it stands at creation.
            return Fragment_comman.newInstance(pos, filePaths);
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged. After a deletion,
            // pages past the removed index reload with their shifted indexes.
            return POSITION_NONE;

        }

        /**
         * Drops one index from both arrays. With 4 files and position 1, entries 0, 2 and 3 remain
         * and the new length is 3. If filePaths is shorter than files, the read throws, the catch
         * logs it, and both arrays stay unchanged.
         */
        public void removePage(int position) {
            try {
                List<File> newFiles = new ArrayList<>();
                List<String> newPaths = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    if (position != i) {
                        newFiles.add(files[i]);
                        newPaths.add(filePaths[i]);
                    }
                }
                files = newFiles.toArray(new File[newFiles.size()]);
                filePaths = newPaths.toArray(new String[newPaths.size()]);
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Being static with its data in arguments, the fragment can be recreated by the system from
     * the bundle alone.
     */
    public static class Fragment_comman extends Fragment {
        public static final String ARG_PAGE = "ARG_PAGE";
        public static final String FILE_PATH = "FILE_PATH";
        private int page;
        String[] imagePaths;
        ImageView previewImage;

        public static Fragment_comman newInstance(int page, String[] paths) {
            Bundle bundle = new Bundle();
            bundle.putInt(Fragment_comman.ARG_PAGE, page);
            bundle.putStringArray(FILE_PATH, paths);
            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Index and paths come back from the arguments, so a recreated fragment shows the same
            // image.
            page = getArguments().getInt(ARG_PAGE);
            imagePaths = getArguments().getStringArray(FILE_PATH);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView img = (ImageView) rootView.findViewById(R.id.imgRow);
            previewImage = (ImageView) rootView.findViewById(R.id.imgPreview);

            try {
                if (imagePaths != null) {
                    // Glide loads the path at this page's index into imgRow. When it is ready, the
                    // preview view is cleared. Returning false from both callbacks lets Glide
                    // apply the result or the error itself.
                    Glide.with(getActivity()).load(imagePaths[page]).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                         Target<GlideDrawable> target, boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            previewImage.setImageBitmap(null);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model,
                                         Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }

    @Override
    public void onBackPressed() {
        // Works the same as the on-screen back button.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }
}
