/*
 * Checks that QuickClassifyActivity.doInference shows the three best guesses by classifying the
 * same picture again with a new ImageClassifierFloatInception and comparing the two. It also
 * checks there are 120 guesses, in non-increasing order, with a real gap between the first and the
 * last.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickClassifyActivityTest {

    @Test
    public void showsTheThreeBestOfAllLabels() throws Exception {
        Bitmap photo = Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 299; y++) {
            for (int x = 0; x < 299; x++) {
                // Red rises with y and green with x, from 0 to 255, since 298 * 255 / 298 = 255;
                // blue stays at 90, so the input is not flat.
                photo.setPixel(x, y, Color.rgb(y * 255 / 298, x * 255 / 298, 90));
            }
        }
        QuickClassifyActivity activity = Robolectric.buildActivity(QuickClassifyActivity.class).setup().get();
        activity.doInference(photo);

        List<SingleGuess> guesses = new ImageClassifierFloatInception(activity).classifyFrame(photo, activity);
        // One guess a label, so 120 is the label count in the assets.
        assertEquals(120, guesses.size());
        for (int i = 1; i < guesses.size(); i++) {
            assertTrue(guesses.get(i - 1).getPercent() >= guesses.get(i).getPercent());
        }
        assertTrue(guesses.get(0).getPercent() > guesses.get(119).getPercent());
        // The same picture and model give the same ranking, so each row must read as its guess's
        // toString.
        assertEquals(guesses.get(0).toString(), ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
        assertEquals(guesses.get(1).toString(), ((TextView) activity.findViewById(R.id.tv2)).getText().toString());
        assertEquals(guesses.get(2).toString(), ((TextView) activity.findViewById(R.id.tv3)).getText().toString());
    }
}
