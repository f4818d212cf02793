package ibox.animal.photo.frame.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * Decodes the image behind the URI; throws when it cannot be opened, and gives null when it
     * is no image.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        // try-with-resources closes the stream after decoding, also when decoding throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
