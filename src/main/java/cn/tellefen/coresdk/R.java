package cn.tellefen.coresdk;

public final class R {
    public static final class anim {
        public static final int alpha_in = 0x7f05000e;
        public static final int alpha_out = 0x7f05000f;
    }
    public static final class attr {
        public static final int msl_empty = 0x7f010195;
        public static final int msl_error = 0x7f010196;
        public static final int msl_layer = 0x7f010197;
        public static final int msl_loading = 0x7f010194;
    }
    public static final class color {
        public static final int amber = 0x7f0d0007;
        public static final int black = 0x7f0d001d;
        public static final int blue = 0x7f0d001e;
        public static final int blue_grey = 0x7f0d001f;
        public static final int brown = 0x7f0d0026;
        public static final int colorAccent = 0x7f0d002f;
        public static final int colorPrimary = 0x7f0d0030;
        public static final int colorPrimaryDark = 0x7f0d0031;
        public static final int cyan = 0x7f0d0039;
        public static final int dark_blue = 0x7f0d003a;
        public static final int dark_gray = 0x7f0d003b;
        public static final int deep_orange = 0x7f0d003c;
        public static final int deep_purple = 0x7f0d003d;
        public static final int gray = 0x7f0d0045;
        public static final int green = 0x7f0d0049;
        public static final int grey = 0x7f0d004a;
        public static final int high_light_green = 0x7f0d004b;
        public static final int indigo = 0x7f0d0050;
        public static final int light_blue = 0x7f0d0051;
        public static final int light_cyan = 0x7f0d0052;
        public static final int light_gray = 0x7f0d0053;
        public static final int light_green = 0x7f0d0054;
        public static final int light_purple = 0x7f0d0055;
        public static final int light_red = 0x7f0d0056;
        public static final int light_teal = 0x7f0d0057;
        public static final int light_yellow = 0x7f0d0058;
        public static final int lime = 0x7f0d0059;
        public static final int magenta = 0x7f0d005d;
        public static final int maroon = 0x7f0d005e;
        public static final int msl_failed = 0x7f0d006b;
        public static final int navy = 0x7f0d006d;
        public static final int olive = 0x7f0d0070;
        public static final int orange = 0x7f0d0071;
        public static final int pink = 0x7f0d0072;
        public static final int purple = 0x7f0d007c;
        public static final int red = 0x7f0d007d;
        public static final int silver = 0x7f0d0084;
        public static final int teal = 0x7f0d008b;
        public static final int transparent = 0x7f0d008e;
        public static final int white = 0x7f0d00e7;
        public static final int yellow = 0x7f0d00e8;
    }
    public static final class drawable {
        public static final int ic_arrow_back = 0x7f02007e;
        public static final int ic_back = 0x7f02007f;
        public static final int ic_back_50x50 = 0x7f020080;
        public static final int ic_empty = 0x7f020085;
        public static final int ic_empty_data = 0x7f020086;
        public static final int ic_error = 0x7f020087;
        public static final int ic_message_empty = 0x7f020089;
    }
    public static final class id {
        public static final int activity_tool_bar = 0x7f0f0008;
        public static final int fragment_tool_bar = 0x7f0f0017;
        public static final int msl_content_base_activity = 0x7f0f0113;
        public static final int msl_content_base_fragment = 0x7f0f019b;
        public static final int msl_error_textview = 0x7f0f001e;
        public static final int navigation_fragment = 0x7f0f001f;
        public static final int progressBar = 0x7f0f0193;
        public static final int tv_error = 0x7f0f01a9;
    }
    public static final class layout {
        public static final int activity_base_core = 0x7f04001e;
        public static final int fragment_base_core = 0x7f040045;
        public static final int item_empty = 0x7f04004e;
        public static final int item_empty_notips = 0x7f04004f;
        public static final int item_empty_null = 0x7f040050;
        public static final int item_error = 0x7f040051;
        public static final int item_loading = 0x7f04005c;
    }
    public static final class string {
        public static final int _pull = 0x7f090042;
        public static final int app_name = 0x7f090052;
        public static final int data_parse_error = 0x7f09009f;
        public static final int exit_tips = 0x7f0900a6;
        public static final int msl_empty_tips = 0x7f090103;
        public static final int msl_error_tips = 0x7f090104;
        public static final int msl_loading_tips = 0x7f090105;
        public static final int msl_retry = 0x7f090106;
        public static final int network_timeout = 0x7f090108;
    }
    public static final class styleable {
        public static final int[] MultipleStatusLayout = { 0x7f010194, 0x7f010195, 0x7f010196, 0x7f010197 };
        public static final int MultipleStatusLayout_msl_empty = 1;
        public static final int MultipleStatusLayout_msl_error = 2;
        public static final int MultipleStatusLayout_msl_layer = 3;
        public static final int MultipleStatusLayout_msl_loading = 0;
    }
}
