package uistore.fieldsystem.bobbleheads_free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int banner=0x7f020000;
        public static final int col0=0x7f020001;
        public static final int col1=0x7f020002;
        public static final int col2=0x7f020003;
        public static final int col3=0x7f020004;
        public static final int col4=0x7f020005;
        public static final int col5=0x7f020006;
        public static final int dog1=0x7f020007;
        public static final int dog2=0x7f020008;
        public static final int dog3=0x7f020009;
        public static final int dog4=0x7f02000a;
        public static final int dog5=0x7f02000b;
        public static final int flauncher=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int radio_lock=0x7f02000e;
        public static final int radio_off=0x7f02000f;
        public static final int radio_on=0x7f020010;
        public static final int thumbnail_for_list=0x7f020011;
        public static final int thumbs=0x7f020012;
        public static final int uistore=0x7f020013;
    }
    public static final class id {
        public static final int Banner_fail=0x7f060001;
        public static final int freebanner=0x7f060000;
        public static final int img0=0x7f060003;
        public static final int img1=0x7f060005;
        public static final int img2=0x7f060007;
        public static final int img3=0x7f060009;
        public static final int img4=0x7f06000b;
        public static final int listview=0x7f060002;
        public static final int listview2=0x7f06000d;
        public static final int radio_btn0=0x7f060004;
        public static final int radio_btn1=0x7f060006;
        public static final int radio_btn2=0x7f060008;
        public static final int radio_btn3=0x7f06000a;
        public static final int radio_btn4=0x7f06000c;
        public static final int uradio_btn0=0x7f06000e;
        public static final int uradio_btn1=0x7f06000f;
        public static final int uradio_btn2=0x7f060010;
    }
    public static final class layout {
        public static final int banner=0x7f030000;
        public static final int banner_fail=0x7f030001;
        public static final int flauncher=0x7f030002;
        public static final int list=0x7f030003;
        public static final int ugokilist=0x7f030004;
        public static final int uistore=0x7f030005;
    }
    public static final class string {
        public static final int app_description=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int category_flauncher=0x7f050025;
        public static final int category_trial=0x7f05001f;
        public static final int category_uistore=0x7f050013;
        public static final int dialog_cancel=0x7f05001b;
        public static final int dialog_dev=0x7f05001a;
        public static final int dialog_message=0x7f05001c;
        public static final int dialog_paid=0x7f050019;
        public static final int dog1=0x7f05000b;
        public static final int dog2=0x7f05000c;
        public static final int dog3=0x7f05000d;
        public static final int dog4=0x7f05000e;
        public static final int dog5=0x7f05000f;
        public static final int flauncher=0x7f050026;
        public static final int setting_title=0x7f050002;
        public static final int settings_category=0x7f050003;
        public static final int settings_summary1=0x7f050005;
        public static final int settings_summary2=0x7f050007;
        public static final int settings_summary2_trial=0x7f050023;
        public static final int settings_summary_trial=0x7f050021;
        public static final int settings_title1=0x7f050004;
        public static final int settings_title2=0x7f050006;
        public static final int settings_title2_trial=0x7f050022;
        public static final int settings_title_trial=0x7f050020;
        public static final int shortcut=0x7f050008;
        public static final int shortcut_summary=0x7f05000a;
        public static final int shortcut_title=0x7f050009;
        public static final int toast1=0x7f050015;
        public static final int toast2=0x7f050016;
        public static final int trial_cpurl=0x7f05001d;
        public static final int trial_message=0x7f050018;
        public static final int trial_title=0x7f050017;
        public static final int trial_url=0x7f05001e;
        public static final int ugoki1=0x7f050010;
        public static final int ugoki2=0x7f050011;
        public static final int ugoki3=0x7f050012;
        public static final int uistore=0x7f050014;
        public static final int uistore_trial=0x7f050024;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
        public static final int settings_subs=0x7f040001;
        public static final int wallpaper=0x7f040002;
    }
}
