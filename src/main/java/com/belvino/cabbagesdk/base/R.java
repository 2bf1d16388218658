package com.belvino.cabbagesdk.base;

public final class R {
    public static final class drawable {
        public static final int cbg_btn_red=0x7f020054;
        public static final int cbg_sdk_cancel_btn=0x7f020055;
        public static final int cbg_sdk_confirm_btn=0x7f020056;
    }
    public static final class layout {
        public static final int cbg_sdk_dialog=0x7f03001d;
    }
    public static final class id {
        public static final int cbg_sdk_msg=0x7f0a005b;
        public static final int cbg_sdk_cancel=0x7f0a005c;
        public static final int cbg_sdk_confirm=0x7f0a005d;
    }
    public static final class string {
        public static final int settings=0x7f05002c;
        public static final int help=0x7f050025;   
        public static final int permission=0x7f05002a;   
        public static final int no_permissions=0x7f050029; 
        public static final int quit=0x7f05002b; 
        public static final int string_help_text=0x7f05002d;   
    }
    public static final class style {
        public static final int cbg_sdk_dialog=0x7f070160;
    }
}
