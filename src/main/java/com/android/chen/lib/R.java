package com.android.chen.lib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020060;
        public static final int img_loading=0x7f02006a;
    }
    public static final class layout {
        public static final int softupdate_progress=0x7f03004e;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int check_version_dialog_message=0x7f050001;
        public static final int check_version_dialog_message_new_ver=0x7f050004;
        public static final int check_version_dialog_position_name=0x7f050005;
        public static final int check_version_dialog_title=0x7f050003;
        public static final int check_version_dialog_update_goto=0x7f050008;
        public static final int check_version_dialog_update_message=0x7f050006;
        public static final int check_version_dialog_update_message_add=0x7f050007;
        public static final int check_version_dialog_update_negative=0x7f050009;
        public static final int check_version_network_loading_fail=0x7f050002;
        public static final int soft_version_update_fail=0x7f05000a;
        public static final int soft_version_update_fail_cancel=0x7f05000d;
        public static final int soft_version_update_fail_exit=0x7f05000c;
        public static final int soft_version_update_fail_positive=0x7f05000b;
    }
    public static final class id {
        public static final int update_progress=0x7f070156;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
