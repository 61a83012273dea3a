/*
 * Adapts a list of Dog objects to ListView rows, inflating layout_listview_dog for a new row and
 * reusing convertView otherwise. Each bind fills the text views from the Dog and starts an
 * AsyncTask that downloads the dog's picture from the server's pictures folder. The row's
 * ImageView holds its latest task in its tag, which lets a rebind find and cancel the earlier
 * download.
 */
package velvavio.doggore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Dog> items;
    double lat;
    double lon;

    /**
     * Stores the caller's list reference, so the rows follow whatever that list holds.
     */
    public DogAdapter(Context context, ArrayList<Dog> items, double latitude, double longitude) {
        this.context = context;
        this.items = items;
        lat = latitude;
        lon = longitude;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id names a slot rather than a particular dog.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("HERE","" + position);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_listview_dog, parent, false);
        }
        Dog currentItem = (Dog) getItem(position);

        TextView tv = convertView.findViewById(R.id.tvBreed);
        tv.setText(currentItem.getBreed());

        tv = convertView.findViewById(R.id.tvColor);
        // A lat of exactly -1 selects the color label in place of the distance.
        if (lat == -1) {
            tv.setText("Color: " + currentItem.getColor());
        } else {
            // Prints four decimals, so 2.5 becomes "2.5000"; String.format uses the default
            // locale, which may use a comma as the decimal separator.
            tv.setText("Distance From: " + (String.format("%.4f", currentItem.getDistance())) + " miles");
        }

        tv = convertView.findViewById(R.id.tvMissing);
        tv.setText(currentItem.getMissing());

        tv = convertView.findViewById(R.id.tvSize);
        tv.setText("Size: " + currentItem.getSize());

        tv = convertView.findViewById(R.id.tvNote);
        tv.setText("Note: " + currentItem.getNote());

        tv = convertView.findViewById(R.id.tvDate);
        tv.setText(currentItem.getDate());

        ImageView iv = convertView.findViewById(R.id.ivDog);
        String url = Server.base() + "pictures/" + currentItem.getPicture_path() + ".jpg";
        // A new download starts on every bind, including recycled rows; the row's earlier one is
        // cancelled so its late result can't land on a row now showing another dog.
        DownloadImageTask earlier = (DownloadImageTask) iv.getTag();
        if (earlier != null) {
            earlier.cancel(true);
        }
        // execute returns the task itself, so the tag holds the download now running for this row.
        iv.setTag(new DownloadImageTask(iv).execute(url));


        return convertView;
    }

    /**
     * Static, so the task keeps only the ImageView and not the adapter.
     */
    static class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                // Returns null on any failure, which clears the image.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread; after cancel(true), AsyncTask calls onCancelled instead, so a
         * cancelled task never sets the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
