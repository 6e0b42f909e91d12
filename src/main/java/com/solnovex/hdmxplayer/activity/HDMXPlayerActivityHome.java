/*
 * Lists the device's videos grouped by folder and lets the user open, search, rename, delete or
 * hide those folders. onCreate builds everything only once read-storage permission is held;
 * otherwise onRequestPermissionsResult runs the same setup sequence later. That sequence scans
 * videos into allVideos and derives three index-aligned lists from them: folderNames, folderPaths
 * and itemCounts. FolderAdapter shows those lists, and its clicks come back through onItemClick
 * and onBottomSheetAction. Each folder operation compares the path's storage segment with
 * storageName and chooses a route. A match goes through a persisted document-tree grant. Any other
 * path goes through java.io.File. When no grant exists, a pending flag records the waiting
 * operation and onActivityResult resumes it after the tree picker returns.
 */
package com.solnovex.hdmxplayer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.support.v7.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.nightowllib.NightOwl;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerFloatingService;
import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ActionCallback;
import unnamed.AppUtils;
import unnamed.BannerAdListener;
import unnamed.ContextHolder;
import unnamed.DialogResources;
import unnamed.DialogStyle;
import unnamed.FolderAdapter;
import unnamed.GridVideoItem;
import unnamed.IconFlags;
import unnamed.InterstitialAdManager;
import unnamed.ItemClickListener;
import unnamed.LockDatabase;
import unnamed.NativeAdLoader;
import unnamed.NetworkUtil;
import unnamed.OptionsBottomSheet;
import unnamed.PermissionRequest;
import unnamed.PreferencesManager;
import unnamed.RateCallback;
import unnamed.RateConfirmListener;
import unnamed.RateDialog;
import unnamed.RateDismissListener;
import unnamed.RateExitListener;
import unnamed.SettingsFragment;
import unnamed.UriPermissionHelper;
import unnamed.VideoGridAdapter;
import unnamed.VideoItem;
import unnamed.VideoScanner;

public class HDMXPlayerActivityHome extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, android.widget.PopupMenu.OnMenuItemClickListener, OptionsBottomSheet.ActionListener, ItemClickListener {
    // region Media Scanner & Core Data
    AppUtils mediaScanner;
    /**
     * Holds the most recent lock confirmation dialog so its Cancel handler can dismiss it. It is
     * replaced every time a lock dialog is created.
     */
    AlertDialog currentDialog;

    /**
     * allVideos holds every scanned video that still exists on disk. filteredVideos collects the
     * videos of folders chosen for a multi-folder lock, and folderVideos those of the single
     * folder being hidden. rootVideos and otherVideos split a lock batch by storage: rootVideos
     * goes through the tree grant and otherVideos through File renames. onActivityResult reads
     * rootVideos when a lock resumes, so it must still hold that batch while the picker is open.
     */
    ArrayList<GridVideoItem>
            allVideos,
            filteredVideos,
            folderVideos,
            rootVideos,
            otherVideos;

    /**
     * Unique folder names in order of first appearance in allVideos. Index i here matches index i
     * in folderPaths and itemCounts, and adapter positions index all three.
     */
    ArrayList<String> folderNames;
    private ArrayList<String> itemCounts;

    ProgressBar progressBar;
    /**
     * storageName is the third path segment of the first removable volume. It stays null without
     * an SD card, which makes every storage comparison false, so all operations then take the File
     * route.
     */
    String currentFolderPath, storageName;
    /**
     * lockedPath is written by hideFolder or lockFolder and read right afterwards to record the
     * hidden entry. pathStorage caches the last result of getPathStorage, so a failed lookup
     * returns the previous value.
     */
    private String lockedPath, pathStorage;

    /**
     * Target of the latest rename. The File-route rename dialog and buildRenamedFile set it, and
     * renameDocument reads it to rescan the new path.
     */
    File renamedFile;
    // endregion
    // region Player Card & Mini Player
    private boolean
            hasPlayerVideo,
            resumeReady;

    private RelativeLayout
            mainContainer,
            playerLayout,
            actionModeLayout,
            toolbarLayout,
            searchLayout;

    private TextView
            videoTitleText,
            durationText,
            noVideoText,
            selectedCountText;

    private ImageView
            thumbImage,
            moreImage,
            deleteImage,
            closeActionImage,
            searchCloseImage,
            openSearchImage,
            searchBackImage,
            privateFolderImage,
            hideMultipleImage;
    /**
     * File name of the last played video, set only when refreshPlayerCard finds it among the
     * scanned videos. It is passed as the "video_name" extra to the bottom sheet, the folder list
     * and the player.
     */
    private String  videoName;

    private FloatingActionButton playFab;
    // endregion
    // region Ads
    private ContextHolder bannerLoader;
    /**
     * Built from the rate-us layout each time back is pressed with an empty fragment back stack.
     * The negative action of the rate dialog dismisses it.
     */
    private Dialog exitDialog;

    private NativeAdLayout nativeAdContainer;
    private CardView fbAdCard;
    private InterstitialAdManager adManager;
    // endregion
    // region RecyclerView & Adapters
    RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;
    private VideoGridAdapter searchAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Shared by the main list and the search list, and replaced whenever either list is rebuilt.
     */
    private RecyclerView.LayoutManager layoutManager;
    // endregion
    // region Search
    private EditText searchEdit;
    /**
     * Replaced with a fresh list on every search keystroke. Positions reported by the search
     * adapter index into the current list.
     */
    private ArrayList<GridVideoItem> searchResults;
    /**
     * True while the search bar is open. onResume then leaves the player card hidden.
     */
    private boolean searchMode;
    // endregion
    // region Locked Folders
    private ArrayList<VideoItem> lockedFolders;
    /**
     * Locked-folder records. addMissingLockedFolders prunes them against the scanned videos during
     * setup.
     */
    private LockDatabase lockDatabase;
    // endregion
    // region Selection Mode / Action Mode
    public int selectedCount;
    /**
     * Entries selected in selection mode. The multi-hide action rewrites them in place into folder
     * names, and exitSelectionMode empties the list.
     */
    public ArrayList<String> selectedPaths;
    public boolean selectionMode = false;
    /**
     * Set when an SD card operation has to wait for the tree picker, and cleared when
     * onActivityResult resumes it or another operation starts waiting instead.
     */
    private boolean pendingSdcardRename, pendingSdcardLock, pendingSdcardDelete;
    /**
     * Source path and new name of a rename that is waiting for the tree picker. renameFolder sets
     * them before checking for a grant, so onActivityResult can finish the rename.
     */
    private String pendingName, pendingPath;
    /**
     * Paths of one delete batch waiting for the tree picker. The list is cleared only when a new
     * hint dialog opens, so every path added while that dialog shows belongs to the same batch.
     */
    private final ArrayList<String> pendingDeletePaths = new ArrayList<>();
    /**
     * Parent directory of the first video found for each folder, index-aligned with folderNames.
     */
    public ArrayList<String> folderPaths;
    /**
     * Set once read permission is known to be granted. onResume refreshes the player card only
     * when it is true, because the views are not set up before that.
     */
    private boolean hasStoragePermission;
    // endregion
    // region Dialogs & UI Components
    AlertDialog alertDialog = null;

    // endregion
    // region Preferences, Fragments & Infrastructure
    private FragmentManager fragmentManager;
    private PreferencesManager playerPrefs;
    private UriPermissionHelper sdcardHelper;

    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;

    private HDMXPlayerMyApplication
            app;


    private DividerItemDecoration itemDivider;

    /**
     * The SD card hint dialog currently showing, if any. deleteVideo checks isShowing so that a
     * multi-folder delete opens only one hint.
     */
    private AlertDialog sdcardDialog;
    private ImageView toolbarImage;

    /**
     * Returns the root path of each external volume judged removable. Only the volumes for which
     * getExternalFilesDirs returns a directory are examined.
     */
    public static String[] getRemovableStorages(Context context) {
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        List<String> removableStorages = new ArrayList<>();
        // Entries in this array are null when a volume is unavailable; those are skipped.
        File[] availableStorages = context.getExternalFilesDirs(null);
        for (File storage : availableStorages) {
            if (storage == null) {
                continue;
            }
            // Strips the app-specific suffix to leave the volume root. For example,
            // "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234".
            String storagePath = storage.getPath().split("/Android")[0];
            // && binds tighter than ||. A volume counts when the platform reports it removable on
            // Lollipop and later, or when the SECONDARY_STORAGE variable contains its root path.
            boolean isRemovable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Environment.isExternalStorageRemovable(storage)
                    || secondaryStorage != null && secondaryStorage.contains(storagePath);

            if (isRemovable) {
                removableStorages.add(storagePath);
            }
        }

        return removableStorages.toArray(new String[0]);
    }


