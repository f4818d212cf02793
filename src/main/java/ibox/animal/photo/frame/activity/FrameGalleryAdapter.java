/*
 * Serves positions straight from the list it was given: a position is both the index into the list
 * and the item id. Each getView call builds a new ImageView, so convertView is not used.
 */
package ibox.animal.photo.frame.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One square thumbnail per bitmap, for the frame gallery and the creations grid.
 */
public class FrameGalleryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Bitmap> bitmaps;

    public FrameGalleryAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is 80 dp in pixels. At density 2 it gives 160, and the int cast drops any fraction,
        // so density 1.5 gives 120.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        // CENTER_CROP fills the square and cuts off whatever sticks out of a bitmap that is not
        // square.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }
}
