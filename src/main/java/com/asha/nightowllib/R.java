package com.asha.nightowllib;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int night_additionThemeDay = 2130968998;
        public static final int night_additionThemeNight = 2130968999;
        public static final int night_alpha = 2130969000;
        public static final int night_background = 2130969001;
        public static final int night_colorAccent = 2130969002;
        public static final int night_colorPrimary = 2130969003;
        public static final int night_colorPrimaryDark = 2130969004;
        public static final int night_divider = 2130969005;
        public static final int night_listSelector = 2130969006;
        public static final int night_navigationBarColor = 2130969007;
        public static final int night_src = 2130969008;
        public static final int night_statusBarColor = 2130969009;
        public static final int night_textColor = 2130969010;
        public static final int night_textColorHint = 2130969011;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755051;
    }

    public static final class styleable {
        public static final int[] NightOwl_ImageView = new int[]{2130969008 /*0x7f0401b0 resourceName:night_src*/};
        public static final int NightOwl_ImageView_night_src = 0;
        public static final int[] NightOwl_ListView = new int[]{2130969005 /*0x7f0401ad resourceName:night_divider*/, 2130969006 /*0x7f0401ae resourceName:night_listSelector*/};
        public static final int NightOwl_ListView_night_divider = 0;
        public static final int NightOwl_ListView_night_listSelector = 1;
        public static final int[] NightOwl_TextView = new int[]{2130969010 /*0x7f0401b2 resourceName:night_textColor*/, 2130969011 /*0x7f0401b3 resourceName:night_textColorHint*/};
        public static final int NightOwl_TextView_night_textColor = 0;
        public static final int NightOwl_TextView_night_textColorHint = 1;
        public static final int[] NightOwl_Theme = new int[]{2130968998 /*0x7f0401a6 resourceName:night_additionThemeDay*/, 2130968999 /*0x7f0401a7 resourceName:night_additionThemeNight*/, 2130969002 /*0x7f0401aa resourceName:night_colorAccent*/, 2130969003 /*0x7f0401ab resourceName:night_colorPrimary*/, 2130969004 /*0x7f0401ac resourceName:night_colorPrimaryDark*/, 2130969007 /*0x7f0401af resourceName:night_navigationBarColor*/, 2130969009 /*0x7f0401b1 resourceName:night_statusBarColor*/};
        public static final int NightOwl_Theme_night_additionThemeDay = 0;
        public static final int NightOwl_Theme_night_additionThemeNight = 1;
        public static final int NightOwl_Theme_night_colorAccent = 2;
        public static final int NightOwl_Theme_night_colorPrimary = 3;
        public static final int NightOwl_Theme_night_colorPrimaryDark = 4;
        public static final int NightOwl_Theme_night_navigationBarColor = 5;
        public static final int NightOwl_Theme_night_statusBarColor = 6;
        public static final int[] NightOwl_View = new int[]{2130969000 /*0x7f0401a8 resourceName:night_alpha*/, 2130969001 /*0x7f0401a9 resourceName:night_background*/};
        public static final int NightOwl_View_night_alpha = 0;
        public static final int NightOwl_View_night_background = 1;

        private styleable() {
        }
    }
}
