/*
 * Tests the sound list's adapter through its play and share buttons in a laid-out list from
 * MainActivityTest.startList. The first test gives each raw sound a one-second fake media info. It
 * then clicks play to start, pause, resume and switch rows, and idles the main looper to reach
 * completion. It checks the adapter's player and the buttons' icons at each step. The second test
 * checks the chooser intent that share starts and the bytes copied to external storage.
 */
package com.dravoza.desk.app.audiosticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdapterAudioTest {

    /**
     * Builds the resource URI key under which ShadowMediaPlayer stores media info, so the key
     * registered here matches the one the adapter's player is checked against.
     */
    static DataSource source(int id) {
        return DataSource.toDataSource("android.resource://com.dravoza.desk.app.audiosticker/" + id);
    }

    /**
     * Treats the n-th declared R.raw field as the sound of row n, the same order MainActivityTest
     * checks row names against.
     */
    static int rawId(int position) throws Exception {
        return R.raw.class.getDeclaredFields()[position].getInt(null);
    }

    static View button(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Returns the drawable resource id the background was created from, so icons compare as
     * R.drawable ids rather than drawable objects.
     */
    static int icon(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playPauseResumeSwitchAndComplete() throws Exception {
        for (Field f : R.raw.class.getDeclaredFields()) {
            // Each sound gets a 1000 ms duration and zero preparation delay, so any row can play
            // at once and finishes after one second of looper time.
            ShadowMediaPlayer.addMediaInfo(source(f.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        RecyclerView list = MainActivityTest.startList();
        AdapterAudio adapter = (AdapterAudio) list.getAdapter();
        View second = button(list, 1, R.id.play);
        View first = button(list, 0, R.id.play);

        // Three clicks on one row start playback, then pause it, then resume it on the same
        // player.
        second.performClick();
        assertEquals(source(rawId(1)), shadowOf(adapter.mediaPlayer).getDataSource());
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop, icon(second));

        second.performClick();
        assertFalse(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(second));
        second.performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());

        // Keeps the old player so the test can show that switching rows ends it rather than
        // reusing it.
        MediaPlayer previous = adapter.mediaPlayer;
        first.performClick();
        // END is the shadow state after release(), so the row switch released the earlier player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        assertEquals(source(rawId(0)), shadowOf(adapter.mediaPlayer).getDataSource());
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop, icon(first));
        assertEquals(R.drawable.ic_play, icon(second));

        // Two seconds is past the 1000 ms duration, so completion fires and the first row's icon
        // resets to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(first));
    }

    @Test
    public void shareCopiesTheRowsSoundAndOpensAChooser() throws Exception {
        RecyclerView list = MainActivityTest.startList();
        // Both rows write to this one path, so each pass also shows the earlier copy was
        // overwritten.
        File copy = new File(Environment.getExternalStorageDirectory(), "sound.mp3");
        for (int position : new int[] {0, 1}) {
            button(list, position, R.id.share).performClick();

            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share sound", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("audio/*", share.getType());
            assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("111", share.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("222", share.getStringExtra(Intent.EXTRA_TEXT));

            InputStream raw = list.getResources().openRawResource(rawId(position));
            // The copy must match the raw resource byte for byte, not just exist.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        // A copy that can't be written is not shared.
        assertTrue(copy.delete() && copy.mkdir());
        // With a directory at the copy path, the file write fails and no activity is started.
        button(list, 0, R.id.share).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
