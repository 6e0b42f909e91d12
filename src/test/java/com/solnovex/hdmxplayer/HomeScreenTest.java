/*
 * Robolectric tests of the home activity against three videos that Device writes: a and b in
 * Movies, and c, the newest, in Camera. Helpers read the folder list as "name - count;" text,
 * press views and menu items, open a folder's bottom sheet, type into search and answer dialogs.
 * Each helper idles the main looper afterwards, so posted work has run before the asserts. The
 * tests cover loading and refreshing, search, the continue-watching card, selection delete and
 * hide, the sheet's rename, hide and delete, the menu, exiting, storage permission and the
 * settings screen.
 */
package com.solnovex.hdmxplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.FolderAdapter;
import unnamed.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, on two folders: Movies (a, b) and Camera (c, the newest). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Expected rows() text with all three videos present: for each row the folder name, " - ", its
     * count text and ";".
     */
    private static final String BOTH = "Camera - 1 videos;Movies - 2 videos;";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HDMXPlayerActivityHome> controller;
    private HDMXPlayerActivityHome home;
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        a = Device.video("Movies", "a.mp4", 10000);
        b = Device.video("Movies", "b.mp4", 10000);
        c = Device.video("Camera", "c.mp4", 10000);
    }

    /** Home as the splash screen starts it. */
    private HDMXPlayerActivityHome home() {
        // setup() takes the activity through create, start and resume; the 100 ms idle lets the
        // folder list load before rows are read.
        controller = Robolectric.buildActivity(HDMXPlayerActivityHome.class, new Intent(app, HDMXPlayerActivityHome.class)).setup();
        Device.idle(100);
        return home = controller.get();
    }

    private String rows() {
        // Reads only the row views the RecyclerView has laid out, in their order on screen.
        RecyclerView list = home.findViewById(R.id.rv_main);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(text(list.getChildAt(i), R.id.tv_row_main)).append(" - ")
                    .append(text(list.getChildAt(i), R.id.tv_row_main_videoCount)).append(";");
        }
        return s.toString();
    }

    private View row(String folder) {
        RecyclerView list = home.findViewById(R.id.rv_main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_row_main).equals(folder)) return list.getChildAt(i);
        }
        // The failure message lists the rows that were there.
        throw new AssertionError(folder + " not in " + rows());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Device.idle(100);
    }

    /**
     * Opens the toolbar menu button, then fires the chosen item through its click listener, since
     * no menu is drawn to tap.
     */
    private void menu(int item) {
        click(R.id.img_toolbar_main);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Device.idle(100);
    }

    /** Presses a button of the last AlertDialog and lets the delayed list reloads run. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Device.idle(1500);
    }

    private void sheet(String folder, int option) {
        row(folder).findViewById(R.id.img_row_more).performClick();
        Device.idle(100);
        // The bottom sheet is the DialogFragment tagged "exampleBottomSheet"; the title check
        // confirms it opened for the folder asked for.
        Dialog sheet = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet")).getDialog();
        assertEquals(folder, text(sheet.getWindow().getDecorView(), R.id.tv_sheet_main_title));
        sheet.findViewById(option).performClick();
        Device.idle(100);
    }

    private void search(String query) {
        EditText field = home.findViewById(R.id.et_tbMainSearch);
        shadowOf(home).setCurrentFocus(field); // the window's focus, which Robolectric does not track
        field.setText(query);
        Device.idle(100);
    }

    private Intent started() {
        // Each call takes the next started intent from the activity's queue, so a later null means
        // nothing else was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private String selected() {
        return text(home.getWindow().getDecorView(), R.id.tv_tbMainSelected);
    }

    @Test
    public void listsFoldersFromTheStartAndPullToRefreshReloads() throws Exception {
        Activity splash = Device.start(HDMXPlayerActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        // Idles long enough for the splash screen to start home, whose intent Device.next then
        // runs.
        Device.idle(14000);
        home = (HDMXPlayerActivityHome) Device.next(splash);
        Device.idle(100);
        assertEquals(BOTH, rows());
        // With folders present, the no-video text stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_main_noVideo).getVisibility());

        // The new folder differs from Camera only in case. After the refresh both are expected as
        // a single row, "camera" with 2 videos.
        Device.video("camera", "d.mp4", 10000);
        View refresh = home.findViewById(R.id.srl_main);
        long t = SystemClock.uptimeMillis();
        // Touch down at y 10, then moves to 40 and 600 and lifts: a pull of 590 px down the list,
        // all at x 100.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] e : drag) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        Device.idle(1000);
        // The spinner's animation ends in a draw pass, which Robolectric does not run.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The layout's first two children are the ones the draw pass would finish.
        for (int i = 0; i < 2; i++) end.invoke(((ViewGroup) refresh).getChildAt(i));
        Device.idle(100);
        assertEquals("camera - 2 videos;Movies - 2 videos;", rows());
    }

    @Test
    public void withoutVideosShowsTheTextAndRefusesSelection() {
        // All files are removed before home starts, so the first load finds no videos.
        a.delete();
        b.delete();
        c.delete();
        home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_main_noVideo).getVisibility());
        // With no folders, starting selection shows a toast and keeps the selection toolbar
        // hidden.
        menu(R.id.action_main_);
        assertEquals("No Folder Available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
    }

    @Test
    public void tappingAFolderOpensItsList() {
        home();
        row("Camera").performClick();
        Intent list = started();
        // Only the end of the class name is checked; the intent also names the folder and where it
        // came from.
        assertTrue(list.getComponent().getClassName().endsWith("HDMXPlayerActivityVideoList"));
        assertEquals("main_page", list.getStringExtra("FROM"));
        assertEquals("Camera", list.getStringExtra("mName"));
    }

    @Test
    public void searchFiltersByTitlePlaysAResultAndBackRestoresTheList() {
        home();
        click(R.id.img_tbMain_OpenSearch);
        // Opening and closing search gives the normal toolbar back.
        click(R.id.img_tbMainSearch_back);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tbMain).getVisibility());

        click(R.id.img_tbMain_OpenSearch);
        // Upper-case "B" still finds b.mp4 as the only result, so the search ignores case, and the
        // folder list is hidden while results show.
        search("B");
        RecyclerView results = home.findViewById(R.id.rv_search_main);
        assertEquals(1, results.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.rv_main).getVisibility());
        results.getChildAt(0).performClick();
        Intent play = started();
        assertEquals("main_search", play.getStringExtra("FROM"));
        // The result is played by path through the "video_url_search" extra, with FROM set to
        // "main_search".
        assertEquals(b.getPath(), play.getStringExtra("video_url_search"));

        // An empty query lists all three videos.
        search("");
        assertEquals(3, results.getChildCount());
        click(R.id.img_tbMainSearch_back);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_main).getVisibility());
        assertEquals(BOTH, rows());
    }

    @Test
    public void continueWatchingCardShowsThePlayedVideoAndResumesIt() throws Exception {
        home();
        assertEquals(View.GONE, home.findViewById(R.id.rl_player).getVisibility());
        click(R.id.img_tbMain_OpenSearch);
        search("c");
        ((RecyclerView) home.findViewById(R.id.rv_search_main)).getChildAt(0).performClick();
        click(R.id.img_tbMainSearch_back);
        controller.pause().stop();
        // The player home started is run for 3.5 s, then finished, and home restarts so it reads
        // the last played video again.
        Activity player = Device.next(home);
        Device.idle(3500);
        player.finish();
        controller.restart().resume();
        Device.idle(100);

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_player).getVisibility());
        assertEquals("c", text(home.getWindow().getDecorView(), R.id.tv_videoTitle_main));
        // The card shows the stored position text, a slash and the video's full length, 0:10.
        assertEquals(new PreferencesManager(home).getVideoDuration() + "/0:10",
                text(home.getWindow().getDecorView(), R.id.tv_duration_main));
        ImageView thumb = home.findViewById(R.id.img_videoThumb_main);
        // At most 200 rounds of 50 ms, 10 s in all, before the thumbnail is required.
        for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) { // Glide decodes on its own threads
            Thread.sleep(50);
            Device.idle(10);
        }
        assertNotNull(thumb.getDrawable());
        click(R.id.rl_player);
        Activity resumed = Device.next(home);
        Device.idle(500);
        // The card starts the player without extras, yet it opens on c.
        assertNull(resumed.getIntent().getExtras());
        assertEquals("c", text(resumed.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void selectionDeletesTheCheckedFoldersVideos() {
        home();
        // A long press on a row opens the selection toolbar.
        row("Movies").performLongClick();
        Device.idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        row("Movies").findViewById(R.id.ckb_row_main).performClick();
        // The expected text has two spaces between the count and "items", as the activity writes
        // it.
        assertEquals("1  items selected", selected());
        click(R.id.img_tbMain_actionDelete);
        // Confirming deletes both Movies files, keeps c, reloads to one row and leaves selection
        // mode.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals("Camera - 1 videos;", rows());
        assertEquals(View.GONE, home.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
    }

    @Test
    public void selectionFromTheMenuHidesTheCheckedFoldersVideos() {
        home();
        // Selection is entered from the menu item here rather than by a long press.
        menu(R.id.action_main_);
        row("Movies").findViewById(R.id.ckb_row_main).performClick();
        row("Camera").findViewById(R.id.ckb_row_main).performClick();
        assertEquals("2  items selected", selected());
        click(R.id.img_tbMain_hideMultiple);
        answer(AlertDialog.BUTTON_POSITIVE);
        for (File video : new File[]{a, b, c}) {
            // Hiding renames each file in place with a leading dot.
            assertTrue(new File(video.getParent(), "." + video.getName()).exists());
        }
        // Each hidden video becomes one entry of the private list, so three in all.
        assertEquals(3, new PreferencesManager(home).getPrivateVideoList().size());
        // With every video hidden the list is empty and the no-video text shows.
        assertEquals("", rows());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_main_noVideo).getVisibility());
    }

    @Test
    public void selectionUncheckCancelAndCloseLeaveTheFoldersAlone() {
        home();
        row("Movies").performLongClick();
        Device.idle(100);
        View box = row("Movies").findViewById(R.id.ckb_row_main);
        box.performClick();
        // A second click unchecks, and the counter goes back to the zero text.
        box.performClick();
        assertEquals(home.getString(R.string.zero_item), selected());
        box.performClick();
        click(R.id.img_tbMain_actionDelete);
        // Cancelling keeps the files yet still leaves selection mode.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());
        assertEquals(View.GONE, home.findViewById(R.id.rl_tbMain_actionMode).getVisibility());

        row("Movies").performLongClick();
        Device.idle(100);
        // The close button leaves selection mode and hides the row check boxes.
        click(R.id.img_tbMainAction_Close);
        assertEquals(View.GONE, home.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        assertEquals(View.GONE, row("Movies").findViewById(R.id.ckb_row_main).getVisibility());
        assertEquals(BOTH, rows());
    }

    @Test
    public void aCheckedFolderStaysCheckedWhenItsRowIsBoundAgain() {
        home();
        row("Movies").performLongClick();
        Device.idle(100);
        row("Movies").findViewById(R.id.ckb_row_main).performClick();
        // Unchecking afterwards drops the counter to zero, so the kept check still counted as one
        // selection.
        row("Camera").performLongClick(); // selection mode again: every row is bound anew
        Device.idle(100);
        CompoundButton box = row("Movies").findViewById(R.id.ckb_row_main);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(home.getString(R.string.zero_item), selected());
    }

    @Test
    public void removingAFolderRowTakesItsCountAlong() {
        home();
        FolderAdapter adapter = (FolderAdapter) ((RecyclerView) home.findViewById(R.id.rv_main)).getAdapter();
        // Camera is row 0 with 1 video and Movies row 1 with 2. After the removal Movies moves to
        // row 0 and must show its own 2, not Camera's 1.
        adapter.removeFolders(new ArrayList<>(Collections.singletonList("Camera")));
        adapter.notifyDataSetChanged();
        Device.idle(100);
        assertEquals("Movies - 2 videos;", rows());
    }

    private void rename(String to) {
        sheet("Camera", R.id.tv_sheet_main_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(to);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void sheetRenameIgnoresABlankOrUnchangedName() {
        home();
        // A blank name and a name differing only in case both leave the folder and rows unchanged.
        rename("  ");
        rename("camera");
        assertTrue(c.exists());
        assertEquals(BOTH, rows());
        // A real new name moves c into a sibling folder Clips, and the row takes the new name.
        rename("Clips");
        assertFalse(c.exists());
        assertTrue(new File(c.getParentFile().getParentFile(), "Clips/c.mp4").exists());
        assertEquals("Clips - 1 videos;Movies - 2 videos;", rows());
    }

    @Test
    public void sheetHidesAndDeletesAFolder() {
        home();
        sheet("Camera", R.id.tv_sheet_main_hide);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(c.getParent(), ".c.mp4").exists());
        // The private list records the dotted path of the hidden file.
        assertEquals(new File(c.getParent(), ".c.mp4").getPath(), new PreferencesManager(home).getPrivateVideoList().get(0).path);
        assertEquals("Movies - 2 videos;", rows());
        // Camera is already hidden, so deleting Movies leaves no rows.
        sheet("Movies", R.id.tv_sheet_main_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertEquals("", rows());
    }

    @Test
    public void menuOpensSettingsSharesRatesAndOpensPrivacyPolicyAndMoreApps() {
        home();
        menu(R.id.action_main_settings);
        // Settings open as a fragment in rl_container_main; back removes it and shows no exit
        // dialog.
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
        home.onBackPressed();
        Device.idle(100);
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.rl_container_main));
        assertNull(ShadowDialog.getLatestDialog());

        menu(R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries a stream to share.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(R.id.rate);
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        menu(R.id.privacy_policy);
        assertTrue(started().getComponent().getClassName().endsWith("HDMXPlayerActivityPrivacyPolicy"));
        menu(R.id.more_apps);
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void shareWaitsForPermissionPrivacyNeedsANetworkNightModeFlips() {
        // Without write permission, share asks for it and opens no chooser.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        menu(R.id.share);
        assertNotEquals(Intent.ACTION_CHOOSER, started().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Back from the permission prompt with it granted, the pending share goes ahead and opens
        // the chooser.
        controller.pause().resume();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());

        // With no active network, privacy policy shows a toast and starts nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(R.id.privacy_policy);
        assertNull(started());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        // Two flips cover both ways: the mode goes between 0 and 1, and going to 1 sets the darker
        // status bar color.
        for (int flip = 0; flip < 2; flip++) {
            int before = NightOwl.owlCurrentMode();
            menu(R.id.night_mode);
            assertEquals(1 - before, NightOwl.owlCurrentMode());
            assertEquals(home.getResources().getColor(before == 0 ? R.color.colorPrimaryDarkDark : R.color.colorPrimaryDark),
                    home.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void backAsksToExitUntilRatingWasChosen() {
        home();
        home.onBackPressed();
        // The exit dialog's negative button goes to the launcher's home screen and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());

        home();
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Once rating was chosen, the next back finishes at once and opens no new dialog; the
        // latest dialog is still this one.
        exit.findViewById(R.id.positiveBtn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutStoragePermissionAsksAndSetsUpOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        // Without storage permission no rows load and a permission request is made.
        assertEquals("", rows());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Results 0 mean granted; once granted, the same activity loads all the rows.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        Device.idle(100);
        assertEquals(BOTH, rows());
    }

    @Test
    public void refusedStoragePermissionOffersToAskAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // With a rationale due, a refusal, -1 for each permission, shows a snackbar whose action
        // asks again with a new request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        Device.idle(100);
        assertEquals("Storage permission is needed to list videos", text(home.getWindow().getDecorView(), R.id.snackbar_text));
        home.findViewById(R.id.snackbar_action).performClick();
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void settingsShowAndChangeThePlayersSettings() {
        PreferencesManager settings = new PreferencesManager(app);
        // Set before home starts; next-video was not set, yet it is expected checked, so its
        // stored default is on.
        settings.setDefaultChoice("resume");
        settings.setScreenOrientation("automatic");
        settings.setRememberBrightness(true);
        home();
        menu(R.id.action_main_settings);
        for (int id : new int[]{R.id.rb_settings_resume, R.id.rb_settings_automatic, R.id.cb_settings_brightness, R.id.cb_settings_next}) {
            assertTrue(((CompoundButton) home.findViewById(id)).isChecked());
        }
        for (int id : new int[]{R.id.rb_settings_start, R.id.rb_settings_landscape, R.id.cb_settings_brightness, R.id.cb_settings_next}) {
            // Each click moves a radio group to the other choice or unchecks a box, and each
            // change is saved at once.
            click(id);
        }
        assertEquals("start", settings.getDefaultChoice());
        assertEquals("landscape", settings.getScreenOrientation());
        assertFalse(settings.getRememberBrightness());
        assertFalse(settings.getNextAutoEnabled());
        // The ask choice is saved with a capital A.
        click(R.id.rb_settings_ask);
        assertEquals("Ask", settings.getDefaultChoice());
    }
}
