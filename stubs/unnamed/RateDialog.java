// Replacement for the fancy alert dialog library's dialog and its builder (not served by any
// registry). The home screen builds and shows the dialog itself from the Builder's fields.
package unnamed;

import android.content.Context;

public class RateDialog {

    private final Builder builder;

    public RateDialog(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public int backgroundColor;
        public int positiveColor;
        public int negativeColor;
        public DialogStyle animation;
        public boolean cancelable;
        public int icon;
        public int iconVisibility;
        public RateCallback positiveListener;
        public RateCallback negativeListener;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
