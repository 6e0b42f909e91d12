/*
 * Plays a local video in a draggable overlay window drawn over other apps. onCreate adds the
 * window and a touch handler: a drag moves the window, and a short tap toggles the controls.
 * onStartCommand reads the video path, start position and list index from the intent, builds a
 * player for that file, and wires the play, pause, seek, volume, close, back and screen-size
 * controls. Close, back and screen-size save the position and watch percentage to the lock
 * database, updating a matching row or inserting a new one. Back and screen-size then reopen the
 * player activity, and all three stop the service. PreferencesManager records the service as
 * enabled until onDestroy clears it.
 */
package com.solnovex.hdmxplayer.classes;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AdaptiveSelection;
import unnamed.AdaptiveTrackSelector;
import unnamed.AppUtils;
import unnamed.BandwidthEstimator;
import unnamed.ContextDataSourceFactory;
import unnamed.DataSourceBase;
import unnamed.ExtractorsFactoryImpl;
import unnamed.FileMediaSource;
import unnamed.LockDatabase;
import unnamed.PlaybackError;
import unnamed.PlaybackSettings;
import unnamed.PlayerEvents;
import unnamed.PlayerEngine;
import unnamed.PlayerEngineFactory;
import unnamed.PlayerUtil;
import unnamed.PreferencesManager;
import unnamed.TrackSelectorBase;
import unnamed.VideoItem;

public class HDMXPlayerFloatingService extends Service {
    ImageView pauseButton, playButton;
    ImageView closeButton, backButton, screenSizeButton;
    AudioManager audioManager;
    View floatingView;
    private PreferencesManager floatingManager;
    private int screenWidth;
    private int screenHeight;
    /**
     * Shared by addView and the drag handler; each drag step changes x and y here and pushes them
     * with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private FrameLayout floatingLayout;
    /**
     * Holds 0 until the first layout pass; the one-shot layout listener then stores the real
     * measured width.
     */
    int viewWidth;
    private RelativeLayout rootContainer;
    private RelativeLayout controlLayout;
    LinearLayout volumeLayout;
    private SeekBar volumeSeekBar, progressSeekBar;
    private PlayerView playerView;
    private DataSourceBase.Factory mediaDataSourceFactory;
    PlayerEngine player;
    String videoUrl;
    private TrackSelectorBase trackSelector;
    /**
     * Start position in milliseconds, read from the "video_duration" extra and passed to seekTo
     * after prepare.
     */
    private long resumePosition;
    /**
     * Wall-clock time of ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
     */
    private long touchDownTime;
    LockDatabase databaseHelper;
    /**
     * Read from the "v_position" extra and handed back to the player activity as
     * "video_position_service".
     */
    int videoPosition;
    private TextView nameText;
    /**
     * volumeLayout shows and hides along with the controls only while this is true.
     */
    private boolean showVolumeSeek;
    /**
     * STREAM_MUSIC volume at start, used to set the volume bar's initial position.
     */
    int initialVolume;
    int watchPercentage;

    @Override

