/*
 * Robolectric tests of the pop-up player. The player activity plays one of two videos and its
 * window button hands it over; the test captures the resulting service intent and builds
 * HDMXPlayerFloatingService from it. Helpers read the service's private floatingView and player
 * fields by reflection, so tests can press the window's controls and check the engine. The tests
 * cover the overlay permission round trip, the window's tap, drag, play, seek and volume controls,
 * saving watch history on return or close, a second video in a running service, and stopping when
 * the window cannot be added.
 */
package com.solnovex.hdmxplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPlayer;
import com.solnovex.hdmxplayer.classes.HDMXPlayerFloatingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import unnamed.LockDatabase;
import unnamed.PlayerEngine;
import unnamed.VideoItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest {

    /**
     * a lasts 3 s and b 10 s, both in Movies; index 0 of the list is a and index 1 is b.
     */
    private File a, b;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        a = Device.video("Movies", "a.mp4", 3000);
        b = Device.video("Movies", "b.mp4", 10000);
    }

    /** The player screen plays item i of a, b for 2 s and hands it to the pop-up: the service's intent. */
    private Intent handOver(int i) {
        // The 2 s idle lets playback move on before the hand-over, so the position passed along is
        // the one reached so far.
        Activity p = PlayerTest.play(PlayerTest.list(i, a, b));
        Device.idle(2000);
        PlayerTest.click(p, R.id.img_window);
        // The player screen finishes once it has handed over, so only the pop-up keeps playing.
        assertTrue(p.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** The player screen hands b to the pop-up; the pop-up starts. */
    private HDMXPlayerFloatingService popUp() {
        // With the permission already granted the player hands over at once; without it, it opens
        // the overlay settings screen instead, as the first test shows.
        ShadowSettings.setCanDrawOverlays(true);
        // startCommand(0, 1) delivers the captured intent with no flags and start id 1.
        HDMXPlayerFloatingService service = Robolectric.buildService(HDMXPlayerFloatingService.class, handOver(1)).create().startCommand(0, 1).get();
        // A short idle runs the work the service posts while starting, before the check that it
        // did not stop itself.
        Device.idle(10);
        assertFalse(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private static View view(HDMXPlayerFloatingService s, int id) {
        // A service has no activity window to search, so views are looked up in the service's own
        // floatingView.
        return ((View) ReflectionHelpers.getField(s, "floatingView")).findViewById(id);
    }

    private static PlayerEngine player(HDMXPlayerFloatingService s) {
        return ReflectionHelpers.getField(s, "player");
    }

    @Test
    public void asksForThePermissionThenPlaysInAWindowFromTheHandedPosition() {
        // Permission withheld first, so the click must go to the settings screen and the player
        // must stay open.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<HDMXPlayerActivityPlayer> c = Robolectric.buildActivity(HDMXPlayerActivityPlayer.class, PlayerTest.list(1, a, b)).setup();
        Device.idle(2000);
        PlayerTest.click(c.get(), R.id.img_window);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(c.get()).getNextStartedActivity().getAction());
        assertFalse(c.get().isFinishing());
        // Captured before the round trip; playback is not idled again, so this is the position the
        // pop-up must receive.
        long at = PlayerTest.engine(c.get()).getCurrentPosition();
        ShadowSettings.setCanDrawOverlays(true);
        // On resume the player sees the permission now granted, hands over and finishes.
        c.pause().resume(); // back from the settings screen, where the user allowed it
        assertTrue(c.get().isFinishing());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The extra named "video_duration" carries the playback position, not the length.
        assertEquals(at, intent.getLongExtra("video_duration", -1));
        HDMXPlayerFloatingService s = Robolectric.buildService(HDMXPlayerFloatingService.class, intent).create().startCommand(0, 1).get();
        assertEquals("b.mp4", ((TextView) view(s, R.id.tv_floating_name)).getText().toString());
        assertEquals(at, player(s).getCurrentPosition());
        assertTrue(player(s).getPlayWhenReady());
    }

    @Test
    public void windowControls() {
        HDMXPlayerFloatingService s = popUp();
        View root = view(s, R.id.root_container), controls = view(s, R.id.rl_control_popUp);
        assertEquals(View.GONE, controls.getVisibility());
        // A tap without movement toggles the controls from GONE to VISIBLE.
        touch(root, MotionEvent.ACTION_DOWN, 200, 300);
        touch(root, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(View.VISIBLE, controls.getVisibility());
        touch(root, MotionEvent.ACTION_DOWN, 200, 300);
        // The finger moves 60 right and 40 down; the window is expected at x 60, y 140, that is,
        // shifted by the finger's offset.
        touch(root, MotionEvent.ACTION_MOVE, 260, 340);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view(s, R.id.root_container).getLayoutParams();
        assertEquals(60, lp.x);
        assertEquals(140, lp.y);

        view(s, R.id.img_pause_popUp).performClick();
        assertFalse(player(s).getPlayWhenReady());
        view(s, R.id.img_play_popUp).performClick();
        assertTrue(player(s).getPlayWhenReady());

        SeekBar seek = (SeekBar) view(s, R.id.seek_popUp);
        // The bar's range is b's length in ms, the 10000 given to Device.video.
        assertEquals(10000, seek.getMax());
        // The listener is called directly with fromUser true; the progress is a position in ms and
        // the engine seeks to it.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 7000, true);
        assertEquals(7000, player(s).getCurrentPosition());

        AudioManager audio = (AudioManager) s.getSystemService(Service.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) view(s, R.id.seek_volume_popUp);
        // The volume bar spans the music stream's full range, and progress 4 sets that stream's
        // volume to 4.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 4, true);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backToFullScreenSavesHistoryAndOpensThePlayer() throws Exception {
        // Both buttons get a fresh pop-up and must save history and reopen the player in the same
        // way.
        for (int button : new int[]{R.id.img_backToActivity_popUp, R.id.img_screenSize_popUp}) {
            HDMXPlayerFloatingService s = popUp();
            long at = player(s).getCurrentPosition();
            view(s, button).performClick();
            // History rows keep the path in name, the position in ms and the watched percent.
            VideoItem row = new LockDatabase(s).getAllVideos().get(0);
            assertEquals(b.getPath(), row.name);
            assertEquals(at, row.position);
            // For example 2345 ms becomes 2 whole seconds, times 10 gives 20 percent of the 10 s
            // video.
            assertEquals(at / 1000 * 10, row.progress); // whole seconds of the 10 s video
            assertTrue(shadowOf(s).isStoppedBySelf());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("popUp", intent.getStringExtra("FROM"));
            // The "default" preference is set to "resume" before the player starts from the
            // pop-up's intent.
            PreferenceManager.getDefaultSharedPreferences(s).edit().putString("default", "resume").commit();
            Activity p = PlayerTest.play(intent);
            assertEquals("b", PlayerTest.text(p, R.id.tv_title));
            assertEquals(1, PlayerTest.engine(p).getCurrentWindowIndex());
            // The player reopens on b at the saved position, within 500 ms.
            assertEquals(at, PlayerTest.engine(p).getCurrentPosition(), 500);
        }
    }

    @Test
    public void closeSavesHistoryAndHomesCardStopsTheService() throws Exception {
        HDMXPlayerFloatingService s = popUp();
        long at = player(s).getCurrentPosition();
        view(s, R.id.img_close_popUp).performClick();
        // Closing saves history like the other buttons but, unlike them, starts no activity.
        assertEquals(at, new LockDatabase(s).getAllVideos().get(0).position);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Reports the pop-up service as running, so home's continue-watching card sees it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(s, HDMXPlayerFloatingService.class);
        shadowOf((ActivityManager) s.getSystemService(Service.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Activity home = Device.start(HDMXPlayerActivityHome.class, new Intent());
        PlayerTest.click(home, R.id.rl_player);
        // The card stops the running pop-up before opening the full-screen player.
        assertEquals(HDMXPlayerFloatingService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals(HDMXPlayerActivityPlayer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondVideoReleasesThePlayerOfTheFirst() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<HDMXPlayerFloatingService> c = Robolectric.buildService(HDMXPlayerFloatingService.class, handOver(1)).create().startCommand(0, 1);
        PlayerEngine first = player(c.get());
        // Start id 2 delivers a second intent, for a, to the same service instance.
        c.withIntent(handOver(0)).startCommand(0, 2);
        assertEquals("a.mp4", ((TextView) view(c.get(), R.id.tv_floating_name)).getText().toString());
        assertTrue(player(c.get()).getPlayWhenReady());
        // After 1 s the first engine's position has not moved, so it no longer plays.
        long at = first.getCurrentPosition();
        Device.idle(1000);
        assertEquals(at, first.getCurrentPosition()); // b plays no more
    }

    @Test
    @Config(shadows = OverlayWindowRule.class)
    public void withoutItsWindowThePopUpStopsInsteadOfPlaying() {
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = handOver(1);
        // The permission is withdrawn after the hand-over, so the service's window request fails.
        ShadowSettings.setCanDrawOverlays(false); // taken back before the pop-up came up
        ServiceController<HDMXPlayerFloatingService> c = Robolectric.buildService(HDMXPlayerFloatingService.class, intent).create().startCommand(0, 1);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        // The player field stays null, so no engine was made for a window that could not be shown.
        assertNull(player(c.get()));
        c.destroy();
    }

    /** The device's part: without the permission the window manager refuses an overlay window. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class OverlayWindowRule extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only overlay windows are refused, and only while the permission is off; all other
            // windows reach the normal shadow.
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && !Settings.canDrawOverlays(RuntimeEnvironment.getApplication())) {
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        // Every touch uses down time and event time 0; only the action and coordinates differ
        // between calls.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
    }
}
