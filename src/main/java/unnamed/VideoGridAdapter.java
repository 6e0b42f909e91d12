/*
 * Binds GridVideoItem entries into a video row layout showing the title, a thumbnail loaded by
 * Glide and an mm:ss duration, with the more button always hidden. Row taps go to itemListener
 * with the current adapter position; this adapter has no selection or long-press handling.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnovex.hdmxplayer.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class VideoGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and binding read it directly.
     */
    private ArrayList<GridVideoItem> items;

    public ItemClickListener itemListener;
    private Context context;


    public VideoGridAdapter(final ArrayList<GridVideoItem> items, final Context context) {
        super();
        this.items = items;
        this.context = context;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new VideoGridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hdmxplayerrow_videolist, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {
        final VideoGridHolder holder = (VideoGridHolder) hold;
        try {
            // Hidden on every bind, so the layout's more button never appears in this grid.
            holder.moreButton.setVisibility(View.GONE);
            holder.nameView.setText(items.get(position).title);
            Glide.with(context).load(items.get(position).thumbnailPath).into(holder.thumbView);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    if (itemListener != null) {
                        // Reads the position at tap time, so a row moved since binding reports its
                        // new index, and a removed row reports -1.
                        itemListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            // Same format as the list adapter: milliseconds as decimal text, so "125000" shows
            // "02:05"; null or text that is no number shows "00:00".
            final String duration = items.get(position).duration;
            if (duration != null) {
                // Minutes are not folded into hours. For example, 3725000 ms gives 62 minutes and
                // 3725 − 3720 = 5 seconds, shown as "62:05". Text beyond int range, such as
                // "3000000000", also throws NumberFormatException.
                final long milliSeconds = Integer.parseInt(duration);
                final String time = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
                holder.durationView.setText(time);
            } else {
                holder.durationView.setText("00:00");
            }

        } catch (final NumberFormatException e) {
            e.printStackTrace();
            holder.durationView.setText("00:00");
            showError();
        } catch (final IllegalArgumentException e) {
            showError();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    private void showError() {
        AppUtils.showToast(context, "Some error occurs");
    }

    final class VideoGridHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView thumbView;
        private RelativeLayout container;
        private ImageView moreButton;
        private TextView durationView;

        VideoGridHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_row_videoList_name);
            thumbView = itemView.findViewById(R.id.img_row_videoList_thumb);
            container = itemView.findViewById(R.id.cv_row_videoList);
            moreButton = itemView.findViewById(R.id.img_row_more_videoList);
            durationView = itemView.findViewById(R.id.tv_row_videoList_duration);
        }

    }
}
