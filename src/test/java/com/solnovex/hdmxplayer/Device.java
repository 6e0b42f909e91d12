package com.solnovex.hdmxplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import devicestub.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in the tests: the media store, the storage permission a user grants, and
 * video files under external storage whose durations the media framework reports.
 */
public final class Device {

    private static long modified = 1_600_000_000_000L;

    private Device() {
    }

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a small file at external storage/folder/name; each one is newer than the last. */
    public static File video(String folder, String name, long durationMs) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        file.setLastModified(modified += 1000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /** Runs the main looper's tasks for the given time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the activity that the given one started last, with the intent it used. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}
