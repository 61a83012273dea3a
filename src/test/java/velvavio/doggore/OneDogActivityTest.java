/*
 * Starts OneDogActivity with a full set of extras and checks the wording of each text view. It
 * also checks that ivNew shows the very bitmap passed in and that the server picture is requested
 * by path and drawn once it downloads. The mock server returns a 64x48 JPEG so the loaded image
 * can be recognised by its width.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneDogActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void pointTheAppAtServer() {
        // Server.base reads this property when the picture URL is built, so it must be set before
        // the activity starts.
        System.setProperty("doggore.server", server.url("/db/").toString());
    }

    @Test
    public void showsTheDogWithItsPictureBesideTheUsersPhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // One queued reply, for the single picture request this screen makes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(jpeg.toByteArray())));
        Bitmap mine = Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888);
        // MISSING is the text "Missing" here, which the screen maps to a missing dog.
        Intent dog = new Intent()
                .putExtra("BREED", "beagle").putExtra("EMAIL", "a@b.c").putExtra("MISSING", "Missing")
                .putExtra("COLOR", 'c').putExtra("SIZE", 'l').putExtra("AGE", 6).putExtra("NOTE", "limps")
                .putExtra("PATH", "a@b.c1765500000").putExtra("DATE", "2026-12-01").putExtra("DISTANCE", 2.5f)
                .putExtra("BITMAP_NEW", mine);
        OneDogActivity activity = Robolectric.buildActivity(OneDogActivity.class, dog).setup().get();

        assertEquals("beagle", text(activity, R.id.tvBreed));
        assertEquals("Missing", text(activity, R.id.tvMissing));
        // The one-letter codes are shown as words: 'c' as chocolate and 'l' as large.
        assertEquals("Color: chocolate", text(activity, R.id.tvColor));
        assertEquals("Size: large", text(activity, R.id.tvSize));
        assertEquals("Age: 6", text(activity, R.id.tvAge));
        assertEquals("Note: limps", text(activity, R.id.tvNote));
        assertEquals("2026-12-01", text(activity, R.id.tvDate));
        // The float 2.5 is printed with four decimals.
        assertEquals("Distance From: 2.5000 miles", text(activity, R.id.tvDistance));
        assertEquals("Email: a@b.c", text(activity, R.id.tvEmail));
        // Checks identity, not just equal pixels, so this photo is never downloaded or decoded
        // again.
        assertSame(mine, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivNew)).getDrawable()).getBitmap());

        // The picture URL is the server base, then pictures/, then the PATH extra, then .jpg.
        assertEquals("/db/pictures/a@b.c1765500000.jpg", server.takeRequest().getPath());
        ImageView picture = activity.findViewById(R.id.ivDog);
        // The download finishes on another thread; Await pumps the looper until the image is set.
        Await.until(() -> picture.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Reads a text view's current text as a String.
     */
    private static String text(OneDogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
