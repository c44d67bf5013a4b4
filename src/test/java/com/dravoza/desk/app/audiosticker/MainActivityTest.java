/*
 * Checks under Robolectric that MainActivity shows one list row per raw sound resource and closes
 * its loading dialog once setup finishes. The helper builds and lays out the list, then the test
 * compares each row with the R.raw field at the same index.
 */
package com.dravoza.desk.app.audiosticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Robolectric launches it and lays out its list so every row exists. */
    static RecyclerView startList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.audioList);
        // The list needs a fixed measured size before layout can attach row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void opensWithOneRowPerRawSoundAndDismissesLoading() {
        RecyclerView list = startList();

        // The loading dialog is taken as the most recently created dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("\tLoading...", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());

        Field[] fields = R.raw.class.getDeclaredFields();
        assertTrue(fields.length >= 2);
        // The child count covers only attached rows, so this holds only while every row fits in
        // 800 pixels.
        assertEquals(fields.length, list.getChildCount());
        for (int i = 0; i < fields.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A field named dog_bark, for example, expects the label DOG BARK.
            assertEquals(fields[i].getName().toUpperCase().replace("_", " "),
                    ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertNotNull(row.findViewById(R.id.play));
            assertNotNull(row.findViewById(R.id.share));
        }
    }
}
