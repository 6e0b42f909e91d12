// Replacement for the fancy alert dialog library's button listener (not served by any registry):
// dismisses the dialog.
package unnamed;

import android.app.Dialog;
import android.view.View;

public class RateDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public RateDismissListener(RateDialog.Builder builder, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
