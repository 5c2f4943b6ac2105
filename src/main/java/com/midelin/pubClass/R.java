package com.midelin.pubClass;

public final class R {
    public static final class attr {
        public static final int adapterViewBackground = 2130772277;
        public static final int headerBackground = 2130772278;
        public static final int headerTextColor = 2130772279;
        public static final int modes = 2130772280;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837935;
        public static final int lv_backtotop = 2130838206;
        public static final int pulltorefresh_down_arrow = 2130838409;
        public static final int pulltorefresh_up_arrow = 2130838410;
    }
    public static final class id {
        public static final int webview = 2131623955;
        public static final int gridview = 2131623943;
        public static final int mListView = 2131624119;
        public static final int sample_scrollview = 2131625862;
        public static final int pull_to_refresh_progress = 2131625935;
        public static final int pull_to_refresh_image = 2131625936;
        public static final int pull_to_refresh_text = 2131625933;
        public static final int pull_to_refresh_time = 2131625934;
    }
    public static final class layout {
        public static final int main = 2130903374;
        public static final int text = 2130903412;
        public static final int pull_scrollview = 2130903406;
        public static final int pull_header = 2130903405;
    }
    public static final class string {
        public static final int pull_to_refresh_pull_label = 2131231755;
        public static final int pull_to_refresh_release_label = 2131231757;
        public static final int pull_to_refresh_refreshing_label = 2131231756;
        public static final int pull_to_loading_pull_label = 2131231752;
        public static final int pull_to_loading_release_label = 2131231753;
        public static final int pull_to_refresh_loading_label = 2131231754;
        public static final int hello = 2131231298;
        public static final int app_name = 2131230864;
        public static final int pull_to_refresh_tap_label = 2131231758;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a PullToRefresh.
         * <p>
         * Includes the following attributes:
         * <p>
         * <table  border="2" cellspacing="0">
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PullToRefresh_adapterViewBackground com.midelin.pubClass:adapterViewBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_headerBackground com.midelin.pubClass:headerBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_headerTextColor com.midelin.pubClass:headerTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_modes com.midelin.pubClass:modes}</code></td><td></td></tr>
         * </table>
         * @see #PullToRefresh_adapterViewBackground
         * @see #PullToRefresh_headerBackground
         * @see #PullToRefresh_headerTextColor
         * @see #PullToRefresh_modes
         */
        public static final int[] PullToRefresh = {
            0x7f010135, 0x7f010136, 0x7f010137,
            0x7f010138
        };
        /**
         * <p>This symbol is the offset where the {@link com.midelin.pubClass.R.attr#adapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.midelin.pubClass:adapterViewBackground
         */
        public static final int PullToRefresh_adapterViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.midelin.pubClass.R.attr#headerBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.midelin.pubClass:headerBackground
         */
        public static final int PullToRefresh_headerBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.midelin.pubClass.R.attr#headerTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.midelin.pubClass:headerTextColor
         */
        public static final int PullToRefresh_headerTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.midelin.pubClass.R.attr#modes}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * 
         * @attr name com.midelin.pubClass:modes
         */
        public static final int PullToRefresh_modes = 3;
    }
}
