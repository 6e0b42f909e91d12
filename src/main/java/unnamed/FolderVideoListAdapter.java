/*
 * RecyclerView adapter that shows a folder's videos as list rows or grid cells, with native banner
 * ad slots mixed into the same list, and drives the owning activity's multi-select mode. Each
 * VideoItem's viewType picks the layout: types 1 and 4 are video rows filled by bindVideoRow, and
 * types 2 and 3 are ad slots that request an ad through the ad SDK only when the network is up and
 * the application object has an ad config. How many ad slots get filled is governed by static
 * flags and a limit on the list activity, which this adapter clears as it uses them up. Row taps
 * go to the public listener, or in selection mode to the row's checkbox, whose holder updates the
 * activity's selectedVideos and selectedCount.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityVideoList;
import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The adapter is declared without a holder type, so onBindViewHolder receives a plain ViewHolder
 * and casts it by view type.
 */
public final class FolderVideoListAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Holds the holder from the most recent type-2 bind; the native ad callbacks read this field
     * at the moment they run.
     */
    NativeAdHolder nativeHolder;
    /**
     * Assigned from outside; row and more-button taps skip it while it is null, but a long press
     * calls it directly, so it must be set before rows can be long-pressed.
     */
    public ItemClickListener listener;
    public boolean adsEnabled=true;
    /**
     * Counts type-3 binds that pass the network and ad-config checks, including those made after
     * banners were switched off; compared against the activity's bannerAdLimit.
     */
    private int adCounter=0;
    private HDMXPlayerActivityVideoList activity;
    /**
     * The caller's list itself, kept by reference: removeVideos edits it in place and getItemCount
     * reads its size, so ad items in it count as positions too.
     */
    private ArrayList<VideoItem> videos;
    private HDMXPlayerMyApplication app;
    private PreferencesManager preferences;

    /**
     * The context must be the list activity, because it is cast to that class to reach selection
     * state, and its application context must be the app's application class; either wrong type
     * throws ClassCastException here.
     */
    public FolderVideoListAdapter(ArrayList<VideoItem> videos, Context context,boolean adsEnabled) {
        this.videos = videos;
        this.context = context;
        activity = (HDMXPlayerActivityVideoList) context;
        this.adsEnabled=adsEnabled;

        app = (HDMXPlayerMyApplication) this.context.getApplicationContext();
        preferences=new PreferencesManager(context);
    }

    // View type of the item at the given position
    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so whoever builds the list decides where ad slots
        // sit by putting items of type 2 or 3 at those positions.
        return videos.get(position).viewType;
    }

    // Create the items
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Types 1 and 4 share VideoRowHolder and differ only in layout, a list row versus a grid
        // cell; types 2 and 3 build the same ad shell and differ only in holder class, so every
        // viewType in the list must be one of these four.
        switch (viewType) {
            case 4:
                view = inflater.inflate(R.layout.hdmxplayeritem_layout_grid, parent, false);
                return new VideoRowHolder(view);
            case 1:
                view = inflater.inflate(R.layout.hdmxplayerrow_videolist, parent, false);
                return new VideoRowHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                // The inner ad layout is inflated unattached and then added to the shell's
                // ad_container by hand, so the holder constructors find the ad views inside it by
                // id.
                RelativeLayout bannerLayout=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayernativ_ad_bottem, parent, false);
                ViewGroup bannerContainer=view.findViewById(R.id.ad_container);
                bannerContainer.addView(bannerLayout);

                return new BannerAdHolder(view);
            case 2:
                view = inflater.inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                RelativeLayout nativeLayout=(RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayernativ_ad_bottem, parent, false);
                ViewGroup nativeContainer=view.findViewById(R.id.ad_container);
                nativeContainer.addView(nativeLayout);
                return new NativeAdHolder(view);
            default:
                return null;
        }
    }

    // Binding of each item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type matches the one onCreateViewHolder built it for, which is what
        // makes each cast below land on the right holder class.
        switch (holder.getItemViewType()) {
            case 4:
            case 1:
                bindVideoRow(position, holder);
                break;
            case 2:
                // Without a network the slot stays as inflated and no ad request is made; the same
                // happens when the application object or its ad config is null.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    break;
                }
                if (app != null) {
                    if (app.adConfig != null) {
                        try {
                            // showNativeAd acts as a one-shot switch on the activity: the first
                            // type-2 bind that sees it true clears it and requests one ad, and
                            // later type-2 binds request nothing until something sets it true
                            // again.
                            if (HDMXPlayerActivityVideoList.showNativeAd) {
                                HDMXPlayerActivityVideoList.showNativeAd = false;

                                // The callbacks below read this field, not a local, so they fill
                                // whichever holder the field points at when they run.
                                nativeHolder = (NativeAdHolder) holder;
                                final NativeBannerAd nativeAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
                                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                                nativeAd.setAdListener(new NativeAdListener() {
                                    @Override
                                    public void onMediaDownloaded(Ad ad) {
                                        // Native ad's Cover image is downloaded and ready to be used//

                                        final NativeAdHolder nativeAdHolder = nativeHolder;


                                        // Unregister last ad
                                        nativeAd.unregisterView();

                                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeHolder.adContainer);

                                        // Clearing the choices container before adding keeps a
                                        // rebound slot from collecting one options view per load.
                                        nativeAdHolder.adChoicesContainer.removeAllViews();
                                        nativeAdHolder.adChoicesContainer.addView(adOptionsView, 0);

                                        // Add Ad Call to Action button
                                        nativeAdHolder.callToAction.setText(nativeAd.getAdCallToAction());
                                        // INVISIBLE, unlike GONE, keeps the button's space, so the
                                        // slot layout stays the same whether or not the ad has a
                                        // call to action.
                                        nativeAdHolder.callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                                        // add Ad Title
                                        nativeAdHolder.advertiserName.setText(nativeAd.getAdvertiserName());
                                        nativeAdHolder.bodyText.setText(nativeAd.getAdBodyText());

                                        // Register the Title and CTA button to listen for clicks.
                                        List<View> clickableViews = new ArrayList<>();

                                        clickableViews.add(nativeAdHolder.advertiserName);
                                        clickableViews.add(nativeAdHolder.callToAction);
                                        clickableViews.add(nativeAdHolder.iconView);
                                        clickableViews.add(nativeAdHolder.bodyText);

                                        // The container is registered with the icon view as the
                                        // ad's icon, and only the four listed views react to taps
                                        // as ad clicks.
                                        nativeAd.registerViewForInteraction(nativeAdHolder.adContainer, nativeAdHolder.iconView, clickableViews);

                                        // Show the ad container
                                        nativeAdHolder.adContainer.setVisibility(View.VISIBLE);


                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
                                        // GONE removes the failed slot from layout, so an empty ad
                                        // slot takes no room in the list.
                                        nativeHolder.adContainer.setVisibility(View.GONE);

                                    }

                                    // Flow of a request: onAdLoaded ignores any ad other than this
                                    // request's and then asks for its media, onMediaDownloaded
                                    // fills and shows the slot, and onError hides it.
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Check if nativeAd object is same as the incoming ad object
                                        if (nativeAd != ad) {
                                            return;
                                        }
                                        // Download the ad media
                                        ((NativeBannerAd) ad).downloadMedia();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            }

                        } catch (Resources.NotFoundException e) {
                            // The catch covers only the setup above; the callbacks run later,
                            // outside this try, and other exception types propagate.
                            e.printStackTrace();
                            showError();

                        }
                    }
                }
                break;
            case 3:
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    break;
                }
                if (app != null) {
                    if (app.adConfig != null) {

                        try {
                            // The counter goes up before showBannerAd is checked. With
                            // bannerAdLimit 3 and banners on, the third counted bind reaches 3,
                            // still requests its ad and then switches banners off with the limit
                            // reset to 0; a fourth bind is counted but requests nothing.
                            adCounter++;
                            if (HDMXPlayerActivityVideoList.showBannerAd) {

                                if (adCounter == HDMXPlayerActivityVideoList.bannerAdLimit) {
                                    HDMXPlayerActivityVideoList.showBannerAd = false;
                                    HDMXPlayerActivityVideoList.bannerAdLimit = 0;
                                }
                                // The callbacks read this local, so each response fills the
                                // holder that was bound with its ad.
                                final BannerAdHolder bannerHolder = (BannerAdHolder) holder;
                                // Every qualifying bind creates its own ad object and listener, so
                                // a recycled holder bound again starts a fresh request.
                                final NativeBannerAd nativeAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
                                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                                nativeAd.setAdListener(new NativeAdListener() {
                                    @Override
                                    public void onMediaDownloaded(Ad ad) {
                                        // Native ad's Cover image is downloaded and ready to be used//

                                        // Unregister last ad
                                        nativeAd.unregisterView();

                                        // The same fill sequence as type 2, but every step targets
                                        // bannerHolder, the holder captured when this request was
                                        // made.
                                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, bannerHolder.adContainer);

                                        bannerHolder.adChoicesContainer.removeAllViews();
                                        bannerHolder.adChoicesContainer.addView(adOptionsView, 0);

                                        // Add Ad Call to Action button
                                        bannerHolder.callToAction.setText(nativeAd.getAdCallToAction());
                                        bannerHolder.callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                                        // add Ad Title
                                        bannerHolder.advertiserName.setText(nativeAd.getAdvertiserName());
                                        bannerHolder.bodyText.setText(nativeAd.getAdBodyText());

                                        // Register the Title and CTA button to listen for clicks.
                                        List<View> clickableViews = new ArrayList<>();

                                        clickableViews.add(bannerHolder.advertiserName);
                                        clickableViews.add(bannerHolder.callToAction);
                                        clickableViews.add(bannerHolder.iconView);
                                        clickableViews.add(bannerHolder.bodyText);

                                        nativeAd.registerViewForInteraction(bannerHolder.adContainer, bannerHolder.iconView, clickableViews);

                                        // Show the ad container
                                        bannerHolder.adContainer.setVisibility(View.VISIBLE);


                                    }

                                    @Override
                                    public void onError(Ad ad, AdError error) {
                                        // Only the holder captured for this request is hidden.
                                        bannerHolder.adContainer.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Check if nativeAd object is same as the incoming ad object
                                        if (nativeAd != ad) {
                                            return;
                                        }
                                        // Download the ad media
                                        ((NativeBannerAd) ad).downloadMedia();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            showError();

                        }

                    }

                }
                break;
        }

    }

    /**
     * Fills a VideoRowHolder for one position: name from the file path, a thumbnail that Glide
     * loads from the same path, duration text, click handlers and selection state. If the duration
     * text fails to parse, the catch ends the method early, so handlers and selection state are
     * not set on that bind.
     */
    private void bindVideoRow(int position, final RecyclerView.ViewHolder holder) {
        VideoRowHolder row;
        String name;
        try {
            row = (VideoRowHolder) holder;
            // File.getName keeps the last path segment, so "/sdcard/Movies/a.mp4" shows as
            // "a.mp4".
            name = new File(videos.get(position).path).getName();

            row.nameView.setText(name);
            Glide.with(context).load(videos.get(position).path).into(row.thumbView);
            String duration = videos.get(position).duration;

            if (duration != null) {
                // The duration is milliseconds stored as text; Integer.parseInt throws
                // NumberFormatException on non-digits or values beyond Integer.MAX_VALUE, about
                // 24.8 days.
                long videoDuration = Integer.parseInt(duration);
                // At one hour or more the text is hours:minutes:seconds, each part minus the
                // larger units: 3725000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, shown
                // as "01:02:05".
                if (TimeUnit.MILLISECONDS.toHours(videoDuration) > 0) {
                    String videoDurationText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(videoDuration),
                            TimeUnit.MILLISECONDS.toMinutes(videoDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(videoDuration)),
                            TimeUnit.MILLISECONDS.toSeconds(videoDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDuration))
                    );

                    row.durationView.setText(videoDurationText);
                } else {
                    // Under an hour only minutes and seconds show: 125000 ms gives 2 min and 125 -
                    // 120 = 5 s, shown as "02:05".
                    String videoDurationText = String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(videoDuration),
                            TimeUnit.MILLISECONDS.toSeconds(videoDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDuration))
                    );

                    row.durationView.setText(videoDurationText);
                }

            }else {
                // A null duration shows a zero length and never reaches the parse.
                row.durationView.setText("00:00");
            }



        // This replaces the row listener installed by VideoRowHolder's constructor, so on a bound
        // row a tap ends up here.
        row.rowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In selection mode a row tap clicks the box, which toggles it and runs the
                // holder's selection logic.
                if (activity.selectionMode) {
                    row.checkBox.performClick();
                } else {
                    if (listener != null) {

                        // getAdapterPosition gives the holder's current position, which stays
                        // correct after items shift, and is NO_POSITION (-1) while the holder is
                        // being removed.
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }


            }

        });

        // A long press always consumes the event by returning true, and the listener is given no
        // position.
        row.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                holder.getAdapterPosition();
                listener.onItemLongClick();
                return true;
            }

        });

        row.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the more button itself as v, the same callback a row
                    // tap uses but with a different view.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        // Every bind in selection mode shows whether the row's video is selected and hides the
        // more button. Outside selection mode the box is hidden.
        if (activity.selectionMode) {

            row.checkBox.setVisibility(View.VISIBLE);
            // contains compares by VideoItem equality, so the box shows checked when an equal item
            // is in the activity's selection.
            row.checkBox.setChecked(activity.selectedVideos.contains(videos.get(position)));
            row.moreButton.setVisibility(View.GONE);

        } else {
            row.checkBox.setVisibility(View.GONE);
            row.moreButton.setVisibility(View.VISIBLE);
        }

        }catch (NumberFormatException e){
            // NumberFormatException extends IllegalArgumentException, so this catch has to stay
            // before the next one, or the compiler rejects the more specific one as unreachable.
            e.printStackTrace();
            showError();
        } catch (IllegalArgumentException e){
            // Any other IllegalArgumentException from binding gets the toast but no stack trace.
            showError();
        }
    }

    private void showError() {
        // The same fixed toast is used by every error path in this adapter.
        AppUtils.showToast(context,"Some error occur");
    }

    // return the number of item to displays
    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Removes from the shared list the first element equal to each given item, so extra duplicates
     * remain. The adapter is not notified here, so the caller has to refresh the view; if an
     * exception stops the loop, items already removed stay removed.
     */
    public void removeVideos(ArrayList<VideoItem> list) {

        try {
            for (VideoItem videoItem : list) {
                videos.remove(videoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    // Holder class to contains inflated xml file elements
    final class VideoRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView, durationView;
        private ImageView thumbView, moreButton;
        private RelativeLayout rowLayout;
        private CheckBox checkBox;

        /**
         * Both the row and the grid layout must contain all six ids looked up here. The holder
         * listens to its checkbox for selection changes and to the row until bindVideoRow sets its
         * own row listener.
         */
        VideoRowHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            rowLayout = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationView = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            checkBox.setOnClickListener(this);
            rowLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // The cast assumes v is the checkbox; CheckBox toggles itself before it calls its
            // click listener, so checked here means the video was just selected.
            CheckBox cb = (CheckBox) v;
            int adapterPosition = getAdapterPosition();
            if (cb.isChecked()) {
                // The activity's videoList is indexed with this adapter's position, so that list
                // must hold the same items in the same order as the adapter's list.
                activity.selectedVideos.add(activity.videoList.get(adapterPosition));
                // selectedCount is kept by hand next to selectedVideos, and each change is passed
                // to updateSelectedCount for display.
                activity.selectedCount++;
                activity.updateSelectedCount(activity.selectedCount);

            } else {
                activity.selectedVideos.remove(activity.videoList.get(adapterPosition));
                activity.selectedCount--;
                activity.updateSelectedCount(activity.selectedCount);

            }


        }
    }

    // Holder class to contains inflated xml file elements
     static final class NativeAdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        RelativeLayout adChoicesContainer;
        TextView advertiserName;
        TextView bodyText;
         TextView callToAction;
        AdIconView iconView;
        /**
         * Finds the ad views inside the inner layout that onCreateViewHolder added to
         * ad_container; these are the same ids BannerAdHolder uses.
         */
        NativeAdHolder(View itemView) {
            super(itemView);
             adContainer = itemView.findViewById(R.id.fb_native_ad_container);
             adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
             advertiserName = itemView.findViewById(R.id.native_ad_title);
             bodyText = itemView.findViewById(R.id.native_ad_social_context);
             iconView = itemView.findViewById(R.id.native_icon_view);
             callToAction = itemView.findViewById(R.id.b_name);

        }
    }

    // Holder class to contains inflated xml file elements
     static final class BannerAdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout adContainer;
        RelativeLayout adChoicesContainer;
        TextView advertiserName;
        TextView bodyText;
        TextView callToAction;
        AdIconView iconView;
        /**
         * A separate type from NativeAdHolder; case 3 casts its holder to this class.
         */
        BannerAdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fb_native_ad_container);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            advertiserName = itemView.findViewById(R.id.native_ad_title);
            bodyText = itemView.findViewById(R.id.native_ad_social_context);
            iconView = itemView.findViewById(R.id.native_icon_view);
            callToAction = itemView.findViewById(R.id.b_name);
        }
    }
}
