package ibox.animal.photo.frame.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;

public class BitmapListLoader {
    /**
     * Decodes the frames in assets/frames, in name order. The frames shipped here are plain
     * images; the cipher exceptions are those that EditActivity catches.
     */
    public static ArrayList<Bitmap> loadBitmaps(Context context) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list("frames");
        // Sorting ties each frame's gallery position to its file name, whatever order the listing
        // comes in.
        Arrays.sort(names);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String name : names) {
            try (InputStream in = assets.open("frames/" + name)) {
                // decodeStream gives null for a file that is no image, and that null goes into the
                // list as it is.
                bitmaps.add(BitmapFactory.decodeStream(in));
            }
        }
        return bitmaps;
    }
}
