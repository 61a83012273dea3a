/*
 * Reads a dog report from the launching Intent, saves its picture as a JPEG in app-private
 * storage, and sends the report to the server in two independent asynchronous requests. One
 * request is a JSON record posted to add_dog.php; the other is a multipart upload of the picture
 * posted to add_picture.php. Both requests carry the same key: email followed by the Unix time in
 * seconds. The JSON uses it as picture_path, and the upload uses it as the file name and the
 * "path" field, which links the record to its image. Replies arrive on OkHttp threads and are
 * posted to the UI thread for display.
 */
package velvavio.doggore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class AddToDatabaseActivity extends AppCompatActivity {

    String breed;
    boolean missing;
    double lat;
    double lon;
    /**
     * Defaults to ' ' when the Intent has no COLOR extra.
     */
    char color;
    /**
     * Defaults to 32 when no AGE extra is present.
     */
    int age;
    char size;
    String note;
    /**
     * Stays null when no Google account is signed in; string concatenation then puts the text
     * "null" into the key.
     */
    String email;
    Bitmap bitmap;
    /**
     * Set by bitmapToFile; sendBitmap reads it, so bitmapToFile must run first.
     */
    File imageFile;
    /**
     * Written from OkHttp's background thread, then shown in tvResult on the UI thread.
     */
    String retur;
    /**
     * Seconds since the epoch, the second half of the shared key.
     */
    long timestamp;
    /**
     * Status of the picture upload, shown by showRetur2.
     */
    String retur2 = "";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_database);

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            email = acct.getEmail();
        }

        Intent i = getIntent();
        breed = i.getStringExtra("BREED");
        missing = i.getBooleanExtra("MISSING", false);
        lat = i.getDoubleExtra("LATITUDE", 0.0);
        lon = i.getDoubleExtra("LONGITUDE", 0.0);
        color = i.getCharExtra("COLOR", ' ');
        age = i.getIntExtra("AGE", 32);
        size = i.getCharExtra("SIZE", 'm');
        note = i.getStringExtra("NOTE");
        bitmap = i.getParcelableExtra("PICTURE");

        timestamp = System.currentTimeMillis() / 1000;
        bitmapToFile(bitmap, email + timestamp);

        ImageView ivPreview = findViewById(R.id.ivPreview);
        ivPreview.setImageBitmap(bitmap);

        // enqueue does not block, so network errors reach onFailure rather than this catch.
        try {
            addDog();
        } catch (IOException ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Both requests are enqueued asynchronously, so nothing orders the JSON insert against the
        // picture upload; each result is shown when it arrives.
        sendBitmap();

    }

    /**
     * Posts getJSON's text as application/json; the server's reply text, or "bad1" on a transport
     * failure, goes into retur and is shown.
     */
    private void addDog() throws IOException {
        String url = Server.base() + "add_dog.php";
        String json = getJSON();

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Callbacks run on OkHttp's dispatcher thread, so they must not touch views directly;
        // showRetur moves the work to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                retur = "bad1";
                showRetur();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it.
                retur = response.body().string();
                showRetur();
            }
        });
    }

    /**
     * Copies retur into a local before posting, so the lambda shows the value as it was at this
     * call even if retur is written again later.
     */
    private void showRetur() {
        String text = retur;
        runOnUiThread(() -> {
            ((TextView) findViewById(R.id.tvResult)).setText(text);
            Toast.makeText(this, "yep" + text, Toast.LENGTH_SHORT).show();
        });
    }

    private void showRetur2() {
        String text = retur2;
        runOnUiThread(() -> Toast.makeText(this, "yep2" + text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Sends a multipart form with the JPEG as part "fileUp", named after imageFile, and the key as
     * field "path". It reports "phew" for a 2xx reply, "rip" for any other status, and "onfailure
     * - bitmap" for a transport failure.
     */
    private void sendBitmap() {
        String url = Server.base() + "add_picture.php";

        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileUp", imageFile.getName(),
                        RequestBody.create(MEDIA_TYPE_JPEG, imageFile))
                .addFormDataPart("path", email + timestamp)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                retur2 = "onfailure - bitmap";
                showRetur2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status counts as failure; the body is not read, only closed.
                response.close();
                // The status code is kept on the Response, so it is still readable after close.
                if (!response.isSuccessful()) {
                    retur2 = "rip";
                } else {
                    retur2 = "phew";
                }
                showRetur2();
            }
        });
    }

    /**
     * finish() removes this screen, so it is not left beneath MainActivity.
     */
    public void launchMain(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * String fields go through JSONObject.quote, which adds the quotes and escapes. String.valueOf
     * turns a null into the quoted text "null". color and size are placed inside literal quotes as
     * one-character strings, so the default color gives "color": " ". The numbers and the boolean
     * are written bare.
     */
    private String getJSON() {
        // "breed","missing","email","latitude","longitude","color","age","size","note", "picture_path"
        String postBody = "{\n" +
                "    \"breed\": " + JSONObject.quote(String.valueOf(breed)) + ",\n" +
                "    \"missing\": " + missing + ",\n" +
                "    \"email\": " + JSONObject.quote(String.valueOf(email)) + ",\n" +
                "    \"latitude\": " + lat + ",\n" +
                "    \"longitude\": " + lon + ",\n" +
                "    \"color\": \"" + color + "\",\n" +
                "    \"age\": " + age + ",\n" +
                "    \"size\": \"" + size + "\",\n" +
                "    \"note\": " + JSONObject.quote(String.valueOf(note)) + ",\n" +
                "    \"picture_path\": " + JSONObject.quote(email + timestamp) + "\n" +
                "}";
        return postBody;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to getFilesDir()/name.jpg, replacing any file of
     * that name. imageFile is assigned before the write, so it is set even when the write throws.
     */
    private void bitmapToFile(Bitmap bitmap, String name) {
        File filesDir = getApplicationContext().getFilesDir();
        imageFile = new File(filesDir, name + ".jpg");
        // try-with-resources closes the stream after the flush.
        try (OutputStream os = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (Exception e) {

        }
    }
}
