package com.galtalix.platform.core;

public final class R {
    public static final class drawable {
        public static final int fc_btn_webview_close_normal = 0x7f020073;
        public static final int fc_btn_webview_close_pressed = 0x7f020074;
        public static final int fc_page_bg = 0x7f020089;
        public static final int fc_page_title_bg = 0x7f02008a;
        public static final int fc_web_page_bg = 0x7f02008c;
    }

    public static final class string {
        public static final int notification_error_ssl_cert_invalid = 0x7f060000;
    }
}
