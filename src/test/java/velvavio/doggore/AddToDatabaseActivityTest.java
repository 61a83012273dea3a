/*
 * Checks that opening AddToDatabaseActivity with a report sends two requests with no user action:
 * the report as JSON to add_dog.php and a multipart upload to add_picture.php named after the
 * JSON's picture_path. It then checks that both replies reach the screen and the toasts. The two
 * requests may arrive in either order, so the test tells them apart by path.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AddToDatabaseActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void pointTheAppAtServer() {
        // Server.base reads this property on each request, so setting it before the activity is
        // built sends every call to the mock server.
        System.setProperty("doggore.server", server.url("/db/").toString());
    }

    @Test
    public void postsTheReportThenItsPictureAndShowsTheReply() throws Exception {
        // Replies by path rather than by queue order, since the two requests can arrive either way
        // round.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("add_dog.php") ? "dog added" : "saved");
            }
        });
        Intent report = new Intent()
                .putExtra("BREED", "beagle").putExtra("MISSING", true)
                .putExtra("LATITUDE", 30.45).putExtra("LONGITUDE", -90.1)
                .putExtra("COLOR", 'c').putExtra("AGE", 4).putExtra("SIZE", 'l')
                .putExtra("NOTE", "answers to \"Rex\"")
                .putExtra("PICTURE", Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888));
        // setup() runs through creation and resume, which is enough to send both requests.
        AddToDatabaseActivity activity = Robolectric.buildActivity(AddToDatabaseActivity.class, report).setup().get();

        // takeRequest blocks until each request arrives.
        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        RecordedRequest dog = first.getPath().endsWith("add_dog.php") ? first : second;
        RecordedRequest picture = dog == first ? second : first;
        assertEquals("/db/add_picture.php", picture.getPath());

        JSONObject json = new JSONObject(dog.getBody().readUtf8());
        assertEquals("beagle", json.getString("breed"));
        // The Intent's boolean MISSING stays a JSON boolean here, while the char extras for color
        // and size become one-letter strings.
        assertTrue(json.getBoolean("missing"));
        assertEquals(30.45, json.getDouble("latitude"), 0);
        assertEquals(-90.1, json.getDouble("longitude"), 0);
        assertEquals("c", json.getString("color"));
        assertEquals(4, json.getInt("age"));
        assertEquals("l", json.getString("size"));
        // The escaped quotes must survive the JSON round trip unchanged.
        assertEquals("answers to \"Rex\"", json.getString("note"));
        String path = json.getString("picture_path");
        String upload = picture.getBody().readUtf8();
        // The file part's filename is picture_path plus ".jpg", so the server can pair the picture
        // with the dog record.
        assertTrue(upload.contains("name=\"fileUp\"; filename=\"" + path + ".jpg\""));
        // Checks the exact multipart layout of the path field: a Content-Length header equal to
        // the path's length, then CRLFs around the value.
        assertTrue(upload.contains("name=\"path\"\r\nContent-Length: " + path.length() + "\r\n\r\n" + path + "\r\n"));

        TextView result = activity.findViewById(R.id.tvResult);
        // Replies are handled on other threads and posted to the main looper, which Await pumps
        // until the text appears.
        Await.until(() -> result.getText().length() > 0);
        assertEquals("dog added", result.getText().toString());
        // The picture toast is the fixed text "yep2phew" and does not carry the "saved" reply,
        // while the dog toast appends the add_dog reply to "yep".
        Await.until(() -> ShadowToast.showedToast("yep2phew"));
        assertTrue(ShadowToast.showedToast("yepdog added"));
        assertTrue(ShadowToast.showedToast("yep2phew"));
    }
}
