/*
 * Starts ResultActivity with a full report and checks the three guess lines and the button text.
 * It then calls the display and add actions and checks that each started intent carries the
 * report's extras unchanged.
 */
package velvavio.doggore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void showsTheGuessesAndForwardsTheReportToDisplayAndAdd() {
        Intent report = new Intent()
                .putExtra("BREED", "beagle").putExtra("BREED2", "basset").putExtra("BREED3", "pug")
                .putExtra("PERCENT1", 0.5f).putExtra("PERCENT2", 0.25f).putExtra("PERCENT3", 0.125f)
                .putExtra("MISSING", true).putExtra("LATITUDE", 30.45).putExtra("LONGITUDE", -90.1)
                .putExtra("COLOR", 'y').putExtra("AGE", 3).putExtra("SIZE", 's').putExtra("NOTE", "shy")
                .putExtra("PICTURE", Bitmap.createBitmap(299, 299, Bitmap.Config.ARGB_8888));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, report).setup().get();

        // A score of 0.5 shows as 50.0% and 0.125 as 12.5%: the fraction times 100 with one
        // decimal.
        assertEquals("beagle at 50.0%", ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
        assertEquals("basset at 25.0%", ((TextView) activity.findViewById(R.id.tv2)).getText().toString());
        assertEquals("pug at 12.5%", ((TextView) activity.findViewById(R.id.tv3)).getText().toString());
        assertEquals("Compare Against Found List", ((TextView) activity.findViewById(R.id.bt)).getText().toString());

        // Called directly with a null view, as a button press would call it.
        activity.launchDisplay(null);
        assertForwarded(report, shadowOf(activity).getNextStartedActivity(), DisplayActivity.class);
        activity.launchAdd(null);
        assertForwarded(report, shadowOf(activity).getNextStartedActivity(), AddToDatabaseActivity.class);
    }

    private static void assertForwarded(Intent report, Intent next, Class<?> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The second and third breeds and the percents are left out; only the report fields have
        // to pass on to the next screens.
        for (String key : new String[]{"BREED", "MISSING", "LATITUDE", "LONGITUDE", "COLOR", "AGE", "SIZE", "NOTE", "PICTURE"}) {
            // The key is the message, so a failure names the extra that differs.
            assertEquals(key, report.getExtras().get(key), next.getExtras().get(key));
        }
    }
}
