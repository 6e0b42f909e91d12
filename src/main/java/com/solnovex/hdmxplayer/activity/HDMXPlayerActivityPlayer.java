/*
 * Runs a fullscreen player screen that builds one media source per playlist path, or one source
 * from a single path opened from another app or a search, and drives playback from on-screen
 * buttons and touch gestures. onCreate wires the views, the ad view, audio focus and the
 * accelerometer listener, and reads the launch intent into playlist, videoUrl and the mode flags.
 * The player is built in initPlayer from onStart or onResume and released in onPause, onStop and
 * onDestroy, with saveResumeState keeping the window and position across that cycle.
 * restorePlayback looks up a history row for the current path and, when its stored percent lies
 * strictly between 0 and 100, starts over, resumes or asks through ResumeDialog according to the
 * saved default choice. Progress goes to shared preferences every second while playing, and to the
 * history store through savePlaybackProgress on track changes and back presses.
 */
package com.solnovex.hdmxplayer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.AdaptiveSelection;
import unnamed.AdaptiveTrackSelector;
import unnamed.AppUtils;
import unnamed.AudioSessionListener;
import unnamed.BandwidthEstimator;
import unnamed.ConcatenatedMediaSource;
import unnamed.ContextDataSourceFactory;
import unnamed.DataSourceBase;
import unnamed.EqualizerFragment;
import unnamed.ExtractorsFactoryImpl;
import unnamed.FileMediaSource;
import unnamed.FilePathResolver;
import unnamed.LockDatabase;
import unnamed.MediaSourceBase;
import unnamed.NetworkUtil;
import unnamed.PlaybackError;
import unnamed.PlaybackSettings;
import unnamed.PlayerEngine;
import unnamed.PlayerEngineFactory;
import unnamed.PlayerEvents;
import unnamed.PlayerUtil;
import unnamed.PreferencesManager;
import unnamed.ResumeDialog;
import unnamed.TrackSelectorBase;
import unnamed.VideoItem;
import unnamed.ViewAnimator;

/**
 * A fullscreen activity to play audio or video streams.
 */