    public void onCreate() {
        super.onCreate();
        try {
            databaseHelper = new LockDatabase(getApplicationContext());
            floatingManager = new PreferencesManager(getApplicationContext());
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //getting the widthAndHeight of screen
            try {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(metrics);
                }
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
            }
            // Set again on every start and cleared in onDestroy.
            floatingManager.setServiceEnabled(true);
            // Inflated with no parent, because it becomes the root of its own window rather than
            // part of a view tree.
            floatingView = LayoutInflater.from(this).inflate(R.layout.hdmxplayerfloating_service_layout, null);
            //setting the layout parameters
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            }
            //this is the initial gravity of the pop up layout
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, so the
            // window starts at (0, 100).
            layoutParams.x = 0;
            layoutParams.y = 100;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(floatingView, layoutParams);
            }


            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
                // Window position and raw finger position captured at ACTION_DOWN; each move is
                // measured against them.
                private int initialLayoutX, initialLayoutY;
                private float touchStartX, touchStartY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownTime = Calendar.getInstance().getTimeInMillis();
                            initialLayoutX = layoutParams.x;
                            initialLayoutY = layoutParams.y;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            long elapsedTime = currentTime - touchDownTime;
                            // a short tap toggles the controls
                            if (elapsedTime < 150) {
                                // Both tests together reduce to "is visible", so INVISIBLE counts
                                // as hidden and the tap shows the controls.
                                if (controlLayout.getVisibility() != View.GONE && controlLayout.getVisibility() == View.VISIBLE) {
                                    controlLayout.setVisibility(View.GONE);
                                    if (showVolumeSeek) {
                                        volumeLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    controlLayout.setVisibility(View.VISIBLE);
                                    if (showVolumeSeek) {
                                        volumeLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // New position equals the start position plus the finger's travel.
                            // Example: window at (0,100), finger moves from (200,300) to
                            // (260,340), window goes to (60,140).
                            layoutParams.x = initialLayoutX + (int) (event.getRawX() - touchStartX);
                            layoutParams.y = initialLayoutY + (int) (event.getRawY() - touchStartY);
                            windowManager.updateViewLayout(floatingView, layoutParams);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some error occurs");
            // Without its window (e.g. no overlay permission) the popup cannot be seen or closed,
            // so the service stops instead of playing.
            floatingView = null;
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The view is null only when onCreate failed. START_NOT_STICKY keeps the system from
        // recreating the service after it stops.
        if (floatingView == null) {
            return START_NOT_STICKY;
        }
        //this will give us actual width when view is at predetermined width
        floatingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = floatingView.getMeasuredWidth();
            }
        });
        //getting the width of floating service layout after it's initialization
        viewWidth = floatingView.getMeasuredWidth();
        floatingManager.setServiceEnabled(true);
        // Without extras, the earlier values stay in place. On a first start without them,
        // videoUrl is null, new File throws, and the outer catch shows a toast without building a
        // player.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            resumePosition = intent.getLongExtra("video_duration", 0);
            videoPosition = intent.getIntExtra("v_position", 0);
        }

        //initializing the views
        floatingLayout = floatingView.findViewById(R.id.fl_floating);
        playerView = floatingView.findViewById(R.id.exo_popUp_playerView);
        controlLayout = floatingView.findViewById(R.id.rl_control_popUp);
        rootContainer = floatingView.findViewById(R.id.root_container);
        backButton = floatingView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = floatingView.findViewById(R.id.img_screenSize_popUp);
        playButton = floatingView.findViewById(R.id.img_play_popUp);
        pauseButton = floatingView.findViewById(R.id.img_pause_popUp);
        closeButton = floatingView.findViewById(R.id.img_close_popUp);
        nameText = floatingView.findViewById(R.id.tv_floating_name);
        progressSeekBar = floatingView.findViewById(R.id.seek_popUp);
        volumeSeekBar = floatingView.findViewById(R.id.seek_volume_popUp);
        volumeLayout = floatingView.findViewById(R.id.ll_volume_seek);

        //this is for adjusting the volume of the player through app
        try {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The bar's progress is used directly as the stream volume index. Flag 0 shows
                    // no system volume UI. Calling setProgress below also fires this, with the
                    // same value.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            //setting the current volume of application as volume seek bar progress
            if (audioManager != null) {
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            // At volume 0, the bar's progress is left as it is.
            if (initialVolume > 0) {
                volumeSeekBar.setProgress(initialVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //building the player
        try {
            File file = new File(videoUrl);
            String filename = file.getName();
            nameText.setText(filename);
            trackSelector = new AdaptiveTrackSelector(new AdaptiveSelection.Factory(new BandwidthEstimator()));
            // Data sources for the file are built from the application context, a user-agent
            // string and a bandwidth meter.
            mediaDataSourceFactory = new ContextDataSourceFactory(getApplicationContext(), PlayerUtil.getUserAgent(getApplicationContext(), "SongShakes"), new BandwidthEstimator());
            Uri mediaSourceUri = Uri.parse(videoUrl);

            // A new start while the popup runs replaces the playing video: release the old player.
            if (player != null) {
                player.release();
            }
            // The new player replaces the old one on the view before any media is prepared.
            player = PlayerEngineFactory.create(this, trackSelector);
            playerView.setPlayer(player);

            FileMediaSource mediaSource = new FileMediaSource.Factory(mediaDataSourceFactory)
                    .setExtractorsFactory(new ExtractorsFactoryImpl())
                    .createMediaSource(mediaSourceUri);

            // prepare resets the position, so seekTo must follow it to resume at resumePosition;
            // playback then starts once the player is ready.
            player.prepare(mediaSource, true);
            player.seekTo(resumePosition);
            player.setPlayWhenReady(true);

            try {
                if (player != null) {
                    player.addListener(new PlayerEvents.Listener() {


                        @Override
                        public void onSeekProcessed() {

                        }

                        @Override
                        public void onTracksChanged() {

                        }

                        @Override
                        public void onLoadingChanged() {

                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {

                        }

                        @Override
                        public void onTimelineChanged() {

                        }

                        // Plain helper inside the listener, with no @Override; only the ready case
                        // calls it.
                        public void onPlaybackStarted() {
                            playButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPlaybackStateChanged(int playbackState) {
                            switch (playbackState) {
                                // ready
                                case 3:
                                    // The bar's maximum is the duration in milliseconds, the same
                                    // unit that progressUpdater and the seek listener use. Each
                                    // ready transition also posts another progress tick.
                                    progressSeekBar.setMax((int) player.getDuration());
                                    progressSeekBar.postDelayed(progressUpdater, 1000);
                                    if (player.getPlayWhenReady()) {
                                        onPlaybackStarted();
                                    }
                                    break;
                                // ended: back to the start, time unset
                                case 4:
                                    if (player != null) {
                                        player.seekTo(0, -9223372036854775807L);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onRepeatModeChanged() {

                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {

                        }

                        @Override
                        public void onPlayerError(PlaybackError error) {

                        }

                    });
                }
                progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user seek. The updater's own setProgress calls have
                        // fromUser false, so they do not feed back into seekTo.
                        if (fromUser) {
                            if (player != null) {
                                player.seekTo(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), "some error Occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "some error Occurs");
        }
        // Acts only while paused. It switches the button pair so that pause is visible.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Whole seconds, so the percentage is truncated twice. Example: 90500 ms of
                    // 181000 ms gives 90/181*100 = 49.7, stored as 49. With a 0-second duration,
                    // 0/0 gives NaN and intValue gives 0.
                    long playedSeconds = (int) (player.getCurrentPosition() / 1000);
                    long totalSeconds = (int) (player.getDuration() / 1000);
                    Double percentage = new Double(0);
                    percentage = ((double) playedSeconds / (double) totalSeconds) * 100;
                    watchPercentage = percentage.intValue();

                    VideoItem videoItem = new VideoItem();
                    // The first saved row whose name contains videoUrl as a substring is taken as
                    // this video's row.
                    ArrayList<VideoItem> savedVideos = databaseHelper.getAllVideos();

                    boolean found = false;
                    for (VideoItem savedVideo : savedVideos) {
                        if (savedVideo.name != null) {
                            if (savedVideo.name.contains(videoUrl)) {
                                videoItem.name = videoUrl;
                                videoItem.position = player.getCurrentPosition();
                                videoItem.id = savedVideo.id;
                                videoItem.progress = watchPercentage;
                                found = true;
                                break;
                            }
                        }
                    }
                    // A match updates the name, duration and percentage columns of that row by id;
                    // otherwise insertVideo adds a row.
                    if (found) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", videoItem.name);
                        values.put("duration", videoItem.position);
                        values.put("percentage", videoItem.progress);
                        String where = "id = ?";
                        String[] whereArgs = {String.valueOf(videoItem.id)};
                        db.update("duration_table", values, where, whereArgs);
                    } else {
                        // insert a new row
                        databaseHelper.insertVideo(videoUrl, player.getCurrentPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "Some error Occurs");
                }

                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service. stopSelf
                // then leads to onDestroy, which removes the window and releases the player.
                Intent intent = new Intent(getApplicationContext(), HDMXPlayerActivityPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", videoPosition);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });


        // Runs the same save-then-reopen sequence as the screen-size button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long playedSeconds = (int) (player.getCurrentPosition() / 1000);
                    long totalSeconds = (int) (player.getDuration() / 1000);
                    Double percentage = new Double(0);
                    percentage = ((double) playedSeconds / (double) totalSeconds) * 100;
                    watchPercentage = percentage.intValue();

                    VideoItem videoItem = new VideoItem();
                    ArrayList<VideoItem> savedVideos = databaseHelper.getAllVideos();

                    boolean found = false;
                    for (VideoItem savedVideo : savedVideos) {
                        if (savedVideo.name != null) {
                            if (savedVideo.name.contains(videoUrl)) {
                                videoItem.name = videoUrl;
                                videoItem.position = player.getCurrentPosition();
                                videoItem.id = savedVideo.id;
                                videoItem.progress = watchPercentage;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", videoItem.name);
                        values.put("duration", videoItem.position);
                        values.put("percentage", videoItem.progress);
                        String where = "id = ?";
                        String[] whereArgs = {String.valueOf(videoItem.id)};
                        db.update("duration_table", values, where, whereArgs);
                    } else {
                        // insert a new row
                        databaseHelper.insertVideo(videoUrl, player.getCurrentPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "Some error Occurs");
                }

                Intent intent = new Intent(getApplicationContext(), HDMXPlayerActivityPlayer.class);
                intent.putExtra("FROM", "popUp");
                intent.putExtra("video_position_service", videoPosition);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            }
        });

        // Acts only while playing. It switches the button pair so that play is visible.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Saves progress like the back button, but only stops the service without opening any
        // activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    long playedSeconds = (int) (player.getCurrentPosition() / 1000);
                    long totalSeconds = (int) (player.getDuration() / 1000);
                    Double percentage = new Double(0);
                    percentage = ((double) playedSeconds / (double) totalSeconds) * 100;
                    watchPercentage = percentage.intValue();

                    VideoItem videoItem = new VideoItem();
                    ArrayList<VideoItem> savedVideos = databaseHelper.getAllVideos();

                    boolean found = false;
                    for (VideoItem savedVideo : savedVideos) {
                        if (savedVideo.name != null) {
                            if (savedVideo.name.contains(videoUrl)) {
                                videoItem.name = videoUrl;
                                videoItem.position = player.getCurrentPosition();
                                videoItem.id = savedVideo.id;
                                videoItem.progress = watchPercentage;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (found) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", videoItem.name);
                        values.put("duration", videoItem.position);
                        values.put("percentage", videoItem.progress);
                        String where = "id = ?";
                        String[] whereArgs = {String.valueOf(videoItem.id)};
                        db.update("duration_table", values, where, whereArgs);
                    } else {
                        // insert a new row
                        databaseHelper.insertVideo(videoUrl, player.getCurrentPosition(), watchPercentage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "Some error Occurs");
                }

                stopSelf();

            }
        });

        // Controls start hidden; a short tap on the window shows them.
        controlLayout.setVisibility(View.GONE);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            floatingManager.setServiceEnabled(false);
            // The overlay is removed only if it was added.
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
            if (player != null) {
                player.release();
                // Once player is null, progressUpdater stops rescheduling itself.
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some error Occurs");
        }
    }

    /**
     * Moves the seek bar to the current position and reposts itself on the bar's handler every
     * 1000 ms while playWhenReady is true. The chain stops when playback is paused or the player
     * is released, and the next ready state starts it again.
     */
    Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                if (player != null) {
                    if (progressSeekBar != null) {
                        if (player.getPlayWhenReady()) {
                            progressSeekBar.setProgress((int) player.getCurrentPosition());
                        }
                    }
                    if (player.getPlayWhenReady()) {
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
            }
        }
    };
}
