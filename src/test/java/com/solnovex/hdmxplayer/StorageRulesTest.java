/*
 * Exercises the app's non-screen pieces directly against the Robolectric application. These are
 * the LockDatabase history table, VideoItem parceling and PreferencesManager storage, the media
 * store scanner and path lookup, the permission request flow, the PIN field, SD card tree
 * detection and the network check. Each test builds the object, feeds it a few values and asserts
 * the exact result, so each one pins a rule that the screens rely on.
 */
package com.solnovex.hdmxplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.solnovex.hdmxplayer.customview.HDMXPlayerLockEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.FilePathResolver;
import unnamed.GridVideoItem;
import unnamed.LockDatabase;
import unnamed.NetworkUtil;
import unnamed.PermissionRequest;
import unnamed.PreferencesManager;
import unnamed.UriPermissionHelper;
import unnamed.VideoItem;
import unnamed.VideoScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the app's own model, storage and helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    /**
     * Shared application context that each helper under test receives.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyUpdatesTheRowOfAPathAndFindsItById() {
        LockDatabase db = new LockDatabase(app);
        // Saving a path a second time replaces that row's position and progress instead of adding
        // a row, so three saves leave two rows.
        db.saveProgress("/v/a.mp4", 1000, 10);
        db.saveProgress("/v/b.mp4", 2000, 20);
        db.saveProgress("/v/a.mp4", 5000, 50);
        List<VideoItem> rows = db.getAllVideos();
        assertEquals(2, rows.size());
        // Rows come back in insertion order here, and the name field holds the saved path.
        VideoItem a = rows.get(0);
        assertEquals("/v/a.mp4", a.name);
        assertEquals(5000, db.getById(a.id).position);
        assertEquals(50, db.getById(a.id).progress);
        // An id with no row yields an item with progress 0 rather than null.
        assertEquals(0, db.getById(a.id + 100).progress);

        // Deleting the first row leaves the other row unchanged, including its position of 2000.
        db.deleteItem(a);
        rows = db.getAllVideos();
        assertEquals(1, rows.size());
        assertEquals("/v/b.mp4", rows.get(0).name);
        assertEquals(2000, rows.get(0).position);
    }

    @Test
    public void videoItemsSurviveTheIntentParcelAndThePreferences() {
        VideoItem item = new VideoItem();
        item.name = "a.mp4";
        item.path = "/v/a.mp4";
        item.duration = "61000";
        item.id = 7;
        item.viewType = 4;
        item.progress = 30;
        // 1L << 40 is 1099511627776, which is beyond int range, so a position narrowed to an int
        // would not survive the round trip.
        item.position = 1L << 40;
        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(item));

        Parcel parcel = Parcel.obtain();
        new Intent().putParcelableArrayListExtra("video_list", list).writeToParcel(parcel, 0);
        // The parcel must be rewound before reading back what was just written into it.
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        // The unparcelled extras need the app's class loader to rebuild VideoItem.
        got.setExtrasClassLoader(VideoItem.class.getClassLoader());
        assertSame(item, got.<VideoItem>getParcelableArrayListExtra("video_list").get(0));

        PreferencesManager prefs = new PreferencesManager(app);
        // An empty store returns null for the main list but an empty list for the private one.
        assertNull(prefs.getVideoList());
        assertTrue(prefs.getPrivateVideoList().isEmpty());
        prefs.setVideoList(list);
        prefs.setPrivateVideoList(list);
        assertSame(item, prefs.getVideoList().get(0));
        assertSame(item, prefs.getPrivateVideoList().get(0));
    }

    /**
     * Compares the seven fields one by one, because a parcel or preferences round trip returns a
     * new object, which would never be identical to the original.
     */
    private static void assertSame(VideoItem want, VideoItem got) {
        assertEquals(Arrays.asList(want.name, want.path, want.duration, want.id, want.viewType, want.progress, want.position),
                Arrays.asList(got.name, got.path, got.duration, got.id, got.viewType, got.progress, got.position));
    }

    @Test
    public void scannerListsNewestFirstAndThePathIsFoundById() throws Exception {
        Device.setUp();
        File older = Device.video("Movies", "older.mp4", 61000);
        File newer = Device.video("Camera", "newer.mp4", 5000);
        ArrayList<GridVideoItem> videos = new ArrayList<>();
        // The two files are created oldest first, and the scanner fills the list newest first.
        VideoScanner.loadVideos(app, videos);
        // A close-guard error that mentions a Cursor would mean the scanner left its query open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()).contains("Cursor"));
        }
        assertEquals(2, videos.size());
        GridVideoItem first = videos.get(0);
        // The title drops the extension, folderName is the parent directory, and the duration is
        // kept as the millisecond string.
        assertEquals(Arrays.asList(newer.getPath(), "newer", "Camera", "5000"),
                Arrays.asList(first.path, first.title, first.folderName, first.duration));
        assertEquals(older.getPath(), videos.get(1).path);

        // Looking up the scanned id returns the file's path, and an id that the query does not
        // match returns null.
        assertEquals(older.getPath(), FilePathResolver.getFilePath(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_id=?", new String[]{videos.get(1).id}));
        assertNull(FilePathResolver.getFilePath(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_id=?", new String[]{"1"}));
    }

    @Test
    public void permissionRequestRunsTheActionAtOnceOrAfterTheGrant() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        final int[] runs = {0};
        PermissionRequest.Builder builder = new PermissionRequest.Builder(activity);
        builder.permissions = new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        builder.callback = new ActionCallback() {
            @Override
            public void onGranted() {
                runs[0]++;
            }
        };
        // Without the grant, request only asks the system for the permission, and a resume does
        // not run the callback.
        new PermissionRequest(builder).request();
        assertEquals(0, runs[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        controller.pause().resume();
        assertEquals(0, runs[0]);

        // After the grant, the next resume runs the pending action exactly once. A request made
        // while the permission is already held runs the action at once.
        new PermissionRequest(builder).request();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertEquals(1, runs[0]);
        new PermissionRequest(builder).request();
        assertEquals(2, runs[0]);
    }

    @Test
    public void pinFieldTellsItsListenerAtTheFourthDigit() {
        HDMXPlayerLockEditText pin = new HDMXPlayerLockEditText(app);
        final List<String> entered = new ArrayList<>();
        pin.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                entered.add(str.toString());
            }
        });
        // Three digits are not enough; the listener fires on the fourth digit with the whole text.
        pin.append("123");
        assertTrue(entered.isEmpty());
        pin.append("4");
        assertEquals(Arrays.asList("1234"), entered);
    }

    @Test
    public void onlyTheRootOfARemovableVolumeIsAnSdCard() {
        String docs = "com.android.externalstorage.documents";
        // Only the root of a non-primary volume counts as an SD card. The primary volume and a
        // folder inside a removable volume both return false.
        assertTrue(UriPermissionHelper.isSdCardUri(DocumentsContract.buildTreeDocumentUri(docs, "1234-ABCD:")));
        assertFalse(UriPermissionHelper.isSdCardUri(DocumentsContract.buildTreeDocumentUri(docs, "primary:")));
        assertFalse(UriPermissionHelper.isSdCardUri(DocumentsContract.buildTreeDocumentUri(docs, "1234-ABCD:Movies")));
    }

    @Test
    public void networkCountsOnlyWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The environment starts with a connected network. A disconnected network info and no
        // network info both read as unavailable.
        assertTrue(NetworkUtil.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtil.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(app));
    }
}
