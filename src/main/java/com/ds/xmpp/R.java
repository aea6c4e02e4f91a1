package com.ds.xmpp;

public final class R {
    public static final class string {
        public static final int app_name=0x7f080021;
    }

    public static final class layout {
        public static final int activity_chat=0x7f040003;
    }

    public static final class id {
        public static final int btn_join=0x7f0b004f;
        public static final int btn_leave=0x7f0b0050;
        public static final int btn_login=0x7f0b004e;
        public static final int edt=0x7f0b0052;
        public static final int lv_msg_list=0x7f0b0051;
        public static final int send_msg=0x7f0b0053;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
}
