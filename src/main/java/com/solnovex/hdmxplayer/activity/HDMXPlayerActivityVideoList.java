/*
 * Shows the videos of one folder and lets the user play, delete or lock them. loadVideos filters
 * the media scan by folder name and file existence and copies each saved resume position into the
 * videos list. showRows then rebuilds videoList, which is the adapter's list, by mixing ad rows in
 * among those videos. The adapter's checkbox handler fills selectedVideos and selectedCount.
 * confirm removes the items that succeed from videos and calls showRows again. The order in
 * onCreate matters: loadVideos, then the adapter, then showRows, because the grid's span lookup
 * and the refresh both use the adapter.
 */
package com.solnovex.hdmxplayer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.classes.HDMXPlayerFloatingService;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BottomSheetFragment;
import unnamed.GridVideoItem;
import unnamed.InterstitialAdManager;
import unnamed.ItemClickListener;
import unnamed.LockDatabase;
import unnamed.NativeAdLoader;
import unnamed.PreferencesManager;
import unnamed.VideoItem;
import unnamed.FolderVideoListAdapter;
import unnamed.VideoScanner;

/*
 * The videos of one folder (extra "mName") as a list or a grid with ad rows between them. A tap
 * plays, the more button opens the options sheet, a long press starts selection; the selection
 * or one video can be deleted or locked (hidden into the private list).
 */
