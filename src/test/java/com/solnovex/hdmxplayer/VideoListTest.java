/*
 * Opens a folder's video list the way a user does, from the Movies row on the home screen, and
 * checks what the list shows and what its taps, long presses and dialogs do. setUp places three
 * videos in Movies and one in Other through Device. open() starts home, clicks the Movies row and
 * follows the started activity, leaving list and rows set for the test. Rows are listed newest
 * first, so files created a, b, c appear as c, b, a, and the assertions by row index rely on that
 * order.
 */
package com.solnovex.hdmxplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PreferencesManager;
import unnamed.LockDatabase;
import unnamed.VideoItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A folder's video list, reached from the home screen's folder row. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * The Movies folder on external storage, used to check the file names on disk after hiding or
     * deleting.
     */
    private final File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
    private Activity list;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Device.video("Movies", "a.mp4", 3000);
        Device.video("Movies", "b.mp4", 4000);
        Device.video("Movies", "c.mp4", 3_725_000);
        // The video in Other must not appear in the Movies list.
        Device.video("Other", "x.mp4", 1000);
    }

    private void open() throws Exception {
        Activity home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        Device.idle(100);
        RecyclerView folders = home.findViewById(R.id.rv_main);
        // Only the row whose label is Movies is clicked, and only rows already laid out are
        // scanned.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if ("Movies".equals(text(folders.getChildAt(i), R.id.tv_row_main))) {
                folders.getChildAt(i).findViewById(R.id.cv_roe_main).performClick();
            }
        }
        // open() may run twice in one test, and each call replaces list and rows with the new
        // screen.
        list = Device.next(home);
        Device.idle(100);
        rows = list.findViewById(R.id.rv_videoList);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View row(int i, int id) {
        return rows.getChildAt(i).findViewById(id);
    }

    /**
     * Clicks the given button of the latest alert dialog, then idles so the list can refresh.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Device.idle(100);
    }

    @Test
    public void listsTheFolderAndRemembersGrid() throws Exception {
        open();
        assertEquals("Movies", text(list.getWindow().getDecorView(), R.id.tv_toolbar));
        assertEquals(3, rows.getChildCount());
        assertEquals("c.mp4", text(rows.getChildAt(0), R.id.tv_row_videoList_name));
        // 3_725_000 ms is 3725 s, or one hour, two minutes and five seconds, shown as 01:02:05.
        // The 3000 ms of a.mp4 shows as 00:03, with no hour part.
        assertEquals("01:02:05", text(rows.getChildAt(0), R.id.tv_row_videoList_duration));
        assertEquals("00:03", text(rows.getChildAt(2), R.id.tv_row_videoList_duration));

        // The toolbar toggle switches the list to a grid. Opening the folder again from a new home
        // screen still shows a grid, so the choice is stored rather than held only by the screen.
        list.findViewById(R.id.img_toolbar).performClick();
        Device.idle(100);
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        open();
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void tapPlaysWithTheFolderAsPlaylist() throws Exception {
        // The saved position of b.mp4 must reach the playlist that is sent to the player.
        new LockDatabase(RuntimeEnvironment.getApplication()).saveProgress(new File(movies, "b.mp4").getPath(), 5000, 50);
        open();
        // Row 1 is b.mp4, so the player gets index 1 and the whole folder of three videos as its
        // playlist.
        row(1, R.id.cv_row_videoList).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("videoList", play.getStringExtra("FROM"));
        assertEquals(1, play.getIntExtra("video_position", -1));
        ArrayList<VideoItem> playlist = play.getParcelableArrayListExtra("video_list");
        assertEquals(new File(movies, "b.mp4").getPath(), playlist.get(1).path);
        assertEquals(5000, playlist.get(1).position);
        assertEquals(3, playlist.size());
    }

    @Test
    public void adRowsDoNotShiftThePlaylistPosition() throws Exception {
        Device.video("Movies", "d.mp4", 1000);
        Device.video("Movies", "e.mp4", 1000);
        Device.video("Movies", "f.mp4", 1000);
        open();
        // An ad row stands before the sixth video.
        rows.scrollToPosition(6);
        Device.idle(100);
        // With six videos, listed newest first from f to a, a.mp4 sits at adapter position 6. In
        // the ad-free playlist of six it is index 5.
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(5, play.getIntExtra("video_position", -1));
        ArrayList<VideoItem> playlist = play.getParcelableArrayListExtra("video_list");
        assertEquals(6, playlist.size());
        assertEquals(new File(movies, "a.mp4").getPath(), playlist.get(5).path);
    }

    @Test
    public void longPressSelectsByRowOrBox() throws Exception {
        open();
        View bar = list.findViewById(R.id.rl_toolBarVideoList_actionMode);
        // A long press opens the selection bar without selecting the row. After that, tapping a
        // row toggles its selection instead of playing it, and the checkbox does the same.
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        row(0, R.id.cv_row_videoList).performClick();
        row(2, R.id.ckb_row_videoList).performClick();
        assertTrue(text(list.getWindow().getDecorView(), R.id.tv_tbSelected).startsWith("2 "));
        // Tapping row 0 again deselects it and leaves only row 2 selected. No activity was started
        // at any point.
        row(0, R.id.cv_row_videoList).performClick();
        assertTrue(text(list.getWindow().getDecorView(), R.id.tv_tbSelected).startsWith("1 "));
        assertNull(shadowOf(list).getNextStartedActivity());

        // Closing selection mode hides the action bar and brings back the normal toolbar.
        list.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        Device.idle(100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList).getVisibility());
    }

    @Test
    public void selectionLocksAndSheetDeletesAfterConfirm() throws Exception {
        open();
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        row(0, R.id.ckb_row_videoList).performClick();
        row(1, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        // Cancelling the confirmation leaves the files in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(movies, "c.mp4").exists());

        // Selection mode is entered again before the second attempt.
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        row(0, R.id.ckb_row_videoList).performClick();
        row(1, R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        // Confirming hides c and b by renaming them with a leading dot and adds both to the
        // private list, c first. Only a.mp4 remains listed.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(".b.mp4", ".c.mp4", "a.mp4"), sorted(movies.list()));
        ArrayList<VideoItem> hidden = new PreferencesManager(list).getPrivateVideoList();
        assertEquals(new File(movies, ".c.mp4").getPath(), hidden.get(0).path);
        assertEquals(2, hidden.size());
        assertEquals(1, rows.getChildCount());

        // The row's more button opens the bottom sheet. Its delete action also needs confirmation,
        // then removes the file from disk and the row from the list.
        row(0, R.id.img_row_more_videoList).performClick();
        Device.idle(100);
        ((AppCompatActivity) list).getSupportFragmentManager().findFragmentByTag("bottom_view_video_list")
                .getView().findViewById(R.id.tv_sheet_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(movies, "a.mp4").exists());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aSelectedRowStaysSelectedAfterScrolling() throws Exception {
        // Twelve more videos make the list long enough that row 0 leaves the screen and its view
        // can be reused.
        for (char c = 'd'; c <= 'o'; c++) {
            Device.video("Movies", c + ".mp4", 1000);
        }
        open();
        row(0, R.id.cv_row_videoList).performLongClick();
        Device.idle(100);
        row(0, R.id.ckb_row_videoList).performClick();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Device.idle(100);
        rows.scrollToPosition(0);
        Device.idle(100);
        // The checkbox is read from whichever holder now shows position 0. Its checked state must
        // therefore come from the selection, not from the recycled view.
        CheckBox box = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ckb_row_videoList);
        assertTrue(box.isChecked());
        box.performClick();
        // Unchecking it shows the count in its full label form, "0 items selected".
        assertEquals("0 items selected", text(list.getWindow().getDecorView(), R.id.tv_tbSelected));
    }

    /**
     * Sorts the array in place, because File.list returns names in no fixed order.
     */
    private static java.util.List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
