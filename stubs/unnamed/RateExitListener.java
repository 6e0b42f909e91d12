// Replacement for the fancy alert dialog library's button listener (not served by any registry):
// calls the negative listener, then dismisses the dialog.
package unnamed;

import android.app.Dialog;
import android.view.View;

public class RateExitListener implements View.OnClickListener {

    private final RateDialog.Builder builder;
    private final Dialog dialog;

    public RateExitListener(RateDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        builder.negativeListener.onClick();
        dialog.dismiss();
    }
}