public class HDMXPlayerActivityVideoList extends AppCompatActivity implements BottomSheetFragment.OnActionListener, ItemClickListener {
    // Read and cleared by FolderVideoListAdapter when it binds ad rows.
    public static boolean showNativeAd;
    /**
     * Cleared by the adapter when its type-3 counter lands exactly on bannerAdLimit.
     */
    public static boolean showBannerAd;
    /**
     * showRows adds one for each ad row it inserts and never resets it. Only onCreate sets it to
     * 0, so every rebuild raises it further.
     */
    public static int bannerAdLimit;
    /**
     * The adapter reads this on every row bind to choose between a checkbox and the more button.
     */
    public boolean selectionMode = false;
    /**
     * Moved up or down by one per checkbox tap in the adapter. exitSelectionMode resets it to 0.
     */
    public int selectedCount = 0;
    // The adapter's own list, ad rows included; videos holds the same video items without them.
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Holds items taken from videoList by the adapter's checkbox handler.
     */
    public ArrayList<VideoItem> selectedVideos = new ArrayList<>();
    /**
     * The folder's videos in scan order. This is also the list handed to the player.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private FolderVideoListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout toolbarLayout;
    private RelativeLayout actionModeBar;
    private TextView selectedText;
    private ImageView gridToggleImage;
    private PreferencesManager prefsManager;
    private InterstitialAdManager interstitialManager;
    /**
     * 0 means list and 1 means grid, read from and saved to the preferences.
     */
    private int gridViewMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_video_list);
        NightOwl.owlAfterCreate(this);
        interstitialManager = new InterstitialAdManager(getApplicationContext());
        prefsManager = new PreferencesManager(this);
        // The flags are static, so they outlive earlier screens. Resetting them here lets a new
        // screen request ads again.
        showNativeAd = true;
        showBannerAd = true;
        bannerAdLimit = 0;
        recyclerView = findViewById(R.id.rv_videoList);
        toolbarLayout = findViewById(R.id.rl_toolBarVideoList);
        actionModeBar = findViewById(R.id.rl_toolBarVideoList_actionMode);
        selectedText = findViewById(R.id.tv_tbSelected);
        gridToggleImage = findViewById(R.id.img_toolbar);
        // The extra has to be present, because loadVideos calls equalsIgnoreCase on it.
        String folderName = getIntent().getStringExtra("mName");
        ((TextView) findViewById(R.id.tv_toolbar)).setText(folderName);
        // This fills videos only. videoList stays empty until showRows runs.
        loadVideos(folderName);
        gridViewMode = prefsManager.getGridViewMode();
        // Ads are enabled only in list mode (0).
        adapter = new FolderVideoListAdapter(videoList, this, gridViewMode == 0);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        showRows();

        gridToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1 (1 - 0 = 1, 1 - 1 = 0). This relies on the stored mode
                // being one of those two.
                gridViewMode = 1 - gridViewMode;
                prefsManager.setGridViewMode(gridViewMode);
                adapter.adsEnabled = gridViewMode == 0;
                showRows();
            }
        });
        findViewById(R.id.img_tbList_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.img_toolBarVideoList_actionClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode();
            }
        });
        findViewById(R.id.img_tbVideoList_actionDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a snapshot, so clearing selectedVideos later, as exitSelectionMode does,
                // cannot change the items the dialog acts on. An empty selection still opens the
                // dialog and just exits selection mode.
                confirm(false, new ArrayList<>(selectedVideos));
            }
        });
        findViewById(R.id.img_tbVideoList_hideMultiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(true, new ArrayList<>(selectedVideos));
            }
        });
    }

    // The scanned videos whose folder is folderName (ignoring case) and whose file exists
    private void loadVideos(String folderName) {
        ArrayList<GridVideoItem> allVideos = new ArrayList<>();
        VideoScanner.loadVideos(this, allVideos);
        ArrayList<VideoItem> history = new LockDatabase(this).getAllVideos();
        for (GridVideoItem gridVideo : allVideos) {
            // Scanned entries whose file no longer exists are skipped.
            if (folderName.equalsIgnoreCase(gridVideo.folderName) && new File(gridVideo.path).exists()) {
                VideoItem videoItem = new VideoItem();
                // A non-numeric scan id throws NumberFormatException here, and nothing in this
                // method catches it.
                videoItem.id = Integer.parseInt(gridVideo.id);
                videoItem.name = gridVideo.title;
                videoItem.path = gridVideo.path;
                videoItem.duration = gridVideo.duration;
                videoItem.thumbnailPath = gridVideo.thumbnailPath;
                // The player resumes a list video from its item's position, kept in the history.
                for (VideoItem row : history) {
                    // History rows keep the video's path in their name field, so the match is on
                    // path and the first matching row wins.
                    if (gridVideo.path.equals(row.name)) {
                        videoItem.position = row.position;
                        break;
                    }
                }
                videos.add(videoItem);
            }
        }
    }

    /**
     * Rebuilds videoList from videos for the current mode, with an ad row (type 3) before every
     * 10th video in the grid (3 columns, ad rows full width) and every 5th in the list.
     */
    private void showRows() {
        final boolean grid = gridViewMode == 1;
        int interval = grid ? 10 : 5;
        videoList.clear();
        for (int i = 0; i < videos.size(); i++) {
            // Example in list mode (interval 5) with 12 videos: ad rows go before indexes 5 and
            // 10. That gives 14 rows and adds 2 to bannerAdLimit. The i > 0 test keeps an ad row
            // from appearing at the top.
            if (i > 0 && i % interval == 0) {
                bannerAdLimit++;
                VideoItem separatorItem = new VideoItem();
                separatorItem.viewType = 3;
                videoList.add(separatorItem);
            }
            // The same item objects are shared with videos, so a mode switch retypes them in
            // place.
            videos.get(i).viewType = grid ? 4 : 1;
            videoList.add(videos.get(i));
        }
        boolean night = NightOwl.owlCurrentMode() == 1;
        if (grid) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup reads the adapter's view type. Ad rows of type 2 or 3 span all 3
                    // columns and video cells take 1.
                    int viewType = adapter.getItemViewType(position);
                    return viewType == 2 || viewType == 3 ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            gridToggleImage.setImageResource(night ? R.drawable.ic_view_grid_white : R.drawable.ic_view_grid);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            gridToggleImage.setImageResource(night ? R.drawable.ic_view_list_white : R.drawable.ic_view_list);
        }
        // A full refresh, because the whole list was rebuilt.
        adapter.notifyDataSetChanged();
    }

    public final void updateSelectedCount(int selected) {
        if (selected == 0) {
            selectedText.setText(R.string.zero_item);
        } else {
            selectedText.setText(MessageFormat.format("{0}  items selected", selected));
        }
    }

    private void enterSelectionMode() {
        // With no videos the screen shows a toast and stays out of selection mode.
        if (videos.isEmpty()) {
            AppUtils.showToast(this, "No Video available");
            return;
        }
        selectionMode = true;
        // This resets only the displayed count. selectedCount and selectedVideos are cleared in
        // exitSelectionMode.
        updateSelectedCount(0);
        toolbarLayout.setVisibility(View.GONE);
        actionModeBar.setVisibility(View.VISIBLE);
        // Rebinding all rows makes them show their checkboxes.
        adapter.notifyDataSetChanged();
    }

    private void exitSelectionMode() {
        selectedCount = 0;
        selectedVideos.clear();
        selectionMode = false;
        toolbarLayout.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row body and the more button both report through here, told apart by the view's id.
        if (view.getId() == R.id.cv_row_videoList) {
            // A running pop-up player stops before the full-screen player starts.
            stopService(new Intent(this, HDMXPlayerFloatingService.class));
            Intent playerIntent = new Intent(this, HDMXPlayerActivityPlayer.class);
            playerIntent.putExtra("FROM", "videoList");
            // Converts the videoList position, which counts ad rows, into an index in videos. For
            // example, list row 6 is the sixth video and gives index 5.
            playerIntent.putExtra("video_position", videos.indexOf(videoList.get(position)));
            playerIntent.putParcelableArrayListExtra("video_list", videos);
            startActivity(playerIntent);
            // The interstitial is requested after the player has been started.
            interstitialManager.showAd();
        } else if (view.getId() == R.id.img_row_more_videoList) {
            Bundle bundle = new Bundle();
            bundle.putString("FROM", "videoList");
            bundle.putString("name", videoList.get(position).name);
            // The sheet returns this videoList position to onBottomSheetAction.
            bundle.putInt("click_position", position);
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getSupportFragmentManager(), "bottom_view_video_list");
        }
    }

    @Override
    public void onItemLongClick() {
        enterSelectionMode();
    }

    @Override
    public void onBottomSheetAction(String action, int position) {
        ArrayList<VideoItem> items = new ArrayList<>();
        items.add(videoList.get(position));
        // Any other action is ignored.
        if (action.equals("lock_video")) {
            confirm(true, items);
        } else if (action.equals("delete_video")) {
            confirm(false, items);
        }
    }

    /**
     * Asks, then deletes the items' files or locks them: each is renamed to "." + its name in the
     * same folder and added to the private list, as the home screen locks a folder.
     */
    private void confirm(final boolean lock, final ArrayList<VideoItem> items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(lock ? R.string.lock_conform : R.string.delete_dialog);
        builder.setMessage(lock ? R.string.lock_conform_desc : R.string.delete_message);
        builder.setPositiveButton(lock ? "OK" : "Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The native ad is shown before the files are touched.
                NativeAdLoader.getInstance(HDMXPlayerActivityVideoList.this).showAd(HDMXPlayerActivityVideoList.this);
                boolean done = false;
                for (VideoItem item : items) {
                    File file = new File(item.path);
                    // For /x/Movies/a.mp4 this is /x/Movies/.a.mp4. It is built for both actions
                    // but used only when locking.
                    File hiddenFile = new File(file.getParent(), "." + file.getName());
                    // When renameTo or delete returns false, the item stays in videos and stays on
                    // screen.
                    if (lock ? file.renameTo(hiddenFile) : file.delete()) {
                        // The old path is rescanned so the media store follows the rename or
                        // delete.
                        new AppUtils().scanFile(item.path, HDMXPlayerActivityVideoList.this);
                        if (lock) {
                            VideoItem privateItem = new VideoItem();
                            privateItem.id = item.id;
                            privateItem.path = hiddenFile.getPath();
                            privateItem.name = hiddenFile.getName();
                            // The private list is read, appended to and saved once per locked
                            // item.
                            ArrayList<VideoItem> privateItems = prefsManager.getPrivateVideoList();
                            privateItems.add(privateItem);
                            prefsManager.setPrivateVideoList(privateItems);
                        }
                        // Removes by equals. The item came from videoList, which holds the same
                        // objects as videos.
                        videos.remove(item);
                        done = true;
                    }
                }
                // Selection mode ends whether or not any item succeeded.
                exitSelectionMode();
                if (done) {
                    // Rebuilds the rows only when something changed, which again raises
                    // bannerAdLimit.
                    showRows();
                    AppUtils.showSnackbar(HDMXPlayerActivityVideoList.this, recyclerView, lock ? "Video is locked" : "Video is deleted");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also ends selection mode and drops the selection.
                exitSelectionMode();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        NightOwl.owlResume(this);
    }

    @Override
    public void onDestroy() {
        // The interstitial is destroyed only when the manager and its ad exist.
        if (interstitialManager != null && interstitialManager.interstitialAd != null) {
            interstitialManager.interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
