package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnovex.hdmxplayer.R;

/**
 * Asks whether a partly watched video resumes or starts over. Argument: "video_title". The host
 * activity implements ClickListener and CloseListener: every click (resume, start over, the
 * "remember my choice" box) reaches onClicked; resume and start over then close the dialog and
 * call onResumeDialogClosed, and so does cancelling it.
 */
public class ResumeDialog extends DialogFragment {

    public interface CloseListener {
        void onResumeDialogClosed();
    }

    public interface ClickListener {
        void onClicked(View v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resume_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_title_resume_dialog)).setText(getArguments().getString("video_title"));
        View.OnClickListener choice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClickListener) getActivity()).onClicked(v);
                dismiss();
                ((CloseListener) getActivity()).onResumeDialogClosed();
            }
        };
        view.findViewById(R.id.tv_res_resume_dialog).setOnClickListener(choice);
        view.findViewById(R.id.tv_start_resume_dialog).setOnClickListener(choice);
        view.findViewById(R.id.cb_resume_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClickListener) getActivity()).onClicked(v);
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((CloseListener) getActivity()).onResumeDialogClosed();
    }
}
