/*
 * Robolectric tests of the creations screens. Before each test, three 40×40 single-colour PNGs are
 * written to the creations folder. The tests then drive the grid, the pager viewer, sharing,
 * deletion and closing through clicks and key events. Expected paths and colours come from
 * listFiles() of the same folder, the order CreationActivity uses, so no sort order is assumed.
 */
package ibox.animal.photo.frame.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import ibox.animal.photo.frame.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationFlowTest {
    /**
     * One colour per file: file i is named creation<i>.png and filled with COLORS[i].
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private File[] files;

    @Before
    public void writeThreeCreations() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        folder.mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            EditFlowTest.writePng(new File(folder, "creation" + i + ".png"), COLORS[i], 40, 40);
        }
        // Kept in listing order, the order the grid and the viewer use; indexOf maps a position
        // back to its colour.
        files = folder.listFiles();
    }

    private CreationActivity creations() {
        return Robolectric.buildActivity(CreationActivity.class).setup().get();
    }

    private CreationViewActivity openCreation(int position) {
        CreationActivity creations = creations();
        // The grid tap records the viewer intent, and that same intent, with its position, paths
        // and size extras, builds the viewer.
        creations.creationGrid.performItemClick(null, position, position);
        Intent intent = shadowOf(creations).getNextStartedActivity();
        return Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
    }

    private static int shownColor(CreationViewActivity activity) throws InterruptedException {
        Fragment page = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager,
                activity.viewPager.getCurrentItem());
        ImageView image = (ImageView) page.getView().findViewById(R.id.imgRow);
        // The viewer's image is set later, so the loop idles the main looper and sleeps up to 200
        // times for 20 ms each, about four seconds, until a drawable appears. Because each picture
        // is a single colour, pixel (1,1) gives the colour of the whole picture.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ((GlideBitmapDrawable) image.getDrawable().getCurrent()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void tappingACreationOpensTheViewerOnIt() {
        CreationActivity creations = creations();
        assertEquals(3, creations.creationGrid.getAdapter().getCount());
        creations.creationGrid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertArrayEquals(new String[]{files[0].getAbsolutePath(), files[1].getAbsolutePath(),
                files[2].getAbsolutePath()}, intent.getStringArrayExtra("filepath"));
        assertEquals(3, intent.getIntExtra("size", 0));
    }

    @Test
    public void thePagerShowsEachPictureAndTheCounterFollows() throws InterruptedException {
        CreationViewActivity activity = openCreation(1);
        // The counter is one-based: position 1 of 3 reads 2/3.
        assertEquals("2/3", activity.countLabel.getText().toString());
        assertEquals(COLORS[indexOf(1)], shownColor(activity));
        activity.viewPager.setCurrentItem(0, false);
        assertEquals("1/3", activity.countLabel.getText().toString());
        assertEquals(COLORS[indexOf(0)], shownColor(activity));
    }

    @Test
    public void sharingSendsTheTextAndTheFileThroughTheProvider() throws IOException {
        CreationViewActivity activity = openCreation(2);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("ibox.animal.photo.frame.provider", uri.getAuthority());
        // Reading through the content resolver must give back exactly the bytes of the third file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(files[2].toPath()), in.readAllBytes());
        }
    }

    private static AlertDialog deleteDialog(CreationViewActivity activity) {
        activity.deleteButton.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the work posted by the click finish before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingRemovesThePictureAndDontAskAgainSkipsTheQuestion() {
        CreationViewActivity activity = openCreation(0);
        // The first delete is answered yes without ticking the box. The first file is removed, the
        // counter reads 1/2, a newly built grid finds two files, and the preference stays false.
        press(deleteDialog(activity), AlertDialog.BUTTON_POSITIVE);
        assertFalse(files[0].exists());
        assertEquals("1/2", activity.countLabel.getText().toString());
        assertEquals(2, creations().creationGrid.getAdapter().getCount());
        assertFalse(CreationActivity.getBooleanPreference(activity, "delete_image_alert", false));

        AlertDialog dialog = deleteDialog(activity);
        // The dialog's custom view has the check box as its first child. Ticking it before
        // answering yes stores true under delete_image_alert.
        ViewGroup custom = (ViewGroup) shadowOf(dialog).getView();
        ((CheckBox) custom.getChildAt(0)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(files[1].exists());
        assertEquals("1/1", activity.countLabel.getText().toString());
        assertTrue(CreationActivity.getBooleanPreference(activity, "delete_image_alert", false));

        // With the preference true, delete shows no new dialog and removes the last file at once.
        // With nothing left, the viewer finishes.
        activity.deleteButton.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(files[2].exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingADeleteKeepsThePicture() {
        CreationViewActivity activity = openCreation(1);
        press(deleteDialog(activity), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(files[1].exists());
        assertEquals("2/3", activity.countLabel.getText().toString());
    }

    @Test
    public void backAndTheBackKeyCloseTheViewer() {
        CreationViewActivity activity = openCreation(0);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());

        activity = openCreation(0);
        // Both halves of a back key press, down and then up, are dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** The colour index of the file at position n of the folder listing. */
    private int indexOf(int n) {
        // Reads the digit right after the creation prefix: for creation2.png, charAt(8) is '2',
        // and '2' - '0' gives 2.
        return files[n].getName().charAt("creation".length()) - '0';
    }
}
