/*
 * Shows the videos the user has hidden as a private list, in a list or a three-column grid, and
 * lets the user play, unhide or delete them one at a time or as a selection. onCreate reads the
 * stored private list from preferences and merges details from the lock database in
 * loadVideoItems. It then inserts separator rows for the chosen layout and binds a
 * VideoListAdapter, whose clicks come back through onItemClick, onItemLongClick and
 * onBottomSheetAction. Unhiding renames a file by dropping the first character of its name, using
 * File for files off the removable card and a Storage Access Framework tree for files on it; a
 * delete falls back to that tree when File.delete fails. When no tree permission is held, static
 * flags record the pending request, the folder picker opens and onActivityResult resumes the work.
 * After each change the shown list is saved to preferences and the stored copy is reloaded without
 * separator rows.
 */
package com.solnovex.hdmxplayer.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.nightowllib.NightOwl;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppUtils;
import unnamed.BottomSheetFragment;
import unnamed.GridVideoItem;
import unnamed.InterstitialAdManager;
import unnamed.ItemClickListener;
import unnamed.LockDatabase;
import unnamed.NativeAdLoader;
import unnamed.PreferencesManager;
import unnamed.UriPermissionHelper;
import unnamed.VideoItem;
import unnamed.VideoListAdapter;

/*
 * Private Item In List
 * How to Work
 * Create one  list video adapter  in whie  show the list private item from preferences
 * Also in this apply the click  item view(held on poition click and all item click)
 * Also handle menu for options in toolbar action
 * */
public class HDMXPlayerActivityPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, BottomSheetFragment.OnActionListener, ItemClickListener {
    /**
     * Static counter raised once for each separator row that either separator method inserts. It
     * is not reset in this class, so it totals across calls and activity instances.
     */
    public static int separatorCount;
    /**
     * Static flag set when at least one file of a delete pass is gone. The delete dialog and
     * onActivityResult check it, save and refresh, then clear it.
     */
    public static boolean videoDeleted;
    public static boolean showNativeAd;
    public static boolean showAds;

