package pridarel.guiyangmj;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_load_text=0x7f040000;
    }
    public static final class drawable {
        public static final int app_start=0x7f020000;
        public static final int back_img=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int img_loading=0x7f020003;
        public static final int img_loading_bg=0x7f020004;
        public static final int layout_border=0x7f020005;
        public static final int loading=0x7f020006;
        public static final int qihoo_loadingmotion=0x7f020007;
        public static final int qihoo_pup_bg=0x7f020008;
        public static final int webview_shape_titlebar=0x7f020009;
    }
    public static final class id {
        public static final int gameWebView=0x7f070006;
        public static final int prob_ll_bg=0x7f070000;
        public static final int prob_loading=0x7f070001;
        public static final int prob_txv_msg=0x7f070002;
        public static final int webview_btn_back=0x7f070004;
        public static final int webview_btn_ext=0x7f070005;
        public static final int webview_title=0x7f070003;
        public static final int webview_progress=0x7f070007;
    }
    public static final class layout {
        public static final int dialog_loading=0x7f030000;
        public static final int webview=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050007;
        public static final int radiobutton1=0x7f050000;
        public static final int radiobutton2=0x7f050001;
        public static final int radiobutton3=0x7f050002;
        public static final int radiobutton4=0x7f050003;
        public static final int radiobutton5=0x7f050004;
        public static final int radiobutton6=0x7f050005;
        public static final int radiobutton7=0x7f050006;
        public static final int tips_exit=0x7f050009;
        public static final int tips_wx_install=0x7f050008;
        public static final int user_info_url=0x7f05000a;
    }
    public static final class style {
        public static final int Theme_AppStartLoad=0x7f060001;
        public static final int Theme_AppStartLoadTranslucent=0x7f060002;
        public static final int dialog_text_color=0x7f060004;
        public static final int mask_dialog=0x7f060003;
        public static final int progressDialog=0x7f060000;
    }
}
