package com.talrolio.android.nil.net;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231111;
        public static final int progress = 2131231619;

        private drawable() {
        }
    }

    public static final class id {
        public static final int download_file_name;
        public static final int download_progress = 2131362375;
        public static final int download_status = 2131362376;

        static {
            download_file_name = 2131362374;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int notification_download;

        static {
            notification_download = 2131558752;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951678;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2132017165;
        public static final int AppTheme = 2132017166;

        private style() {
        }
    }
}
