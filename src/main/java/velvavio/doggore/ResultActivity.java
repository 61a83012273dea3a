/*
 * Shows the photo and top three breed guesses passed in by the starting intent, and lets the user
 * go on to a comparison screen or the add-to-database screen. Every extra is copied into fields in
 * onCreate so that both launch methods can forward the same report to the next activity. The
 * button label changes with the MISSING flag.
 */
package velvavio.doggore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultActivity extends AppCompatActivity {

    String breed, breed2, breed3, note;
    double lat, lon;
    char color, size;
    float percent1, percent2, percent3;
    boolean missing;
    int age;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent i = getIntent();
        breed2 = i.getStringExtra("BREED2");
        breed3 = i.getStringExtra("BREED3");
        // Absent extras fall back to defaults: 0 for percentages and coordinates, false for
        // MISSING, ' ' for COLOR, 32 for AGE and 'm' for SIZE. Absent strings stay null and print
        // as null.
        percent1 = i.getFloatExtra("PERCENT1", 0);
        percent2 = i.getFloatExtra("PERCENT2", 0);
        percent3 = i.getFloatExtra("PERCENT3", 0);
        breed = i.getStringExtra("BREED");
        missing = i.getBooleanExtra("MISSING", false);
        lat = i.getDoubleExtra("LATITUDE", 0);
        lon = i.getDoubleExtra("LONGITUDE", 0);
        color = i.getCharExtra("COLOR", ' ');
        age = i.getIntExtra("AGE", 32);
        size = i.getCharExtra("SIZE", 'm');
        note = i.getStringExtra("NOTE");
        bitmap = i.getParcelableExtra("PICTURE");
        ImageView ivPreview = findViewById(R.id.ivPreview);
        ivPreview.setImageBitmap(bitmap);
        TextView tv = findViewById(R.id.tv1);
        // Percentages arrive as fractions and are shown unrounded, so 0.5f prints as 50.0%.
        tv.setText(breed + " at " + Float.toString(percent1 * 100) + "%");
        tv = findViewById(R.id.tv2);
        tv.setText(breed2 + " at " + Float.toString(percent2 * 100) + "%");
        tv = findViewById(R.id.tv3);
        tv.setText(breed3 + " at " + Float.toString(percent3 * 100) + "%");
        Button bt = findViewById(R.id.bt);
        if (missing) {
            bt.setText("Compare Against Found List");
        } else {
            bt.setText("Compare Against Missing List");
        }
    }

    /**
     * Forwards only the top breed and the report details, not the second and third guesses or
     * their percentages, and finish removes this screen from the back stack.
     */
    public void launchDisplay(View v) {
        Intent intent = new Intent(this, DisplayActivity.class);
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
     * Sends the same extras as launchDisplay, so both targets receive an identical report.
     */
    public void launchAdd(View v) {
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
}
