// Replacement for the fancy alert dialog library's resource ids (not served by any registry): they
// point at the app's R (res/layout/fancyalertdialog.xml, res/values/stubs.xml).
package unnamed;

import com.solnovex.hdmxplayer.R;

public final class DialogResources {

    public static final class layout {
        public static final int fancyalertdialog = R.layout.fancyalertdialog;
    }

    public static final class id {
        public static final int background = R.id.background;
        public static final int title = R.id.title;
        public static final int message = R.id.message;
        public static final int icon = R.id.icon;
        public static final int negativeBtn = R.id.negativeBtn;
        public static final int positiveBtn = R.id.positiveBtn;
    }

    public static final class style {
        public static final int PopTheme = R.style.PopTheme;
        public static final int SideTheme = R.style.SideTheme;
        public static final int SlideTheme = R.style.SlideTheme;
    }
}
