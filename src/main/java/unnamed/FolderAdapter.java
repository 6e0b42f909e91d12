/*
 * Shows one row per folder, pairing the name and video count found at the same index in two
 * parallel lists. Taps on the row or its more button go to itemListener with the row's current
 * adapter position, and a long press calls its long-click hook. While the home activity is in
 * selection mode, each row shows a checkbox instead of the more button. Ticking it adds or removes
 * the activity's folder path at that position in selectedPaths and keeps selectedCount in step.
 * removeFolders drops names and counts together, so both lists keep the same indexes.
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

import com.solnovex.hdmxplayer.R;
import com.solnovex.hdmxplayer.activity.HDMXPlayerActivityHome;

import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so removeFolders also changes the caller's list. Index i here
     * must describe the same folder as index i in videoCounts and in the activity's folderPaths.
     */
    private ArrayList<String> folderNames;
    private ArrayList<String> videoCounts;
    private HDMXPlayerActivityHome home;
    public ItemClickListener itemListener;
    private Context context;


    /**
     * The context must be the home activity, because this cast throws ClassCastException
     * otherwise, and binding later reads its selection state.
     */
    public FolderAdapter(final ArrayList<String> folderNameList, final ArrayList<String> videoCountList, final Context context) {
        super();
        this.folderNames = folderNameList;
        this.context = context;
        videoCounts = videoCountList;
        home = (HDMXPlayerActivityHome) context;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hdmxplayerrow_main, parent, false));

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {
        // Any exception while binding, such as an index past the end of videoCounts or
        // folderPaths, is caught below and reported by toast, and the row stays partly bound.
        final FolderHolder holder = (FolderHolder) hold;
        try {
            holder.nameView.setText(folderNames.get(position));
            // The count is inserted as text without being parsed, so "12" becomes "12 videos" and
            // "1" becomes "1 videos".
            holder.videoCountView.setText(String.format("%s videos", videoCounts.get(position)));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (itemListener != null) {
                        // The position is read at tap time, not captured at bind, so it follows
                        // later moves. It is RecyclerView.NO_POSITION (-1) if the row was removed
                        // before the tap.
                        itemListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
            // The more button triggers the same click as the row itself.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(final View v) {
                    holder.getAdapterPosition();
                    itemListener.onItemLongClick();
                    return true;
                }
            });

            // In selection mode the checkbox replaces the more button and shows whether the folder is
            // selected.
            if (home.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Checked state is set again on every bind because holders are recycled; without
                // this, a checkbox left ticked for an earlier folder would show on this one.
                holder.checkBox.setChecked(home.selectedPaths.contains(home.folderPaths.get(position)));
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }

        } catch (final Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "some error occurs");
        }
    }

    @Override
    public final int getItemCount() {
        return folderNames.size();
    }

    /**
     * Each name is removed by string equality, first match only, together with its video count.
     */
    public final void removeFolders(final ArrayList<String> selectedFolder) {
        for (final String folder : selectedFolder) {
            // Each lookup runs on the already shortened list. With names [a, b, c] and selection
            // [a, c], a is removed at 0 and c is then found at 1. Only the two lists change here;
            // no notify call is made.
            final int index = folderNames.indexOf(folder);
            if (index >= 0) {
                folderNames.remove(index);
                videoCounts.remove(index);
            }
        }
    }

    final class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView moreButton;
        private RelativeLayout container;
        private CheckBox checkBox;
        private TextView videoCountView;

        /**
         * Only the checkbox click is handled by the holder itself; row and more-button clicks are
         * set on each bind in onBindViewHolder.
         */
        FolderHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_row_main);
            moreButton = itemView.findViewById(R.id.img_row_more);
            container = itemView.findViewById(R.id.cv_roe_main);
            checkBox = itemView.findViewById(R.id.ckb_row_main);
            videoCountView = itemView.findViewById(R.id.tv_row_main_videoCount);
            checkBox.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View v) {
            final HDMXPlayerActivityHome activityHome = home;
            // The position is read before the try. The activity's folderPaths must follow the
            // adapter's order, and an out-of-range position throws inside the try and is reported.
            final int adapterPosition = getAdapterPosition();
            try {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. The count moves by one per click rather than following the size of
                // selectedPaths, and the new value is passed to the activity.
                if (((CheckBox) v).isChecked()) {
                    activityHome.selectedPaths.add(activityHome.folderPaths.get(adapterPosition));
                    activityHome.selectedCount++;
                    activityHome.updateSelectedCount(activityHome.selectedCount);
                } else {
                    activityHome.selectedPaths.remove(activityHome.folderPaths.get(adapterPosition));
                    activityHome.selectedCount--;
                    activityHome.updateSelectedCount(activityHome.selectedCount);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                AppUtils.showToast(activityHome, "21 Some Error Occurs");
            }
        }
    }
}
