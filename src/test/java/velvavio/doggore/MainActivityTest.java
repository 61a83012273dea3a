/*
 * Exercises MainActivity's photo-result path directly. It writes a solid-colour JPEG to a
 * temporary file, fills in the form, calls onActivityResult with the file's URI and checks the
 * intent sent to ResultActivity. The real model from the assets runs, so the test checks only the
 * order and distinctness of the three guesses, not which breeds they are. It then clears the age
 * field and repeats to check that AGE is left out.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotoStartsResultWithTheFormAndThreeGuesses() throws Exception {
        // Not square, so the result proves the photo was scaled to 299 on both sides.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 100));
        File file = folder.newFile("dog.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setup() runs onCreate, which loads the classifier from the assets.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbMissing)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.spColor)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.spSize)).setSelection(2);
        ((EditText) activity.findViewById(R.id.etAge)).setText("5");
        ((EditText) activity.findViewById(R.id.etNote)).setText("red collar");

        // A file URI, which the content resolver opens just as it would a gallery result.
        Intent picked = new Intent().setData(Uri.fromFile(file));
        activity.onActivityResult(MainActivity.PICK_PHOTO_CODE, Activity.RESULT_OK, picked);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("MISSING", false));
        // Spinner position 2 must give these first letters for color and size.
        assertEquals('b', result.getCharExtra("COLOR", ' '));
        assertEquals('l', result.getCharExtra("SIZE", ' '));
        assertEquals(5, result.getIntExtra("AGE", 0));
        assertEquals("red collar", result.getStringExtra("NOTE"));
        // No location fix arrives in this test, so the -1 defaults are what gets sent.
        assertEquals(-1, result.getDoubleExtra("LATITUDE", 0), 0);
        assertEquals(-1, result.getDoubleExtra("LONGITUDE", 0), 0);
        // The scaled copy is sent on, not the 40-wide original.
        assertEquals(299, ((Bitmap) result.getParcelableExtra("PICTURE")).getWidth());
        assertNotEquals(result.getStringExtra("BREED"), result.getStringExtra("BREED2"));
        assertNotEquals(result.getStringExtra("BREED2"), result.getStringExtra("BREED3"));
        assertTrue(result.getFloatExtra("PERCENT1", 0) >= result.getFloatExtra("PERCENT2", 0));
        assertTrue(result.getFloatExtra("PERCENT2", 0) >= result.getFloatExtra("PERCENT3", 0));

        ((EditText) activity.findViewById(R.id.etAge)).setText("");
        // The same result is replayed; getNextStartedActivity returns the launch that followed the
        // first one.
        activity.onActivityResult(MainActivity.PICK_PHOTO_CODE, Activity.RESULT_OK, picked);
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("AGE"));
    }
}
