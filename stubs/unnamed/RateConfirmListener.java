// Replacement for the fancy alert dialog library's button listener (not served by any registry):
// calls the positive listener, then dismisses the dialog.
package unnamed;

import android.app.Dialog;
import android.view.View;

public class RateConfirmListener implements View.OnClickListener {

    private final RateDialog.Builder builder;
    private final Dialog dialog;

    public RateConfirmListener(RateDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.positiveListener.onClick();
        dialog.dismiss();
    }
}
