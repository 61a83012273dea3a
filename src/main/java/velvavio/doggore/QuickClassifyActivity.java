/*
 * Lets the user pick a gallery photo, runs it through an image classifier, and shows the top three
 * guesses beside a preview. It then tries to read the device's last known coarse location.
 * onPickPhoto starts the gallery picker, onActivityResult decodes the returned image and hands it
 * to doInference, and doInference updates the views and calls getLocation. The classifier and
 * location client are created once in onCreate and shared by later calls.
 */
package velvavio.doggore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class QuickClassifyActivity extends AppCompatActivity {

    private ImageClassifier classifier;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * These stay 0 until a non-null last location arrives, and later lookups that return null keep
     * the previous values.
     */
    private double lat, lon;
    private List<SingleGuess> results;
    /**
     * Request code that tags the gallery pick started in onPickPhoto.
     */
    public static final int PICK_PHOTO_CODE = 1046;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_classify);
        try {
            classifier = new ImageClassifierFloatInception(this);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "Failed to load model", Toast.LENGTH_LONG);
            toast.show();
        }
        // The permission prompt runs asynchronously, so getLocation checks the grant again on each
        // call rather than relying on this request.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                1000);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        lon = 0.0;
    }

    public void onPickPhoto(View view) {
        //Intent to open gallery for photo selection
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // If no installed app handles ACTION_PICK, nothing starts, because startActivityForResult
        // would otherwise throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, PICK_PHOTO_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Uri photoUri = data.getData();
            // If the model failed to load in onCreate, the null classifier makes doInference throw
            // here, and the catch reports it as an inference failure.
            try {
                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                doInference(selectedImage);
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "Inference failed", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    public void doInference(Bitmap bitmap){
        // Scales rather than crops, so the aspect ratio is lost; DIM x DIM is the size passed to
        // classifyFrame.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, ImageClassifier.DIM, ImageClassifier.DIM, false);
        ImageView ivPreview = findViewById(R.id.ivPreview);
        ivPreview.setImageBitmap(scaledBmp);
        // The guesses are read at indexes 0 to 2, so classifyFrame must return at least three
        // entries or get throws IndexOutOfBoundsException.
        results = classifier.classifyFrame(scaledBmp, this);
        TextView tv = findViewById(R.id.tv1);
        tv.setText(results.get(0).toString());
        tv = findViewById(R.id.tv2);
        tv.setText(results.get(1).toString());
        tv = findViewById(R.id.tv3);
        tv.setText(results.get(2).toString());
        getLocation();
    }

    private void getLocation() {
        // Without the coarse location grant, no lookup is made and lat and lon keep their values.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        if (location != null) {
                            lat = location.getLatitude();
                            lon = location.getLongitude();
                            Toast toast = Toast.makeText(this, lat + " " + lon, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
        }
    }
}