    /**
     * Set when a delete must wait for folder access; onActivityResult then retries the delete of
     * pendingPath through the chosen tree.
     */
    public static boolean sdcardRetry;
    /**
     * Set when an unhide on the card must wait for folder access; onActivityResult then unhides
     * selectedItems through the chosen tree.
     */
    public static boolean pendingUriRequest;
    /**
     * Tells a single unhide from the bottom sheet (true) apart from a multi-item unhide (false)
     * inside the OK handler of confirmUnlock.
     */
    public static boolean unlockRequested;
    VideoListAdapter adapter;
    /**
     * Paths read from the lock database entries. loadVideoItems uses them to decide which private
     * items take their stored position and count.
     */
    private ArrayList<String> lockedPaths;
    /**
     * Copy of the video rows taken before any separators are inserted. findOriginalIndex maps
     * adapter positions to indexes here, and unhides and deletes remove entries so it keeps
     * matching the shown videos.
     */
    private ArrayList<VideoItem> originalItems;
    private ArrayList<GridVideoItem> gridVideos;
    private ArrayList<GridVideoItem> listVideos;
    /**
     * Items renamed back during the current unlockFiles call, handed to the adapter for delayed
     * removal.
     */
    private ArrayList<VideoItem> unlockedItems;
    /**
     * Rows whose files were removed in the current delete pass, filled by both the direct delete
     * and the document-tree delete.
     */
    private final ArrayList<VideoItem> deletedItems = new ArrayList<>();
    /**
     * Filled by splitByStorage: storageItems lie on the volume named storageName and need the
     * document tree, while otherItems can be renamed with File.
     */
    private ArrayList<VideoItem> storageItems;
    private ArrayList<VideoItem> otherItems;
    private ArrayList<String> ignoredPaths;
    /**
     * The stored private list as read from preferences, with separator rows stripped. Deletes edit
     * it by path and save it back.
     */
    private ArrayList<VideoItem> privateItems;
    /**
     * Together with pendingPosition, holds the file whose plain delete failed, so onActivityResult
     * can retry it once a tree permission is granted.
     */
    private String pendingPath;
    private String parentPath;
    RecyclerView recyclerView;
    private int pendingPosition;
    private RelativeLayout actionModeBar;
    /**
     * Stays null when AppUtils.hasSdCard is false; equalsIgnoreCase against null gives false, so
     * no item is then matched to the card.
     */
    private String storageName;
    PreferencesManager prefsManager;
    private TextView selectedText;
    private TextView toolbarTitle;
    private AppUtils appUtils;
    private RelativeLayout toolbarLayout;
    private Toolbar toolbar;
    private InterstitialAdManager interstitialManager;
    public ArrayList<VideoItem> videoItems;
    public ArrayList<VideoItem> selectedItems;
    /**
     * Layout read from preferences: onCreate builds the grid for 1 and the list for 0.
     */
    private int gridViewMode;
    /**
     * The unlock dialog, kept in a field so its Cancel handler can dismiss it.
     */
    private AlertDialog dialog;
    private LockDatabase lockDatabase;
    private UriPermissionHelper uriHelper;
    /**
     * Last value computed by getPathStorage. When canonicalising fails, the previous value is
     * returned again.
     */
    private String pathStorage;
    /**
     * Target of the latest unhide rename. unhideFile and unlockDocument set it, and it is read for
     * the media scan.
     */
    private File renamedFile;
    /**
     * Held in a field because the button listeners are attached before the dialog is created.
     */
    private AlertDialog sdcardDialog;
    private ImageView backImage;
    private ImageView hideMultipleImage;
    private ImageView moreImage;
    private ImageView closeActionImage;
    private ImageView deleteActionImage;
    private ImageView moreActionImage;
    ImageView gridToggleImage;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set in enterSelectionMode and cleared in exitSelectionMode, each followed by a full adapter
     * refresh.
     */
    public boolean selectionMode = false;
    /**
     * Reset to 0 whenever selection mode ends.
     */
    public int selectedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The NightOwl hooks wrap super.onCreate and setContentView, and owlCurrentMode is read
        // only after both. Mode 1 picks the dark status bar colour with light icons; any other
        // mode picks the light colour with dark icons.
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_list);
        NightOwl.owlAfterCreate(this);
        if (NightOwl.owlCurrentMode() == 1) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkDark));

            View decorView = getWindow().getDecorView();
            // Make sure dark icons are NOT applied
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

            //If you Have Status bar icon color background is White,
            // at that time StatusBar color and Icon color both are White
            //That time status bar icon not shown only visible StatusBar color
            View decorView = getWindow().getDecorView();
            // Apply dark icons mode
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Any exception during setup is logged and reported with a toast, and the remaining setup
        // steps are skipped.
        try {
            // Initialize interstitial ad manager
            interstitialManager = new InterstitialAdManager(getApplicationContext());
            recyclerView = findViewById(R.id.rv_PrivateVideoList);
            gridToggleImage = findViewById(R.id.img_toolbar);//it is used for toggle

            toolbarTitle = findViewById(R.id.tv_toolbar);
            moreImage = findViewById(R.id.img_toolbarList_more);//more
            toolbarLayout = findViewById(R.id.rl_toolBarVideoList);//toolbarLayout
            actionModeBar = findViewById(R.id.rl_toolBarVideoList_actionMode);//actionModeBar
            closeActionImage = findViewById(R.id.img_toolBarVideoList_actionClose);//closeActionImage
            deleteActionImage = findViewById(R.id.img_tbVideoList_actionDelete);//deleteActionImage
            moreActionImage = findViewById(R.id.img_tbVideoList_actionMore);//moreActionImage
            backImage = findViewById(R.id.img_tbList_back);
            selectedText = findViewById(R.id.tv_tbSelected);
            originalItems = new ArrayList<>();
            hideMultipleImage = findViewById(R.id.img_tbVideoList_hideMultiple);
            /* add veriable declare start*/
            showAds = true;
            showNativeAd = true;
            prefsManager = new PreferencesManager(this);
            ignoredPaths = new ArrayList<>();
            lockedPaths = new ArrayList<>();
            videoItems = new ArrayList<>();
            privateItems = new ArrayList<>();
            selectedItems = new ArrayList<>();
            appUtils = new AppUtils();
            gridVideos = new ArrayList<>();
            listVideos = new ArrayList<>();
            storageItems = new ArrayList<>();
            otherItems = new ArrayList<>();
            uriHelper = new UriPermissionHelper();
            unlockedItems = new ArrayList<>();
            gridViewMode = prefsManager.getGridViewMode();
            // Name of the removable storage volume
            try {
                if (AppUtils.hasSdCard(this)) {
                    // With a first removable storage path such as "/storage/CARD", splitting on
                    // "/" gives "", "storage", "CARD", so index 2 is the volume name. A shorter
                    // path throws, and the catch below reports it.
                    storageName = HDMXPlayerActivityHome.getRemovableStorages(this)[0].split(Pattern.quote("/"))[2];
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Some error occurs ");
            }
            /* add veriable declare end*/


            // Configure toolbar and menu image actions
            toolbar = findViewById(R.id.toolbar_videoListPrivate);
            setSupportActionBar(toolbar);
            toolbarTitle.setText(R.string.private_video);
            // The stored list is the one saved from videoItems after unhides, so it may hold
            // separator rows; the next call strips them.
            privateItems = prefsManager.getPrivateVideoList();


            removePrivateSeparators();


            moreImage.setOnClickListener(new View.OnClickListener() {//here it is showed 3 dot of img_more
                @Override
                public void onClick(View v) {
                    try {
                        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerActivityPrivateList.this, R.style.PopupMenu), v);

                        // PopupMenu keeps its helper in the private field mPopup. Reflection calls
                        // setForceShowIcon(true) on it so menu icons are drawn; if the field or
                        // method is missing, the error is logged and the menu opens without icons.
                        try {
                            Field[] fields = popup.getClass().getDeclaredFields();
                            for (Field field : fields) {
                                if ("mPopup".equals(field.getName())) {
                                    field.setAccessible(true);
                                    Object menuPopupHelper = field.get(popup);
                                    Class<?> cl = Class.forName(menuPopupHelper.getClass().getName());
                                    Method setForceIcons = cl.getMethod("setForceShowIcon", boolean.class);
                                    setForceIcons.invoke(menuPopupHelper, true);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        popup.setOnMenuItemClickListener(HDMXPlayerActivityPrivateList.this);
                        MenuInflater menuInflater = popup.getMenuInflater();
                        // The same body serves either more button, chosen by view id. For the
                        // selection-mode menu the first two items are hidden.
                        if (v.getId() == R.id.img_toolbarList_more) {
                            menuInflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                        } else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                            menuInflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                            popup.getMenu().getItem(0).setVisible(false);
                            popup.getMenu().getItem(1).setVisible(false);
                        }
                        popup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(HDMXPlayerActivityPrivateList.this, "Some error occurs ");
                    }
                }
            });

            // Loading runs before any separator is inserted, so originalItems captures only video
            // rows.
            loadVideoItems();


// Check the gridViewMode and perform the corresponding action
            if (gridViewMode == 1) {
// Add ten separators
                addTenSeparators();

// Switch plain rows to the grid row type
                switchRowsToGrid();

// Check if there are items in the list to be displayed
                if (videoItems != null && !videoItems.isEmpty()) {
// Set up the grid view with a VideoListAdapter
                    adapter = new VideoListAdapter(videoItems, HDMXPlayerActivityPrivateList.this, false);
                    // Three columns, with the lookup below letting separator rows span the full
                    // width. With a separator in every tenth slot, each run of nine videos fills
                    // exactly three rows.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerActivityPrivateList.this, 3);

                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            if (viewType == 2 || viewType == 3) {
// View types 2 and 3 take the full row
                                return 3;
                            } else {
// Set the span size to 1 for other view types
                                return 1;
                            }
                        }
                    });
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // The view cache is sized to the whole list, separators included, so rows
                    // scrolled off screen keep their views instead of being rebound.
                    recyclerView.setItemViewCacheSize(videoItems.size());
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                    // Registers this activity, an ItemClickListener, with the adapter so row taps
                    // reach onItemClick and onItemLongClick.
                    adapter.listener = this;
                }
            } else if (gridViewMode == 0) {
// Check if there are items in the list to be displayed
                if (videoItems != null && !videoItems.isEmpty()) {
// Add five separators
                    addFiveSeparators();

// Set up the list view with a VideoListAdapter
                    adapter = new VideoListAdapter(videoItems, HDMXPlayerActivityPrivateList.this, true);
                    linearLayoutManager = new LinearLayoutManager(HDMXPlayerActivityPrivateList.this);
                    recyclerView.setItemViewCacheSize(videoItems.size());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.listener = this;
                }
            }


            try {
                gridToggleImage.setOnClickListener(new View.OnClickListener() { //it is grid view and liat view varaible
                    @Override
                    public void onClick(View v) {
                        try {
                            if (adapter != null) {
                                // adapter.selectionEnabled also serves as the layout flag: it
                                // starts false for the grid adapter and true for the list one. The
                                // first tap from the grid therefore flips it to true and switches
                                // to the list.
                                adapter.selectionEnabled = !adapter.selectionEnabled;
                                if (adapter.selectionEnabled) {
                                    addFiveSeparators();
                                    // Grid rows (type 4) go back to plain rows (type 1);
                                    // separators keep type 3.
                                    for (int i = 0; i < videoItems.size(); i++) {
                                        if (videoItems.get(i).viewType == 4) {
                                            videoItems.get(i).viewType = 1;
                                        }
                                    }
                                    // The chosen mode is saved so the next onCreate opens in the
                                    // same layout.
                                    prefsManager.setGridViewMode(0);
                                    if (NightOwl.owlCurrentMode() == 1) {
                                        gridToggleImage.setImageResource(R.drawable.ic_view_list_white);
                                    } else {
                                        gridToggleImage.setImageResource(R.drawable.ic_view_list);
                                    }
                                    linearLayoutManager = new LinearLayoutManager(HDMXPlayerActivityPrivateList.this);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                } else {
                                    // The grid path mirrors the setup in onCreate but keeps the
                                    // existing adapter and its list.
                                    addTenSeparators();
                                    switchRowsToGrid();
                                    prefsManager.setGridViewMode(1);
                                    if (NightOwl.owlCurrentMode() == 1) {
                                        gridToggleImage.setImageResource(R.drawable.ic_view_grid_white);
                                    } else {
                                        gridToggleImage.setImageResource(R.drawable.ic_view_grid);
                                    }
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(HDMXPlayerActivityPrivateList.this, 3);
                                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            int viewType = adapter.getItemViewType(position);
                                            if (viewType == 2 || viewType == 3) {
                                                return 3;
                                            } else {
                                                return 1;
                                            }
                                        }
                                    });
                                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                }

                                // A full refresh is needed because separators were inserted or
                                // removed and row types changed in place.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

                moreActionImage.setOnClickListener(new View.OnClickListener() {//here it is showed 3 dot of img_more
                    @Override
                    public void onClick(View v) {
                        try {
                            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(HDMXPlayerActivityPrivateList.this, R.style.PopupMenu), v);

                            try {
                                Field[] fields = popup.getClass().getDeclaredFields();
                                for (Field field : fields) {
                                    if ("mPopup".equals(field.getName())) {
                                        field.setAccessible(true);
                                        Object menuPopupHelper = field.get(popup);
                                        Class<?> cl = Class.forName(menuPopupHelper.getClass().getName());
                                        Method setForceIcons = cl.getMethod("setForceShowIcon", boolean.class);
                                        setForceIcons.invoke(menuPopupHelper, true);
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            popup.setOnMenuItemClickListener(HDMXPlayerActivityPrivateList.this);
                            MenuInflater menuInflater = popup.getMenuInflater();
                            if (v.getId() == R.id.img_toolbarList_more) {
                                menuInflater.inflate(R.menu.hdmxplayermenu_list, popup.getMenu());
                            } else if (v.getId() == R.id.img_tbVideoList_actionMore) {
                                menuInflater.inflate(R.menu.hdmxplayermenu_action, popup.getMenu());
                                popup.getMenu().getItem(0).setVisible(false);
                                popup.getMenu().getItem(1).setVisible(false);
                            }
                            popup.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(HDMXPlayerActivityPrivateList.this, "Some error occurs ");
                        }
                    }
                });
                // Configure delete button behavior
                deleteActionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // false marks a multi delete, so the dialog works on whatever
                        // selectedItems holds.
                        showDeleteDialog(false, 0);
                    }
                });
                closeActionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSelectionMode();
                    }
                });

                hideMultipleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single unhide cancelled earlier must not turn this one into it.
                        unlockRequested = false;
                        confirmUnlock(0);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(HDMXPlayerActivityPrivateList.this, "Some error occurs ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some Error Occurs");
        }

    }

    // Builds the private video list, taking stored details from the lock database when present
    private void loadVideoItems() {
        // Clearing first lets the method rebuild videoItems from scratch.
        videoItems.clear();
        lockDatabase = new LockDatabase(this);
        // The name field of each lock-database entry holds a path, matched below against the paths
        // of the private items.
        for (int i = 0; i < lockDatabase.getAllVideos().size(); i++) {
            lockedPaths.add(lockDatabase.getAllVideos().get(i).name);
        }
        // With an empty lock database, each private item becomes a plain row carrying its name,
        // path and id as text.
        if (lockedPaths.isEmpty()) {
            if (privateItems != null && !privateItems.isEmpty()) {
                for (int i = 0; i < privateItems.size(); i++) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.name = privateItems.get(i).name;
                    videoItem.path = privateItems.get(i).path;
                    videoItem.idText = String.valueOf(privateItems.get(i).id);
                    videoItem.viewType = 1;
                    videoItems.add(videoItem);
                }
            }
        } else if (privateItems != null && !privateItems.isEmpty()) {
            for (int i = 0; i < privateItems.size(); i++) {
                // Items known to the database take position, name, id and itemCount from the first
                // database entry with that path. The path and id text still come from the private
                // item.
                if (lockedPaths.contains(privateItems.get(i).path)) {
                    for (VideoItem item : lockDatabase.getAllVideos()) {
                        if (item.name != null && item.name.equals(privateItems.get(i).path)) {
                            VideoItem videoItem = new VideoItem();
                            videoItem.position = item.position;
                            videoItem.name = item.name;
                            videoItem.id = item.id;
                            videoItem.itemCount = item.itemCount;
                            videoItem.path = privateItems.get(i).path;
                            videoItem.idText = String.valueOf(privateItems.get(i).id);
                            videoItem.viewType = 1;
                            videoItems.add(videoItem);
                            break;
                        }
                    }
                } else {
                    // Items missing from the database start with a count and position of 0.
                    VideoItem videoItem = new VideoItem();
                    videoItem.name = privateItems.get(i).name;
                    videoItem.itemCount = 0;
                    videoItem.path = privateItems.get(i).path;
                    videoItem.idText = String.valueOf(privateItems.get(i).id);
                    videoItem.position = 0;
                    videoItem.viewType = 1;
                    videoItems.add(videoItem);
                }
            }
        }
        try {
            // The snapshot is taken while videoItems still holds only video rows.
            originalItems.addAll(videoItems);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }

        for (int i = 0; i < videoItems.size(); i++) {

        }
        for (int i = 0; i < lockDatabase.getAllVideos().size(); i++) {
            if (ignoredPaths.contains(lockDatabase.getAllVideos().get(i).name)) {
            }
        }

    }


    /**
     * 0 uses the zero_item string. Otherwise MessageFormat groups digits by locale, so 3 gives "3
     * items selected" and, in an English locale, 1200 gives "1,200  items selected".
     */
    public final void updateSelectedCount(int selected) {
        if (selected == 0) {
            selectedText.setText(R.string.zero_item);
        } else {
            selectedText.setText(MessageFormat.format("{0}  items selected", selected));
        }
    }

    /**
     * Only plain rows (type 1) become grid rows (type 4); separators of type 3 stay full-width, as
     * the span lookup expects.
     */
    public final void switchRowsToGrid() {

        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).viewType == 1) {
                videoItems.get(i).viewType = 4;
            }
        }
    }

    /**
     * An empty list shows a toast and leaves the mode unchanged. Otherwise the selection starts
     * empty and the action bar replaces the toolbar.
     */
    private void enterSelectionMode() {
        if (videoItems.isEmpty()) {
            AppUtils.showToast(this, "No Folder available");
            return;
        }

        selectedItems.clear();
        selectionMode = true;
        toolbarLayout.setVisibility(View.GONE);
        actionModeBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the count and the toolbars. selectedItems is left as is: a pending card unhide
     * resumes with it from onActivityResult. Entering the mode clears it.
     */
    final void exitSelectionMode() {
        selectedCount = 0;
        selectionMode = false;
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears old separators, then inserts a type 3 row each time the counter reaches ten. The
     * separator takes slot i and pushes the tenth video down, so every tenth slot of the result is
     * a separator. For example, 25 videos give separators at indices 9 and 19, 27 rows in all. A
     * list of fewer than two rows gets none.
     */
    final void addTenSeparators() {
        removeSeparators();
        if (videoItems != null && videoItems.size() > 1) {
            int separatorInterval = 10;
            int counter = 0;
            for (int i = 0; i < videoItems.size(); i++) {
                counter++;
                if (counter == separatorInterval) {
                    separatorCount++;
                    VideoItem separatorItem = new VideoItem();
                    separatorItem.viewType = 3;
                    videoItems.add(i, separatorItem);
                    counter = 0;
                }
            }
        }
    }

    /**
     * Same scheme with a step of five. 12 videos give separators at indices 4 and 9 and 14 rows in
     * all, with four videos before each separator.
     */
    final void addFiveSeparators() {
        removeSeparators();
        if (videoItems != null && videoItems.size() > 1) {
            int separatorInterval = 5;
            int counter = 0;
            for (int i = 0; i < videoItems.size(); i++) {
                counter++;
                if (counter == separatorInterval) {
                    separatorCount++;
                    VideoItem separatorItem = new VideoItem();
                    separatorItem.viewType = 3;
                    videoItems.add(i, separatorItem);
                    counter = 0;
                }
            }
        }
    }

    /**
     * Removes rows of type 2 or 3 by index. With one row or fewer nothing is touched, and an
     * exception is shown as a short toast.
     */
    private void removeSeparators() {
        try {
            if (videoItems != null && videoItems.size() > 1) {

                for (int i = 0; i < videoItems.size(); i++) {
                    if (videoItems.get(i).viewType == 2) {
                        videoItems.remove(i);
                    } else if (videoItems.get(i).viewType == 3) {
                        videoItems.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "some error remove", Toast.LENGTH_SHORT).show();
        }
    }

    // Drops rows of view types 2 and 3 from the stored private list
    private void removePrivateSeparators() {
        try {
            // Unlike removeSeparators, this also checks a list of a single item.
            if (privateItems != null && privateItems.size() > 0) {
                for (int i = 0; i < privateItems.size(); i++) {
                    if (privateItems.get(i).viewType == 2) {
                        privateItems.remove(i);
                    } else if (privateItems.get(i).viewType == 3) {
                        privateItems.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the NightOwl resume hook after super.onResume, matching the hooks placed in
        // onCreate.
        NightOwl.owlResume(this);

    }

    /**
     * Maps an adapter position, which counts separator rows, to the index of the same video in
     * originalItems by case-insensitive path match. With ten-slot separators, position 10 holds
     * the tenth video, whose path is found at index 9. A path not found, a null originalItems or a
     * failed comparison gives 0.
     */
    private int findOriginalIndex(int adapterIndex) {
        String selectedPath = "";
        if (videoItems != null && !videoItems.isEmpty()) {
            if (adapterIndex < videoItems.size()) {
                selectedPath = videoItems.get(adapterIndex).path;
            }
        }
        if (originalItems == null) {
            return 0;
        }
        for (int k = 0; k < originalItems.size(); k++) {
            try {
                if (selectedPath.equalsIgnoreCase(originalItems.get(k).path)) {
                    return k;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Some error occurs ");
                return 0;
            }
        }
        return 0;
    }

    @Override
    public final void onItemClick(View view, int item_position) {
        try {

            // A tap on the row card plays the video; a tap on the row's more icon opens the bottom
            // sheet for that row.
            if (view.getId() == R.id.cv_row_videoList) {
                // Any running floating player service is stopped before the full-screen player
                // opens.
                if (isServiceRunning(this)) {
                    Intent stopIntent = new Intent(this, HDMXPlayerFloatingService.class);
                    stopService(stopIntent);
                }
                // Selection mode is left, and the toolbar restored, before the player starts.
                exitSelectionMode();

                Intent playerIntent = new Intent(this, HDMXPlayerActivityPlayer.class);
                // The whole shown list is passed, with the position translated through
                // findOriginalIndex; FROM marks the private list as the source.
                playerIntent.putExtra("video_list_private", videoItems);
                playerIntent.putExtra("video_position_private", findOriginalIndex(item_position));
                playerIntent.putExtra("FROM", "private_list");
                startActivity(playerIntent);

                // The interstitial is asked to show right after the player is started.
                if (interstitialManager != null) {
                    interstitialManager.showAd();
                }

            } else if (view.getId() == R.id.img_row_more_videoList) {
                Bundle bundle = new Bundle();
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                // The sheet is told it comes from the private list and which adapter position it
                // serves. Its choice returns through onBottomSheetAction with that position.
                bundle.putString("FROM", "private");
                bundle.putString("name", videoItems.get(item_position).name);
                bundle.putInt("click_position", item_position);
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(getSupportFragmentManager(), "bottom_view_video_list");

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }

    @Override
    public final void onItemLongClick() {
        enterSelectionMode();
    }

    /**
     * Scans ActivityManager's running services for HDMXPlayerFloatingService by class name. A
     * SecurityException at either level gives a toast and false.
     */
    private boolean isServiceRunning(Context context) {
        try {
            for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                try {
                    if (HDMXPlayerFloatingService.class.getName().equals(serviceInfo.service.getClassName()))
                        return true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
                    return false;
                }
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(), "Some Error Occurs");
            return false;
        }

    }

    @Override
    public final void onBottomSheetAction(String action, int item_position) {

        // unlock_private raises unlockRequested so confirmUnlock treats the position as a single
        // item. properties_private is accepted and ignored, as is any unknown action.
        switch (action) {
            case "unlock_private":
                unlockRequested = true;
                confirmUnlock(item_position);
                break;
            case "delete_private":
                showDeleteDialog(true, item_position);
                break;
            case "properties_private":
                break;
        }
    }

    /**
     * Partitions items by the volume segment of each path. With storageName "CARD",
     * "/storage/CARD/Movies/.a.mp4" goes to storageItems, while
     * "/storage/emulated/0/Movies/.b.mp4", whose segment is "emulated", goes to otherItems. Files
     * off the card are renamed first, then card files go through the tree route.
     */
    private void splitByStorage(ArrayList<VideoItem> items) {
        storageItems.clear();
        otherItems.clear();
        for (int i = 0; i < items.size(); i++) {
            if (getPathStorage(items.get(i).path).equalsIgnoreCase(storageName)) {
                storageItems.add(items.get(i));
            } else {
                otherItems.add(items.get(i));
            }
        }
        if (otherItems != null && !otherItems.isEmpty()) {
            unlockFiles(otherItems);
        }
        if (storageItems != null && !storageItems.isEmpty()) {
            unlockWithPermissions(storageItems);
        }
    }

    //Unlock The  File
    private void unlockWithPermissions(ArrayList<VideoItem> items) {
        // Only the first persisted tree permission is used. With none, pendingUriRequest is raised
        // and the hint dialog offers the folder picker; onActivityResult resumes from there.
        try {
            List<UriPermission> permissions = getContentResolver()
                    .getPersistedUriPermissions();
            if (permissions.size() > 0) {
                Uri treeUri = permissions.get(0).getUri();
                unlockWithUri(items, treeUri);
            } else {
                pendingUriRequest = true;
                showSdcardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }

    private void removeItemsDelayed(ArrayList<VideoItem> pendingUnhide) {
        // Handler() binds to the looper of the calling thread, here the main thread of the dialog
        // click, so the adapter removal runs there one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeItems(pendingUnhide);
            }
        }, 1000L);
    }

    /**
     * Each renamed file leaves videoItems and originalItems at once, the shown list is saved and
     * the stored copy is reloaded. The adapter removal itself is deferred through
     * removeItemsDelayed, and a file whose rename fails stays listed with no message.
     */
    private void unlockFiles(ArrayList<VideoItem> items) {
        try {
            unlockedItems.clear();
            for (int j = 0; j < items.size(); j++) {
                File lockedFile = new File(items.get(j).path);
                if (unhideFile(lockedFile)) {
                    unlockedItems.add(items.get(j));
                    // unhideFile has just set renamedFile, so the scan covers the visible name.
                    appUtils.scanFile(renamedFile.getAbsolutePath(), HDMXPlayerActivityPrivateList.this);
                    videoItems.remove(items.get(j));
                    originalItems.remove(items.get(j));
                    // What gets saved is videoItems, separators included, so the reload must be
                    // followed by removePrivateSeparators.
                    prefsManager.setPrivateVideoList(videoItems);
                    // A later delete saves privateItems, so they follow what was just saved.
                    privateItems = prefsManager.getPrivateVideoList();
                    removePrivateSeparators();
                    removeItemsDelayed(unlockedItems);
                    AppUtils.showSnackbar(HDMXPlayerActivityPrivateList.this, recyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(HDMXPlayerActivityPrivateList.this, "Some error occurs ");
        }
    }

    /**
     * Finds each path in the granted tree and renames it there. Splitting
     * "/storage/CARD/Movies/.clip.mp4" on "/" gives "", "storage", "CARD", "Movies", ".clip.mp4",
     * and the walk starts at index 3 because the tree root is taken to be the volume, so findFile
     * looks up "Movies" and then ".clip.mp4". A missing segment leaves null, and that item is
     * skipped.
     */
    private void unlockWithUri(ArrayList<VideoItem> items, Uri treeUri) {
        for (int i = 0; i < items.size(); i++) {
            try {
                DocumentFile documentVideo = DocumentFile.fromTreeUri(this, treeUri);
                File videoFile = new File(items.get(i).path);
                // The parsed value is discarded. Only a NumberFormatException on an id has an
                // effect: it shows a toast and stops the loop for the remaining items.
                Integer.parseInt(String.valueOf(items.get(i).id));
                String[] segments = videoFile.getPath().split("\\/");
                // Walk down the tree from the third path segment to the file
                for (int y = 3; y < segments.length; y++) {
                    if (documentVideo != null) {
                        documentVideo = documentVideo.findFile(segments[y]);
                    }
                }
                if (documentVideo != null) {
                    File lockedFile = new File(items.get(i).path);
                    items.get(i);
                    unlockDocument(lockedFile, documentVideo, i, items);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Some error occurs ");
                return;
            }
        }
    }

    /**
     * Renames the found document to its file name without the first character. On success it does
     * the same list and storage bookkeeping as unlockFiles, but rebuilds the adapter at once
     * instead of removing rows later.
     */
    private void unlockDocument(File lockedFile, DocumentFile videoDocument, int position, ArrayList<VideoItem> items) {
        try {
            String parentPath = lockedFile.getParent();
            String renameString = lockedFile.getName().substring(1);
            renamedFile = new File(parentPath, "" + renameString);

            // DocumentFile.renameTo takes only a display name, so just the new file name is
            // passed.
            if (videoDocument.renameTo(renamedFile.getName())) {
                appUtils.scanFile(renamedFile.getAbsolutePath(), HDMXPlayerActivityPrivateList.this);
                videoItems.remove(items.get(position));
                originalItems.remove(items.get(position));
                prefsManager.setPrivateVideoList(videoItems);
                privateItems = prefsManager.getPrivateVideoList();
                removePrivateSeparators();
                // The adapter is rebuilt over the shortened list rather than updated in place, in
                // the layout now shown.
                adapter = new VideoListAdapter(videoItems, HDMXPlayerActivityPrivateList.this, adapter.selectionEnabled);
                recyclerView.setItemViewCacheSize(videoItems.size());
                recyclerView.setAdapter(adapter);
                adapter.listener = this;
                adapter.notifyDataSetChanged();
                AppUtils.showSnackbar(HDMXPlayerActivityPrivateList.this, recyclerView, "Video is unlock");

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }


    private boolean unhideFile(File hiddenFile) {

        String parentPath = hiddenFile.getParent();
        // Dropping the first character turns ".clip.mp4" into "clip.mp4". This also sets the
        // renamedFile field, which unlockFiles reads right after, so this call must run before
        // scanFile.
        String renameString = hiddenFile.getName().substring(1);
        renamedFile = new File(parentPath, "" + renameString);
        // File.renameTo reports failure by returning false rather than throwing, and unlockFiles
        // then keeps the item.
        return hiddenFile.renameTo(renamedFile);
    }


    /**
     * Asks before unhiding. OK shows a native ad, then either unhides the row at position alone,
     * when unlockRequested is set, or splits the current selection by storage. Both paths end
     * selection mode, and position is read only in the single case, so the multi button passes 0.
     */
    private void confirmUnlock(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unLock);
        builder.setMessage(R.string.unlock_des);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NativeAdLoader.getInstance(HDMXPlayerActivityPrivateList.this).showAd(HDMXPlayerActivityPrivateList.this);
                if (unlockRequested) {
                    unlockRequested = false;
                    if (selectedItems != null) {
                        selectedItems.clear();
                        // The single row replaces any earlier selection, so a card unhide that
                        // waits for the picker resumes with just this item.
                        selectedItems.add(videoItems.get(position));
                        if (selectedItems != null && !selectedItems.isEmpty()) {
                            parentPath = String.valueOf(new File(selectedItems.get(0).path).getParentFile());
                            // Files on the card need the tree route; all others are renamed
                            // directly with File.
                            if (getPathStorage(selectedItems.get(0).path).equalsIgnoreCase(storageName)) {
                                unlockWithPermissions(selectedItems);
                            } else {
                                unlockFiles(selectedItems);
                            }
                        }
                    }
                } else {
                    splitByStorage(selectedItems);
                }
                exitSelectionMode();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HDMXPlayerActivityPrivateList.this.dialog.dismiss();
                exitSelectionMode();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the third segment of the canonical parent path: "/storage/CARD/Movies/a.mp4" gives
     * "CARD", and "/storage/emulated/0/a.mp4" gives "emulated". Canonicalising resolves links
     * first, so two spellings of one folder compare alike.
     */
    private String getPathStorage(String path) {
        try {
            pathStorage = new File(path).getCanonicalFile().getParent().split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathStorage;
    }

    @Override
    public void onDestroy() {
        // The interstitial ad object, if one was created, is destroyed before the activity is torn
        // down.
        if (interstitialManager != null && interstitialManager.interstitialAd != null) {
            interstitialManager.interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each menu tap first asks the native ad loader to show an ad. Only select has an effect;
        // properties and share are consumed without action, and other ids return false so the
        // event passes on.
        NativeAdLoader.getInstance(this).showAd(this);
        switch (item.getItemId()) {
            case R.id.action_list_action_properties:
                return true;
            case R.id.action_list_action_share:
                return true;
            case R.id.action_list_select:
                enterSelectionMode();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //delete the List item
    private void showDeleteDialog(boolean isSingleDelete, int position) {
        // isSingleDelete comes from the bottom sheet and names one row by position. false deletes
        // the contents of selectedItems from selection mode.
        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(HDMXPlayerActivityPrivateList.this);
        deleteBuilder.setTitle(R.string.delete_dialog);
        deleteBuilder.setMessage(R.string.delete_message);
        deleteBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NativeAdLoader.getInstance(HDMXPlayerActivityPrivateList.this).showAd(HDMXPlayerActivityPrivateList.this);
                try {
                    if (isSingleDelete) {
                        // The single row replaces the selection only while the stored list has
                        // entries.
                        if (selectedItems != null && privateItems != null && !privateItems.isEmpty()) {
                            selectedItems.clear();
                            selectedItems.add(videoItems.get(position));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(HDMXPlayerActivityPrivateList.this, "Some error occurs ");
                    return;
                }
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    deletedItems.clear();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        String path = selectedItems.get(i).path;
                        try {
                            File file = new File(path);
                            // Directories are skipped. Each file is first deleted with File, and a
                            // failure hands it to the tree route, which may finish now or after
                            // the picker.
                            if (!file.isDirectory()) {
                                if (file.delete()) {
                                    // Was able to delete the file
                                    removeFromPrivateList(i);
                                    appUtils.scanFile(path, HDMXPlayerActivityPrivateList.this);
                                    videoDeleted = true;
                                    deletedItems.add(selectedItems.get(i));
                                } else {
                                    // Each failure overwrites the pending position and path, so a
                                    // picker retry covers the last file that failed.
                                    pendingPosition = i;
                                    deleteWithSdcardPermission(path, i);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored list and the adapter are updated only if at least one file was
                    // deleted in this pass, and only deleted rows leave. The flag is static and is
                    // reset here.
                    if (videoDeleted) {
                        videoDeleted = false;
                        prefsManager.setPrivateVideoList(privateItems);
                        adapter.removeItems(deletedItems);
                        originalItems.removeAll(deletedItems);
                        AppUtils.showSnackbar(HDMXPlayerActivityPrivateList.this, recyclerView, "Video is deleted");
                    }

                } else {
                    Toast.makeText(HDMXPlayerActivityPrivateList.this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
                }
                exitSelectionMode();
            }
        });
        deleteBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSelectionMode();
            }
        });
        AlertDialog deleteDialog = deleteBuilder.create();
        deleteDialog.show();

    }

    /**
     * Removes stored entries whose path matches selectedItems[i], ignoring case. Matching is by
     * path because privateItems are objects read from preferences, not the rows on screen.
     */
    private void removeFromPrivateList(int i) {
        for (int k = 0; k < privateItems.size(); k++) {
            try {
                if (privateItems.get(k).path.equalsIgnoreCase(selectedItems.get(i).path)) {
                    privateItems.remove(k);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Some error occurs ");
                return;
            }
        }
    }

    /**
     * Finds the file in the tree by the same segment walk as unlockWithUri and deletes it. Success
     * repeats the bookkeeping of a direct delete, while a failed lookup or delete changes nothing.
     */
    private void deleteDocumentFile(Context context, Uri treeUri, String filepath, int pos) {
        DocumentFile documentVideo = DocumentFile.fromTreeUri(context, treeUri);
        File videoFile = new File(filepath);
        String[] segments = videoFile.getPath().split("\\/");
        // Walk down the tree from the third path segment to the file
        for (int y = 3; y < segments.length; y++) {
            if (documentVideo != null)
                documentVideo = documentVideo.findFile(segments[y]);
        }
        if (documentVideo != null && documentVideo.delete()) {
            appUtils.scanFile(filepath, HDMXPlayerActivityPrivateList.this);
            removeFromPrivateList(pos);
            videoDeleted = true;
            deletedItems.add(selectedItems.get(pos));
        }

    }

    /**
     * Uses the first persisted tree only when it equals the tree saved by onActivityResult;
     * otherwise the file stays and no message appears. With no grant at all, sdcardRetry is raised
     * and the picker hint is shown.
     */
    private void deleteWithSdcardPermission(String path, int position) {
        try {
            pendingPath = path;
            List<UriPermission> permissions = getContentResolver()
                    .getPersistedUriPermissions();
            if (permissions.size() > 0) {
                Uri treeUri = permissions.get(0).getUri();
                if (treeUri.toString().equals(prefsManager.getValidPath())) {
                    deleteDocumentFile(this, permissions.get(0).getUri(), pendingPath, position);
                }
            } else {
                sdcardRetry = true;
                showSdcardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }

    //show sdcard dilog
    private void showSdcardHintDialog() {
        // A custom layout supplies Yes and Cancel texts. Yes opens the folder picker, and Cancel
        // closes the dialog with a Failed toast.
        try {
            View view = getLayoutInflater().inflate(R.layout.hdmxplayerhint_sdcard_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(HDMXPlayerActivityPrivateList.this);
            TextView dialogYesText = view.findViewById(R.id.tv_sdcard_hint_yes);
            TextView dialogCancelText = view.findViewById(R.id.tv_sdcard_hint_cancel);
            builder.setView(view);

            dialogYesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDocumentTree();
                    sdcardDialog.dismiss();
                }
            });
            dialogCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sdcardDialog.dismiss();
                    Toast.makeText(HDMXPlayerActivityPrivateList.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
            sdcardDialog = builder.create();
            sdcardDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "Some error occurs ");
        }
    }

    private void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Request code 99 is the one onActivityResult checks.
        startActivityForResult(intent, 99);
    }

    //when sdcard is selected or false
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only a successful picker result for request 99 that carries data is handled. A cancelled
        // picker returns a code other than RESULT_OK and ends the flow.
        if (resultCode == RESULT_OK && requestCode == 99 && resultData != null) {
            try {
                Uri treeUri = resultData.getData();
                if (treeUri == null) {
                    return;
                }
                // A tree that is not on the card brings a snackbar and reopens the picker,
                // repeating until a card tree is chosen or the picker is cancelled.
                if (UriPermissionHelper.isSdCardUri(treeUri)) {
                    try {
                        treeUri = resultData.getData();
                        // The tree is saved so deleteWithSdcardPermission can check later grants
                        // against it. Read and write access is made persistable so
                        // getPersistedUriPermissions returns it afterwards.
                        prefsManager.setValidPath(treeUri.toString());

                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToast(this, "Some error occurs ");
                    }
                    // A waiting delete is retried first. Because of the else, a waiting unhide
                    // runs only when no delete was pending.
                    if (sdcardRetry) {
                        sdcardRetry = false;
                        deleteDocumentFile(this, treeUri, pendingPath, pendingPosition);
                        if (videoDeleted) {
                            videoDeleted = false;
                            prefsManager.setPrivateVideoList(privateItems);
                            adapter.removeItems(deletedItems);
                            originalItems.removeAll(deletedItems);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (pendingUriRequest) {
                        pendingUriRequest = false;
                        // The unhide resumes with selectedItems, which exitSelectionMode left in
                        // place.
                        unlockWithUri(selectedItems, treeUri);
                    }
                } else {
                    AppUtils.showSnackbar(HDMXPlayerActivityPrivateList.this, recyclerView, "Please select SDCARD");
                    openDocumentTree();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, "Some error occurs ");
            }
        }
    }

}
