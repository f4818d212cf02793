/*
 * Drives MainActivity's two buttons through Robolectric. The photo button must ask for any image
 * with ACTION_GET_CONTENT, and an OK result must carry its URI to EditActivity as a string. The
 * creations button must open CreationActivity.
 */
package ibox.animal.photo.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ibox.animal.photo.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as its host does: the launcher activity, built and shown. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void aPickedPhotoOpensTheEditScreenAndMyCreationsTheGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_photo).performClick();
        // The pick is started for a result, so it is read from the for-result queue.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Delivers the URI as the result of the recorded pick intent, so onActivityResult sees the
        // request code it was started with.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("content://media/7", edit.getStringExtra("FINAL_URI"));

        // Any intent started before this one was already taken, so the next one is the creations
        // grid.
        activity.findViewById(R.id.btn_creations).performClick();
        assertEquals(CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
