package unnamed;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnovex.hdmxplayer.R;

/**
 * Options of a video row. Arguments: "FROM" ("private" for the private list, "videoList" for a
 * folder's video list), "name" (shown as the title) and "click_position" (the row). The private
 * list gets unlock, delete and properties; the video list gets lock and delete. Each row hands
 * its action and the row to the host activity, which implements OnActionListener, and closes the
 * sheet.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    public interface OnActionListener {
        void onBottomSheetAction(String action, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_fragment, container, false);
        Bundle args = getArguments();
        final int position = args.getInt("click_position");
        boolean fromPrivate = "private".equalsIgnoreCase(args.getString("FROM"));
        ((TextView) view.findViewById(R.id.tv_sheet_title)).setText(args.getString("name"));
        bindAction(view.findViewById(R.id.tv_sheet_unlock), fromPrivate ? "unlock_private" : null, position);
        bindAction(view.findViewById(R.id.tv_sheet_lock), fromPrivate ? null : "lock_video", position);
        bindAction(view.findViewById(R.id.tv_sheet_delete), fromPrivate ? "delete_private" : "delete_video", position);
        bindAction(view.findViewById(R.id.tv_sheet_properties), fromPrivate ? "properties_private" : null, position);
        return view;
    }

    // A row without an action for this list is hidden.
    private void bindAction(View row, final String action, final int position) {
        if (action == null) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnActionListener) getActivity()).onBottomSheetAction(action, position);
                dismiss();
            }
        });
    }
}
