/*
 * Shows server-side dogs that match the breed and missing flag passed in the Intent, sorted by
 * distance from the passed location. onCreate starts an asynchronous POST to read_from_db.php. Its
 * callback stores the parsed JSONArray in json and its length in jnum, or an error text in
 * message. Pressing the display button then turns each entry into a Dog, sorts the dogs and hands
 * them to DogAdapter. Tapping a row opens OneDogActivity with that dog's fields plus this user's
 * email and picture. The other handlers restart MainActivity or forward the incoming report to
 * AddToDatabaseActivity.
 */
package velvavio.doggore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayActivity extends AppCompatActivity {

    /**
     * Sent to the server as the search filter, together with missing.
     */
    String breed;
    boolean missing;
    double lat;
    double lon;
    /**
     * A value of ' ' means the Intent carried no COLOR; launchAdd then refuses to forward.
     */
    char color;
    int age;
    char size;
    String note;
    Bitmap bitmap;
    String message;
    /**
     * null when no Google account is signed in.
     */
    String email;
    /**
     * -1 means the server reply has not arrived or did not parse; display then shows message, or
     * that the search is still running, and keeps its button.
     */
    int jnum = -1;
    /**
     * Written on OkHttp's thread and read by display on the UI thread.
     */
    JSONArray json;
    private DogAdapter da;
    private Dog selectedDog;
    private ListView listDogs;

    String picture_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        listDogs = findViewById(R.id.lvMyDogs);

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

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            email = acct.getEmail();
        }

        getDogs();

    }

    /**
     * Forwards the same extras as addDog, but only when a color arrived; otherwise it shows a
     * toast and stays on this screen.
     */
    public void launchAdd(View v) {
        if (color != ' ') {
            Intent intent = new Intent(this, AddToDatabaseActivity.class);
            intent.putExtra("BREED", breed);
            intent.putExtra("MISSING", missing);
            intent.putExtra("LATITUDE", lat);
            intent.putExtra("LONGITUDE", lon);
            intent.putExtra("COLOR", color);
            intent.putExtra("AGE", age);
            intent.putExtra("SIZE", size);
            intent.putExtra("NOTE", note);
            intent.putExtra("PICTURE", bitmap);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Nothing to add", Toast.LENGTH_SHORT).show();
        }
    }


    public void launchMain(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The missing flag goes to the server as "1" or "0" in a form-encoded body; for example,
     * missing true with breed "pug" posts breed=pug&missing=1.
     */
    private void getDogs() {
        int num = 0;
        if (missing) {
            num = 1;
        }
        String url = Server.base() + "read_from_db.php";
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("breed", breed)
                .add("missing", "" + num)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                message = e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply must be a JSON array; anything else throws JSONException, and message
                // receives the parse error while jnum stays -1.
                String myResponse = response.body().string();
                try {
                    json = new JSONArray(myResponse);
                    // jnum is set only after json has been assigned.
                    jnum = json.length();
                    message = "success";
                } catch (JSONException e) {
                    message = e.getMessage();
                }
            }
        });

    }

    /**
     * Builds the list once getDogs has its reply; the button then hides itself so the list is
     * built once.
     */
    public void display(View v) {
        if (jnum == -1) {
            Toast.makeText(this, message == null ? "Still searching" : message, Toast.LENGTH_SHORT).show();
            return;
        }
        Button b = findViewById(R.id.bnDisplay);
        b.setVisibility(View.GONE);

        // The count toast comes first, so an empty result shows both this toast and "No matching
        // dogs".
        Toast.makeText(this, "Length: " + jnum, Toast.LENGTH_SHORT).show();
        if (jnum == 0) {
            Toast.makeText(this, "No matching dogs", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Dog> q = new ArrayList<>();
            for (int i = 0; i < jnum; i++) {
                double latn;
                double lonn;
                Dog dog;
                // A missing or mistyped key turns the entry into a placeholder Dog with breed
                // "error" at 0,0, so the list still holds jnum entries.
                try {
                    JSONObject dogObj = json.optJSONObject(i);
                    String breedn = dogObj.getString("Breed");
                    String noten = dogObj.getString("Note");
                    String picture_pathn = dogObj.getString("Picture");
                    int missingn = dogObj.getInt("Missing");
                    latn = dogObj.getDouble("Latitude");
                    lonn = dogObj.getDouble("Longitude");
                    // Only the first character of Color and Size is kept, matching Dog's
                    // one-letter codes.
                    char colorn = dogObj.getString("Color").charAt(0);
                    char sizen = dogObj.getString("Size").charAt(0);
                    int agen = dogObj.getInt("Age");
                    String daten = dogObj.getString("Date");
                    String emailn = dogObj.getString("Email");

                    dog = new Dog(breedn, emailn, noten, picture_pathn, missingn, latn, lonn, colorn, sizen, agen, daten);
                } catch (JSONException e) {
                    dog = new Dog();
                    latn = 0.0;
                    lonn = 0.0;
                }
                // Distance in miles from this report's location; placeholder dogs are measured to
                // 0,0.
                float distn = (float) distance(lat, lon, latn, lonn, 'M');
                dog.setDistance(distn);
                q.add(dog);
            }
            // Dog.compareTo orders the dogs by distance, nearest first.
            Collections.sort(q);
            // lat is passed on because DogAdapter shows the color instead of the distance when lat
            // is -1.
            da = new DogAdapter(this, q, lat, lon);
            listDogs.setAdapter(da);

            listDogs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int whichItem, long id) {
                    // The adapter holds the sorted list, so the row position indexes the same dog
                    // that was shown.
                    selectedDog = (Dog) da.getItem(whichItem);
                    Intent intent = new Intent(DisplayActivity.this, OneDogActivity.class);
                    intent.putExtra("CODE", 1);
                    intent.putExtra("BREED", selectedDog.getBreed());
                    intent.putExtra("EMAIL",selectedDog.getEmail());
                    intent.putExtra("MISSING",selectedDog.getMissing());
                    intent.putExtra("LATITUDE", selectedDog.getLatitude());
                    intent.putExtra("LONGITUDE", selectedDog.getLongitude());
                    intent.putExtra("COLOR", selectedDog.getColorChar());
                    intent.putExtra("AGE", selectedDog.getAge());
                    intent.putExtra("SIZE", selectedDog.getSizeChar());
                    intent.putExtra("NOTE", selectedDog.getNote());
                    intent.putExtra("PATH", selectedDog.getPicture_path());
                    intent.putExtra("DATE", selectedDog.getDate());
                    intent.putExtra("DISTANCE", selectedDog.getDistance());
                    // This user's email and picture travel separately from the chosen dog's own
                    // fields.
                    intent.putExtra("EMAIL_NEW", email);
                    intent.putExtra("BITMAP_NEW", bitmap);
                    startActivity(intent);
                }
            });

        }
    }

    public void back(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards the incoming report like launchAdd, but without the color check.
     */
    public void addDog(View v) {
        Intent intent = new Intent(this, AddToDatabaseActivity.class);
        intent.putExtra("BREED", breed);
        intent.putExtra("MISSING", missing);
        intent.putExtra("LATITUDE", lat);
        intent.putExtra("LONGITUDE", lon);
        intent.putExtra("COLOR", color);
        intent.putExtra("AGE", age);
        intent.putExtra("SIZE", size);
        intent.putExtra("NOTE", note);
        intent.putExtra("PICTURE", bitmap);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the spherical law of cosines. The cosine of the central angle is converted to degrees,
     * then multiplied by 60 nautical miles per degree and by 1.1515 to give statute miles. For
     * example, points one degree of latitude apart on the same meridian give 60 × 1.1515 = 69.09
     * miles. 'K' converts the result to kilometres, 'N' to nautical miles, and any other unit
     * leaves miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly above 1; clamping keeps acos from returning NaN
        // for identical points.
        dist = Math.acos(Math.min(dist, 1));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
