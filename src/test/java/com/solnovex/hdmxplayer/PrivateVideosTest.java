/*
 * Robolectric tests for the PIN screens and the private video list, starting each time from a home
 * screen whose Movies folder holds a.mp4, b.mp4 and c.mp4. openList hides the folder, sets the PIN
 * 1234 on the set and confirm screens, and lands on the private list. Hiding a video renames it
 * with a leading dot, unhiding removes the dot, and deleting removes the file, so files() on the
 * Movies directory shows the outcome of each action. The tests also check the stored private list
 * in PreferencesManager and the rows shown. Helpers enter selection mode, open a row's bottom
 * sheet by fragment tag and answer the latest AlertDialog.
 */
package com.solnovex.hdmxplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPrivateList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.PreferencesManager;

import static org.junit.Assert.*;

/** The PIN screen and the private list, reached from the home screen's lock icon. */
@RunWith(RobolectricTestRunner.class)
public class PrivateVideosTest {

    /**
     * The directory the setUp videos are created in and that files() lists.
     */
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    private Activity home;
    private Activity list;
    /**
     * The private list's RecyclerView, set by openList; row() reads its laid-out children.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Device.video("Movies", "a.mp4", 3000);
        Device.video("Movies", "b.mp4", 4000);
        Device.video("Movies", "c.mp4", 5000);
        home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        Device.idle(100);
    }

    /** Hides the Movies folder from the home screen's folder sheet. */
    private void hideMovies() {
        ((RecyclerView) home.findViewById(R.id.rv_main)).getChildAt(0).findViewById(R.id.img_row_more).performClick();
        Device.idle(100);
        // The folder sheet is found by its fragment tag, and its hide action asks for
        // confirmation.
        sheet(home, "exampleBottomSheet", R.id.tv_sheet_main_hide);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private Activity lockScreen() throws Exception {
        home.findViewById(R.id.img_tbMainPrivateFolder).performClick();
        return Device.next(home);
    }

    private static EditText type(Activity lock, String pin) {
        EditText field = lock.findViewById(R.id.et_private_pin);
        // Setting the text alone is enough for the screen to check the PIN, with no button
        // pressed; a full four-digit entry moves on or shows the mismatch.
        field.setText(pin);
        return field;
    }

    private static String title(Activity lock) {
        return ((TextView) lock.findViewById(R.id.tv_private)).getText().toString();
    }

    /** Hides Movies, sets the PIN 1234 and opens the private list. */
    private void openList() throws Exception {
        hideMovies();
        Activity lock = lockScreen();
        type(lock, "1234");
        // A first entry on an unset PIN opens the confirm screen, and a matching confirmation
        // opens the list.
        Activity confirm = Device.next(lock);
        type(confirm, "1234");
        list = Device.next(confirm);
        Device.idle(100);
        rows = list.findViewById(R.id.rv_PrivateVideoList);
    }

    @Test
    public void pinIsSetConfirmedAndThenChecked() throws Exception {
        Activity lock = lockScreen();
        assertEquals(lock.getString(R.string.set_your_pin), title(lock));
        type(lock, "1234");
        Activity confirm = Device.next(lock);
        assertEquals(lock.getString(R.string.conform_pin), title(confirm));
        EditText field = type(confirm, "4321");
        // A mismatched confirmation turns the field red and keeps the screen open.
        assertEquals(Color.RED, field.getCurrentTextColor());
        Device.idle(600);
        // After 600 ms the wrong entry is cleared for another try.
        assertEquals("", field.getText().toString());
        assertFalse(confirm.isFinishing());
        type(confirm, "1234");
        assertTrue(Device.next(confirm) instanceof HDMXPlayerActivityPrivateList);

        Activity again = lockScreen();
        // Once the PIN is set, the lock screen asks for it instead of asking to set one.
        assertEquals(lock.getString(R.string.please_enter_pin), title(again));
        field = type(again, "1111");
        assertEquals(Color.RED, field.getCurrentTextColor());
        assertFalse(again.isFinishing());
        Device.idle(600);
        type(again, "1234");
        assertTrue(Device.next(again) instanceof HDMXPlayerActivityPrivateList);
    }

    @Test
    public void backDropsAHalfSetPin() throws Exception {
        Activity lock = lockScreen();
        type(lock, "1234");
        Device.next(lock).onBackPressed();
        // Leaving the confirm screen with back discards the first entry, so the next visit again
        // asks to set a PIN.
        assertEquals(lock.getString(R.string.set_your_pin), title(lockScreen()));
    }

    @Test
    public void listShowsHiddenVideosAndTogglesGrid() throws Exception {
        openList();
        assertEquals(Arrays.asList(".a.mp4", ".b.mp4", ".c.mp4"), files());
        assertEquals(3, rows.getChildCount());
        // Rows list the newest video first, c, and show the name without its dot.
        assertEquals("c.mp4", ((TextView) row(0, R.id.tv_row_videoList_name)).getText().toString());
        list.findViewById(R.id.img_toolbar).performClick();
        Device.idle(100);
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        // The grid choice is stored as mode 1.
        assertEquals(1, new PreferencesManager(list).getGridViewMode());
    }

    @Test
    public void tapPlaysTheHiddenVideo() throws Exception {
        openList();
        // Row 1 is b, given the newest-first order c, b, a.
        row(1, R.id.cv_row_videoList).performClick();
        Activity player = Device.next(list);
        Device.idle(1000);
        assertEquals("private_list", player.getIntent().getStringExtra("FROM"));
        assertEquals("b", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void unhidesOneThenTheSelected() throws Exception {
        openList();
        more(0, R.id.tv_sheet_unlock);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The unhide finishes within the 1100 ms idle, after which the row is gone.
        Device.idle(1100);
        assertEquals(Arrays.asList(".a.mp4", ".b.mp4", "c.mp4"), files());
        assertEquals(2, rows.getChildCount());

        // A long press only enters selection mode; rows 0 and 1 are then checked through their
        // checkboxes.
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        row(0, R.id.ckb_row_videoList).performClick();
        row(1, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Device.idle(1100);
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), files());
        assertEquals(0, rows.getChildCount());

        Activity again = Device.start(HDMXPlayerActivityHome.class, new Intent());
        Device.idle(100);
        View folder = ((RecyclerView) again.findViewById(R.id.rv_main)).getChildAt(0);
        // With no hidden videos left, the Movies folder shows on home again.
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.tv_row_main)).getText().toString());
    }

    @Test
    public void deletesOneThenTheSelectedAfterConfirm() throws Exception {
        openList();
        more(0, R.id.tv_sheet_delete);
        // Cancelling the delete leaves all three files.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, files().size());
        more(0, R.id.tv_sheet_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Row 0, c, is deleted.
        assertEquals(Arrays.asList(".a.mp4", ".b.mp4"), files());

        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        // Only row 1, a, is checked, since the long press does not select row 0; b is the file
        // left.
        row(1, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(".b.mp4"), files());
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void onlyTheChosenVideosAreUnhiddenAndTheListStaysTrue() throws Exception {
        openList();
        // A cancelled single unhide, and a selection closed, are forgotten.
        more(0, R.id.tv_sheet_unlock);
        answer(DialogInterface.BUTTON_NEGATIVE);
        select(1);
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        select(2);
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Device.idle(1100);
        // Only a, checked in the second selection, is unhidden.
        assertEquals(Arrays.asList(".b.mp4", ".c.mp4", "a.mp4"), files());

        select(1);
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        Device.idle(100);
        more(0, R.id.tv_sheet_unlock);
        answer(DialogInterface.BUTTON_POSITIVE);
        Device.idle(1100);
        // After the closed selection, row 0, c, is the video unhidden.
        assertEquals(Arrays.asList(".b.mp4", "a.mp4", "c.mp4"), files());

        // A delete after unhiding keeps the unhidden videos out of the stored list.
        more(0, R.id.tv_sheet_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting b, the last hidden video, leaves the stored private list empty, so the earlier
        // unhides are no longer kept in it.
        assertEquals(0, new PreferencesManager(list).getPrivateVideoList().size());
    }

    @Test
    public void aFailedUnhideOrDeleteKeepsItsRowAndRowsPlayTheirOwnVideo() throws Exception {
        openList();
        // a's hidden file is removed behind the app's back: it can be neither unhidden nor deleted.
        new File(movies, ".a.mp4").delete();
        select(0);
        // Rows 0 and 2 are c and a; c is unhidden and a fails and keeps its row.
        row(2, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Device.idle(1100);
        row(0, R.id.cv_row_videoList).performClick();
        Activity player = Device.next(list);
        Device.idle(1000);
        // The remaining rows are b and a, and row 0 plays b, the video it shows.
        assertEquals("b", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        select(0);
        assertEquals(2, rows.getChildCount());
        row(1, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting b and a removes b only; a's row and its stored entry stay, since its file is
        // gone.
        assertEquals(Arrays.asList("c.mp4"), files());
        assertEquals(1, rows.getChildCount());
        assertEquals(1, new PreferencesManager(list).getPrivateVideoList().size());
    }

    private void select(int i) {
        // The long press enters selection mode without checking a row; the checkbox of row i makes
        // the selection.
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        row(i, R.id.ckb_row_videoList).performClick();
    }

    /**
     * Looks up the bottom sheet by its fragment tag and clicks the given action in its view.
     */
    private static void sheet(Activity activity, String tag, int action) {
        ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(action).performClick();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The short idle lets the work the dialog's answer posts run.
        Device.idle(100);
    }

    private View row(int i, int id) {
        // i indexes the children currently laid out, which in these small lists match the rows in
        // order.
        return rows.getChildAt(i).findViewById(id);
    }

    private void more(int i, int action) {
        row(i, R.id.img_row_more_videoList).performClick();
        Device.idle(100);
        // The row's bottom sheet is found by its tag after its more button is clicked.
        sheet(list, "bottom_view_video_list", action);
    }

    private List<String> files() {
        String[] names = movies.list();
        // Sorting makes the result independent of the order File.list returns, so dotted names
        // come before plain ones.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
