package unnamed;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnovex.hdmxplayer.R;

/**
 * Options of a folder row on the home screen. Arguments: "pos" (the row), "name_file" (the
 * folder name shown as the title). Each row hands its action and the row to the host activity,
 * which implements ActionListener, and closes the sheet.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {

    public interface ActionListener {
        void onBottomSheetAction(String action, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.options_bottom_sheet, container, false);
        Bundle args = getArguments();
        final int position = args.getInt("pos");
        ((TextView) view.findViewById(R.id.tv_sheet_main_title)).setText(args.getString("name_file"));
        bindAction(view.findViewById(R.id.tv_sheet_main_hide), "for_hide", position);
        bindAction(view.findViewById(R.id.tv_sheet_main_rename), "rename_main", position);
        bindAction(view.findViewById(R.id.tv_sheet_main_delete), "delete_main", position);
        bindAction(view.findViewById(R.id.tv_sheet_main_properties), "properties_main", position);
        return view;
    }

    private void bindAction(View row, final String action, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionListener) getActivity()).onBottomSheetAction(action, position);
                dismiss();
            }
        });
    }
}
