/*
 * Rebuilds a Dog from the extras sent for one list row and fills the detail text views from it. It
 * then downloads the server's picture into ivDog and shows the user's own photo, passed in as
 * BITMAP_NEW, in ivNew.
 */
package velvavio.doggore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One dog of DisplayActivity's list, its picture from the server beside the user's own photo.
 */
public class OneDogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_dog);

        Intent i = getIntent();
        // MISSING arrives as text and only the exact string "Missing" gives 1; absent extras fall
        // back to 0.0 for the position, ' ' for color, 'm' for size and 32 for age.
        Dog dog = new Dog(i.getStringExtra("BREED"), i.getStringExtra("EMAIL"), i.getStringExtra("NOTE"),
                i.getStringExtra("PATH"), "Missing".equals(i.getStringExtra("MISSING")) ? 1 : 0,
                i.getDoubleExtra("LATITUDE", 0.0), i.getDoubleExtra("LONGITUDE", 0.0),
                i.getCharExtra("COLOR", ' '), i.getCharExtra("SIZE", 'm'), i.getIntExtra("AGE", 32),
                i.getStringExtra("DATE"));

        TextView tv = findViewById(R.id.tvBreed);
        tv.setText(dog.getBreed());
        tv = findViewById(R.id.tvMissing);
        tv.setText(dog.getMissing());
        tv = findViewById(R.id.tvColor);
        tv.setText("Color: " + dog.getColor());
        tv = findViewById(R.id.tvSize);
        tv.setText("Size: " + dog.getSize());
        tv = findViewById(R.id.tvAge);
        tv.setText("Age: " + dog.getAge());
        tv = findViewById(R.id.tvNote);
        tv.setText("Note: " + dog.getNote());
        tv = findViewById(R.id.tvDate);
        tv.setText(dog.getDate());
        tv = findViewById(R.id.tvDistance);
        // DISTANCE is shown with four decimals in the default locale, so 2.5 becomes "2.5000"; an
        // absent extra shows 0.0000.
        tv.setText("Distance From: " + (String.format("%.4f", i.getFloatExtra("DISTANCE", 0))) + " miles");
        tv = findViewById(R.id.tvEmail);
        tv.setText("Email: " + dog.getEmail());

        ImageView iv = findViewById(R.id.ivDog);
        // The URL is built now from Server.base(), so the server property must be set before this
        // screen starts; the picture then loads in the background.
        new DogAdapter.DownloadImageTask(iv).execute(Server.base() + "pictures/" + dog.getPicture_path() + ".jpg");
        iv = findViewById(R.id.ivNew);
        // The photo comes straight from the intent and is not downloaded.
        iv.setImageBitmap(i.getParcelableExtra("BITMAP_NEW"));
    }
}
