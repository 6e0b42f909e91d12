/*
 * Robolectric tests that launch the video player activity through each kind of intent it accepts
 * and check playback, moving between videos, saved history and resume prompts, touch gestures,
 * on-screen controls, screenshots, the equalizer, sharing and cleanup on destroy. Every test
 * starts from the two videos made in setUp. play() starts the player, and engine() reads its
 * playback engine back by reflection so the tests can assert window index, position and play
 * state. Device.idle advances time, and the expected positions, labels and stored preferences
 * follow from that elapsed time. Shared preferences and the LockDatabase history carry state from
 * one launch to the next within a test.
 */
package com.solnovex.hdmxplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.EqualizerFragment;
import unnamed.LockDatabase;
import unnamed.PlayerEngine;
import unnamed.VideoItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * a lasts 3000 ms and b lasts 10000 ms, so a can finish while b still has time left; with
     * list(0, a, b), playback reaches b after 3000 ms.
     */
    private File a, b;
    /**
     * Default preferences the player reads for settings such as next_auto_setting, default and
     * remember_bright, and writes its last title, total and position into.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        a = Device.video("Movies", "a.mp4", 3000);
        b = Device.video("Movies", "b.mp4", 10000);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The intent the folder's video list sends for a row tap. */
    static Intent list(int position, File... files) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (File f : files) {
            VideoItem item = new VideoItem();
            item.path = f.getPath();
            // viewType 1 marks a video row; adRowsAreDroppedAndThePositionStays shows that rows of
            // type 2 and 3 are removed before playback.
            item.viewType = 1;
            items.add(item);
        }
        // video_position indexes video_list, so list(1, a, b) starts on b with a as window 0.
        return new Intent().putExtra("FROM", "videoList").putExtra("video_position", position)
                .putParcelableArrayListExtra("video_list", items);
    }

    static Intent search(File f) {
        // Carries one path and no list, so the player has only that file to play.
        return new Intent().putExtra("FROM", "main_search").putExtra("video_url_search", f.getPath());
    }

    static HDMXPlayerActivityPlayer play(Intent intent) {
        HDMXPlayerActivityPlayer p = Device.start(HDMXPlayerActivityPlayer.class, intent);
        // The short idle lets the work the player posts during startup run before a test asserts
        // on it.
        Device.idle(10);
        return p;
    }

    static PlayerEngine engine(Activity p) {
        // Reads the private exoPlayer field of the activity, so the argument must be a player
        // activity or the lookup fails.
        return ReflectionHelpers.getField(p, "exoPlayer");
    }

    static String text(Activity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    static void click(Activity p, int id) {
        p.findViewById(id).performClick();
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void drag(View v, float x, float y, float... moves) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < moves.length; i += 2) touch(v, MotionEvent.ACTION_MOVE, moves[i], moves[i + 1]);
        // moves holds x,y pairs, and the last pair is also where the finger lifts, so at least one
        // pair is required; drag(v, 100, 100, 100, 100) gives DOWN, one MOVE and UP at the same
        // point, which the player treats as a tap.
        touch(v, MotionEvent.ACTION_UP, moves[moves.length - 2], moves[moves.length - 1]);
    }

    @Test
    public void playsTheFolderListAndMovesOnToTheNextVideo() throws Exception {
        Activity home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        Device.idle(100);
        ((RecyclerView) home.findViewById(R.id.rv_main)).getChildAt(0).findViewById(R.id.cv_roe_main).performClick();
        // Home's first folder is Movies, the only folder the setUp videos are in.
        Activity folder = Device.next(home);
        Device.idle(100);
        // the newest video first: b, then a
        ((RecyclerView) folder.findViewById(R.id.rv_videoList)).getChildAt(0).findViewById(R.id.cv_row_videoList).performClick();
        Activity p = Device.next(folder);
        // After 1500 ms the labels show whole seconds only, so 1.5 s reads 0:01, and video_current
        // divided by 1000 is also 1.
        Device.idle(1500);
        assertEquals("b", text(p, R.id.tv_title));
        assertEquals("0:01", text(p, R.id.tv_exo_position));
        assertEquals("0:10", text(p, R.id.tv_exo_duration));
        assertEquals(b.getPath(), prefs.getString("video_title", null));
        assertEquals("0:10", prefs.getString("video_total", null));
        assertEquals("0:01", prefs.getString("video_duration", null));
        assertEquals(1, prefs.getLong("video_current", 0) / 1000);
        // The total is now 10.5 s, past b's 10 s, so the player has moved on to window 1, which is
        // a, and keeps playing.
        Device.idle(9000);
        assertEquals(1, engine(p).getCurrentWindowIndex());
        assertTrue(engine(p).getPlayWhenReady());
        p.onBackPressed();
        // Back stores the video playing at that moment, a, as the first history row.
        assertEquals(a.getPath(), new LockDatabase(p).getAllVideos().get(0).name);
    }

    @Test
    public void nextAndPreviousFollowTheAutomaticMove() {
        HDMXPlayerActivityPlayer p = play(list(0, a, b));
        // At 3500 ms a (3000 ms) has ended and b has played about 500 ms.
        Device.idle(3500);
        click(p, R.id.imb_next); // b is the last video: nothing to do
        assertEquals(1, engine(p).getCurrentWindowIndex());
        assertTrue(engine(p).getCurrentPosition() > 0);
        click(p, R.id.imb_prev);
        assertEquals(0, engine(p).getCurrentWindowIndex());
        // Previous from b returns to window 0 and rewinds to its start, within 100 ms.
        assertEquals(0, engine(p).getCurrentPosition(), 100);
        click(p, R.id.imb_pause);
        assertFalse(engine(p).getPlayWhenReady());
        click(p, R.id.imb_play);
        assertTrue(engine(p).getPlayWhenReady());
        // 13500 ms covers all of a (3000) plus all of b (10000), so the end of the last video
        // closes the activity.
        Device.idle(13500);
        assertTrue(p.isFinishing());
    }

    @Test
    public void closesAtTheEndOfAVideoWhenAutoPlayNextIsOff() {
        prefs.edit().putBoolean("next_auto_setting", false).commit();
        HDMXPlayerActivityPlayer p = play(list(0, a, b));
        Device.idle(2000);
        // At 2000 ms a is still inside its 3000 ms.
        assertFalse(p.isFinishing());
        Device.idle(1500);
        // Once a ends at 3000 ms with auto-play next off, the activity finishes instead of moving
        // on to b.
        assertTrue(p.isFinishing());
    }

    @Test
    public void seekBarSeeksAndShowsPosition() {
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        SeekBar seek = p.findViewById(R.id.exo_progress_seek);
        // The seek bar's maximum is b's duration in milliseconds.
        assertEquals(10000, seek.getMax());
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 6000, true);
        Device.idle(1000);
        // After the seek to 6000 and one more second of playback the engine is near 7000, while
        // the label still reads 0:06, so the shown position can trail the engine by up to a
        // second.
        assertEquals(7000, engine(p).getCurrentPosition(), 100);
        assertEquals("0:06", text(p, R.id.tv_exo_position));
        assertEquals("0:10", text(p, R.id.tv_exo_duration));
    }

    @Test
    public void backSavesHistoryAndResumeFollowsTheSetting() {
        HDMXPlayerActivityPlayer p = play(search(b));
        assertEquals("b", text(p, R.id.tv_title));
        Device.idle(2500);
        long at = engine(p).getCurrentPosition();
        p.onBackPressed();
        VideoItem row = new LockDatabase(p).getAllVideos().get(0);
        assertEquals(b.getPath(), row.name);
        assertEquals(at, row.position);
        // 2 whole seconds shown out of b's 10 gives a progress of 20 percent.
        assertEquals(20, row.progress); // of the last whole second shown

        prefs.edit().putString("default", "resume").commit();
        // With default set to resume, a new launch starts at the saved position; with start it
        // begins at 0.
        assertEquals(at, engine(play(search(b))).getCurrentPosition(), 500);
        prefs.edit().putString("default", "start").commit();
        assertEquals(0, engine(play(search(b))).getCurrentPosition(), 500);

        prefs.edit().putString("default", "Ask").commit();
        p = play(search(b));
        // With Ask, the player waits paused until the resume dialog is answered.
        assertFalse(engine(p).getPlayWhenReady());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b", ((TextView) dialog.findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        // Ticking the checkbox before choosing resume stores resume as the new default, which is
        // checked below.
        dialog.findViewById(R.id.cb_resume_dialog).performClick();
        dialog.findViewById(R.id.tv_res_resume_dialog).performClick();
        assertTrue(engine(p).getPlayWhenReady());
        assertEquals(at, engine(p).getCurrentPosition(), 100);
        assertEquals("resume", prefs.getString("default", null));
    }

    @Test
    public void startOverPlaysFromTheStart() {
        // A saved position of 5000 ms with 50 percent progress makes the next launch of b ask
        // whether to resume.
        new LockDatabase(RuntimeEnvironment.getApplication()).saveProgress(b.getPath(), 5000, 50);
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        assertEquals("b", text(p, R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_resume_dialog).performClick();
        assertTrue(engine(p).getPlayWhenReady());
        assertEquals(1, engine(p).getCurrentWindowIndex());
        assertEquals(0, engine(p).getCurrentPosition(), 100);
        // Start over without the checkbox leaves the default unset or Ask.
        assertEquals("Ask", prefs.getString("default", "Ask"));
    }

    @Test
    public void playsAHiddenVideoAndAnotherAppsVideo() throws Exception {
        File hidden = Device.video("Movies", ".c.mp4", 5000);
        ArrayList<VideoItem> items = list(0, hidden).getParcelableArrayListExtra("video_list");
        HDMXPlayerActivityPlayer p = play(new Intent().putExtra("FROM", "private_list")
                .putExtra("video_position_private", 0).putExtra("video_list_private", items));
        // The title drops both the leading dot and the extension of .c.mp4.
        assertEquals("c", text(p, R.id.tv_title));
        assertTrue(engine(p).getPlayWhenReady());

        p = play(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "video/mp4"));
        assertEquals("a", text(p, R.id.tv_title));
        assertTrue(engine(p).getPlayWhenReady());
        // The content URI is built from column 0 of b's MediaStore row, so that column must be the
        // row id; the player shows the title b for it.
        Cursor row = p.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{b.getPath()}, null);
        row.moveToFirst();
        p = play(new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getLong(0)), "video/mp4"));
        assertEquals("b", text(p, R.id.tv_title));
    }

    @Test
    public void aFileThatCannotBePlayedShowsAnErrorAndCloses() {
        // Makes reading a's metadata throw, which the player reports with an error dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(a.getPath()), new IllegalArgumentException());
        HDMXPlayerActivityPlayer p = play(list(0, a));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the error dialog closes the player.
        Device.idle(10);
        assertTrue(p.isFinishing());
    }

    @Test
    public void homesCardPlaysTheLastListAtItsSavedPosition() throws Exception {
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        Device.idle(4000);
        // The position saved on back is the one the home card later resumes from.
        long at = engine(p).getCurrentPosition();
        p.onBackPressed();
        Activity home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        // The home card reopens the last list at its saved index, here 1 for b.
        click(home, R.id.rl_player);
        p = (HDMXPlayerActivityPlayer) Device.next(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(1, engine(p).getCurrentWindowIndex());
        // The saved position is refreshed once a second, so it can lag the engine's position by up
        // to 1000 ms.
        assertEquals(at, engine(p).getCurrentPosition(), 1000); // as last shown, once a second
        assertEquals("b", text(p, R.id.tv_title));
    }

    @Test
    public void gesturesSetBrightnessVolumeAndPosition() {
        // System brightness 51 out of 255 is the starting level.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        // Pausing stops the position from moving, so the seek gesture below can be checked
        // exactly.
        click(p, R.id.imb_pause);
        View screen = p.findViewById(R.id.exo_player_view);
        float h = p.getResources().getDisplayMetrics().heightPixels, w = p.getResources().getDisplayMetrics().widthPixels;
        // An upward drag of h/6 on the left edge adds 127 to the brightness level, giving (51 +
        // 127) / 255 and a slider reading of 70.
        drag(screen, 10, 300, 10, 290, 10, 300 - h / 6);
        assertEquals((51 + 127) / 255f, p.getWindow().getAttributes().screenBrightness, 0.01);
        assertEquals(70, ((ProgressBar) p.findViewById(R.id.brightness_slider)).getProgress(), 1);
        prefs.edit().putBoolean("remember_bright", true).commit();
        // With remember_bright on, a new player starts at the brightness the last gesture set.
        assertEquals((51 + 127) / 255f, play(list(0, a)).getWindow().getAttributes().screenBrightness, 0.01);

        AudioManager audio = (AudioManager) p.getSystemService(Activity.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // An upward drag of h/15 on the right edge raises the music volume from 3 to 6, and the
        // engine's own volume ends near 0.40.
        drag(screen, w - 10, 300, w - 10, 290, w - 10, 300 - h / 15);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.40f, (float) ReflectionHelpers.getField(engine(p), "volume"), 0.011);

        long at = engine(p).getCurrentPosition();
        drag(screen, 100, 300, 110, 300, 300, 300);
        // A horizontal drag from x 100 to x 300 moves the paused position forward by exactly 210
        // ms.
        assertEquals(at + 210, engine(p).getCurrentPosition());
        assertEquals("0:00 / 0:10", text(p, R.id.tv_info_1));
        Device.idle(1000);
        // The gesture info label hides itself one second after the drag.
        assertEquals(View.GONE, p.findViewById(R.id.tv_info_1).getVisibility());
    }

    @Test
    public void tapLockResizeAndOrientation() {
        HDMXPlayerActivityPlayer p = play(list(0, a));
        View screen = p.findViewById(R.id.exo_player_view), controls = p.findViewById(R.id.lv_player_control);
        drag(screen, 100, 100, 100, 100);
        // A tap hides the controls when they are showing, and the next tap shows them again.
        assertEquals(View.GONE, controls.getVisibility());
        drag(screen, 100, 100, 100, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        Device.idle(4000);
        // Shown controls hide themselves within 4000 ms.
        assertEquals(View.GONE, controls.getVisibility());
        drag(screen, 100, 100, 100, 100);
        click(p, R.id.btn_lock);
        assertEquals(View.GONE, controls.getVisibility());
        drag(screen, 100, 100, 100, 100);
        // While locked, taps no longer bring the controls back.
        assertEquals(View.GONE, controls.getVisibility());
        click(p, R.id.btn_unlock);
        assertEquals(View.VISIBLE, controls.getVisibility());

        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            click(p, R.id.imb_full);
            labels.append(text(p, R.id.tv_player_screenScale)).append((int) ReflectionHelpers.getField(p.findViewById(R.id.exo_player_view), "resizeMode")).append(' ');
        }
        // Each click moves to the next scale, with label and resize mode paired as Fill 3, Crop 2,
        // Stretch 4 and Fit 1; the fifth click wraps round to Fill.
        assertEquals("Fill3 Crop2 Stretch4 Fit1 Fill3 ", labels.toString());
        Device.idle(1000);
        // The scale label hides itself a second after the last click.
        assertEquals(View.GONE, p.findViewById(R.id.tv_player_screenScale).getVisibility());

        click(p, R.id.imb_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
    }

    @Test
    public void screenshotSavesTheFrameAsJpeg() {
        // Every data source is given default media info, so the player's MediaPlayer instances can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        Device.idle(1000);
        click(p, R.id.imb_pause);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // The frame is registered at the exact paused position, since the screenshot reads the
        // frame at the engine's current position.
        ShadowMediaMetadataRetriever.addFrame(b.getPath(), TimeUnit.MILLISECONDS.toMicros(engine(p).getCurrentPosition()), frame);
        click(p, R.id.imb_play);
        click(p, R.id.imb_screenshot);
        // Screenshots are written under the Video Player folder of external storage.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Video Player").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The preview dialog pauses playback while it shows.
        assertFalse(engine(p).getPlayWhenReady());
        Device.idle(2000);
        assertFalse(shown.isShowing());
        // Two seconds later the dialog closes and playback resumes.
        assertTrue(engine(p).getPlayWhenReady());
    }

    @Test
    public void equalizerAndShare() {
        HDMXPlayerActivityPlayer p = play(list(1, a, b));
        click(p, R.id.img_equilizer);
        Device.idle(10);
        Fragment eq = ((FragmentActivity) p).getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
        assertTrue(eq instanceof EqualizerFragment);
        // The equalizer receives the player's audio session id as session_id, and that id must be
        // nonzero.
        assertEquals((int) ReflectionHelpers.getField(p, "audioSessionId"), eq.getArguments().getInt("session_id"));
        assertNotEquals(0, eq.getArguments().getInt("session_id"));

        click(p, R.id.img_more_player);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_share));
        Intent share = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The stream is a content URI under the app's authority, mapping the file's path below
        // external storage to external_files.
        assertEquals("content://com.solnovex.hdmxplayer/external_files/Movies/b.mp4", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void adRowsAreDroppedAndThePositionStays() {
        ArrayList<VideoItem> items = list(0, a, b).getParcelableArrayListExtra("video_list");
        VideoItem ad = new VideoItem(), banner = new VideoItem();
        ad.viewType = 2;
        banner.viewType = 3;
        items.add(1, banner);
        // The list becomes a, ad, banner, b, so position 1 points at the ad row.
        items.add(1, ad);
        HDMXPlayerActivityPlayer p = play(new Intent().putExtra("FROM", "videoList").putExtra("video_position", 1)
                .putParcelableArrayListExtra("video_list", items));
        // The two extra rows are removed from the very list the intent carries, and position 1
        // then lands on b.
        assertEquals(2, items.size());
        assertEquals("b", text(p, R.id.tv_title));
        assertEquals(1, engine(p).getCurrentWindowIndex());
    }

    @Test
    public void aPartlyWatchedNameWithoutADotAsksAndPlays() throws Exception {
        File c = Device.video("Movies", "c", 10000);
        // c has no dot in its name, yet saved progress still makes the player ask about resuming.
        new LockDatabase(RuntimeEnvironment.getApplication()).saveProgress(c.getPath(), 5000, 50);
        assertEquals("c", text(play(list(0, c)), R.id.tv_title));
        HDMXPlayerActivityPlayer p = play(search(c));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("c", ((TextView) dialog.findViewById(R.id.tv_title_resume_dialog)).getText().toString());
        dialog.findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_player_root).getVisibility());
        // Resume restores the saved 5000 ms and leaves the player root visible.
        assertEquals(5000, engine(p).getCurrentPosition(), 100);
        assertEquals("c", text(p, R.id.tv_title));
    }

    @Test
    public void destroyUnregistersTheSensorAndAbandonsAudioFocus() {
        ActivityController<HDMXPlayerActivityPlayer> c = Robolectric.buildActivity(HDMXPlayerActivityPlayer.class, list(0, a)).setup();
        SensorManager sensors = (SensorManager) c.get().getSystemService(Activity.SENSOR_SERVICE);
        ShadowAudioManager audio = shadowOf((AudioManager) c.get().getSystemService(Activity.AUDIO_SERVICE));
        // Setup registers exactly one sensor listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        c.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Destroy abandons audio focus with the same listener used to request it.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void orientationProbeAndShutterSoundReleaseTheirPlayersAndScreenshotClosesItsFile() {
        ArrayList<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the test can count them and check each one's
        // final state.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // b's media info reports 10000 ms with a 5000 ms preparation delay, so a blocking prepare
        // would stall the launch for 5 seconds.
        ShadowMediaPlayer.MediaInfo slow = new ShadowMediaPlayer.MediaInfo(10000, 5000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(b.getPath())) ? slow : new ShadowMediaPlayer.MediaInfo());
        long start = SystemClock.uptimeMillis();
        HDMXPlayerActivityPlayer p = play(list(0, b));
        assertTrue(SystemClock.uptimeMillis() - start < 5000); // the probe's preparing does not hold the main thread
        Device.idle(5000);
        // the device reports a portrait frame
        MediaPlayer probe = players.get(0);
        ((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(probe, "mOnVideoSizeChangedListener")).onVideoSizeChanged(probe, 720, 1280);
        // A portrait video size reported by the first player created makes the activity request
        // portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        // no frame at this position: the shot fails to compress
        click(p, R.id.imb_screenshot);
        Device.idle(2000);
        // Counts open file descriptors after one failed shot, so the second shot can be checked
        // for leaving a file open.
        int files = new File("/proc/self/fd").list().length;
        click(p, R.id.imb_screenshot);
        Device.idle(2000);
        assertEquals(files, new File("/proc/self/fd").list().length);
        // The test sees three MediaPlayer instances in all, and each ends released in the END
        // state.
        assertEquals(3, players.size());
        for (MediaPlayer mp : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }
}