public class HDMXPlayerActivityPlayer extends AppCompatActivity implements
        View.OnTouchListener, PopupMenu.OnMenuItemClickListener, ResumeDialog.CloseListener, ResumeDialog.ClickListener {

    // Player sentinel values for "no position" and "no window"
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Marks that no resume window was saved. initPlayer compares resumeWindow with it to choose
     * between seeking back to the saved window and running restorePlayback.
     */
    private static final int INDEX_UNSET = -1;

    /**
     * Counts presses of the fullscreen button. The click handler increments it before its switch,
     * so values 1 to 4 select fill, fixed height, zoom and fixed width, and the fourth press
     * resets it to 0.
     */
    int scaleMode = 0;

    /**
     * Set when the activity starts with no extras, so playlist and position were read back from
     * settings. resumePlayback and onResumeDialogClosed each consume it once and clear it.
     */
    private boolean resumeFromSaved = false;
    /**
     * True while a single path in videoUrl is played rather than a chosen playlist entry. A VIEW
     * intent or the main_search extra sets it, and the first savePlaybackProgress clears it.
     */
    private boolean searchMode;
    /**
     * Set when the launch came from the floating pop-up. resumePlayback clears it after taking the
     * history position once.
     */
    private boolean popUpMode;
    /**
     * Set for the private list. setupPlayerListeners then drops the first character of the file
     * name for the title and clears the flag, so only the first title set uses that rule.
     */
    private boolean privateList = false;
    private PreferencesManager settings;
    /**
     * Items to play, indexed like the player's windows. initPlayer removes rows of view type 2 or
     * 3 before building sources, and search mode appends one item for videoUrl.
     */
    ArrayList<VideoItem> playlist;

    private String logTag = "zzz";

    /**
     * Latest audio session id reported by the player, handed to the equalizer fragment. It stays 0
     * until the player reports one.
     */
    private int audioSessionId;
    /**
     * Set by the next and previous buttons before restorePlayback, so that a resume uses the
     * history position of the newly selected item. resumePlayback clears it when it uses it.
     */
    boolean switchingTrack;
    /**
     * History of position and percent progress per path. restorePlayback and getSavedPosition read
     * it, and savePlaybackProgress writes it.
     */
    private LockDatabase historyStore;
    private ArrayList<VideoItem> historyList;
    private ArrayList<VideoItem> savedHistoryList;
    Handler handler;
    /**
     * Carries the delayed hide posted by hideControlsDelayed. A quick repeated tap clears it so
     * that an older hide cannot fire after the controls were toggled again.
     */
    private Handler hideHandler;
    /**
     * Position read from settings on a relaunch without extras. onResumeDialogClosed seeks to it
     * when the dialog closes without a choice.
     */
    private long savedPosition;
    /**
     * Window index as last reported by the player listener. savePlaybackProgress picks the path to
     * save by this index, not by playlistPosition.
     */
    private int playlistIndex;

    /**
     * This flag and resumeRequested record that a start or resume was already chosen, so
     * onResumeDialogClosed does not seek a second time.
     */
    private boolean startRequested;
    private boolean resumeRequested;

    /**
     * Stream volume captured when a volume gesture starts. Each move adds an offset computed from
     * the drag distance to this value.
     */
    private int initialVolume;
    private LinearLayout volumeLayout;
    private ProgressBar volumeProgressBar;
    private ImageView volumeCenterIcon;

    /**
     * Percent stored in history for the current path, 0 when there is no row.
     */
    private long storedProgress;

    private TextView infoText;
    /**
     * At most one of the seek, volume and brightness flags is set per touch. The gesture is chosen
     * on the first qualifying move, and ACTION_DOWN clears all three.
     */
    private boolean seekGesture;
    private boolean volumeGesture;
    private boolean brightnessGesture;
    /**
     * While true, taps do not bring the controls back and the sensor listener leaves sensorRotate
     * unchanged.
     */
    boolean locked;

    /**
     * The side of the screen where the touch began. The left side drives brightness and the right
     * side drives volume.
     */
    private boolean leftSideTouch;
    private boolean rightSideTouch;

    private float touchDownY;
    private float touchUpX;
    private float touchUpY;

    private ProgressBar brightnessSlider;
    private TextView durationText;
    private TextView positionText;
    private ViewConfiguration viewConfiguration;
    private AudioManager audioManager;

    private TextView brightnessPercentText;
    /**
     * Percent of whole seconds played, recomputed by progressUpdater and written into history by
     * savePlaybackProgress.
     */
    private int percentProgress;
    private LinearLayout brightnessContainer;
    private LinearLayout brightnessCenterText;
    /**
     * System brightness setting read at creation, 0 if it cannot be read. It seeds the brightness
     * slider.
     */
    private int initialBrightness;

    ImageButton playButton;
    ImageButton pauseButton;
    /**
     * Brightness on the 0 to 255 scale at the start of a brightness gesture. It is the window's
     * own value times 255, or the system setting when the window value is negative.
     */
    private float initialBrightnessValue;

    private SeekBar progressSeekBar;

    private TextView titleText;
    private LinearLayout volumeContainer;
    private TextView volumeCenterText;

    boolean menuOpened;
    private Window window;
    private String videoPath;

    RelativeLayout bottomLayout;

    /**
     * Display metrics size. screenHeightPixels is the divisor that scales vertical drags, so a
     * drag of one third of its value spans the full brightness or volume range.
     */
    private float screenWidthPixels;
    private float screenHeightPixels;

    private ImageButton previousButton;
    private ImageButton nextButton;

    /**
     * Window index at the last transition handled in onPositionDiscontinuity, so each new window
     * triggers the auto-next check once.
     */
    private int lastWindowIndex = INDEX_UNSET;

    TextView screenScaleText;
    /**
     * Set when the orientation button requests a rotation. The sensor listener clears it on the
     * next change between upright and tilted, unless the screen is locked.
     */
    boolean sensorRotate;
    int configOrientation;

    private long movedX;
    private long movedY;
    /**
     * Index of the current item in playlist. It is set from the launch extras, moved by next and
     * previous, and synced from the player in onPositionDiscontinuity.
     */
    int playlistPosition;

    private String videoUrl;
    private Display display;
    /**
     * Size from Display.getSize at creation. onTouch uses the width, or the height when the
     * display is rotated 90 degrees, to split the screen into left and right halves.
     */
    private int screenWidth;
    private int screenHeight;
    private Point screenSize;

    private ImageView equalizerImage;
    private ImageView windowImage;

    /**
     * Set when the orientation setting is automatic. The tap handler in onTouch then leaves the
     * orientation button hidden when it shows the controls.
     */
    private boolean autoRotate;
    private String orientationSetting;
    /**
     * Orientation taken from the frame size last reported to detectVideoOrientation. Width below
     * height gives portrait, and any other shape gives landscape.
     */
    private int videoOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Frame grabbed by the screenshot button. It is written as a JPEG and shown in a dialog that
     * closes after two seconds.
     */
    Bitmap screenshot;

    private ImageButton fullscreenButton;
    private RelativeLayout rootLayout;
    PlayerView playerView;
    LinearLayout controlsLayout;
    ImageView orientationButton;
    private ProgressBar loadingBar;
    ImageButton lockButton;
    ImageButton unlockButton;
    LinearLayout topLayout;
    private ImageView moreImage;
    private ImageView backImage;
    LinearLayout adBannerContainer;

    ImageView screenshotButton;

    AlertDialog adDialog;
    AdView adView;
    /**
     * Written by the first ad listener. The pause button shows the ad dialog only when this is
     * true and the ad is not invalidated.
     */
    boolean adLoaded = false;
    boolean adShowing = false;
    /**
     * Dialog shown on a playback error. Its OK button finishes the activity.
     */
    android.support.v7.app.AlertDialog errorDialog;

    /**
     * elapsedRealtime of the previous short tap. A new tap within 2000 ms of it also cancels any
     * pending hide of the controls.
     */
    private long lastTapTime = 0;

    int touchSlop;
    private float touchDownX;
    private float touchStartX;
    private float touchStartY;
    /**
     * Wall-clock ms at ACTION_DOWN. A release less than 150 ms later counts as a tap.
     */
    private long touchDownTime;

    /**
     * Created again by every initPlayer call and set back to null by releasePlayer, which is why
     * the handlers check it for null.
     */
    PlayerEngine exoPlayer;

    // Registered in onCreate, unregistered in onDestroy.
    private SensorEventListener sensorListener;

    /**
     * Starts the floating service at once when overlays may be drawn, which includes every release
     * before M. Otherwise it opens the system overlay settings for this package and marks the
     * request pending, so both onActivityResult and onResume can react on return.
     */
    final void checkOverlayPermission() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (!Settings.canDrawOverlays(this)) {

                    final String packageName = getPackageName();
                    final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName));
                    // The outcome comes back in onActivityResult under this request code.
                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);

                    // onResume checks canDrawOverlays itself when this flag is set, so the
                    // permission is picked up even when the result code is not RESULT_OK.
                    overlayPermissionPending = true;

                } else {
                    startFloatingService();
                }


            } else {
                startFloatingService();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Only a RESULT_OK answer from the overlay settings starts the floating service here. Results
     * for other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (resultCode == RESULT_OK) {
                startFloatingService();

            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set when the overlay settings screen was opened. onResume clears it, then starts the service
     * if permission is now granted or shows a toast otherwise.
     */
    private boolean overlayPermissionPending;
    /**
     * Request code matched in onActivityResult for the overlay settings screen.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 2084;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.hdmxplayeractivity_player);


        // All setup below shares this catch, so a throw partway skips the rest of the wiring and
        // only shows a toast.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");


            // The banner ad is created and loaded only when a network is available. Otherwise
            // adView stays null and pausing shows no ad dialog.
            if (NetworkUtil.isNetworkAvailable(this)) {
                adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                // This listener only records whether loading succeeded. The pause handler later
                // replaces it.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adLoaded = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                adView.loadAd();
            }

            viewConfiguration = ViewConfiguration.get(this);
            touchSlop = viewConfiguration.getScaledTouchSlop();


            // Reads the system brightness setting, with 0 as the default, as the starting value
            // for the brightness slider.
            HDMXPlayerActivityPlayer.this.initialBrightness = Settings.System.getInt(HDMXPlayerActivityPlayer.this.getContentResolver(), "screen_brightness", 0);

            // Focus is requested once for the music stream, and focus changes go to
            // audioFocusListener. onDestroy abandons it.
            try {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The display size is read once here, so onTouch's left and right split does not
            // follow later rotations except through its own rotation check.
            display = HDMXPlayerActivityPlayer.this.getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;

            // Pixel sizes from the resources. The gesture formulas in onTouch divide by
            // screenHeightPixels.
            HDMXPlayerActivityPlayer.this.screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
            HDMXPlayerActivityPlayer.this.screenHeightPixels = getResources().getDisplayMetrics().heightPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            HDMXPlayerActivityPlayer.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


            playerView = findViewById(R.id.exo_player_view);
            nextButton = findViewById(R.id.imb_next);
            pauseButton = findViewById(R.id.imb_pause);
            playButton = findViewById(R.id.imb_play);
            previousButton = findViewById(R.id.imb_prev);
            fullscreenButton = findViewById(R.id.imb_full);
            durationText = findViewById(R.id.tv_exo_duration);
            positionText = findViewById(R.id.tv_exo_position);
            progressSeekBar = findViewById(R.id.exo_progress_seek);
            orientationButton = findViewById(R.id.imb_orientation);
            controlsLayout = findViewById(R.id.lv_player_control);
            brightnessContainer = findViewById(R.id.brightness_slider_container);
            brightnessSlider = findViewById(R.id.brightness_slider);
            brightnessCenterText = findViewById(R.id.brightness_center_text);
            brightnessPercentText = findViewById(R.id.brigtness_perc_center_text);
            lockButton = findViewById(R.id.btn_lock);

            unlockButton = findViewById(R.id.btn_unlock);

            topLayout = findViewById(R.id.lv_top);
            titleText = findViewById(R.id.tv_title);

            volumeLayout = findViewById(R.id.lv_volume_container);
            volumeProgressBar = findViewById(R.id.pb_volume);
            volumeCenterIcon = findViewById(R.id.img_volumeCenter);
            // Used by the volume gesture, always on STREAM_MUSIC.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeContainer = findViewById(R.id.lv_containerCenter_volume);
            volumeCenterText = findViewById(R.id.tv_vol_centerText);
            moreImage = findViewById(R.id.img_more_player);
            backImage = findViewById(R.id.img_player_back);

            loadingBar = findViewById(R.id.pr_player);

            screenScaleText = findViewById(R.id.tv_player_screenScale);

            rootLayout = findViewById(R.id.rl_player_root);

            bottomLayout = findViewById(R.id.bottom_layout);


            screenshotButton = findViewById(R.id.imb_screenshot);

            // Pauses playback, grabs the frame nearest the current position, plays a shutter
            // sound, writes the frame as a JPEG into a folder named after the app on external
            // storage, shows it in a dialog and resumes after two seconds.
            screenshotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TimeUnit.MILLISECONDS.toMicros(exoPlayer.getCurrentPosition());



                    // Shows the play button so that the controls match the paused state during the
                    // capture.
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    if (exoPlayer != null) {
                        if (exoPlayer.getPlayWhenReady()) {
                            exoPlayer.setPlayWhenReady(false);

                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    }

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // The frame is read from the item's path by a separate retriever, independent
                    // of the player.
                    retriever.setDataSource(playlist.get(playlistPosition).path);
                    // The player position is in ms and the retriever expects microseconds.
                    // OPTION_CLOSEST asks for the frame nearest that time rather than the nearest
                    // sync frame.
                    screenshot = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(exoPlayer.getCurrentPosition()),MediaMetadataRetriever.OPTION_CLOSEST);
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The shutter sound's player is released when the sound ends.
                    MediaPlayer shutterSound = MediaPlayer.create(HDMXPlayerActivityPlayer.this, R.raw.ss_sound);
                    shutterSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.release();
                        }
                    });
                    shutterSound.start();



                    // The folder is the app name under the external storage root. mkdirs creates
                    // it when it is missing and returns false when it already exists.
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File screenshotDir = new File(root + "/" + HDMXPlayerActivityPlayer.this.getResources().getString(R.string.app_name));
                    screenshotDir.mkdirs();


                    // The name is the local date and time to the second, so two captures within
                    // the same second share a name and the later one overwrites the earlier.
                    String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    String imageName = ts + ".jpg";

                    File file = new File(screenshotDir, imageName);

                    file.renameTo(file);



                    // Asks the media scanner to index the path, built from the same folder and
                    // name as file. Its completion callback does nothing.
                    MediaScannerConnection.scanFile(HDMXPlayerActivityPlayer.this,
                            new String[] {Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + HDMXPlayerActivityPlayer.this.getResources().getString(R.string.app_name) + "/" + imageName}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });


                    // try-with-resources closes the stream even when compress throws. A failure is
                    // only logged, and the dialog below is still shown.
                    try (OutputStream fOut = new FileOutputStream(file)) {

                        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();

                    } catch (Exception e) {
                        e.printStackTrace();


                    }


                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HDMXPlayerActivityPlayer.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View shotView = inflater.inflate(R.layout.screen_shot, null);
                    builder.setView(shotView);


                    // The dialog is built from the inflated screenshot layout, and the frame goes
                    // into its image view after show.
                    final android.support.v7.app.AlertDialog shotDialog = builder.create();

                    shotDialog.show();


                    ImageView imageView = shotView.findViewById(R.id.di_ss);
                    LinearLayout mainContainer = shotView.findViewById(R.id.LI_SS);
                    imageView.setImageBitmap(screenshot);



                    // Sizes the dialog window to the width and height declared on the layout's
                    // container.
                    shotDialog.getWindow().setLayout(mainContainer.getLayoutParams().width, mainContainer.getLayoutParams().height);



                    // After 2000 ms the dialog closes and playback restarts if a player still
                    // exists. The Handler is bound to the main looper because onClick runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shotDialog.dismiss();
                            pauseButton.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.GONE);

                            if (exoPlayer != null) {
                                if (!exoPlayer.getPlayWhenReady()) {
                                    exoPlayer.setPlayWhenReady(true);


                                }
                            }
                        }
                    }, 2000);



                }
            });


            equalizerImage =  findViewById(R.id.img_equilizer);
            windowImage =  findViewById(R.id.img_window);
            // Opens the floating player, subject to the overlay permission, the same way as the
            // menu entry.
            windowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view
                ) {

                    checkOverlayPermission();


                    menuOpened = false;


                }
            });


            // Opens the equalizer on the current audio session.
            equalizerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEqualizer();
                    menuOpened = false;
                }
            });



            // These shared objects are used by initPlayer and by the handlers, so they must exist
            // before the intent parsing below.
            settings = new PreferencesManager(this);
            playlist = new ArrayList<>();
            historyStore = new LockDatabase(this);
            historyList = new ArrayList<>();
            window = getWindow();
            handler = new Handler();
            hideHandler = new Handler();

            // The stored value has the form change//start, both on the 0 to 255 scale, as written
            // by the brightness gesture. For example, 40//100.0 gives (100 + 40) / 255 = 0.55. A
            // result at or above 1 becomes 1, and one at or below 0 becomes 0.01.
            if (settings.getRememberBrightness()) {

                settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                String bright = settings.prefs.getString("last_bright", "");

                try {
                    String[] array =
                            bright.split(Pattern.quote("//"));
                    // Any value that does not split into exactly two parts leaves the window
                    // brightness unchanged, and a malformed number shows a toast.
                    if (array.length == 2) {
                        float startBrightness = Float.valueOf(array[1]);

                        int brightnessDelta = Integer.valueOf(array[0]);
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        float brightness = (startBrightness + brightnessDelta) / 255;
                        if (brightness >= 1) {
                            layoutParams.screenBrightness = 1f;

                        } else if (brightness <= 0) {
                            layoutParams.screenBrightness = 0.01f;

                        } else {
                            layoutParams.screenBrightness = brightness;
                        }
                        getWindow().setAttributes(layoutParams);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    AppUtils.showToast(this, "10 some error occurs");
                }
            }
            if (autoRotate) {
                orientationButton.setVisibility(View.GONE);

            }


            // Seeds the slider with the system brightness value read above.
            brightnessSlider.setProgress(initialBrightness);

            // Decides the source. A VIEW intent with a type resolves its URI to a file path for
            // search mode. Otherwise the FROM extra picks a playlist source, and no extras at all
            // restores the last session from settings.
            try {
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                Uri data = intent.getData();


                if (Intent.ACTION_VIEW.equals(action) && type != null) {

                    if (Intent.ACTION_VIEW.equals(action) || type.startsWith("")) {

                        // Document URIs are resolved per provider. External storage documents map
                        // the part of the id after ':' onto a storage root, download ids are
                        // looked up in the public downloads table, and media ids go to the image,
                        // video or audio table chosen by the part before ':'.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, data)) {
                            // ExternalStorageProvider
                            if ("com.android.externalstorage.documents".equals(data.getAuthority())) {
                                Log.e("FBAudienceNetwork", "getPath: 2");
                                final String docId = DocumentsContract.getDocumentId(data);
                                final String[] split = docId.split(":");
                                final String volume = split[0];

                                if ("primary".equalsIgnoreCase(volume)) {
                                    Log.e("FBAudienceNetwork", "getPath: 2a");
                                    // For example, the id primary:Movies/a.mp4 becomes the
                                    // external storage directory followed by /Movies/a.mp4.
                                    videoPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                } else {
                                    // For other volumes the root comes from an environment
                                    // variable chosen by whether primary external storage is
                                    // removable.
                                    videoPath = System.getenv(Environment.isExternalStorageRemovable() ? "EXTERNAL_STORAGE" : "SECONDARY_STORAGE") + "/" + split[1];
                                }
                            }
                            // DownloadsProvider
                            else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                                Log.e("FBAudienceNetwork", "getPath: 3");
                                final String id = DocumentsContract.getDocumentId(data);
                                final Uri contentUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                videoPath = FilePathResolver.getFilePath(this, contentUri, null, null);
                            }
                            // MediaProvider
                            else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                                Log.e("FBAudienceNetwork", "getPath: 4");
                                final String docId = DocumentsContract.getDocumentId(data);
                                final String[] split = docId.split(":");
                                final String mediaType = split[0];

                                // contentUri stays null for any other media type before it is
                                // passed on to the resolver.
                                Uri contentUri = null;
                                if ("image".equals(mediaType)) {
                                    Log.e("FBAudienceNetwork", "getPath: 4a");
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(mediaType)) {
                                    Log.e("FBAudienceNetwork", "getPath: 4b");
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(mediaType)) {
                                    Log.e("FBAudienceNetwork", "getPath: 4c");
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }

                                // The selection finds the row whose _id equals the part of the
                                // document id after ':'.
                                final String selection = "_id=?";
                                final String[] selectionArgs = new String[] {
                                        split[1]
                                };

                                videoPath = FilePathResolver.getFilePath(this, contentUri, selection, selectionArgs);
                            } else {
                                Log.e("FBAudienceNetwork", "getPath: 5");
                            }
                        } else {
                            Log.e("FBAudienceNetwork", "getPath: 111111");
                            // Plain content URIs go through FilePathResolver, except the photos
                            // provider, whose last path segment is used as the path. File URIs
                            // give their path directly.
                            if ("content".equalsIgnoreCase(data.getScheme())) {
                                Log.e("FBAudienceNetwork", "getPath: 1a");

                                if ("com.google.android.apps.photos.content".equals(data.getAuthority())) {
                                    Log.e("FBAudienceNetwork", "getPath: 1ab");

                                    videoPath = data.getLastPathSegment();
                                } else {
                                    Log.e("FBAudienceNetwork", "getPath: 1b");

                                    videoPath = FilePathResolver.getFilePath(this, data, null, null);
                                }
                            } else if ("file".equalsIgnoreCase(data.getScheme())) {
                                Log.e("FBAudienceNetwork", "getPath: 1a2");

                                videoPath = data.getPath();
                            } else {
                                Log.e("FBAudienceNetwork", "getPath: 5");
                            }
                        }
                        // Only a resolved path turns on search mode. Otherwise videoPath stays
                        // null, the playlist is empty, and initPlayer finds nothing to play.
                        if(videoPath != null) {
                            searchMode = true;
                            videoUrl = videoPath;
                        }
                    }

                } else {

                    Log.e(logTag, "getTheData: " );

                    // Extras are present, so the FROM key selects where the playlist and the index
                    // come from.
                    if (getIntent().getExtras() != null) {

                        String activityKey = getIntent().getStringExtra("FROM");

                        if (activityKey != null
                                && activityKey.equalsIgnoreCase("videoList")) {

                            Log.e(logTag, "videoList: " );

                            privateList = false;
                            playlistPosition = getIntent().getIntExtra("video_position", 0);
                            // The playlist arrives as a parcelable list. playlistIndex starts
                            // equal to the position so that savePlaybackProgress saves the right
                            // item before the player reports an index.
                            playlist = getIntent().getParcelableArrayListExtra("video_list");
                            playlistIndex = playlistPosition;

                        } else if (activityKey != null && activityKey.equalsIgnoreCase("popUp")) {
                            Log.e(logTag, "videoList: popUp " );

                            popUpMode = true;
                            privateList = false;
                            // The pop-up hand-over reads the list that initPlayer saved to
                            // settings, with the index sent by the service.
                            playlist = settings.getVideoList();
                            playlistPosition = getIntent().getIntExtra("video_position_service", 0);


                        } else if (activityKey != null && activityKey.equalsIgnoreCase("main_search")) {
                            Log.e(logTag, "videoList: main_search " );


                            searchMode = true;
                            privateList = false;
                            // A single path from search. playlist stays the empty list until
                            // initPlayer appends an item for it.
                            videoUrl = getIntent().getStringExtra("video_url_search");

                        } else if (activityKey != null && activityKey.equalsIgnoreCase("private_list")) {
                            Log.e(logTag, "videoList: else " );

                            privateList = true;
                            playlistPosition = getIntent().getIntExtra("video_position_private", 0);
                            playlist = getIntent().getParcelableArrayListExtra("video_list_private");
                            playlistIndex = playlistPosition;
                        } else {
                            Log.e(logTag, "videoList: private_list " );

                            AppUtils.showToast(this, getString(R.string.some_error));
                        }
                    } else {
                        // There are no extras, so this restores the list, index and position that
                        // initPlayer and progressUpdater saved to settings.
                        resumeFromSaved = true;
                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        playlistPosition = settings.prefs.getInt("video_position", 0);
                        playlist = settings.getVideoList();
                        savedPosition = settings.getVideoCurrent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "3 Some Error Occurs");
            }

            // Resumes only if the player is paused, and swaps the buttons either way.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    if (exoPlayer != null) {
                        if (!exoPlayer.getPlayWhenReady()) {
                            exoPlayer.setPlayWhenReady(true);

                        }
                    }


                }
            });

            // Saves progress for the item being left, moves the player to the previous window
            // while paused, and lets restorePlayback pick where to start. switchingTrack makes a
            // resume there use the history position. Nothing happens on the first item.
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (exoPlayer != null) {
                        if (playlistPosition > 0) {
                            savePlaybackProgress();
                            switchingTrack = true;
                            // TIME_UNSET seeks to the default position of the window.
                            exoPlayer.seekTo(playlistPosition - 1, TIME_UNSET);
                            exoPlayer.setPlayWhenReady(false);
                            --playlistPosition;
                            restorePlayback();
                        }
                    }
                }
            });

            // Pauses, then shows the ad dialog if an ad has loaded. The dialog cannot be cancelled
            // by back or an outside touch, so only its close button dismisses it.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    if (exoPlayer != null) {
                        if (exoPlayer.getPlayWhenReady()) {
                            exoPlayer.setPlayWhenReady(false);

                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                    }

                    if (adView != null && !adView.isAdInvalidated()) {
                        if (adLoaded) {

                            View dialogView = View.inflate(HDMXPlayerActivityPlayer.this, R.layout.hdmxplayerpause_ads_dialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerActivityPlayer.this);
                            builder.setView(dialogView);

                            ImageView close = dialogView.findViewById(R.id.close_ads);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adDialog.dismiss();
                                    adShowing = false;

                                    if (adBannerContainer != null) {
                                        adBannerContainer.removeView(adView);
                                    }

                                    // Closing destroys the shown ad and loads a fresh one into a
                                    // new AdView. The new view gets no listener here, so adLoaded
                                    // keeps its last value.
                                    adView.destroy();
                                    adView = new AdView(HDMXPlayerActivityPlayer.this, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                                    adView.loadAd();
                                }
                            });

                            // Replaces the creation-time listener with one that does nothing, so
                            // later load results no longer change adLoaded.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });

                            // The ad view is placed in this dialog's container after
                            // removeAllViews clears what the inflated layout held.
                            adBannerContainer = dialogView.findViewById(R.id.banner_container);
                            adBannerContainer.removeAllViews();
                            adBannerContainer.addView(adView);

                            adDialog = builder.create();
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            adDialog.setCancelable(false);
                            adDialog.setCanceledOnTouchOutside(false);
                            adDialog.show();

                            adShowing = true;

                        }
                    }
                }
            });

            // The mirror of the previous button. It moves only when a later item exists, so index
            // 2 of a 3-item list stays put because 2 < 2 fails.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (playlist != null) {

                        if (exoPlayer != null) {
                            if (playlistPosition < playlist.size() - 1) {
                                savePlaybackProgress();
                                switchingTrack = true;
                                exoPlayer.seekTo(playlistPosition + 1, TIME_UNSET);
                                exoPlayer.setPlayWhenReady(false);
                                ++playlistPosition;
                                restorePlayback();
                            }
                        }
                    }
                }
            });


            fullscreenButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    // Incremented before the switch, so the first press gives 1 (fill). The fourth
                    // press shows fixed width and resets to 0, making the fifth press fill again.
                    // The default branch fits the video and resets for any value outside 1 to 4.
                    scaleMode = scaleMode + 1;

                    switch (scaleMode) {
                        case 1:
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            screenScaleText.setVisibility(View.VISIBLE);
                            screenScaleText.setText(R.string.scale_fill);
                            hideScaleTextDelayed();
                            break;

                        case 2:
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                            screenScaleText.setVisibility(View.VISIBLE);
                            screenScaleText.setText(R.string.scale_crop);
                            hideScaleTextDelayed();
                            break;

                        case 3:
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                            exoPlayer.getVideoScalingMode();
                            screenScaleText.setVisibility(View.VISIBLE);
                            screenScaleText.setText(R.string.scale_stretch);
                            hideScaleTextDelayed();
                            break;

                        case 4:
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                            screenScaleText.setVisibility(View.VISIBLE);
                            screenScaleText.setText(R.string.scale_FIT);
                            hideScaleTextDelayed();
                            scaleMode = 0;
                            break;

                        default:
                            try {
                                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                                screenScaleText.setVisibility(View.VISIBLE);
                                screenScaleText.setText(R.string.scale_FIT);
                                hideScaleTextDelayed();
                                scaleMode = 0;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AppUtils.showToast(HDMXPlayerActivityPlayer.this, "2 Some Error Occurs");
                            }
                    }


                }
            });
            // Flips between portrait and landscape based on the current configuration and sets
            // sensorRotate. Any other configuration value requests nothing.
            orientationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configOrientation = HDMXPlayerActivityPlayer.this.getResources().getConfiguration().orientation;
                    sensorRotate = true;
                    switch (configOrientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            HDMXPlayerActivityPlayer.this.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;

                        case Configuration.ORIENTATION_LANDSCAPE:
                            HDMXPlayerActivityPlayer.this.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                    }
                }
            });
            // Seek bar units are ms, because its max is set to the duration when the player
            // becomes ready. Only drags by the user seek the player.
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (exoPlayer != null) {
                            exoPlayer.seekTo(progress);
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

            // All touches on the video go to onTouch, which handles taps and the seek, brightness
            // and volume gestures.
            playerView.setOnTouchListener(HDMXPlayerActivityPlayer.this);


            // Locking hides every control and shows only the unlock button. onTouch will not show
            // the controls again while locked is set.
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    unlockButton.setVisibility(View.VISIBLE);
                    locked = true;
                    topLayout.setVisibility(View.GONE);
                    controlsLayout.setVisibility(View.GONE);
                    lockButton.setImageResource(R.drawable.ic_lock);
                    orientationButton.setVisibility(View.GONE);
                    screenshotButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);

                }
            });
            // Unlocking brings back the controls that locking hid.
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    unlockButton.setVisibility(View.GONE);
                    locked = false;
                    topLayout.setVisibility(View.VISIBLE);
                    controlsLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    orientationButton.setVisibility(View.VISIBLE);
                    screenshotButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    menuOpened = true;
                    // Clicks in the popup menu come back to onMenuItemClick.
                    PopupMenu menu = new PopupMenu(new ContextThemeWrapper(HDMXPlayerActivityPlayer.this, R.style.PopupMenu), view);
                    menu.setOnMenuItemClickListener(HDMXPlayerActivityPlayer.this);
                    menu.getMenuInflater().inflate(R.menu.hdmxplayermenu, menu.getMenu());
                    menu.show();

                }
            });
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through onBackPressed, so progress is saved exactly as with the system
                    // back key.
                    HDMXPlayerActivityPlayer.this.onBackPressed();

                }
            });

            // Listens to the accelerometer at game rate. A y value of at least 6.5 in either
            // direction counts as upright and anything else as tilted. On each change between the
            // two, sensorRotate is cleared unless locked. The listener never requests an
            // orientation itself.
            try {
                SensorManager sensorManager =  (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    sensorManager.registerListener(sensorListener = new SensorEventListener() {
                        int lastState = -1; // -1 = unknown, 0 = upright, 1 = tilted

                        @Override
                        public void onSensorChanged(SensorEvent sensorEvent) {

                            if(sensorEvent.values[1] >= 6.5 || sensorEvent.values[1] <= -6.5) {
                                if(lastState != 0) {
                                    if(!locked && sensorRotate) {


                                        sensorRotate = false;

                                    }
                                    lastState = 0;
                                }
                            } else {
                                if(lastState != 1) {
                                    if(!locked && sensorRotate) {


                                        sensorRotate = false;

                                    }
                                    lastState = 1;
                                }
                            }

                        }

                        @Override
                        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        }
                    }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "getSensorManager: 1212121212");
                AppUtils.showToast(this,getString(R.string.some_error)+"   21");
            }


            // Starts with no saved resume state, so the first initPlayer runs restorePlayback
            // instead of seeking to a saved window.
            clearResumeState();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "9 Some Error Occurs");
        }


    }

    /**
     * Hides the root view until a start position is chosen, then looks up history for the current
     * path. A stored percent strictly between 0 and 100 follows the default choice: start plays
     * from the default position, resume goes through resumePlayback, and Ask shows ResumeDialog,
     * whose buttons call back into onClicked. No history row, or a percent of 0 or 100, plays from
     * the default position.
     */
    final void restorePlayback() {
        try {
            rootLayout.setVisibility(View.INVISIBLE);
            // Reloaded on every call, so rows written by savePlaybackProgress just before a track
            // switch are found.
            savedHistoryList = historyStore.getAllVideos();


            if (searchMode) {
                // historyIdOf returns the stored row id, with 0 meaning no history row matched the
                // path.
                historyId = historyIdOf(savedHistoryList, videoUrl);
            } else if (playlist != null && !playlist.isEmpty()) {
                historyId = historyIdOf(savedHistoryList, playlist.get(playlistPosition).path);
            }

            // historyId 0 means there is no history row. storedProgress is a percent.
            if (historyId != 0) {
                storedProgress = historyStore.getById(historyId).progress;
            } else {
                storedProgress = 0;
            }


            // For example, a row saved at 49 percent offers resuming, while 0 or 100 starts at the
            // default position.
            if (storedProgress > 0 && storedProgress < 100) {


                if (settings.getDefaultChoice()
                        .equalsIgnoreCase("start")) {
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(playlistPosition, TIME_UNSET);
                        exoPlayer.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);

                    }
                } else if (settings
                        .getDefaultChoice()
                        .equalsIgnoreCase("resume")) {
                    resumePlayback();
                } else if (settings
                        .getDefaultChoice().equalsIgnoreCase(
                                "Ask")) {
                    Bundle args = new Bundle();
                    try {
                        // The dialog title is the file name up to its first '.', or the whole
                        // name when it has none.
                        File file = new File(
                                playlist.get(playlistPosition).path);
                        String videoTitle = file.getName();
                        // For example, trip.mp4 gives endIndex 4 and the title trip, and trip
                        // alone also gives 4 through the appended dot.
                        int endIndex = (videoTitle + ".").indexOf(".");
                        args.putString("video_title", videoTitle.substring(0,
                                endIndex));
                        FragmentManager fm = getSupportFragmentManager();
                        ResumeDialog resumeDialog = new ResumeDialog();
                        resumeDialog.setArguments(args);
                        resumeDialog.show(fm, "dialog_resume");

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(this, "11 Some error occurs");
                    }
                }

            } else {
                // The path without a usable history row. It seeks the current window to its
                // default position and plays.
                exoPlayer.seekTo(playlistPosition, TIME_UNSET);
                exoPlayer.setPlayWhenReady(true);
                rootLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(HDMXPlayerActivityPlayer.this, getString(R.string.some_error) + "  player 1");
        }
    }

    /**
     * Picks the position to resume at, in a fixed priority: saved state from settings first, then
     * a track switch, then a pop-up hand-over, then search mode, and last the playlist item's own
     * stored position. The track-switch, pop-up and search branches read history through
     * historyId, so restorePlayback must have set it first.
     */
    private void resumePlayback() {
        try {
            // Marks that a resume was chosen, so onResumeDialogClosed will not seek again.
            resumeRequested = true;
            if (resumeFromSaved) {
                resumeFromSaved = false;
                // Takes the position from settings, which progressUpdater writes every second
                // while playing.
                seekAndPlay(playlistPosition, settings.getVideoCurrent());
            } else if (switchingTrack) {

                switchingTrack = false;
                seekAndPlay(playlistPosition, getSavedPosition());

            } else if (popUpMode) {
                popUpMode = false;
                seekAndPlay(playlistPosition, getSavedPosition());
            } else if (searchMode) {
                seekAndPlay(playlistPosition, getSavedPosition());
            } else {
                if (playlist != null && !playlist.isEmpty()) {
                    // Falls back to the position carried on the playlist item itself.
                    seekAndPlay(playlistPosition,
                            playlist.get(playlistPosition).position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Compares the path with each row's name and returns the id of the first equal row.
     */
    private static int historyIdOf(ArrayList<VideoItem> list, String videoPath) {
        for (VideoItem item : list) {
            if (item.name.equals(videoPath)) {
                return item.id;
            }
        }
        return 0;
    }

    /**
     * Posts a hide of all the controls 4000 ms later on hideHandler. Each show of the controls in
     * onTouch posts a new hide.
     */
    private void hideControlsDelayed() {
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                controlsLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                orientationButton.setVisibility(View.GONE);
                screenshotButton.setVisibility(View.GONE);
            }
        }, 4000);

    }

    /**
     * Hides the scale label one second after a scale change. Each call posts on a new Handler, so
     * earlier posts are not cancelled and the first one to fire hides the label.
     */
    final void hideScaleTextDelayed() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                screenScaleText.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * Prepares a separate MediaPlayer asynchronously on the path to learn the frame size, and
     * releases it once the size is reported or preparing fails. Width below height counts as
     * portrait, and a square frame counts as landscape. The "automatic" setting only sets
     * autoRotate, which keeps the orientation button hidden. The "landscape" setting requests the
     * video's own orientation. Any exception is swallowed, leaving the orientation unchanged.
     */
    private void detectVideoOrientation(String videopath){


        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(videopath);
            // Callbacks are delivered through the creating thread's looper, so listeners set right
            // after prepareAsync still receive the later size or error report.
            mp.prepareAsync();
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    return true;
                }
            });
            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    if (width < height) {

                        videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


                    } else {

                        videoOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                    }


                    // The setting is read on every size report, so a change in settings applies to
                    // the next video opened.
                    orientationSetting = settings.getScreenOrientation();

                    if (orientationSetting.equalsIgnoreCase("automatic")) {
                        autoRotate = true;
                    } else if (orientationSetting.equalsIgnoreCase("landscape")) {

                        switch (videoOrientation) {

                            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                                new StringBuilder().append("getOrientationFromShared: por").append(videoOrientation);
                                setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:

                                new StringBuilder().append("getOrientationFromShared: ").append(videoOrientation);

                                setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                        }
                    }
                    // Released after the first size report, since this player is used only to
                    // learn the frame size.
                    mediaPlayer.release();

                }
            });

        } catch (Exception e) {
            mp.release();
        }


    }


    /**
     * Builds the media source and the player either for the playlist or for the single search
     * path. With a playlist it filters rows, saves the list, starts orientation detection for the
     * current item and joins one source per item. A saved resume window is restored directly;
     * otherwise restorePlayback picks the start. In search mode the path is appended as a playlist
     * item before restorePlayback runs.
     */
    private void initPlayer() {

        Log.e(logTag, "initPlayer: search start" );

        if (playlist != null && !playlist.isEmpty()) {

            Log.e(logTag, "initPlayer: not search" );

            try {
                // Entries of type 2 or 3 are removed before the sources are built, and only when
                // the list has more than one entry. i steps back after a removal so that the entry
                // shifted into its place is checked too. playlistPosition already counts without
                // these entries (the lists send an index into their ad-free list).
                if (playlist != null && playlist.size() > 1) {
                    for (int i = 0; i < playlist.size(); i++) {
                        if (playlist.get(i).viewType == 2) {
                            playlist.remove(i--);

                        } else if (playlist.get(i).viewType == 3) {
                            playlist.remove(i--);

                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "12 Some error occurs", Toast.LENGTH_SHORT).show();
            }



            // Creates the track selector and data source factory that buildMediaSource and the
            // factory call use, so it must run before both.
            initDataSource();

            MediaSourceBase[] videoSources = new MediaSourceBase[playlist.size()];
            // The filtered list is saved so that a relaunch without extras, or the pop-up
            // hand-over, can read it back.
            settings.setVideoList(playlist);


            detectVideoOrientation(playlist.get(playlistPosition).path);


            for (int i = 0; i < playlist.size(); i++) {
                videoSources[i] = buildMediaSource(Uri.parse(playlist.get(i).path));
            }

            // A single item plays its own source. More items are joined, so each item becomes one
            // player window and the window index equals the playlist index.
            MediaSourceBase mediaSource = videoSources.length == 1 ? videoSources[0]
                    : new ConcatenatedMediaSource(videoSources);

            exoPlayer = PlayerEngineFactory.create(this, trackSelector);
            playerView.setPlayer(exoPlayer);


            // releasePlayer calls saveResumeState, so after a stop and start this holds the last
            // window. Playback then resumes where the player stopped and skips restorePlayback.
            boolean haveResumePosition = resumeWindow != INDEX_UNSET;
            if (haveResumePosition) {
                exoPlayer.seekTo(resumeWindow, playbackPosition);
                exoPlayer.prepare(mediaSource, false);
                exoPlayer.setPlayWhenReady(playWhenReady);

                setupPlayerListeners();
                return;

            } else {
                exoPlayer.prepare(mediaSource, false);
                // No saved window, so restorePlayback chooses the start from history and the
                // default choice.
                restorePlayback();

                setupPlayerListeners();

            }
        }

        if (searchMode) {
            Log.e(logTag, "initPlayer: search" );


            initDataSource();

            if (videoUrl != null) {
                detectVideoOrientation(videoUrl);

                MediaSourceBase mediaSource = buildMediaSource(Uri.parse(videoUrl));

                exoPlayer = PlayerEngineFactory.create(this, trackSelector);
                playerView.setPlayer(exoPlayer);

                VideoItem videoItem = new VideoItem();
                videoItem.path = videoUrl;

                // The search path becomes a playlist entry, so that sharing and the pop-up
                // hand-over, which look items up by window index, find it.
                playlist.add(videoItem);
                settings.setVideoList(playlist);
                exoPlayer.prepare(mediaSource, true);

                restorePlayback();
                setupPlayerListeners();
            }
        }
    }


    /**
     * Resume state written by saveResumeState when the player is released and reset by
     * clearResumeState. initPlayer checks resumeWindow to decide whether to restore it.
     */
    private boolean playWhenReady;
    private int resumeWindow;
    private long playbackPosition;
    /**
     * Row id of the current path in the history store, set by restorePlayback and read by
     * getSavedPosition.
     */
    private int historyId;

    /**
     * Called only from releasePlayer, before the release. The position is kept only when the
     * window is seekable and is clamped at 0; otherwise it is TIME_UNSET, so the later seek goes
     * to the default position.
     */
    private void saveResumeState() {
        playWhenReady = exoPlayer.getPlayWhenReady();
        resumeWindow = exoPlayer.getCurrentWindowIndex();
        playbackPosition = exoPlayer.isCurrentWindowSeekable() ? Math.max(0, exoPlayer.getCurrentPosition())
                : TIME_UNSET;
    }

    /**
     * Resets to playing from the default position with no saved window, which makes the next
     * initPlayer go through restorePlayback. It runs at creation and on a player error.
     */
    private void clearResumeState() {
        playWhenReady = true;
        resumeWindow = INDEX_UNSET;
        playbackPosition = TIME_UNSET;
    }

    private TrackSelectorBase trackSelector;

    /**
     * Builds a new selector and factory for every player build. buildMediaSource reads
     * dataSourceFactory, so this must run before it.
     */
    private void initDataSource() {
        trackSelector = new AdaptiveTrackSelector(
                new AdaptiveSelection.Factory());
        dataSourceFactory = new ContextDataSourceFactory(this,
                PlayerUtil.getUserAgent(this, "SongShakes"), new BandwidthEstimator());
    }

    private DataSourceBase.Factory dataSourceFactory;

    /**
     * Wraps a path or URI in an extractor-based source that reads through dataSourceFactory.
     */
    private MediaSourceBase buildMediaSource(Uri uri) {
        return new FileMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new ExtractorsFactoryImpl()).createMediaSource(uri);
    }

    /**
     * Sets the title from the current path and attaches the state, error, discontinuity and audio
     * session listeners to the newly built player. initPlayer calls it after every build.
     */
    private void setupPlayerListeners() {
        try {
            if (exoPlayer != null) {
                if (searchMode) {
                    // The title is the file name up to its first '.', so "clip.v2.mp4" shows
                    // "clip". A name without '.' is shown whole.
                    String name = new File(videoUrl).getName();
                    // For example, a search path ending in /films/trip.mp4 shows trip.
                    titleText.setText(name.substring(0, (name + ".").indexOf(".")));
                } else if (privateList) {
                    privateList = false;
                    // private file names start with one extra character that is not shown
                    String name = new File(playlist.get(playlistPosition).path).getName().substring(1);
                    titleText.setText(name.substring(0, (name + ".").indexOf(".")));
                } else {
                    String name = new File(playlist.get(playlistPosition).path).getName();
                    titleText.setText(name.substring(0, (name + ".").indexOf(".")));
                }

                exoPlayer.addListener(new PlayerEvents.Listener() {
                    @Override
                    public final void onPlaybackStateChanged(int state) {
                        // On every state change the player's window index goes into playlistIndex
                        // and into settings, so a relaunch without extras restores this item.
                        playlistIndex = exoPlayer.getCurrentWindowIndex();
                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        settings.editor = settings.prefs.edit();
                        settings.editor.putInt("video_position", playlistIndex);
                        settings.editor.commit();
                        if (searchMode) {
                            // Also records the current path as the last title in settings.
                            settings.setVideoTitle(videoUrl);
                        } else if (playlist != null && !playlist.isEmpty()) {
                            settings.setVideoTitle(playlist.get(playlistIndex).path);
                        }
                        switch (state) {
                            case 3:
                                // ready: start updating the progress bar
                                loadingBar.setVisibility(View.GONE);
                                // The seek bar max is the duration in ms, the same unit
                                // onProgressChanged seeks with.
                                progressSeekBar.setMax((int) exoPlayer.getDuration());
                                // Starts the updater one second later. The updater then reposts
                                // itself every second while playWhenReady holds.
                                progressSeekBar.postDelayed(progressUpdater, 1000);
                                break;
                            case 4:
                                // playback has ended
                                finish();
                                loadingBar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public final void onPlayerError(PlaybackError error) {
                        // Clearing the resume state means a later initPlayer starts through
                        // restorePlayback rather than at the failed window.
                        clearResumeState();
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HDMXPlayerActivityPlayer.this);
                        builder.setMessage("Can't play this video");
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                finish();
                                errorDialog.dismiss();
                            }
                        });
                        errorDialog = builder.create();
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    }

                    @Override
                    public final void onPositionDiscontinuity(int reason) {
                        // Only reason 0 syncs playlistPosition and playlistIndex with the player's
                        // window. On reason 0 with a window other than lastWindowIndex, the
                        // activity finishes unless auto-next is enabled, and the window is
                        // remembered so it triggers this once.
                        int windowIndex = exoPlayer.getCurrentWindowIndex();
                        if (reason == 0)
                            playlistPosition = playlistIndex = windowIndex;
                        if (reason == 0 && windowIndex != lastWindowIndex) {
                            if (!settings.getNextAutoEnabled()) {
                                finish();
                            }
                            lastWindowIndex = windowIndex;
                        }
                    }

                    @Override
                    public final void onTimelineChanged() {
                    }

                    @Override
                    public final void onPlaybackParametersChanged(PlaybackSettings playbackSettings) {
                    }

                    @Override
                    public final void onTracksChanged() {
                    }

                    @Override
                    public final void onLoadingChanged() {
                    }

                    @Override
                    public final void onRepeatModeChanged() {
                    }

                    @Override
                    public final void onShuffleModeChanged() {
                    }

                    @Override
                    public final void onSeekProcessed() {
                    }
                });
                // Keeps the session id current for the equalizer, which showEqualizer reads when
                // it opens.
                exoPlayer.addAudioSessionListener(new AudioSessionListener() {
                    @Override
                    public final void onAudioSessionId(int sessionId) {
                        audioSessionId = sessionId;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, getString(R.string.some_error));
        }
    }

    /**
     * Destroys the ad view, stops the sensor and focus listeners, then releases the player.
     * releasePlayer does nothing when onPause or onStop already released it.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Carries the delayed fade of the info text. showInfoText clears it before each post, so only
     * the latest text schedules a fade.
     */
    private Handler mainHandler = new Handler();

    /**
     * Gaining focus restores full volume and resumes playback, and a duckable loss lowers the
     * volume to 0.2. Other focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN: {
                    if (exoPlayer != null) {
                        exoPlayer.setVolume(1.0f);
                        exoPlayer.setPlayWhenReady(true);
                    }
                    break;
                }

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    if (exoPlayer != null) {
                        exoPlayer.setVolume(0.2f);
                    }

                    break;
                }

            }
        }
    };


    /**
     * Every second while playWhenReady holds, stores the position in ms and the formatted current
     * and total times in shared preferences, updates the labels and the seek bar, and recomputes
     * percentProgress. Once paused it stops reposting, and the next ready state starts it again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            try {

                if (exoPlayer != null) {
                    if (progressSeekBar != null
                            && exoPlayer.getPlayWhenReady()) {
                        long totalDuration = exoPlayer.getDuration();
                        long currentDuration = exoPlayer.getCurrentPosition();

                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        settings.editor = settings.prefs.edit();
                        // Saved with commit, so the value is written before the next tick reads or
                        // overwrites it.
                        settings.editor.putLong("video_current", currentDuration);
                        settings.editor.commit();
                        positionText.setText(formatTime(currentDuration));
                        durationText.setText(formatTime(totalDuration));

                        progressSeekBar.setProgress((int) exoPlayer.getCurrentPosition());

                        String total = formatTime(totalDuration);
                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        settings.editor = settings.prefs.edit();
                        settings.editor.putString("video_total", total);
                        settings.editor.commit();

                        String current = formatTime(currentDuration);
                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        settings.editor = settings.prefs.edit();
                        settings.editor.putString("video_duration", current);
                        settings.editor.commit();
                        // The same percent that savePlaybackProgress stores in history and that
                        // restorePlayback tests against 0 and 100.
                        percentProgress = calculatePercent(currentDuration, totalDuration);
                    }

                    if (exoPlayer.getPlayWhenReady()) {
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(HDMXPlayerActivityPlayer.this, "8 Some Error Occurs");
            }
        }
    };

    /**
     * Formats ms as h:m:ss, with hours shown only when nonzero and minutes unpadded. 3,725,000 ms
     * gives 1 hour with remainder 125,000, that is 2 minutes and 5 seconds, so 1:2:05, and 65,000
     * ms gives 1:05.
     */
    public static String formatTime(long position) {
        int hours = (int) (position / 3600000L);
        long remainder = position % 3600000L;
        // The cast applies to remainder before the division. remainder is below 3,600,000, so it
        // fits in an int.
        int minutes = (int) remainder / 60000;
        int seconds = (int) (remainder % 60000L / 1000L);

        return ((hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
    }

    /**
     * Returns the percent of whole seconds played, truncated toward zero: 90,500 of 181,000 ms
     * gives 90 / 181 = 49.7, returned as 49. When the total is under one second, totalSeconds is 0. The
     * double division then gives NaN for 0 / 0, which intValue turns into 0, or Infinity, which
     * becomes Integer.MAX_VALUE.
     */
    public static int calculatePercent(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long playedSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);


        percentage = (((double) playedSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }

    /**
     * Builds the seek overlay text. For example, 65,000 and 3,725,000 give 1:05 / 1:2:05.
     */
    private static String formatProgressPair(final long position, final long duration) {
        return formatTime(position) + " / " + formatTime(duration);
    }


    /**
     * Handles every touch on the player view and always consumes it. ACTION_DOWN records the start
     * point, the time and the side. ACTION_MOVE picks one gesture (horizontal seek, left-side
     * brightness or right-side volume) and applies it. ACTION_UP hides the overlays and treats a
     * short touch with no more horizontal than vertical travel as a tap that toggles the controls.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        try {
            final float x = event.getX();
            final float y = event.getY();


            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN: {

                    touchDownTime = Calendar.getInstance().getTimeInMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    touchStartX = x;
                    touchStartY = y;
                    volumeGesture = false;
                    brightnessGesture = false;
                    seekGesture = false;

                    // with the display rotated by 90 degrees the screen height is the width
                    int sideWidth = getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90 ? screenHeight : screenWidth;


                    // sideWidth / 2 is integer division. For example, a screen 1080 px wide splits
                    // at x 540.
                    if (event.getX() < (sideWidth / 2)) {
                        leftSideTouch = true;
                        rightSideTouch = false;
                    } else {
                        leftSideTouch = false;
                        rightSideTouch = true;
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    touchUpX = event.getX();
                    touchUpY = event.getY();


                    float deltaX = touchDownX - touchUpX;
                    float deltaY = touchDownY - touchUpY;

                    long touchDuration = Calendar.getInstance().getTimeInMillis() - touchDownTime;


                    brightnessContainer.setVisibility(View.GONE);
                    brightnessCenterText.setVisibility(View.GONE);
                    volumeContainer.setVisibility(View.GONE);
                    volumeLayout.setVisibility(View.GONE);

                    // Only a touch whose horizontal travel is no larger than its vertical travel,
                    // and that lasted under 150 ms, counts as a tap. A still tap has both deltas
                    // at 0 and passes.
                    if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                        if (touchDuration < 150) {


                            // Both branches toggle the same way. The quick-repeat branch also
                            // drops any pending auto-hide first.
                            if (SystemClock.elapsedRealtime() - lastTapTime < 2000) {
                                if (hideHandler != null) {
                                    hideHandler.removeCallbacksAndMessages(null);
                                }
                                // Showing is refused while locked, and every show schedules an
                                // auto-hide after 4000 ms.
                                if (areControlsVisible()) {
                                    controlsLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                    screenshotButton.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);


                                } else {
                                    if (!locked) {
                                        controlsLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);
                                        screenshotButton.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        if (!autoRotate)
                                            orientationButton.setVisibility(View.VISIBLE);
                                        hideControlsDelayed();
                                    }
                                }
                            } else {
                                if (areControlsVisible()) {
                                    controlsLayout.setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                    orientationButton.setVisibility(View.GONE);
                                    screenshotButton.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.GONE);

                                } else {
                                    if (!locked) {
                                        controlsLayout.setVisibility(View.VISIBLE);
                                        topLayout.setVisibility(View.VISIBLE);
                                        screenshotButton.setVisibility(View.VISIBLE);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        if (!autoRotate)
                                            orientationButton.setVisibility(View.VISIBLE);
                                        hideControlsDelayed();
                                    }
                                }
                            }
                            // Recorded after every tap, so a steady run of taps keeps taking the
                            // quick-repeat branch.
                            lastTapTime = SystemClock.elapsedRealtime();
                        }
                    }


                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    // Travel from ACTION_DOWN, rounded up, decides the direction. More vertical
                    // travel picks brightness or volume by side, and more horizontal travel picks
                    // seek.
                    movedX = (long) Math.ceil(event.getX() - touchDownX);
                    movedY = (long) Math.ceil(event.getY() - touchDownY);


                    float distanceX = x - touchStartX;
                    float distanceY = y - touchStartY;
                    float absDistanceX = Math.abs(distanceX);

                    float totalDeltaX = event.getX() - touchStartX;

                    float absDistanceY = Math.abs(distanceY);

                    // The gesture is chosen once per touch and only while the finger is within 80
                    // px of the start on both axes. Later moves keep applying the chosen gesture.
                    // If the first move event already lies beyond 80 px, no gesture starts for
                    // that touch.
                    if (!volumeGesture && !brightnessGesture && !seekGesture
                            && absDistanceX <= 80 && absDistanceY <= 80) {
                        if (Math.abs(movedY) > Math.abs(movedX)) {

                            if (leftSideTouch) {
                                brightnessGesture = true;

                                final WindowManager.LayoutParams lp = getWindow().getAttributes();

                                // A negative window brightness means the window has none of its
                                // own, so the system setting on the 0 to 255 scale is the start.
                                // Otherwise the window value, between 0 and 1, is scaled by 255.
                                if (lp.screenBrightness < 0) {

                                    try {
                                        initialBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                    } catch (Settings.SettingNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    initialBrightnessValue = lp.screenBrightness * 255;
                                }

                            } else if (rightSideTouch) {
                                volumeGesture = true;

                                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                            }

                        } else if (Math.abs(movedX) > Math.abs(movedY)) {
                            seekGesture = true;

                        }
                    }

                    if (seekGesture) {
                        // The horizontal drag distance in px is added as ms to the current
                        // position on every move event, so dragging 200 px right from 60,000 ms
                        // seeks to 60,200 ms. A target past the duration or below 0 is not sought,
                        // but the overlay still shows it.
                        if (totalDeltaX >= 0) {
                            if (exoPlayer != null) {
                                long newSeekPos = (long) (exoPlayer.getCurrentPosition() + totalDeltaX);
                                if (newSeekPos <= exoPlayer.getDuration()) {
                                    exoPlayer.seekTo(newSeekPos);
                                }

                                showInfoText(formatProgressPair(newSeekPos, exoPlayer.getDuration()));


                            }
                        } else {
                            if (exoPlayer != null) {
                                long newSeekPos = (long) (exoPlayer.getCurrentPosition() + totalDeltaX);
                                if (newSeekPos >= 0) {
                                    exoPlayer.seekTo(newSeekPos);
                                }

                                showInfoText(formatProgressPair(newSeekPos, exoPlayer.getDuration()));



                            }
                        }

                    }



                    if (brightnessGesture) {

                        // Screen y grows downward, so the sign is flipped to make an upward drag
                        // positive.
                        distanceY = -distanceY;

                        // A drag of one third of screenHeightPixels spans the full 255 range. On a
                        // screen 1920 px tall, an upward drag of 640 px gives 640 × 255 × 3 / 1920
                        // = 255.
                        int brightnessValue = (int) (distanceY * 255 * 3 / screenHeightPixels);

                        final WindowManager.LayoutParams lp = getWindow().getAttributes();

                        // The result is clamped to 1 at the top and 0.01 at the bottom. For
                        // example, a start of 100 and a change of 40 gives 140 / 255 = 0.55.
                        if ((initialBrightnessValue + brightnessValue) / 255 >= 1) {
                            lp.screenBrightness = 1f;

                        } else if ((initialBrightnessValue + brightnessValue) / 255 <= 0) {
                            lp.screenBrightness = 0.01f;

                        } else {
                            lp.screenBrightness = (initialBrightnessValue + brightnessValue) / 255f;
                        }

                        // Stored as change//start, the form onCreate parses to restore the
                        // brightness when remembering it is enabled.
                        String lastBright = brightnessValue + "//" + initialBrightnessValue;
                        settings.prefs = PreferenceManager.getDefaultSharedPreferences(settings.context);
                        settings.editor = settings.prefs.edit();
                        settings.editor.putString("last_bright", lastBright);
                        settings.editor.apply();

                        brightnessContainer.setVisibility(View.VISIBLE);

                        brightnessCenterText.setVisibility(View.VISIBLE);
                        getWindow().setAttributes(lp);

                        // The percent for the slider is computed apart from the window value and
                        // clamped to 1 to 100. A start of 127.5 and a 320 px upward drag on a 1920
                        // px screen give 50 + 50 = 100.
                        int progress = (int) ((initialBrightnessValue * 100 / 255) + ((distanceY * 3 * 100) / screenHeightPixels));
                        if (progress > 100) {
                            progress = 100;

                        } else if (progress <= 0) {
                            progress = 1;
                        }

                        brightnessSlider.setProgress(progress);
                        brightnessPercentText.setText(MessageFormat.format(" {0}", progress));
                    }


                    if (volumeGesture) {
                        volumeContainer.setVisibility(View.VISIBLE);

                        distanceY = -distanceY;

                        // Volume steps follow the same third-of-height scale. With a maximum of
                        // 15, an upward drag of 640 px on a 1920 px screen adds 15 steps.
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        int volumeValue = (int) ((maxVolume * distanceY * 3) / screenHeightPixels);


                        // Flag 0 sets the stream volume without showing the system volume panel.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (initialVolume + volumeValue), 0);


                        // Percent of the maximum plus the drag's share, clamped to 0 to 100. At 0
                        // the mute icon shows and the number is hidden.
                        int progress = (int) (((initialVolume * 100) / maxVolume) + (distanceY * 3 * 100) / screenHeightPixels);


                        volumeLayout.setVisibility(View.VISIBLE);


                        if (progress > 100) {
                            progress = 100;

                        } else if (progress < 0) {
                            progress = 0;

                        }
                        if (progress <= 0) {
                            volumeCenterIcon.setImageResource(R.drawable.ic_volume_mute);
                            volumeCenterText.setVisibility(View.GONE);
                        } else if (progress > 0) {
                            volumeCenterIcon.setImageResource(R.drawable.ic_volume);
                            volumeCenterText.setVisibility(View.VISIBLE);
                        }

                        // The player's own volume follows the same percent, on top of the stream
                        // volume set above.
                        exoPlayer.setVolume(progress / 100f);
                        volumeCenterText.setText(MessageFormat.format(" {0}", progress));
                        volumeProgressBar.setProgress(progress);


                    }


                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "20 Some Error Occurs");
        }

        // Returning true keeps the MOVE and UP events of the same gesture coming to this listener.
        return true;


    }


    /**
     * Shows the text at full opacity. 500 ms after the latest call it builds a fade to alpha 0
     * over 200 ms, whose end callback hides the view. Each call cancels the previous pending fade.
     */
    @SuppressLint("WrongConstant")
    private void showInfoText(String text) {
            infoText = findViewById(R.id.tv_info_1);
            infoText.setVisibility(View.VISIBLE);
            infoText.setAlpha(1f);
            infoText.setText(text);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewAnimator viewAnimator = new ViewAnimator(infoText);
                    ViewAnimator.AnimatorBuilder fadeOut = new ViewAnimator.AnimatorBuilder(viewAnimator);
                    fadeOut.animator.alpha(0.0F);
                    fadeOut.animator.setDuration(200L);
                    fadeOut.onEnd = new ViewAnimator.AnimationCallbacks.Callback() {
                        @Override
                        public void onComplete() {
                            infoText.setVisibility(View.GONE);
                        }
                    };
                }
            }, 500);
    }

    /**
     * True only when the controls, the top bar and the orientation button are all VISIBLE. Any
     * mix, or all of them GONE, gives false, and a tap then shows the controls.
     */
    @SuppressLint("WrongConstant")
    private boolean areControlsVisible() {
        if ((controlsLayout.getVisibility() != View.GONE)
                || (topLayout.getVisibility() != View.GONE)
                || (orientationButton.getVisibility() != View.GONE)) {
            if ((controlsLayout.getVisibility() == View.VISIBLE)
                    && (topLayout.getVisibility() == View.VISIBLE)
                    && (orientationButton.getVisibility() == View.VISIBLE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Saves the resume state before the release and nulls the field. The next initPlayer then
     * resumes the saved window, and repeated calls from onPause, onStop and onDestroy do nothing.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            saveResumeState();
            exoPlayer.release();
            exoPlayer = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * From API 24 up the player is built here. Below that onResume builds it, and onResume also
     * rebuilds whenever onPause has released it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PlayerUtil.SDK_INT > Build.VERSION_CODES.M) {
            initPlayer();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        if (PlayerUtil.SDK_INT <= Build.VERSION_CODES.M || exoPlayer == null) {
            // exoPlayer is null after onPause released it, so returning to the screen always
            // rebuilds the player.
            initPlayer();
        }

        if (overlayPermissionPending) {
            overlayPermissionPending = false;

            // Re-checks the permission directly, since the settings screen may not return
            // RESULT_OK even when overlays were allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                startFloatingService();

            } else {
                Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
            }


        }
        super.onResume();

    }

    @Override
    protected void onRestart() {


        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A second release after onPause does nothing because the field is already null.
        releasePlayer();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_others:
                // Takes the same path as the window icon, subject to the overlay permission.
                checkOverlayPermission();

                menuOpened = false;


                return true;

            case R.id.action_audio:
                showEqualizer();
                menuOpened = false;
                return true;

            case R.id.action_share:
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The shared file is the playlist item at the player's current window, exposed
                    // through FileProvider with the package name as authority. A failure, such as
                    // a path outside the provider's configured roots, shows a toast.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File((playlist.get(exoPlayer.getCurrentWindowIndex())).path)));
                    startActivity(shareIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, getString(R.string.some_error));
                }
                return true;

            default:
                return false;


        }
    }


    /**
     * Hands the current item's path, its position in ms and the window index to the floating
     * service. The activity then finishes, and the lifecycle callbacks release the player.
     */
    private void startFloatingService() {
        try {
            Intent intent = new Intent(HDMXPlayerActivityPlayer.this, HDMXPlayerFloatingService.class);
            intent.putExtra("video_url", playlist.get(exoPlayer.getCurrentWindowIndex()).path);
            intent.putExtra("video_duration", exoPlayer.getCurrentPosition());
            intent.putExtra("v_position", exoPlayer.getCurrentWindowIndex());
            startService(intent);
            // Finishes right after starting the service, so only the floating view continues from
            // the handed-over position.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(HDMXPlayerActivityPlayer.this, getString(R.string.some_error));
        }
    }

    /**
     * Adds the equalizer fragment over the player root with the current audio session id. It goes
     * on the back stack, so back removes it before leaving the player.
     */
    final void showEqualizer() {


        try {
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", audioSessionId);


            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                EqualizerFragment.Builder equalizer = EqualizerFragment.newBuilder();
                EqualizerFragment.accentColor = Color.parseColor("#4caf50");
                equalizer.audioSessionId = audioSessionId;

                // The fragment is added, not replaced, so the player view stays underneath.
                fragmentTransaction.add(R.id.rl_player_root, EqualizerFragment.newInstance(equalizer.audioSessionId)).addToBackStack("equalizer").commit();

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "5 Some error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "13 some error occurs");
        }
    }

    /**
     * Receives clicks from the resume dialog's views. Resume and start play accordingly and, if
     * the checkbox was ticked before, store that choice as the default. The checkbox itself only
     * records its state.
     */
    @Override
    public void onClicked(View view) {
        try {
            if (view.getId() == R.id.tv_res_resume_dialog) {
                if (rememberChoice) {
                    settings.setDefaultChoice("resume");
                }
                resumePlayback();
            } else if (view.getId() == R.id.tv_start_resume_dialog) {
                if (rememberChoice) {
                    settings.setDefaultChoice("start");
                }
                startRequested = true;
                // TIME_UNSET plays the current window from its default position.
                seekAndPlay(playlistPosition, TIME_UNSET);
            } else if (view.getId() == R.id.cb_resume_dialog) {
                // Read at the next resume or start click, so the box must be ticked before
                // choosing.
                rememberChoice = ((CheckBox) view).isChecked();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(HDMXPlayerActivityPlayer.this, getString(R.string.some_error));

        }
    }

    /**
     * Returns the position stored for the history row that restorePlayback found through
     * historyId.
     */
    private long getSavedPosition() {


        return historyStore.getById(historyId).position;
    }

    /**
     * The common end of the start paths. It seeks the window, plays and reveals the root that
     * restorePlayback hid.
     */
    private void seekAndPlay(int windowIndex, long position) {
        exoPlayer.seekTo(windowIndex, position);
        exoPlayer.setPlayWhenReady(true);
        rootLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Whether the resume dialog's checkbox is ticked. When true, the next choice becomes the
     * default that restorePlayback follows.
     */
    private boolean rememberChoice;


    /**
     * The player is released only in onPause, onStop or onDestroy, so it is still held here and
     * the saved position is current.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        savePlaybackProgress();

    }

    /**
     * Writes the current position in ms and percentProgress for the current path into the history
     * store. Search mode is turned off on the first save, so every later save takes the playlist
     * branch. That branch picks the item by playlistIndex, which the player listener keeps in step
     * with the player.
     */
    final void savePlaybackProgress() {
        try {
            historyList = historyStore.getAllVideos();

            VideoItem videoItem = new VideoItem();

            if (searchMode) {
                searchMode = false;
                for (VideoItem item : historyList) {
                    if (item.name != null) {
                        if (item.name.equals(videoUrl)) {
                            // The matched row's id and the current position are collected, and the
                            // save below runs for the path whether or not a row matched.
                            videoItem.path = videoUrl;
                            videoItem.position = exoPlayer.getCurrentPosition();
                            videoItem.id = item.id;
                            videoItem.progress = percentProgress;
                            break;
                        }
                    }
                }

                // Saves under videoUrl with the current position in ms and the latest percent.
                historyStore.saveProgress(videoUrl, exoPlayer.getCurrentPosition(),
                        percentProgress);
            } else {
                if (exoPlayer != null) {
                    if (playlist != null && !playlist.isEmpty()) {

                        for (VideoItem item : historyList) {
                            if (item.name != null) {
                                if (item.name.equals(playlist.get(playlistIndex).path)) {
                                    videoItem.path = playlist.get(playlistIndex).path;
                                    videoItem.position = exoPlayer.getCurrentPosition();
                                    videoItem.id = item.id;
                                    videoItem.progress = percentProgress;
                                    break;
                                }
                            }
                        }
                        // Saves under the path at playlistIndex, so the item the player is on is
                        // recorded even after the buttons moved playlistPosition.
                        historyStore.saveProgress(
                                playlist.get(playlistIndex).path,
                                exoPlayer.getCurrentPosition(), percentProgress);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "6 Some Error Occurs");
        }
    }


    /**
     * If the dialog closes without either button, playback starts anyway: at the position from
     * settings after a relaunch without extras, or otherwise at the window's default position.
     */
    @Override
    public final void onResumeDialogClosed() {
        try {
            if (!resumeRequested && !startRequested) {
                if (resumeFromSaved) {
                    resumeFromSaved = false;
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(playlistPosition, savedPosition);
                        exoPlayer.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);

                    }
                } else {

                    if (exoPlayer != null) {
                        exoPlayer.seekTo(playlistPosition,
                                TIME_UNSET);
                        exoPlayer.setPlayWhenReady(true);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "7 Some Error Occurs");
        }
    }
}