    // endregion
    private int permissionRequestCode = 100;
    /**
     * Counts permission results that arrive with an unexpected request code. Only the first such
     * result shows the snackbar.
     */
    private int permissionDenyCount = 0;

    /**
     * The setup order matters. findViews must run before any listener is attached, and initObjects
     * must create the lists and preferences before loadVideoFolders fills them and
     * refreshPlayerCard reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_main);
        NightOwl.owlAfterCreate(this);

        try {
            // Initialize Banner
            LinearLayout bannerLayout = findViewById(R.id.adView);
            // The banner is added only when a network connection is reported. Banner failures are
            // only logged, so the screen still loads without an ad.
            bannerLoader = new ContextHolder(this);
            try {
                if (NetworkUtil.isNetworkAvailable(bannerLoader.context)) {
                    bannerLayout.removeAllViews();
                    try {
                        AdView bannerView = new AdView(bannerLoader.context, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(bannerView);
                        bannerView.setAdListener(new BannerAdListener(bannerLoader));
                        bannerView.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adManager = new InterstitialAdManager(this);
            mainContainer = findViewById(R.id.rl_container_main);

            // Without read permission, none of the views, lists or listeners below are set up.
            // Everything then waits for onRequestPermissionsResult.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                app = (HDMXPlayerMyApplication) getApplicationContext();
                createAppFolder();
                hasStoragePermission = true;
                showProgressBar();
                lockDatabase = new LockDatabase(this);
                // Cleared so that the onResume following this setup returns early instead of
                // repeating refreshPlayerCard.
                resumeReady = false;
                setupToolbar();
                findViews();
                initObjects();
                setupToolbarImageClick();
                setupClickListeners();
                loadVideoFolders();
                setupRecyclerView();
                refreshPlayerCard();
                addMissingLockedFolders();
                setupSwipeRefresh();
                initStorageName();
                setupSearchListeners();
            } else {
                hasStoragePermission = false;
                requestStoragePermission();
            }
        } catch (Exception e) {
            // Any exception during setup ends here, and the screen can be left partly initialised.
            AppUtils.showToast(this, "58 Some Error Occurs");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the interstitial ad only if the manager created one.
        if (adManager != null && adManager.interstitialAd != null) {
            adManager.interstitialAd.destroy();
        }
    }

    /**
     * Fills storageName from the first removable volume. When no SD card is reported, storageName
     * stays null.
     */
    private void initStorageName() {
        try {
            if (!AppUtils.hasSdCard(this)) {
                return;
            }
            String[] removableStorages = getRemovableStorages(this);
            // For "/storage/ABCD-1234", splitting on "/" gives ["", "storage", "ABCD-1234"], so
            // index 2 is "ABCD-1234". An empty storage array throws here, the exception is caught
            // and toast 59 shows.
            storageName = removableStorages[0].split(Pattern.quote("/"))[2];
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "59 Some Error Occurs");
        }
    }

    /**
     * Returns the storage segment of the path's parent directory after symlinks are resolved. For
     * "/storage/ABCD-1234/Movies/a.mp4" the parent splits into ["", "storage", "ABCD-1234",
     * "Movies"], giving "ABCD-1234". An internal path such as "/storage/emulated/0/Movies/a.mp4"
     * gives "emulated". A null path or a parent with fewer than three segments throws past the
     * IOException catch to the caller.
     */
    private String getPathStorage(String path) {
        try {
            File file = new File(path).getCanonicalFile();
            String filePath = file.getParent();
            String[] parts = filePath.split(Pattern.quote("/"));
            this.pathStorage = parts[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.pathStorage;
    }

    /**
     * Deletes each lock-database entry whose name equals none of the scanned video paths. It must
     * run after loadVideoFolders has filled allVideos; otherwise an empty list would remove every
     * entry.
     */
    private void addMissingLockedFolders() {
        ArrayList<VideoItem> lockedItems = lockDatabase.getAllVideos();
        ArrayList<String> lockedPaths = new ArrayList<>();
        ArrayList<String> allPaths = new ArrayList<>();
        for (GridVideoItem item : allVideos) {
            allPaths.add(item.path);
        }
        for (VideoItem item : lockedItems) {
            lockedPaths.add(item.name);
        }
        // One item object is reused; only id changes between deletions.
        VideoItem videoItem = new VideoItem();
        for (int i = 0; i < lockedPaths.size(); i++) {
            if (!allPaths.contains(lockedPaths.get(i))) {
                videoItem.id = findLockedFolderId(lockedItems, lockedPaths.get(i));
                lockDatabase.deleteItem(videoItem);
            }
        }
    }

    /**
     * Returns the id of the first entry with this exact name, or 0 when none matches. With
     * duplicate names, every call returns the same first id.
     */
    private static int findLockedFolderId(ArrayList<VideoItem> lockedItems, String folderName) {
        for (VideoItem item : lockedItems) {
            if (item.name.equals(folderName)) {
                return item.id;
            }
        }
        return 0;
    }

    /**
     * Shows the player card for the last played video saved in preferences. An empty saved title
     * leaves the card as it is.
     */
    @SuppressLint("RestrictedApi")
    private void refreshPlayerCard() {
        if (playerPrefs.getVideoTitle().equalsIgnoreCase("")) {
            return;
        }
        hasPlayerVideo = true;
        String title = playerPrefs.getVideoTitle();
        // Stops at the first video whose path contains the saved title. Each non-matching video
        // checked before it hides the card and clears hasPlayerVideo. With an empty allVideos, the
        // card keeps its earlier state and hasPlayerVideo stays true.
        for (GridVideoItem video : allVideos) {
            if (video.path != null && video.path.contains(title)) {
                searchRecyclerView.getVisibility();
                playerLayout.setVisibility(View.VISIBLE);
                playFab.setVisibility(View.GONE);
                videoName = new File(playerPrefs.getVideoTitle()).getName();
                // Keeps the text before the first dot, so "my.clip.mp4" is shown as "my".
                videoTitleText.setText(videoName.substring(0, videoName.indexOf(".")));
                Glide.with(this).load(playerPrefs.getVideoTitle()).into(thumbImage);
                // Shown as played position and total, for example "01:20/45:00", using whatever
                // strings the preferences hold.
                durationText.setText(String.format("%s/%s", playerPrefs.getVideoDuration(), playerPrefs.getVideoTotal()));
                return;
            } else {
                hasPlayerVideo = false;
                playerLayout.setVisibility(View.GONE);
                playFab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the toolbar to the action bar and rebinds the rows. It refuses when no folder
     * counts exist, which is the case whenever the scan found no folders.
     */
    private void enterSelectionMode() {
        try {
            if (itemCounts.isEmpty()) {
                AppUtils.showToast(this, "No Folder Available");
                return;
            }
            selectionMode = true;
            actionModeLayout.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.GONE);
            folderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occur");
        }
    }
    /**
     * The first resume after setup only arms resumeReady. Later resumes refresh the player card
     * unless search is open or permission is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        NightOwl.owlResume(this);
        // A native ad show is attempted on every resume, before the permission and state checks.
        NativeAdLoader.getInstance(this).showAd(this);
        try {
            if (!resumeReady) {
                resumeReady = true;
                return;
            }
            if (!searchMode && hasStoragePermission) {
                refreshPlayerCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the themed popup menu for the toolbar image and routes item clicks to onMenuItemClick.
     */
    private void setupToolbarImageClick() {
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(new ContextThemeWrapper(HDMXPlayerActivityHome.this, R.style.PopupMenu), v);
                try {
                    // Force the popup menu to show item icons
                    for (Field field : popupMenu.getClass().getDeclaredFields()) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            Class<?> popupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                            // If the popup helper has no setForceShowIcon method, getMethod
                            // throws, the catch below logs it and the menu shows without icons.
                            Method setForceIcons = popupHelperClass.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                popupMenu.setOnMenuItemClickListener(HDMXPlayerActivityHome.this);
                MenuInflater inflater = popupMenu.getMenuInflater();
                // The toolbar image gets the main menu. Any other view that reuses this listener
                // gets the selection-mode action menu.
                if (v.getId() == R.id.img_toolbar_main) {
                    inflater.inflate(R.menu.hdmxplayermenu_main, popupMenu.getMenu());
                } else {
                    inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
                }
                popupMenu.show();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.tb_main);
        setSupportActionBar(toolbar);
    }

    /**
     * Back first pops any fragment on the back stack, such as the settings screen added from the
     * menu. Only an empty stack leads to the exit flow.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                return;
            }

            // Built with cancel and rate handlers. Its cancel button dismisses it and finishes the
            // activity.
            exitDialog = new Dialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setContentView(R.layout.hdmxplayerrate_us);

            // The "rate" key is written when the user taps a rate action. Its presence is checked
            // below to skip the dialog.
            SharedPreferences prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            prefs.edit();

            TextView rateButton = exitDialog.findViewById(R.id.rate);
            exitDialog.findViewById(R.id.cancel).setOnClickListener(v -> {
                exitDialog.dismiss();
                finish();
            });

            rateButton.setOnClickListener(v -> {
                SharedPreferences.Editor rateEditor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                rateEditor.putString("rate", "hi");
                rateEditor.commit();
                final String appPackageName = getPackageName();
                // Tries the store app's URI first. If no activity handles it, startActivity throws
                // ActivityNotFoundException and the web listing for the same package opens
                // instead.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });

            // Collects the title, texts, colours, animation style, icon and callbacks for the exit
            // dialog. These are applied to the views by hand further down.
            RateDialog.Builder builder = new RateDialog.Builder(this);
            builder.title = "Rate us if you like the app";
            builder.backgroundColor = Color.parseColor("#1976d2");
            builder.message = "Do you really want to Exit ?";
            builder.negativeText = "Exit";
            builder.positiveColor = Color.parseColor("#1976d2");
            builder.positiveText = "Rate";
            builder.negativeColor = Color.parseColor("#65808080");
            builder.animation = DialogStyle.POP;
            builder.cancelable = true;
            builder.icon = R.drawable.rate;
            builder.iconVisibility = IconFlags.VISIBLE;
            // Marks the user as having rated, so later back presses finish immediately, then opens
            // the store listing with the web fallback.
            builder.positiveListener = new RateCallback() {
                @SuppressLint("WrongConstant")
                @Override
                public final void onClick() {
                    SharedPreferences.Editor rateEditor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
                    rateEditor.putString("rate", "hi");
                    rateEditor.commit();
                    final String appPackageName = getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        startActivity(rateIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            };
            // Dismisses the rate-us dialog, sends the user to the home screen and finishes this
            // activity.
            builder.negativeListener = new RateCallback() {
                @Override
                public final void onClick() {
                    exitDialog.dismiss();
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    finish();
                }
            };

            // Once the rate key is stored, back finishes the activity without asking again.
            String existingRate = prefs.getString("rate", null);
            if (existingRate != null) {
                finish();
                return;
            }

            // Picks the dialog theme that matches the chosen animation; here the builder always
            // sets POP. An unknown value falls back to the default dialog theme.
            Dialog rateDialogDialog;
            if (builder.animation == DialogStyle.POP) {
                rateDialogDialog = new Dialog(builder.context, DialogResources.style.PopTheme);
            } else if (builder.animation == DialogStyle.SIDE) {
                rateDialogDialog = new Dialog(builder.context, DialogResources.style.SideTheme);
            } else if (builder.animation == DialogStyle.SLIDE) {
                rateDialogDialog = new Dialog(builder.context, DialogResources.style.SlideTheme);
            } else {
                rateDialogDialog = new Dialog(builder.context);
            }

            // Window.FEATURE_NO_TITLE must be requested before setContentView.
            rateDialogDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialogDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            rateDialogDialog.setCancelable(builder.cancelable);
            rateDialogDialog.setContentView(DialogResources.layout.fancyalertdialog);

            View rateBackgroundView = rateDialogDialog.findViewById(DialogResources.id.background);
            TextView rateTitleText = rateDialogDialog.findViewById(DialogResources.id.title);
            TextView rateMessageText = rateDialogDialog.findViewById(DialogResources.id.message);
            ImageView rateIconImage = rateDialogDialog.findViewById(DialogResources.id.icon);
            Button rateNegativeBtn = rateDialogDialog.findViewById(DialogResources.id.negativeBtn);
            Button ratePositiveBtn = rateDialogDialog.findViewById(DialogResources.id.positiveBtn);
            rateTitleText.setText(builder.title);
            rateMessageText.setText(builder.message);

            if (builder.positiveText != null) {
                ratePositiveBtn.setText(builder.positiveText);
            }
            // A zero colour means the layout's own colour is kept. The cast requires the button
            // background to be a GradientDrawable; any other drawable throws, the outer catch
            // absorbs it and no dialog is shown.
            if (builder.positiveColor != 0) {
                ((GradientDrawable) ratePositiveBtn.getBackground()).setColor(builder.positiveColor);
            }
            if (builder.negativeColor != 0) {
                ((GradientDrawable) rateNegativeBtn.getBackground()).setColor(builder.negativeColor);
            }
            if (builder.negativeText != null) {
                rateNegativeBtn.setText(builder.negativeText);
            }
            rateIconImage.setImageResource(builder.icon);
            if (builder.iconVisibility == IconFlags.VISIBLE) {
                rateIconImage.setVisibility(View.VISIBLE);
            } else {
                rateIconImage.setVisibility(View.GONE);
            }
            if (builder.backgroundColor != 0) {
                rateBackgroundView.setBackgroundColor(builder.backgroundColor);
            }

            // The positive button gets the confirm listener when a callback is set and the dismiss
            // listener otherwise. The negative button is made visible only when a negative
            // callback exists.
            if (builder.positiveListener != null) {
                ratePositiveBtn.setOnClickListener(new RateConfirmListener(builder, rateDialogDialog));
            } else {
                ratePositiveBtn.setOnClickListener(new RateDismissListener(builder, rateDialogDialog));
            }
            if (builder.negativeListener != null) {
                rateNegativeBtn.setVisibility(View.VISIBLE);
                rateNegativeBtn.setOnClickListener(new RateExitListener(builder, rateDialogDialog));
            }
            rateDialogDialog.show();
            new RateDialog(builder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for write and read permission together with request code 100, but only when write
     * permission is missing. The result arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    permissionRequestCode);
        }
    }

    /**
     * Resets every piece of selection state and swaps back to the normal toolbar. It runs after
     * every folder, delete, hide and cancel action.
     */
    public final void exitSelectionMode() {
        selectedCount = 0;
        selectionMode = false;
        selectedCountText.setText(R.string.zero_item);
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeLayout.setVisibility(View.GONE);
        selectedPaths.clear();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the folder list from a fresh scan.
     */
    public final void refreshList() {
        // Posting to the layout queues the reload on the UI thread behind the current work.
        // Callers on dialog and file callbacks therefore return before the rescan starts.
        swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                swipeRefresh.setRefreshing(true);
                // Removes the divider before the list is rebuilt. Removing a decoration that was
                // never added has no effect.
                recyclerView.removeItemDecoration(itemDivider);
                loadVideoFolders();
                setupRecyclerView();
                refreshPlayerCard();
                try {
                    if (folderNames != null && !folderNames.isEmpty()) {
                        folderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Pull-to-refresh hides the spinner at once and then reloads synchronously, using the same
     * steps as refreshList.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                swipeRefresh.setRefreshing(false);
                recyclerView.removeItemDecoration(itemDivider);
                loadVideoFolders();
                setupRecyclerView();
                refreshPlayerCard();
                try {
                    if (folderNames != null && !folderNames.isEmpty()) {
                        folderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showProgressBar() {
        progressBar = findViewById(R.id.pb_main);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the storage request sent with code 100. The result arrays follow the request order,
     * so index 0 is the write permission and index 1 the read permission.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        try {
            if (reqCode == permissionRequestCode) {
                for (String permission : permissions) {
                    // Shows the explanation snackbar when the user denied a permission without
                    // blocking future requests.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showPermissionSnackbar();
                    }
                }
                // Write access is enough to create the hidden app folder, even if read was
                // refused.
                if (reqCode == permissionRequestCode && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createAppFolder();
                }

                // Read access runs the same setup sequence as onCreate. Empty result arrays, as
                // happen when the request is interrupted, throw here; the catch shows toast 60.
                if (reqCode == permissionRequestCode && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = true;
                    AudienceNetworkAds.initialize(this.getApplicationContext());
                    // The setup is skipped inside the ads library's own process, so only the app
                    // process builds the screen.
                    if (!AudienceNetworkAds.isInAdsProcess(this.getApplicationContext())) {
                        showProgressBar();
                        lockDatabase = new LockDatabase(this);
                        resumeReady = false;
                        setupToolbar();
                        findViews();
                        initObjects();
                        setupToolbarImageClick();
                        setupClickListeners();
                        loadVideoFolders();
                        setupRecyclerView();
                        refreshPlayerCard();
                        addMissingLockedFolders();
                        setupSwipeRefresh();
                        initStorageName();
                        setupSearchListeners();
                    }
                }
                return;
            }
            // Any other request code counts as a denial. Only the first one shows the snackbar.
            permissionDenyCount++;
            if (permissionDenyCount == 1) {
                showPermissionSnackbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "60 Some Error Occurs");
        }
    }

    /**
     * Creates the hidden ".MyVideoPlayer" directory at the external storage root when it is
     * missing. mkdir's result is not checked, so a failure is silent.
     */
    private static void createAppFolder() {
        String rootPath = String.valueOf(Environment.getExternalStorageDirectory());
        File folder = new File(rootPath + "/.MyVideoPlayer");
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    /**
     * The snackbar's OK action asks for the permissions again through requestStoragePermission.
     */
    private void showPermissionSnackbar() {
        try {
            Snackbar.make(mainContainer, "Storage permission is needed to list videos", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                public final void onClick(View v) {
                    requestStoragePermission();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the player, selection, private-folder and multi-hide handlers. It needs findViews
     * to have run first, since every view used here comes from it.
     */
    private void setupClickListeners() {
        try {
            playerLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Looks for a running floating-player service and stops it before the full
                    // player opens. The floating player and the full player are therefore never
                    // started from here together.
                    boolean serviceRunning = false;
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                        if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                            serviceRunning = true;
                            break;
                        }
                    }

                    if (serviceRunning) {
                        stopService(new Intent(HDMXPlayerActivityHome.this, HDMXPlayerFloatingService.class));
                    }
                    startActivity(new Intent(HDMXPlayerActivityHome.this, HDMXPlayerActivityPlayer.class));
                }
            });

            playFab.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    boolean serviceRunning = false;
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {

                        if (HDMXPlayerFloatingService.class.getName().equals(service.service.getClassName())) {
                            serviceRunning = true;
                            break;
                        }
                    }

                    if (serviceRunning) {
                        stopService(new Intent(HDMXPlayerActivityHome.this, HDMXPlayerFloatingService.class));
                    }
                    startActivity(new Intent(HDMXPlayerActivityHome.this, HDMXPlayerActivityPlayer.class));
                }
            });

            // Deletes the current selection; the position argument is ignored for "action".
            deleteImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    confirmDeleteFolder("action", 0);
                }
            });

            closeActionImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    exitSelectionMode();
                }
            });

            // Opens the action popup. Because this view's id is not the toolbar image, the action
            // menu is inflated.
            moreImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(new ContextThemeWrapper(HDMXPlayerActivityHome.this, R.style.PopupMenu), v);
                    try {
                        // Force the popup menu to show item icons
                        for (Field field : popupMenu.getClass().getDeclaredFields()) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> popupHelperClass = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = popupHelperClass.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    popupMenu.setOnMenuItemClickListener(HDMXPlayerActivityHome.this);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    if (v.getId() == R.id.img_toolbar_main) {
                        inflater.inflate(R.menu.hdmxplayermenu_main, popupMenu.getMenu());
                    } else {
                        inflater.inflate(R.menu.hdmxplayermenu_action, popupMenu.getMenu());
                    }

                    popupMenu.show();
                }
            });
            privateFolderImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    Intent intent = new Intent(HDMXPlayerActivityHome.this, HDMXPlayerActivityLockPrivate.class);
                    startActivity(intent);
                }
            });
            // Locks every selected folder after confirmation. Videos on the SD card are hidden
            // through the tree grant, and all other videos by File rename.
            hideMultipleImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    NativeAdLoader.getInstance(HDMXPlayerActivityHome.this).showAd(HDMXPlayerActivityHome.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerActivityHome.this);
                    builder.setTitle(R.string.lock_conform);
                    builder.setMessage(R.string.lock_conform_desc);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            try {
                                // filteredVideos is reused between batches, so it starts empty
                                // each time.
                                filteredVideos.clear();
                                // Replace each selected path with its folder name
                                int processedCount = 0;
                                // Each pass appends the name after the last "/" and removes the
                                // entry at i. i steps back while processedCount is below the size,
                                // so the front is revisited until the original paths are used up.
                                // For ["/m/A", "/m/B", "/m/C"] the list ends as ["A", "C", "B"].
                                // Order does not matter, because only contains is used next.
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    processedCount++;
                                    selectedPaths.add(selectedPaths.get(i).substring(selectedPaths.get(i).lastIndexOf("/") + 1));
                                    selectedPaths.remove(i);
                                    if (processedCount < selectedPaths.size()) {
                                        i--;
                                    }
                                }
                                // Collects every video whose folder name is one of the selected
                                // names. The match is exact and case-sensitive.
                                for (int i = 0; i < allVideos.size(); i++) {
                                    if (selectedPaths.contains(allVideos.get(i).folderName)) {
                                        filteredVideos.add(allVideos.get(i));
                                        String.valueOf(new File(allVideos.get(i).path).getParentFile());
                                    }
                                }
                                if (otherVideos != null && rootVideos != null) {
                                    rootVideos.clear();
                                    otherVideos.clear();
                                }
                                // Sorts each video by its storage segment. SD card videos go to
                                // rootVideos for the tree-grant route, and the rest go to
                                // otherVideos for File renames.
                                for (int j = 0; j < filteredVideos.size(); j++) {
                                    String currentStorage = getPathStorage(filteredVideos.get(j).path);
                                    if (currentStorage.equalsIgnoreCase(storageName)) {
                                        rootVideos.add(filteredVideos.get(j));
                                    } else {
                                        otherVideos.add(filteredVideos.get(j));
                                    }
                                }
                                // The SD batch goes first. If it has to wait for the tree picker,
                                // rootVideos keeps the batch for onActivityResult while the File
                                // batch continues now.
                                if (rootVideos != null && !rootVideos.isEmpty()) {
                                    lockFoldersWithUri(rootVideos);
                                }
                                if (otherVideos != null && !otherVideos.isEmpty()) {
                                    lockFolders(otherVideos);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(HDMXPlayerActivityHome.this, "16 Some Error Occurs");
                            }
                            // Runs even after an error, so selection mode always closes once OK is
                            // pressed.
                            exitSelectionMode();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            currentDialog.dismiss();
                            exitSelectionMode();
                        }
                    });
                    currentDialog = builder.create();
                    currentDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "15 Some Error Occurs");
        }
    }

    /**
     * Confirms deletion. "action" deletes every entry in selectedPaths, and "Bottom" deletes the
     * folder at position in folderPaths.
     */
    private void confirmDeleteFolder(String deleteFor, int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_dialog);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    try {
                        // With an empty selection, only a toast is shown and nothing is deleted.
                        if (deleteFor.equalsIgnoreCase("action")) {
                            if (selectedPaths.isEmpty()) {
                                Toast.makeText(HDMXPlayerActivityHome.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    deleteVideo(selectedPaths.get(i));
                                }
                            }
                        } else if (deleteFor.equalsIgnoreCase("Bottom")) {
                            deleteVideo(folderPaths.get(position));
                        }
                        exitSelectionMode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(HDMXPlayerActivityHome.this, "17 Some Error Occurs");
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    exitSelectionMode();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one folder by path. SD card paths go through the tree grant, and other paths go
     * through recursive File deletion followed by a list refresh.
     */
    private void deleteVideo(String folderPath) {
        try {
            File file = new File(folderPath);
            getPathStorage(folderPath);
            // When storageName is null because there is no SD card, this comparison is always
            // false and the File route is taken.
            if (getPathStorage(folderPath).equalsIgnoreCase(storageName)) {
                try {
                    List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
                    // With no persisted grant, the path is added to pendingDeletePaths and the
                    // delete resumes in onActivityResult; the folders of one delete share one hint
                    // dialog. A grant that does not match the saved URI leaves the folder in place
                    // without a message.
                    if (permissions.size() <= 0) {
                        if (sdcardDialog == null || !sdcardDialog.isShowing()) {
                            pendingDeletePaths.clear();
                            pendingSdcardLock = pendingSdcardRename = false;
                            pendingSdcardDelete = true;
                            showSdcardHintDialog();
                        }
                        pendingDeletePaths.add(folderPath);
                    } else if (hasMatchingUriPermission(permissions)) {
                        deleteDocumentFile(this, permissions.get(0).getUri(), folderPath);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, "19 Some Error Occurs");
                    return;
                }
            }
            // Only reached for non-SD paths. The refresh runs even when nothing could be deleted.
            try {
                deleteRecursively(file);
                refreshList();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "18 Some Error Occurs");
        }
    }

    /**
     * Opens the system folder picker with request code 99. onActivityResult matches that code to
     * resume the pending SD operation.
     */
    private void openDocumentTree() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 99);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "20 Some Error Occurs");
        }
    }

    /**
     * Explains that SD card access must be granted. Yes opens the tree picker, and Cancel abandons
     * the operation and closes selection mode.
     */
    private void showSdcardHintDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView yesButton = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
        TextView cancelButton = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
        builder.setView(dialogView);
        // The picker is started before the dialog closes. The pending flags set by the caller stay
        // in place until onActivityResult.
        yesButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                openDocumentTree();
                sdcardDialog.dismiss();
            }
        });
        // Cancelling leaves the pending flags set. A later picker result can still resume that
        // operation until another operation replaces the flags.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public final void onClick(View v) {
                sdcardDialog.dismiss();
                exitSelectionMode();
                Toast.makeText(HDMXPlayerActivityHome.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
        sdcardDialog = builder.create();
        sdcardDialog.show();
    }

    /**
     * Finds the document under the tree grant that matches filePath and deletes it.
     */
    @SuppressLint("WrongConstant")
    private void deleteDocumentFile(Context context, Uri treeUri, String filePath) {
        try {
            DocumentFile docFile = DocumentFile.fromTreeUri(context, treeUri);
            File file = new File(filePath);
            String fullPath = file.getPath();
            String[] splitPaths = fullPath.split("\\/");
            // Segments from index 3 on are walked from the tree root. For
            // "/storage/ABCD-1234/Movies/Trip" the split gives ["", "storage", "ABCD-1234",
            // "Movies", "Trip"], so the walk visits "Movies" then "Trip". The tree URI must
            // therefore point at the volume root. Any missing segment turns docFile null and stops
            // the walk.
            for (int i = 3; i < splitPaths.length; i++) {
                String segment = splitPaths[i];
                if (docFile != null) {
                    docFile = docFile.findFile(segment);
                }
            }
            // The success toast depends on delete's result, but the list refreshes whenever the
            // document was found.
            if (docFile != null) {
                if (docFile.delete()) {
                    Toast.makeText(HDMXPlayerActivityHome.this, "Folder Is Deleted", Toast.LENGTH_SHORT).show();
                }
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks into directories and deletes regular files one by one.
     */
    private void deleteRecursively(File file) throws IOException {
        try {
            if (file.isDirectory()) {
                // listFiles returns null for an unreadable directory. The resulting exception is
                // not an IOException, so it escapes to deleteVideo's catch and toast 18.
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursively(child);
                }
            } else {
                boolean isDeleted = file.delete();
                if (isDeleted) {
                    // Each deleted file is rescanned so the media index drops it, and the selected
                    // entries are removed from the adapter.
                    mediaScanner.scanFile(file.getAbsolutePath(), this);
                    folderAdapter.removeFolders(selectedPaths);
                    folderAdapter.notifyDataSetChanged();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK from the tree picker resumes work. A cancelled pick leaves the pending flags
     * set until another operation waits for the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        if (UriPermissionHelper.isSdCardUri(treeUri)) {
                            try {
                                Uri uri = data.getData();
                                // Stores the granted tree URI in preferences before taking the
                                // persistable grant. hasMatchingUriPermission later compares the
                                // first persisted grant against this stored string.
                                playerPrefs.setValidPath(uri.toString());
                                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(this, "57 Some Error Occurs");
                            }
                            // At most one waiting operation resumes, checked in the order lock,
                            // delete, rename. The lock resumes with rootVideos, the delete with
                            // the paths gathered in pendingDeletePaths, and the rename with the
                            // stored URI.
                            if (pendingSdcardLock) {
                                pendingSdcardLock = false;
                                lockFoldersWithPermission(rootVideos, treeUri);
                            } else if (pendingSdcardDelete) {
                                pendingSdcardDelete = false;
                                for (String deletePath : pendingDeletePaths) {
                                    deleteDocumentFile(this, treeUri, deletePath);
                                }
                            } else if (pendingSdcardRename) {
                                pendingSdcardRename = false;
                                renameFolderWithUri(Uri.parse(playerPrefs.getValidPath()), pendingPath, pendingName);
                            }
                        } else {
                            // A tree outside the SD card is rejected, and the picker is opened
                            // again.
                            AppUtils.showSnackbar(this, recyclerView, "Please select SDCARD");
                            openDocumentTree();
                        }
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 100) {
            Settings.System.canWrite(this);
        }
    }

    /**
     * A count of 0 shows the zero-items string. For example, 3 becomes "3  items selected".
     */
    public final void updateSelectedCount(int count) {
        if (count == 0) {
            try {
                selectedCountText.setText(R.string.zero_item);
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showToast(this, "22 Some Error Occurs");
            }
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", Integer.valueOf(count)));
        }
    }

    /**
     * Creates every list, the preferences wrapper and the URI helper. This must happen before
     * loadVideoFolders, refreshPlayerCard or any click handler reads them.
     */
    private void initObjects() {
        mediaScanner = new AppUtils();
        allVideos = new ArrayList<>();
        folderNames = new ArrayList<>();
        folderPaths = new ArrayList<>();
        playerPrefs = new PreferencesManager(this);
        selectedPaths = new ArrayList<>();
        folderVideos = new ArrayList<>();
        filteredVideos = new ArrayList<>();
        lockedFolders = new ArrayList<>();
        otherVideos = new ArrayList<>();
        rootVideos = new ArrayList<>();
        itemDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        sdcardHelper = new UriPermissionHelper();
        itemCounts = new ArrayList<>();
        searchResults = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Looks up all views and starts loading the native ad into its container. It must run before
     * setupClickListeners and setupSearchListeners attach their handlers.
     */
    private void findViews() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        fbAdCard = findViewById(R.id.fb_ad1);
        NativeAdLoader adLoader = new NativeAdLoader(this);
        adLoader.loadNativeAd(nativeAdContainer, fbAdCard);
        recyclerView = findViewById(R.id.rv_main);
        swipeRefresh = findViewById(R.id.srl_main);
        toolbarImage = findViewById(R.id.img_toolbar_main);
        playerLayout = findViewById(R.id.rl_player);
        videoTitleText = findViewById(R.id.tv_videoTitle_main);
        durationText = findViewById(R.id.tv_duration_main);
        thumbImage = findViewById(R.id.img_videoThumb_main);
        noVideoText = findViewById(R.id.tv_main_noVideo);
        playFab = findViewById(R.id.img_main_playSymbol);
        actionModeLayout = findViewById(R.id.rl_tbMain_actionMode);
        toolbarLayout = findViewById(R.id.rl_tbMain);
        moreImage = findViewById(R.id.img_tbMain_actionMore);
        closeActionImage = findViewById(R.id.img_tbMainAction_Close);
        deleteImage = findViewById(R.id.img_tbMain_actionDelete);
        selectedCountText = findViewById(R.id.tv_tbMainSelected);
        openSearchImage = findViewById(R.id.img_tbMain_OpenSearch);
        searchBackImage = findViewById(R.id.img_tbMainSearch_back);
        searchCloseImage = findViewById(R.id.img_tbMainSearch_close);
        searchLayout = findViewById(R.id.rl_tbMainSearch);
        searchEdit = findViewById(R.id.et_tbMainSearch);
        searchRecyclerView = findViewById(R.id.rv_search_main);
        privateFolderImage = findViewById(R.id.img_tbMainPrivateFolder);
        hideMultipleImage = findViewById(R.id.img_tbMain_hideMultiple);
    }

    /**
     * Wires opening, clearing and closing the search bar, then the text watcher that filters
     * videos.
     */
    private void setupSearchListeners() {
        try {
            openSearchImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        searchMode = true;
                        // Pull-to-refresh is disabled while searching, so a reload cannot run
                        // underneath the results.
                        swipeRefresh.setEnabled(false);
                        searchEdit.requestFocus();
                        toolbarLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        playerLayout.setVisibility(View.GONE);
                        playFab.setVisibility(View.GONE);
                        try {
                            searchEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) HDMXPlayerActivityHome.this.getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(HDMXPlayerActivityHome.this, "26 Some Error Occurs");
                    }
                }
            });

            searchCloseImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Clearing the text fires the watcher, which shows every video because an
                    // empty query matches all titles.
                    searchEdit.setText("");
                }
            });

            // Restores the folder list and toolbar, hides the keyboard and brings the player card
            // back if one was shown before.
            searchBackImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    searchMode = false;
                    swipeRefresh.setEnabled(true);
                    searchEdit.setText("");
                    searchResults.clear();
                    recyclerView.setVisibility(View.VISIBLE);
                    toolbarLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View focusedView = getCurrentFocus();

                        if (focusedView == null) {
                            // hideSoftInputFromWindow needs a window token. A temporary view is
                            // used when nothing has focus.
                            focusedView = new View(HDMXPlayerActivityHome.this);
                        }
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (hasPlayerVideo) {
                        playerLayout.setVisibility(View.VISIBLE);
                        playFab.setVisibility(View.GONE);
                    }
                    // The card is refreshed again only after the first resume has passed, matching
                    // onResume's rule.
                    if (resumeReady) {
                        refreshPlayerCard();
                    }
                }
            });
            setupSearchWatcher();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "23 Some Error Occurs");
        }
    }

    /**
     * Rebuilds the search results and their adapter after each edit.
     */
    private void setupSearchWatcher() {
        try {
            searchEdit.addTextChangedListener(new TextWatcher() {
                public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public final void afterTextChanged(Editable editable) {
                    // Edits made while another view holds focus are ignored.
                    if (getCurrentFocus() == searchEdit) {
                        String query = editable.toString();
                        searchResults = new ArrayList<>();
                        try {
                            for (GridVideoItem video : allVideos) {
                                // Case-insensitive substring match on the title, so "trip" matches
                                // "Beach Trip 2". An empty query matches every video.
                                if (video.title.toLowerCase().contains(query.toLowerCase())) {
                                    searchResults.add(video);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(HDMXPlayerActivityHome.this, "25 Some Error Occurs");
                        }
                        // A new layout manager and adapter are made on every keystroke. The shared
                        // layoutManager field then points to the search list.
                        layoutManager = new LinearLayoutManager(HDMXPlayerActivityHome.this);
                        searchAdapter = new VideoGridAdapter(searchResults, HDMXPlayerActivityHome.this);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        playerLayout.setVisibility(View.GONE);
                        playFab.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        searchRecyclerView.setAdapter(searchAdapter);
                        searchRecyclerView.setLayoutManager(layoutManager);
                        searchAdapter.itemListener = HDMXPlayerActivityHome.this;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "24 Some Error Occurs");
        }
    }

    /**
     * Binds the folder lists to a new FolderAdapter and hides the progress bar.
     */
    private void setupRecyclerView() {
        try {
            // With no folders, the previous adapter stays attached and the "no video" text is
            // shown instead.
            if (folderNames == null || folderNames.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                noVideoText.setVisibility(View.VISIBLE);
                return;
            }
            noVideoText.setVisibility(View.GONE);
            folderAdapter = new FolderAdapter(folderNames, itemCounts, this);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
            folderAdapter.itemListener = this;
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handles clicks on folder rows, their menu button and search results
    @Override
    public final void onItemClick(View view, int position) {
        try {
            // The row's menu button opens the options sheet. The sheet reports back through
            // onBottomSheetAction with the same position.
            if (view.getId() == R.id.img_row_more) {
                NativeAdLoader.getInstance(this).showAd(this);
                OptionsBottomSheet bottomSheet = new OptionsBottomSheet();
                Bundle args = new Bundle();
                args.putInt("pos", position);
                args.putString("video_name", videoName);
                args.putString("name_file", folderNames.get(position));
                bottomSheet.setArguments(args);
                bottomSheet.show(getSupportFragmentManager(), "exampleBottomSheet");
            } else {
                // A folder row leaves selection mode and opens that folder's video list by name.
                if (view.getId() == R.id.cv_roe_main) {
                    exitSelectionMode();
                    try {
                        String folderName = folderNames.get(position);
                        Intent videoListIntent = new Intent(this, HDMXPlayerActivityVideoList.class);
                        videoListIntent.putExtra("FROM", "main_page");
                        videoListIntent.putExtra("mName", folderName);
                        videoListIntent.putExtra("video_name", videoName);
                        startActivity(videoListIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (view.getId() == R.id.cv_row_videoList) {
                    Intent playerIntent = new Intent(this, HDMXPlayerActivityPlayer.class);
                    playerIntent.putExtra("video_name", videoName);
                    playerIntent.putExtra("FROM", "main_search");
                    playerIntent.putExtra("video_url_search", searchResults.get(position).path);
                    startActivity(playerIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showToast(this, "27 Some Error Occurs");
        }
    }

    /**
     * A long press on a row enters selection mode.
     */
    @Override
    public final void onItemLongClick() {
        enterSelectionMode();
    }

    /**
     * Rescans the device and rebuilds allVideos, folderNames, folderPaths and itemCounts from
     * scratch.
     */
    private void loadVideoFolders() {
        try {
            allVideos.clear();
            folderNames.clear();
            folderPaths.clear();
            itemCounts.clear();
            progressBar.setVisibility(View.VISIBLE);
            new VideoScanner();
            VideoScanner.loadVideos(this, allVideos);
            for (int k = 0; k < allVideos.size(); k++) {
            }
            // Drops entries whose files no longer exist. j steps back after each removal, so the
            // entry that shifts into slot j is still checked.
            for (int j = 0; j < allVideos.size(); j++) {
                File videoFile = new File(allVideos.get(j).path);
                if (!videoFile.exists()) {
                    allVideos.remove(j);
                    j--;
                }
            }
            // Folder names are compared case-insensitively, and the first spelling seen is kept.
            // Videos in "Movies", "movies" and "Clips" give folderNames ["Movies", "Clips"]. The
            // folderPaths entry is the parent directory of the first video in each group.
            for (int i = 0; i < allVideos.size(); i++) {
                int folderIndex;
                for (folderIndex = 0; folderIndex < folderNames.size() && !folderNames.get(folderIndex).equalsIgnoreCase(allVideos.get(i).folderName); folderIndex++) {
                }
                if (folderIndex == folderNames.size()) {
                    folderNames.add(allVideos.get(i).folderName);
                    folderPaths.add(String.valueOf(new File(allVideos.get(i).path).getParentFile()));
                }
            }
            // Counts are appended in folderNames order, which keeps itemCounts index-aligned with
            // it.
            Iterator<String> folderIterator = folderNames.iterator();
            while (folderIterator.hasNext()) {
                String folderName = folderIterator.next();
                countFolderVideos(folderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "28 Some Error Occurs");
        }
    }

    /**
     * Appends the number of videos in the folder as a string. videoCount runs one ahead, so three
     * matches leave countStr as "3". A folder with no matches appends an empty string.
     */
    private void countFolderVideos(String folderName) {
        try {
            int videoCount = 1;
            String countStr = "";
            for (int j = 0; j < allVideos.size(); j++) {
                if (folderName.equalsIgnoreCase(allVideos.get(j).folderName)) {
                    countStr = String.valueOf(videoCount);
                    videoCount++;
                }
            }
            itemCounts.add(countStr);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "29 Some Error Occurs");
        }
    }

    /**
     * Runs the option picked in the bottom sheet for the folder at position: hide, rename, delete
     * or properties.
     */
    @Override
    public final void onBottomSheetAction(final String action, final int position) {
        try {
            if (action.equalsIgnoreCase("for_hide")) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.lock_conform);
                    builder.setMessage(R.string.lock_conform_desc);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            try {
                                // Gathers the videos of the chosen folder into folderVideos.
                                // currentFolderPath ends as the parent of the last matching video.
                                folderVideos.clear();
                                String targetFolderName = folderNames.get(position);
                                if (allVideos != null && !allVideos.isEmpty() && !targetFolderName.isEmpty()) {
                                    for (int j = 0; j < allVideos.size(); j++) {
                                        if (targetFolderName.equalsIgnoreCase(allVideos.get(j).folderName)) {
                                            folderVideos.add(allVideos.get(j));
                                            currentFolderPath = String.valueOf(new File(allVideos.get(j).path).getParentFile());
                                        }
                                    }
                                    // Removes videos whose files are gone. i steps back so the
                                    // shifted entry is not skipped.
                                    for (int i = 0; i < folderVideos.size(); i++) {
                                        File videoFile = new File(folderVideos.get(i).path);
                                        if (!videoFile.exists()) {
                                            folderVideos.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                // A folder with no videos leaves currentFolderPath at its earlier
                                // value, or null. A null path throws inside getPathStorage and
                                // shows toast 49.
                                try {
                                    getPathStorage(currentFolderPath);
                                    String currentStorage = getPathStorage(currentFolderPath);
                                    if (!currentStorage.equalsIgnoreCase(storageName)) {
                                        lockFolders(folderVideos);
                                    } else {
                                        // The SD batch is copied into rootVideos, so a lock that
                                        // waits for the tree picker can resume from
                                        // onActivityResult.
                                        if (folderVideos != null && rootVideos != null) {
                                            rootVideos.clear();
                                            rootVideos.addAll(folderVideos);
                                        }
                                        lockFoldersWithUri(folderVideos);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(HDMXPlayerActivityHome.this, "49 Some Error Occurs");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            currentDialog.dismiss();
                        }
                    });
                    currentDialog = builder.create();
                    currentDialog.show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppUtils.showToast(this, "48 Some Error Occurs");
                }
                return;
            }
            // Properties has no action on this screen
            if (action.equalsIgnoreCase("properties_main")) {
                return;
            }
            // Asks for a new folder name, pre-filled with the current one.
            if (action.equalsIgnoreCase("rename_main")) {
                String renameFolderName = folderNames.get(position);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    EditText alertEditText = new EditText(this);
                    alertEditText.setText(renameFolderName);
                    builder.setView(alertEditText);
                    builder.setTitle("Rename to");
                    builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            String newFolderName = alertEditText.getText().toString();
                            try {
                                String currentFolderPath = folderPaths.get(position);
                                String oldFolderName = new File(folderPaths.get(position)).getName();
                                // A blank name, or one equal to the current name ignoring case,
                                // does nothing.
                                if (newFolderName.trim().length() != 0 && !newFolderName.equalsIgnoreCase(oldFolderName)) {
                                    try {
                                        String folderStorage = getPathStorage(currentFolderPath);
                                        // SD card folders are renamed through the tree grant.
                                        // Other folders are renamed with File.renameTo to a
                                        // sibling with the new name.
                                        if (folderStorage.equalsIgnoreCase(storageName)) {
                                            renameFolder(currentFolderPath, newFolderName);
                                        } else {
                                            // On success the new path is rescanned and the list
                                            // reloads after a delay. On failure a snackbar is
                                            // shown.
                                            File folderFile = new File(currentFolderPath);
                                            if (folderFile.exists()) {
                                                renamedFile = new File(folderFile.getParent(), newFolderName);
                                            }
                                            boolean isRenamed = folderFile.renameTo(renamedFile);
                                            if (isRenamed) {
                                                String renamedPath = renamedFile.getAbsolutePath();
                                                mediaScanner.scanFile(renamedPath, HDMXPlayerActivityHome.this);
                                                progressBar.setVisibility(View.VISIBLE);
                                                refreshAfterRename();
                                            } else {
                                                AppUtils.showSnackbar(HDMXPlayerActivityHome.this, recyclerView, "Some error occurs");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.showToast(HDMXPlayerActivityHome.this, "42 Some Error Occurs");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(HDMXPlayerActivityHome.this, "41 Some Error Occurs");
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        public final void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(HDMXPlayerActivityHome.this, "Cancel", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppUtils.showToast(this, "40 Some Error Occurs");
                }
            } else if (action.equalsIgnoreCase("delete_main")) {
                confirmDeleteFolder("Bottom", position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "30 Some Error Occurs");
        }
    }

    /**
     * Renames an SD card folder. With no matching persisted grant, it records the rename as
     * pending and opens the hint dialog.
     */
    private void renameFolder(String oldFolderPath, String newFolderName) {
        try {
            // Saved before the grant check, because onActivityResult needs them if the picker has
            // to run first.
            pendingPath = oldFolderPath;
            pendingName = newFolderName;
            List<UriPermission> permissionList = getContentResolver().getPersistedUriPermissions();
            boolean hasPermission = false;
            if (permissionList.size() > 0) {
                boolean isMatch = hasMatchingUriPermission(permissionList);
                if (isMatch) {
                    hasPermission = true;
                }
            }
            // Requires at least one persisted grant whose first entry equals the stored URI. Any
            // other state, including a different grant, goes to the picker.
            if (hasPermission) {
                Uri treeUri = Uri.parse(playerPrefs.getValidPath());
                renameFolderWithUri(treeUri, oldFolderPath, newFolderName);
            } else {
                pendingSdcardLock = pendingSdcardDelete = false;
                pendingSdcardRename = true;
                showSdcardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "43 Some Error Occurs");
        }
    }

    /**
     * Walks from the tree root to the folder's document, using the same index-3 segment walk as
     * deleteDocumentFile. A missing segment ends silently.
     */
    private void renameFolderWithUri(Uri treeUri, String oldFolderPath, String newFolderName) {
        try {
            DocumentFile docFile = DocumentFile.fromTreeUri(this, treeUri);
            File file = new File(oldFolderPath);
            String fullPath = file.getPath();
            String[] splitPaths = fullPath.split("\\/");
            for (int i = 3; i < splitPaths.length; i++) {
                String segment = splitPaths[i];
                if (docFile != null) {
                    docFile = docFile.findFile(segment);
                }
            }
            if (docFile != null) {
                renameDocument(docFile, oldFolderPath, newFolderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "44 Some Error Occurs");
        }
    }

    /**
     * Renames the document to the new display name. On success it rescans the path recorded in
     * renamedFile and refreshes.
     */
    private void renameDocument(DocumentFile docFile, String oldFolderPath, String newFolderName) {
        try {
            File newDir = buildRenamedFile(oldFolderPath, newFolderName);
            String name = newDir.getName();
            boolean isRenamed = docFile.renameTo(name);

            if (isRenamed) {
                mediaScanner.scanFile(renamedFile.getAbsolutePath(), this);
                progressBar.setVisibility(View.VISIBLE);
                refreshAfterRename();
            } else {
                AppUtils.showSnackbar(this, recyclerView, "46 some Error occurs");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "45 Some Error Occurs");
        }
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper. It then refreshes the list,
     * hides the progress bar and confirms the rename.
     */
    final void refreshAfterRename() {
        try {
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    refreshList();
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showSnackbar(HDMXPlayerActivityHome.this, recyclerView, "Folder is Renamed");
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "47 Some Error Occurs");
        }
    }

    /**
     * Builds the sibling path with the new name and stores it in renamedFile for the later media
     * scan. For "/storage/ABCD-1234/Trip" and "Holiday" the result is
     * "/storage/ABCD-1234/Holiday".
     */
    private File buildRenamedFile(String oldFolderPath, String newFolderName) {
        renamedFile = new File(new File(oldFolderPath).getParent(), newFolderName);
        return renamedFile;
    }


    /**
     * Hides each video by renaming it with File to a dot-prefixed name and records it in the
     * private list kept in preferences.
     */
    private void lockFolders(ArrayList<GridVideoItem> folderVideos) {
        for (int i = 0; i < folderVideos.size(); i++) {
            try {
                File oldFolder = new File(folderVideos.get(i).path);
                boolean isLocked = hideFolder(oldFolder);
                if (isLocked) {
                    String videoPath = folderVideos.get(i).path;
                    mediaScanner.scanFile(videoPath, this);
                    VideoItem videoItem = new VideoItem();
                    // The video id is stored as a string and parsed here. A non-numeric id throws
                    // NumberFormatException, which stops the loop below. Videos renamed before
                    // that point stay renamed.
                    videoItem.id = Integer.valueOf(folderVideos.get(i).id);
                    videoItem.path = lockedPath;
                    videoItem.name = new File(lockedPath).getName();
                    lockedFolders.clear();
                    // Reads the saved private list, appends the new entry and writes it back. Each
                    // success therefore adds exactly one record.
                    lockedFolders = playerPrefs.getPrivateVideoList();
                    lockedFolders.add(videoItem);
                    playerPrefs.setPrivateVideoList(lockedFolders);
                    AppUtils.showSnackbar(this, recyclerView, "Folder is locked");
                    refreshList();
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                AppUtils.showToast(this, "50 Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Hides a batch of SD card videos through the tree grant. With no grant at all it marks a
     * pending lock; onActivityResult resumes that lock with rootVideos.
     */
    private void lockFoldersWithUri(ArrayList<GridVideoItem> folderVideos) {
        try {
            List<UriPermission> uriPermissions = getContentResolver().getPersistedUriPermissions();
            if (uriPermissions.size() <= 0) {
                pendingSdcardDelete = pendingSdcardRename = false;
                pendingSdcardLock = true;
                showSdcardHintDialog();
            } else {
                // If a grant exists but does not equal the stored URI, nothing is hidden and no
                // message is shown.
                boolean isMatch = hasMatchingUriPermission(uriPermissions);
                if (isMatch) {
                    Uri uri = uriPermissions.get(0).getUri();
                    lockFoldersWithPermission(folderVideos, uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "51 Some Error Occurs");
        }
    }

    /**
     * Locates each video's document under the tree and passes it to lockFolder.
     */
    private void lockFoldersWithPermission(ArrayList<GridVideoItem> folderVideos, Uri uri) {
        for (int i = 0; i < folderVideos.size(); i++) {
            try {
                // A fresh root is taken for every video, because the walk below moves docFile down
                // to a single file.
                DocumentFile docFile = DocumentFile.fromTreeUri(this, uri);
                File videoFile = new File(folderVideos.get(i).path);
                // Parsed before the walk, so a bad id aborts the batch before that video is
                // touched.
                int videoId = Integer.parseInt(folderVideos.get(i).id);
                String fullPath = videoFile.getPath();
                String[] splitPaths = fullPath.split("\\/");
                for (int j = 3; j < splitPaths.length; j++) {
                    String segment = splitPaths[j];
                    if (docFile != null) {
                        docFile = docFile.findFile(segment);
                    }
                }
                if (docFile != null) {
                    lockFolder(new File(folderVideos.get(i).path), docFile, folderVideos.get(i).path, videoId);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                AppUtils.showToast(this, "52 Some Error Occurs");
                return;
            }
        }
    }

    /**
     * Renames one document to "." plus its name, then records the hidden path in the private list
     * in preferences.
     */
    private void lockFolder(File oldFolder, DocumentFile docFolder, String oldPath, int folderId) {
        try {
            String parentPath = oldFolder.getParent();
            String folderName = oldFolder.getName();
            // For "/storage/ABCD-1234/Trip/a.mp4" the hidden path is
            // "/storage/ABCD-1234/Trip/.a.mp4", and "." plus the name is passed to the rename.
            File hiddenFile = new File(parentPath, "." + folderName);
            lockedPath = hiddenFile.getPath();
            String folderNameOnly = lockedPath.substring(lockedPath.lastIndexOf("/") + 1);
            boolean isLocked = docFolder.renameTo(folderNameOnly);
            if (isLocked) {
                mediaScanner.scanFile(oldPath, this);
                VideoItem videoItem = new VideoItem();
                videoItem.id = folderId;
                videoItem.path = lockedPath;
                videoItem.name = new File(lockedPath).getName();
                lockedFolders.clear();
                lockedFolders = playerPrefs.getPrivateVideoList();
                lockedFolders.add(videoItem);
                playerPrefs.setPrivateVideoList(lockedFolders);
                AppUtils.showSnackbar(this, recyclerView, "Folder is locked");
                refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "53 Some Error Occurs");
        }
    }

    /**
     * Renames an existing file to a dot-prefixed sibling and sets lockedPath. It returns
     * File.renameTo's result.
     */
    private boolean hideFolder(File oldFile) {
        File newFile = null;
        try {
            boolean exists = oldFile.exists();
            if (exists) {
                String parent = oldFile.getParent();
                String name = oldFile.getName();
                newFile = new File(parent, "." + name);
                lockedPath = newFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "55 Some Error Occurs");
        }
        return oldFile.renameTo(newFile);
    }


    /**
     * Handles items from both the main menu and the action menu.
     */
    @Override
    @SuppressLint("WrongConstant")
    public boolean onMenuItemClick(MenuItem item) {

        // A native ad show is attempted on every menu click, whatever the item.
        NativeAdLoader.getInstance(this).showAd(this);
        switch (item.getItemId()) {

            // Settings is added over the main container with a back-stack entry, so back pops it
            // through onBackPressed.
            case R.id.action_main_settings:
                try {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.rl_container_main, settingsFragment);
                    transaction.addToBackStack("");
                    transaction.commit();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        AppUtils.showToast(this, "Some error occur");
                        return true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        AppUtils.showToast(this, "56 Some Error Occurs");
                        return true;
                    }
                }
                return true;
            // Toggles the theme and picks the status bar colour and flags by the mode that
            // owlCurrentMode reports.
            case R.id.night_mode:
                NightOwl.owlNewDress(this);
                if (NightOwl.owlCurrentMode() == 1) {
                    Window window = this.getWindow();
                    window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDarkDark));
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    Window window = this.getWindow();
                    window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                return true;
            // Sharing needs write permission. Once it is granted, the banner image is inserted
            // into the media store and the returned string is handed to shareApp.
            case R.id.share:
                ActionCallback onSuccess = new ActionCallback() {
                    @Override
                    public void onGranted() {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
                        // insertImage returns null when the insert fails. That null is passed on
                        // unchanged.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "title", null);
                        HDMXPlayerMyApplication.shareApp(HDMXPlayerActivityHome.this, path);
                    }
                };
                PermissionRequest.Builder requestBuilder = new PermissionRequest.Builder(this);
                requestBuilder.callback = onSuccess;
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestBuilder.permissions = new ArrayList<>(Arrays.asList(permissions));
                PermissionRequest permissionRequest = new PermissionRequest(requestBuilder);
                permissionRequest.request();
                return true;

            // Opens the store listing, falling back to the web listing when no app handles the
            // store URI.
            case R.id.rate:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                return true;
            // Without a connection, only a toast is shown. Otherwise the policy screen opens and
            // an interstitial is shown if the manager exists.
            case R.id.privacy_policy:
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return true;
                }
                Intent intent = new Intent(getApplicationContext(), HDMXPlayerActivityPrivacyPolicy.class);
                startActivity(intent);

                if (adManager != null) {
                    adManager.showAd();
                }

                return true;
            case R.id.more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.devlopername))));
                return true;
            // Properties and share are consumed with no action, while the action_main_ item enters
            // selection mode.
            case R.id.action_list_action_properties:
                return true;

            case R.id.action_main_:
                enterSelectionMode();
                return true;

            case R.id.action_list_action_share:
                return true;

        }
        return false;
    }



    /**
     * Compares only the first persisted grant with the stored URI string. The list must be
     * non-empty, and every caller checks the size before calling.
     */
    private boolean hasMatchingUriPermission(List<UriPermission> permissions) {
        Uri storedUri = permissions.get(0).getUri();
        String prefPath = playerPrefs.getValidPath();
        return storedUri.toString().equals(prefPath);
    }
}
