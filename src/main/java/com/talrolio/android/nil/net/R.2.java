package com.talrolio.android.nil.net;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623989;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131689479;
        public static final int AppTheme = 2131689480;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_download = 2131427581;
    }

    public static final class id {
        private id() {
        }

        public static final int download_file_name = 2131296701;
        public static final int download_progress = 2131296702;
        public static final int download_status = 2131296703;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131230959;
        public static final int progress = 2131231389;
    }
}
