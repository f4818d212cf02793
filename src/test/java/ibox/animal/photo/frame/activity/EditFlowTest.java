/*
 * Robolectric tests of the editing path. A 120×80 single-colour photo is written to the cache
 * directory and handed to EditActivity as a file URI in the FINAL_URI extra. The tests then check
 * masking, frames, effects, gestures, the toggled lists and confirmation. writePng is also used by
 * CreationFlowTest to make its creations. NoFrames replaces the frame loader for one test. The
 * last test starts FinalActivity with a bitmap placed in SharedBitmapHolder and follows its save
 * into CreationActivity.
 */
package ibox.animal.photo.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ibox.animal.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditFlowTest {
    /**
     * Each channel differs, so inverting gives 55, 155, 205 and a gray result is clearly unlike
     * the original.
     */
    static final int PHOTO_COLOR = Color.rgb(200, 100, 50);

    static void writePng(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the colour, and PNG stores it without loss, so decoded pixels match it
        // exactly.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private EditActivity editPhoto() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        writePng(photo, PHOTO_COLOR, 120, 80);
        return edit(Uri.fromFile(photo).toString());
    }

    private EditActivity edit(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", uri);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void thePhotoOpensMaskedAtItsSizeAndTheFramesFillTheGallery() throws IOException {
        EditActivity activity = editPhoto();
        Bitmap photo = shown(activity.mainImage);
        // The shown bitmap keeps the photo's 120×80 size. Its centre (60,40) has the photo colour,
        // while the corner (0,0) is fully transparent, the mark of the mask.
        assertEquals(120, photo.getWidth());
        assertEquals(80, photo.getHeight());
        assertEquals(PHOTO_COLOR, photo.getPixel(60, 40));
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
        // Expects three frame images in the assets.
        assertEquals(3, activity.frameGallery.getAdapter().getCount());
    }

    @Implements(BitmapListLoader.class)
    public static class NoFrames {
        @Implementation
        protected static ArrayList<Bitmap> loadBitmaps(Context context) {
            return new ArrayList<Bitmap>();
        }
    }

    @Test
    @Config(shadows = NoFrames.class)
    public void withNoFramesTheEditorStillOpensAndToastsAnError() throws IOException {
        EditActivity activity = editPhoto();
        assertEquals(PHOTO_COLOR, shown(activity.mainImage).getPixel(60, 40));
        // The photo is still shown, and the empty frame list is reported with the generic error
        // toast.
        assertEquals(activity.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingPhotoToastsImageNotFound() {
        edit("file:///no/such/photo.png");
        // A file URI that cannot be opened ends in the Image not found toast.
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDragMovesThePhotoAndAPinchZoomsIt() throws IOException {
        EditActivity activity = editPhoto();
        // Down at (10,10) and then a move to (40,30) translate the image by 30 and 20.
        activity.mainImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.mainImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        float[] values = new float[9];
        activity.mainImage.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

        // The second finger lands at index 1, 50 pixels from the first; moving it to 100 apart
        // scales by 100 / 50 = 2.
        activity.mainImage.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50));
        activity.mainImage.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100));
        activity.mainImage.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
    }

    private static MotionEvent twoFingers(int action, float apart) {
        // Pointer ids are 0 and 1, both at y 0, with x at 40 and 40 + apart, so the distance
        // between them equals apart.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 40;
        coords[1].x = 40 + apart;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tappingAFrameShowsThatFrame() throws IOException {
        EditActivity activity = editPhoto();
        activity.frameGallery.performItemClick(null, 2, 2);
        // The frame at position 2 fills backgroundImage, so its top-left pixel must have that
        // frame's fixed colour.
        assertEquals(Color.rgb(0x2E, 0x8B, 0x57), shown(activity.backgroundImage).getPixel(0, 0));
    }

    @Test
    public void anEffectShowsTheMaskedPhotoFilteredFromTheOriginal() throws IOException {
        EditActivity activity = editPhoto();
        // The effect items sit two levels inside effectList. In EffectConfig.effectItems order,
        // child 3 is Invert and child 1 is Gray.
        ViewGroup items = (ViewGroup) ((ViewGroup) activity.effectList.getChildAt(0)).getChildAt(0);
        items.getChildAt(3).performClick();
        Bitmap inverted = shown(activity.mainImage);
        // Inverting 200, 100, 50 gives 255 minus each channel, 55, 155, 205, and the masked corner
        // stays transparent.
        assertEquals(Color.rgb(55, 155, 205), inverted.getPixel(60, 40));
        assertEquals(0, Color.alpha(inverted.getPixel(0, 0)));

        // Gray must be applied to the original photo, not to the inverted one. So green lands
        // within 3 of 118, and red and blue are within 1 of each other.
        items.getChildAt(1).performClick();
        int gray = shown(activity.mainImage).getPixel(60, 40);
        assertEquals(118, Color.green(gray), 3);
        assertEquals(Color.red(gray), Color.blue(gray), 1);
    }

    @Test
    public void theFrameAndEffectButtonsShowOneListAndHideBoth() throws IOException {
        EditActivity activity = editPhoto();
        // Each button toggles its own list and hides the other. Effect on, then effect off, leaves
        // both gone; frame on then shows only the gallery.
        activity.effectButton.performClick();
        assertEquals(View.VISIBLE, activity.effectList.getVisibility());
        assertEquals(View.GONE, activity.frameGallery.getVisibility());
        activity.effectButton.performClick();
        assertEquals(View.GONE, activity.effectList.getVisibility());
        assertEquals(View.GONE, activity.frameGallery.getVisibility());
        activity.frameButton.performClick();
        assertEquals(View.VISIBLE, activity.frameGallery.getVisibility());
        assertEquals(View.GONE, activity.effectList.getVisibility());
    }

    @Test
    public void confirmingSnapshotsThePictureAndOpensTheFinalScreen() throws IOException {
        EditActivity activity = editPhoto();
        // Cleared first, so any later value can only come from this confirm.
        SharedBitmapHolder.confirmedBitmap = null;
        activity.confirmButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.confirmButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap snapshot = SharedBitmapHolder.confirmedBitmap;
        assertTrue(snapshot.getWidth() > 0);
        // The snapshot is taken at imageContainer's exact width and height.
        assertEquals(activity.imageContainer.getWidth(), snapshot.getWidth());
        assertEquals(activity.imageContainer.getHeight(), snapshot.getHeight());
    }

    @Test
    public void savingWritesThePictureToTheCreationsWhereItIsListed() {
        // Storage must count as mounted before the creations folder is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedBitmapHolder.confirmedBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        activity.findViewById(R.id.btn_save).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).listFiles();
        // Exactly one PNG is written, and it decodes back to the 30-pixel width.
        assertEquals(1, saved.length);
        assertEquals(30, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent that FinalActivity started builds the grid, which must list the new file.
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class, next).setup().get();
        assertEquals(1, creations.creationGrid.getAdapter().getCount());
    }
}
