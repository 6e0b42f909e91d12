/*
 * Binds VideoItem entries whose own viewType picks the row kind. Types 1 and 4 are video rows in
 * list and grid layouts that share VideoHolder, type 2 is a native ad row and type 3 a
 * banner-style ad row. Video rows show a name, thumbnail and mm:ss duration and pass taps and long
 * presses to listener. In the private-list activity's selection mode they swap the more button for
 * a checkbox that edits that activity's selectedItems and selectedCount. Ad rows load only when
 * there is network and an ad config, are gated by static flags on that activity, and fill their
 * holder once the ad's media has downloaded.
 */
package unnamed;

import android.content.Context;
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
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityPrivateList;
import com.solnovex.hdmxplayer.classes.HDMXPlayerMyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so removeItems edits the caller's list. Its order must match
     * the activity's videoItems, because checkbox clicks look up items there by adapter position.
     */
    private ArrayList<VideoItem> items;
    private HDMXPlayerActivityPrivateList activity;
    public ItemClickListener listener;
    private PreferencesManager prefs;
    /**
     * Cast from the application context. Both ad branches skip loading when it is null or has no
     * adConfig.
     */
    private HDMXPlayerMyApplication app;
    Context context;
    /**
     * Counts type-3 binds that reach the ad branch. It is compared against separatorCount to stop
     * banner loading, and nothing here resets it.
     */
    private int adCounter = 0;
    public boolean selectionEnabled = true;

    public VideoListAdapter(final ArrayList<VideoItem> items, final Context context,
            final boolean selectionEnabled) {
        super();
        this.items = items;
        this.context = context;
        // The context must be the private-list activity; this cast throws ClassCastException for
        // any other context.
        activity = (HDMXPlayerActivityPrivateList) context;
        this.selectionEnabled = selectionEnabled;
        prefs = new PreferencesManager(context);
        app = (HDMXPlayerMyApplication) context.getApplicationContext();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Each item carries its own row kind, so any index can hold a video or an ad. Values
        // outside 1 to 4 reach the default branch of onCreateViewHolder.
        return items.get(position).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 1:
                return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_videolist, parent, false));
            case 2:
                // The ad body layout is inflated separately and added into the outline's
                // ad_container, so the ad holders find the ad views inside this nested layout.
                final View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                RelativeLayout nativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayernativ_ad_bottem, parent, false);
                ((ViewGroup) adView.findViewById(R.id.ad_container)).addView(nativeLayout);
                return new AdHolder(adView);
            case 3:
                // Built the same way as type 2; the two holder types differ only in how their ads
                // are gated during binding.
                final View bannerView = LayoutInflater.from(context).inflate(R.layout.hdmxplayeritem_fooknative_ad_outline, parent, false);
                RelativeLayout bannerLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayernativ_ad_bottem, parent, false);
                ((ViewGroup) bannerView.findViewById(R.id.ad_container)).addView(bannerLayout);
                return new BannerAdHolder(bannerView);

            case 4:
                // Grid rows reuse VideoHolder, so the grid layout must contain every id
                // VideoHolder looks up. This includes the checkbox it attaches a listener to, or
                // construction throws NullPointerException.
                return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayeritem_layout_grid, parent, false));
            default:
                return null;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's view type, which RecyclerView fixed when it created the
        // holder for that type.
        switch (holder.getItemViewType()) {
            case 1:
                bindVideoRow(position, holder);
                break;
            case 2:
                // Without network or an ad config, nothing is loaded and the holder keeps its
                // views as inflated.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (app != null && app.adConfig != null) {
                        if (HDMXPlayerActivityPrivateList.showNativeAd) {
                            // The static flag is cleared before the load starts, so only the first
                            // type-2 bind after the activity sets the flag requests an ad.
                            // Rebinding this row after scrolling neither reloads nor hides it.
                            HDMXPlayerActivityPrivateList.showNativeAd = false;
                            AdHolder adHolder = (AdHolder) holder;
                            final NativeBannerAd nativeAd = new NativeBannerAd(context, "YOUR_PLACEMENT_ID");
                            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                            // Callbacks run as onAdLoaded, which requests media, then
                            // onMediaDownloaded, which fills and shows the views. On failure,
                            // onError hides the ad layout instead.
                            nativeAd.setAdListener(new NativeAdListener() {
                                @Override
                                public final void onMediaDownloaded(Ad ad) {
                                    // Detaches any views registered earlier for this ad before the
                                    // holder's views are registered below.
                                    nativeAd.unregisterView();

                                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adHolder.adLayout);
                                    // The container is cleared before the options view is inserted
                                    // at index 0, so repeated fills never stack more than one.
                                    adHolder.adChoicesContainer.removeAllViews();
                                    adHolder.adChoicesContainer.addView(adOptionsView, 0);

                                    // Setting the text of the single call to action
                                    adHolder.callToActionView.setText(nativeAd.getAdCallToAction());
                                    adHolder.callToActionView.setVisibility(
                                            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                                    adHolder.titleView.setText(nativeAd.getAdvertiserName());
                                    adHolder.socialContextView.setText(nativeAd.getAdBodyText());

                                    // Clickable areas of the ad
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(adHolder.titleView);
                                    clickableViews.add(adHolder.callToActionView);
                                    clickableViews.add(adHolder.iconView);
                                    clickableViews.add(adHolder.socialContextView);
                                    // The ad SDK handles taps on the title, call-to-action, icon
                                    // and body text as ad clicks.
                                    nativeAd.registerViewForInteraction(
                                            adHolder.adLayout, adHolder.iconView, clickableViews);

                                    adHolder.adLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public final void onError(Ad ad, AdError adError) {
                                    adHolder.adLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public final void onAdLoaded(Ad ad) {
                                    // Ad loaded callback

                                    if (nativeAd == ad) {
                                        nativeAd.downloadMedia();
                                    }
                                }

                                @Override
                                public final void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                }

                                @Override
                                public final void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                }
                            });
                        }
                    }
                }

                break;
            case 3:
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (app != null && app.adConfig != null) {
                        // Counted before the showAds check, so binds made after loading has
                        // stopped still raise the counter.
                        adCounter++;
                        if (HDMXPlayerActivityPrivateList.showAds) {
                            // Stop loading banner ads once the expected number has been bound
                            if (adCounter == HDMXPlayerActivityPrivateList.separatorCount) {
                                // With separatorCount 3, the first three counted type-3 binds each
                                // load an ad. The third bind also clears showAds and
                                // separatorCount, and from the fourth bind on these rows load
                                // nothing.
                                HDMXPlayerActivityPrivateList.showAds = false;
                                HDMXPlayerActivityPrivateList.separatorCount = 0;
                            }
                            // The holder and ad are kept in locals, so each ad's callbacks fill
                            // the holder that was bound with it.
                            final BannerAdHolder bannerHolder = (BannerAdHolder) holder;
                            // A new ad object and listener are created on every qualifying bind.
                            final NativeBannerAd bannerAd = new NativeBannerAd(context, "YOUR_PLACEMENT_ID");
                            bannerAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                            bannerAd.setAdListener(new NativeAdListener() {
                                @Override
                                public final void onError(Ad ad, AdError adError) {
                                    // A failed load hides the whole ad layout of this holder.
                                    bannerHolder.adLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public final void onAdLoaded(Ad ad) {
                                    // Ad loaded callback
                                    if (bannerAd == ad) {
                                        bannerAd.downloadMedia();
                                    }
                                }

                                @Override
                                public final void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                }

                                @Override
                                public final void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                }

                                @Override
                                public final void onMediaDownloaded(Ad ad) {

                                    // Unregister last ad
                                    bannerAd.unregisterView();

                                    AdOptionsView adOptionsView = new AdOptionsView(context, bannerAd, bannerHolder.adLayout);
                                    bannerHolder.adChoicesContainer.removeAllViews();
                                    bannerHolder.adChoicesContainer.addView(adOptionsView, 0);

                                    // Setting the text of the single call to action
                                    bannerHolder.callToActionView.setText(bannerAd.getAdCallToAction());
                                    bannerHolder.callToActionView.setVisibility(
                                            bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                                    bannerHolder.titleView.setText(bannerAd.getAdvertiserName());
                                    bannerHolder.socialContextView.setText(bannerAd.getAdBodyText());

                                    // Clickable areas of the ad
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(bannerHolder.titleView);
                                    clickableViews.add(bannerHolder.callToActionView);
                                    clickableViews.add(bannerHolder.iconView);
                                    clickableViews.add(bannerHolder.socialContextView);
                                    bannerAd.registerViewForInteraction(
                                            bannerHolder.adLayout, bannerHolder.iconView, clickableViews);
                                    // The layout becomes visible only after the media has arrived
                                    // and every view is registered.
                                    bannerHolder.adLayout.setVisibility(View.VISIBLE);


                                }
                            });
                        }
                    }
                }
                break;
            case 4:
                bindVideoRow(position, holder);
                break;
        }


    }

    private void bindVideoRow(int position, RecyclerView.ViewHolder holder)
    {
        try {

            VideoHolder videoHolder = (VideoHolder) holder;

            // Shows the file name without its first character, so a path ending in "/.clip.mp4"
            // shows "clip.mp4".
            final String name = new File(items.get(position).path).getName().substring(1);

            videoHolder.nameView.setText(name);
            Glide.with(context).load(items.get(position).thumbnailPath).into(videoHolder.thumbView);

            final String duration = items.get(position).duration;
            if (duration != null) {
                // Integer.parseInt throws for non-digit text or values beyond int range. The catch
                // below then shows a toast, and the click listeners after this point are not set
                // on this bind.
                final long milliSeconds = Integer.parseInt(duration);
                final String time = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
                videoHolder.durationView.setText(time);
            } else {
                videoHolder.durationView.setText("00:00");
            }

            videoHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it follows later moves and is -1
                        // once the row has been removed.
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            videoHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(final View v) {
                    holder.getAdapterPosition();
                    listener.onItemLongClick();
                    return true;
                }
            });

            videoHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (listener != null) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            // In selection mode the checkbox replaces the more button. It shows whether
            // selectedItems holds the row's item.
            if (activity.selectionMode) {
                videoHolder.checkBox.setVisibility(View.VISIBLE);
                // Set again on every bind because holders are recycled; membership is checked
                // against the item object at this position.
                videoHolder.checkBox.setChecked(activity.selectedItems.contains(items.get(position)));
                videoHolder.moreButton.setVisibility(View.GONE);
            } else {
                videoHolder.checkBox.setVisibility(View.GONE);
                videoHolder.moreButton.setVisibility(View.VISIBLE);
            }

        } catch (final NumberFormatException e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void removeItems(final ArrayList<VideoItem> selectedItems) {
        try {
            for (final VideoItem item : selectedItems) {
                // Removes the first element equal to each selected item and ignores items that are
                // not present. Only the list changes; no notify call is made here.
                items.remove(item);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    public final void showError() {
        AppUtils.showToast(context, "Some error occurs");
    }

    final class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView thumbView;
        private RelativeLayout container;
        private ImageView moreButton;
        private TextView durationView;
        private CheckBox checkBox;

        VideoHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            container = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationView = itemView.findViewById(R.id.tv_row_videoList_duration);
            checkBox = itemView.findViewById(R.id.ckb_row_videoList);
            // The holder handles only the checkbox click. Row, more-button and long-press
            // listeners are set on each bind in bindVideoRow.
            checkBox.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View v) {
            try {
                final HDMXPlayerActivityPrivateList list = activity;
                final int adapterPosition = getAdapterPosition();
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state. selectedCount moves by one per click, and the activity is given the new
                // value.
                if (((CheckBox) v).isChecked()) {
                    // Reads the activity's videoItems at the adapter position, so that list must be
                    // in the same order as items.
                    list.selectedItems.add(list.videoItems.get(adapterPosition));
                    list.selectedCount++;
                    list.updateSelectedCount(list.selectedCount);
                } else {
                    list.selectedItems.remove(list.videoItems.get(adapterPosition));
                    list.selectedCount--;
                    list.updateSelectedCount(list.selectedCount);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }


    /**
     * Looks up the same ids as AdHolder in the outline layout. It is a separate type so
     * onBindViewHolder can cast each holder by its view type.
     */
    static final class BannerAdHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView socialContextView;
        TextView callToActionView;
        AdIconView iconView;
        NativeAdLayout adLayout;
        RelativeLayout adChoicesContainer;

        BannerAdHolder(View view) {
            super(view);
            adLayout = (NativeAdLayout) view.findViewById(R.id.fb_native_ad_container);
            adChoicesContainer = (RelativeLayout) view.findViewById(R.id.ad_choices_container);

            titleView = (TextView) view.findViewById(R.id.native_ad_title);
            socialContextView = (TextView) view.findViewById(R.id.native_ad_social_context);
            iconView = (AdIconView) view.findViewById(R.id.native_icon_view);
            callToActionView = (TextView) view.findViewById(R.id.b_name);

        }


    }
    /**
     * Holds the views of the type-2 native ad row that the type-2 branch of onBindViewHolder
     * fills.
     */
    static final class AdHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView socialContextView;
        TextView callToActionView;
        AdIconView iconView;
        NativeAdLayout adLayout;
        RelativeLayout adChoicesContainer;

        AdHolder(View view) {
            super(view);
            adLayout = (NativeAdLayout) view.findViewById(R.id.fb_native_ad_container);
            adChoicesContainer = (RelativeLayout) view.findViewById(R.id.ad_choices_container);

            titleView = (TextView) view.findViewById(R.id.native_ad_title);
            socialContextView = (TextView) view.findViewById(R.id.native_ad_social_context);
            iconView = (AdIconView) view.findViewById(R.id.native_icon_view);
            callToActionView = (TextView) view.findViewById(R.id.b_name);

        }


    }
}
