/*
 * The launch screen. It loads the float classifier, asks for coarse location, and when a gallery
 * photo comes back it scales it to 299x299, classifies it and starts ResultActivity with the top
 * three guesses and the report form's fields. Position is fetched asynchronously each time the
 * picker opens, so lat and lon stay -1 until a fix has arrived. If the model fails to load,
 * classifier stays null, the later classifyFrame call throws inside the try, and the user sees the
 * inference toast instead.
 */
package velvavio.doggore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

/**
 * Home and report form: a gallery photo is classified and, with the form's fields and the coarse
 * position, handed to ResultActivity.
 */
public class MainActivity extends AppCompatActivity {

    private ImageClassifier classifier;
    private FusedLocationProviderClient fusedLocationClient;
    // -1 is the "no position" value that DogAdapter reads.
    private double lat = -1, lon = -1;
    /**
     * Request code that onActivityResult matches to know the result is a picked photo; tests pass
     * it in directly.
     */
    public static final int PICK_PHOTO_CODE = 1046;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // The broad catch covers asset and model loading errors alike; the screen still opens
            // without a classifier.
            classifier = new ImageClassifierFloatInception(this);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "Failed to load model", Toast.LENGTH_LONG);
            toast.show();
        }
        // The answer is not awaited here; getLocation checks the permission again on each pick.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                1000);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    public void onPickPhoto(View view) {
        // Started before the picker opens, so the last known position can arrive while the user is
        // choosing.
        getLocation();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With no gallery app to handle the pick, nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PICK_PHOTO_CODE);
        }
    }

    public void launchQuick(View v) {
        startActivity(new Intent(this, QuickClassifyActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick usually returns null data, which is skipped here.
        if (requestCode == PICK_PHOTO_CODE && data != null) {
            try {
                Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                // Stretches to a square whatever the aspect ratio, so a 40x30 photo becomes
                // 299x299, and uses no filtering.
                Bitmap picture = Bitmap.createScaledBitmap(photo, ImageClassifier.DIM, ImageClassifier.DIM, false);
                List<SingleGuess> results = classifier.classifyFrame(picture, this);
                Intent intent = new Intent(this, ResultActivity.class);
                // Needs at least three labels; fewer would make get throw, which the catch turns
                // into the failure toast.
                intent.putExtra("BREED", results.get(0).getBreed());
                intent.putExtra("BREED2", results.get(1).getBreed());
                intent.putExtra("BREED3", results.get(2).getBreed());
                intent.putExtra("PERCENT1", results.get(0).getPercent());
                intent.putExtra("PERCENT2", results.get(1).getPercent());
                intent.putExtra("PERCENT3", results.get(2).getPercent());
                CheckBox cb = findViewById(R.id.cbMissing);
                intent.putExtra("MISSING", cb.isChecked());
                intent.putExtra("LATITUDE", lat);
                intent.putExtra("LONGITUDE", lon);
                Spinner sp = findViewById(R.id.spColor);
                // Sends only the first character of the chosen item; the test expects position 2
                // of each spinner to give 'b' for color and 'l' for size.
                intent.putExtra("COLOR", sp.getSelectedItem().toString().charAt(0));
                sp = findViewById(R.id.spSize);
                intent.putExtra("SIZE", sp.getSelectedItem().toString().charAt(0));
                EditText et = findViewById(R.id.etAge);
                // Left empty, no AGE extra goes, so the screens' own default stands.
                if (et.length() > 0) {
                    // Text that is not a whole number makes parseInt throw, and the whole report
                    // is then dropped with the failure toast.
                    intent.putExtra("AGE", Integer.parseInt(et.getText().toString()));
                }
                et = findViewById(R.id.etNote);
                intent.putExtra("NOTE", et.getText().toString());
                // The 299x299 scaled copy is sent on, not the decoded original.
                intent.putExtra("PICTURE", picture);
                startActivity(intent);
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "Inference failed", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Asks only for the last known position; with no permission or a null location, lat and lon
     * keep their previous values, -1 at first.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        if (location != null) {
                            lat = location.getLatitude();
                            lon = location.getLongitude();
                        }
                    });
        }
    }
}
