/*
 * Takes its picture from SharedBitmapHolder, so confirmedBitmap must be set before this screen
 * starts. The save button is its only click handler. A successful write shows a toast and opens
 * CreationActivity, whose rescan lists the new file.
 */
package ibox.animal.photo.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ibox.animal.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the confirmed picture; "Save" writes it as a PNG into the creations folder.
 */
public class FinalActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ImageView finalImage = (ImageView) findViewById(R.id.img_final);
        finalImage.setImageBitmap(SharedBitmapHolder.confirmedBitmap);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        // Makes the folder on the first save; a folder that already exists is left as it is.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own name, frame_<milliseconds>.png.
        File file = new File(folder, "frame_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            SharedBitmapHolder.confirmedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, CreationActivity.class));
        } catch (Exception e) {
            ToastUtils.showToast(getApplicationContext(), R.string.error_went_wrong);
        }
    }
}
