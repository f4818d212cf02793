/*
 * Lists the pictures in the creations folder under external storage as a grid of reduced
 * thumbnails and opens CreationViewActivity on a tap. The folder is scanned again in onResume, so
 * the grid follows pictures saved or deleted while this screen was away. The same scan fills
 * filePaths, whose indexes match the grid positions. Two static helpers read and write booleans in
 * a private preferences file.
 */
package ibox.animal.photo.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ibox.animal.photo.frame.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The creations folder as a grid, in listFiles() order as CreationViewActivity reads it; a tap
 * opens the picture there.
 */
public class CreationActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Name of the private preferences file that both preference helpers open.
     */
    private static final String PREFERENCES = "preferences";
    GridView creationGrid;
    String[] filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creationGrid = (GridView) findViewById(R.id.grid_creations);
        creationGrid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listFiles() gives null when the folder is missing or cannot be listed, as before the
        // first save; that case becomes an empty array, so the grid is just empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).listFiles();
        if (files == null) {
            files = new File[0];
        }
        filePaths = new String[files.length];
        ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is decoded at a quarter, so a 40×40 picture becomes a 10×10 thumbnail.
        options.inSampleSize = 4;
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
            thumbnails.add(BitmapFactory.decodeFile(filePaths[i], options));
        }
        creationGrid.setAdapter(new FrameGalleryAdapter(this, thumbnails));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, CreationViewActivity.class);
        // The viewer gets the tapped index, every path in listing order and the count.
        intent.putExtra("position", position);
        intent.putExtra("filepath", filePaths);
        intent.putExtra("size", filePaths.length);
        startActivity(intent);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * apply() updates the in-memory value at once, so a read right after returns the new value.
     */
    public static void putBooleanPreference(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
