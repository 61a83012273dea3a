/*
 * Tests DisplayActivity against a mock server. It covers the search sent at start, the "Still
 * searching" state before the reply, the list sorted nearest first with distances in miles,
 * opening a row, pictures in recycled rows, and the empty-reply toast. searchFoundBeagles is the
 * shared setup. It reads the search request and queues the reply only after the first display
 * press, so that press is sure to see the search still running.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void pointTheAppAtServer() {
        System.setProperty("doggore.server", server.url("/db/").toString());
    }

    /**
     * One dog as the server returns it, with capitalised keys; its latitude is exactly one degree
     * north of the search point.
     */
    private static final String FAR = "{\"Breed\":\"beagle\",\"Missing\":0,\"Email\":\"a@b.c\",\"Latitude\":31.4521,"
            + "\"Longitude\":-90.1,\"Color\":\"b\",\"Age\":2,\"Size\":\"s\",\"Note\":\"far\",\"Picture\":\"p1\",\"Date\":\"2026-12-01\"}";
    /**
     * The same dog moved onto the search point, with its own note and picture name so the two rows
     * can be told apart.
     */
    private static final String HERE = FAR.replace("31.4521", "30.4521").replace("far", "here").replace("p1", "p2");

    /** Presses display once before the reply arrives, which keeps the button, and once after. */
    private DisplayActivity searchFoundBeagles(String reply) throws Exception {
        Intent search = new Intent().putExtra("BREED", "beagle").putExtra("MISSING", true)
                .putExtra("LATITUDE", 30.4521).putExtra("LONGITUDE", -90.1);
        DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class, search).setup().get();
        // A true MISSING extra is posted as missing=1 in a form-encoded body.
        assertEquals("breed=beagle&missing=1", server.takeRequest().getBody().readUtf8());
        // Called directly with a null view, as the button would call it.
        activity.display(null);
        assertEquals("Still searching", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bnDisplay).getVisibility());
        server.enqueue(new MockResponse().setBody(reply));
        // The test treats jnum -1 as "no reply parsed yet" and pumps the looper until it changes.
        Await.until(() -> activity.jnum != -1);
        activity.display(null);
        return activity;
    }

    @Test
    public void listsTheDogsNearestFirstAndOpensOne() throws Exception {
        // The reply lists the far dog first, so the order checked below comes from sorting, not
        // from the reply.
        DisplayActivity activity = searchFoundBeagles("[" + FAR + "," + HERE + "]");

        ListView list = activity.findViewById(R.id.lvMyDogs);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the near dog even though it came second in the reply.
        assertEquals("Note: here", ((TextView) row.findViewById(R.id.tvNote)).getText().toString());
        // Rows show the distance in the view with id tvColor; the same coordinates give zero.
        assertEquals("Distance From: 0.0000 miles", ((TextView) row.findViewById(R.id.tvColor)).getText().toString());
        View farRow = list.getAdapter().getView(1, null, list);
        // 31.4521 - 30.4521 = 1 degree of latitude at the same longitude, which the test expects
        // as 69.09 miles.
        assertEquals("Distance From: 69.0900 miles", ((TextView) farRow.findViewById(R.id.tvColor)).getText().toString());

        // Position 1 is the far dog, so its extras are checked below.
        list.performItemClick(farRow, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneDogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("far", open.getStringExtra("NOTE"));
        // Missing 0 is sent as the text "Found", which OneDogActivity turns back into 0.
        assertEquals("Found", open.getStringExtra("MISSING"));
        assertEquals("p1", open.getStringExtra("PATH"));
        assertEquals("a@b.c", open.getStringExtra("EMAIL"));
        // DISTANCE travels as a float, so a tolerance of 0.01 is used.
        assertEquals(69.09f, open.getFloatExtra("DISTANCE", 0), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledRowShowsOnlyItsNewDogsPicture() throws Exception {
        ListView list = searchFoundBeagles("[" + FAR + "," + HERE + "]").findViewById(R.id.lvMyDogs);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The near dog's picture p2 is 64 wide and comes at once, the far dog's p1 is 32 wide and late.
                boolean near = request.getPath().endsWith("p2.jpg");
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Only the width tells the two downloaded pictures apart.
                Bitmap.createBitmap(near ? 64 : 32, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                return new MockResponse().setBody(new Buffer().write(jpeg.toByteArray())).setBodyDelay(near ? 0 : 1, TimeUnit.SECONDS);
            }
        });
        // One view is built for row 0, the near dog whose picture comes at once, then reused for
        // row 1, the far dog whose picture comes a second later.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);

        ImageView picture = row.findViewById(R.id.ivDog);
        Await.until(() -> picture.getDrawable() != null);
        // Passing means the quicker download started for the first dog did not end up in the
        // reused view; only the far dog's 32-wide picture did.
        assertEquals(32, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anEmptyReplySaysNoMatchingDogs() throws Exception {
        // An empty JSON array is a valid reply with no dogs.
        DisplayActivity activity = searchFoundBeagles("[]");

        assertEquals("No matching dogs", ShadowToast.getTextOfLatestToast());
        // No adapter is set at all, rather than an empty one.
        assertNull(((ListView) activity.findViewById(R.id.lvMyDogs)).getAdapter());
    }
}
