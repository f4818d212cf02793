package ibox.animal.photo.frame.activity;

import android.graphics.Bitmap;

/**
 * Hands the confirmed picture from EditActivity to FinalActivity.
 */
public class SharedBitmapHolder {
    /**
     * Null until set; a save in FinalActivity then fails into its error toast.
     */
    public static Bitmap confirmedBitmap;
}
