package com.sec.android.app.tourviewer;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int backImage=0x7f040002;
        public static final int black=0x7f040001;
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int arrow_length_max=0x7f050005;
        public static final int arrow_length_min=0x7f050004;
        public static final int backArrow_Height=0x7f05003d;
        public static final int backArrow_Width=0x7f05003c;
        public static final int backArrow_leftMargin_land=0x7f05003e;
        public static final int backArrow_leftMargin_port=0x7f050040;
        public static final int backArrow_topMargin_land=0x7f05003f;
        public static final int backArrow_topMargin_port=0x7f050041;
        public static final int detail_map_alignment=0x7f050001;
        public static final int detail_mini_map_size=0x7f050007;
        public static final int detail_path_length=0x7f05000c;
        public static final int dialogBoxBackground=0x7f050030;
        public static final int dialogBoxWidthLandscape=0x7f050032;
        public static final int dialogBoxWidthPortrait=0x7f050031;
        public static final int dialog_box_width=0x7f05000d;
        public static final int direction_hint_parent_height=0x7f05002a;
        public static final int direction_hint_parent_margin_bottom=0x7f05002b;
        public static final int direction_hint_parent_margin_right=0x7f05002c;
        public static final int direction_hint_parent_width=0x7f050029;
        public static final int forwardArrow_Height=0x7f050037;
        public static final int forwardArrow_Width=0x7f050036;
        public static final int forwardArrow_leftMargin_land=0x7f050038;
        public static final int forwardArrow_leftMargin_port=0x7f05003a;
        public static final int forwardArrow_topMargin_land=0x7f050039;
        public static final int forwardArrow_topMargin_port=0x7f05003b;
        public static final int full_path_length=0x7f05000b;
        public static final int leftArrow_Height=0x7f050049;
        public static final int leftArrow_Width=0x7f050048;
        public static final int leftArrow_leftMargin_land=0x7f05004a;
        public static final int leftArrow_leftMargin_port=0x7f05004c;
        public static final int leftArrow_topMargin_land=0x7f05004b;
        public static final int leftArrow_topMargin_port=0x7f05004d;
        public static final int line_dimen03=0x7f050008;
        public static final int line_dimen11=0x7f050013;
        public static final int line_dimen22=0x7f050014;
        public static final int line_dimen23=0x7f05001b;
        public static final int line_dimen33=0x7f050015;
        public static final int line_dimen44=0x7f050016;
        public static final int line_dimen46=0x7f05001c;
        public static final int line_dimen55=0x7f050017;
        public static final int line_dimen66=0x7f050018;
        public static final int line_dimen70=0x7f05001d;
        public static final int line_dimen77=0x7f050019;
        public static final int line_dimen88=0x7f05001a;
        public static final int line_dimen94=0x7f05001e;
        public static final int loadingText=0x7f05002e;
        public static final int loadingText_margin=0x7f05002f;
        public static final int mini_map_alignment=0x7f050000;
        public static final int mini_map_layoutsize=0x7f050003;
        public static final int mini_map_margin=0x7f050006;
        public static final int mini_map_size=0x7f050002;
        public static final int minimap_animation=0x7f05000a;
        public static final int rightArrow_Height=0x7f050043;
        public static final int rightArrow_Width=0x7f050042;
        public static final int rightArrow_leftMargin_land=0x7f050044;
        public static final int rightArrow_leftMargin_port=0x7f050046;
        public static final int rightArrow_topMargin_land=0x7f050045;
        public static final int rightArrow_topMargin_port=0x7f050047;
        public static final int rotatingWheel=0x7f05002d;
        public static final int seekbar_animation=0x7f050009;
        public static final int seekbar_bottom_margin=0x7f050024;
        public static final int seekbar_left_margin=0x7f050023;
        public static final int seekbar_max_height=0x7f050022;
        public static final int seekbar_min_height=0x7f050021;
        public static final int seekbar_padding_l=0x7f05001f;
        public static final int seekbar_padding_r=0x7f050020;
        public static final int stroke_width01=0x7f05000e;
        public static final int stroke_width02=0x7f05000f;
        public static final int stroke_width03=0x7f050010;
        public static final int stroke_width04=0x7f050011;
        public static final int stroke_width05=0x7f050012;
        public static final int textViewHeight=0x7f050034;
        public static final int textViewWidth=0x7f050035;
        public static final int tour_play_pause_parent_button_height=0x7f050026;
        public static final int tour_play_pause_parent_button_margin_bottom=0x7f050027;
        public static final int tour_play_pause_parent_button_margin_left=0x7f050028;
        public static final int tour_play_pause_parent_button_width=0x7f050025;
        public static final int wheelsMarginLeft=0x7f050033;
    }
    public static final class drawable {
        public static final int down=0x7f020000;
        public static final int down_arrow=0x7f020001;
        public static final int down_arrow_los=0x7f020002;
        public static final int down_press=0x7f020003;
        public static final int down_press_blue=0x7f020004;
        public static final int gallery_sequence_ic_control_pause=0x7f020005;
        public static final int gallery_sequence_ic_control_pause_focused=0x7f020006;
        public static final int gallery_sequence_ic_control_pause_pressed=0x7f020007;
        public static final int gallery_sequence_ic_control_play=0x7f020008;
        public static final int gallery_sequence_ic_control_play_focused=0x7f020009;
        public static final int gallery_sequence_ic_control_play_pressed=0x7f02000a;
        public static final int left=0x7f02000b;
        public static final int left_arrow=0x7f02000c;
        public static final int left_arrow_los=0x7f02000d;
        public static final int left_press=0x7f02000e;
        public static final int left_press_blue=0x7f02000f;
        public static final int music_fullplayer_progress_bg=0x7f020010;
        public static final int music_fullplayer_progress_primary=0x7f020011;
        public static final int music_fullplayer_progress_secondary=0x7f020012;
        public static final int music_player_progressive_focus=0x7f020013;
        public static final int music_player_progressive_ing=0x7f020014;
        public static final int music_player_progressive_press=0x7f020015;
        public static final int right=0x7f020016;
        public static final int right_arrow=0x7f020017;
        public static final int right_arrow_los=0x7f020018;
        public static final int right_press=0x7f020019;
        public static final int right_press_blue=0x7f02001a;
        public static final int seekbar_play_pause_button=0x7f02001b;
        public static final int seekbar_progress_drawable=0x7f02001c;
        public static final int seekbar_thumb=0x7f02001d;
        public static final int tw_dialog_full_holo_dark=0x7f02001e;
        public static final int tw_dialog_full_holo_light=0x7f02001f;
        public static final int up=0x7f020020;
        public static final int up_arrow=0x7f020021;
        public static final int up_arrow_los=0x7f020022;
        public static final int up_press=0x7f020023;
        public static final int up_press_blue=0x7f020024;
        public static final int virtual_tour_detail_dot=0x7f020025;
        public static final int virtual_tour_detail_dot_end=0x7f020026;
        public static final int virtual_tour_detail_dot_start=0x7f020027;
        public static final int virtual_tour_detail_light=0x7f020028;
        public static final int virtual_tour_full_dot_end=0x7f020029;
        public static final int virtual_tour_full_dot_start=0x7f02002a;
        public static final int virtual_tour_full_light=0x7f02002b;
        public static final int virtual_tour_fulll_dot=0x7f02002c;
        public static final int virtual_tour_minimap=0x7f02002d;
    }
    public static final class id {
        public static final int animation=0x7f08000c;
        public static final int arrows=0x7f080005;
        public static final int backgroundImage=0x7f080007;
        public static final int backwardArrow=0x7f080001;
        public static final int bottom_menu=0x7f080006;
        public static final int forwardArrow=0x7f080000;
        public static final int leftArrow=0x7f080003;
        public static final int play_imagebutton=0x7f080008;
        public static final int progress_activityIndicator=0x7f08000b;
        public static final int rightArrow=0x7f080002;
        public static final int sweepview=0x7f080004;
        public static final int viewer_progress_textview=0x7f08000a;
        public static final int viewer_seekbar=0x7f080009;
    }
    public static final class layout {
        public static final int navigational_arrow_port=0x7f030000;
        public static final int navigational_arrows_land=0x7f030001;
        public static final int tour_player_activity=0x7f030002;
        public static final int view_custom_progress_dialog=0x7f030003;
        public static final int view_custom_progress_light=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int image_count=0x7f060005;
        public static final int loading_message=0x7f060002;
        public static final int loading_title=0x7f060001;
        public static final int pause=0x7f060004;
        public static final int play=0x7f060003;
        public static final int seekbar_desc=0x7f060006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int CodeFont=0x7f070002;
        public static final int CodeFontLight=0x7f070003;
        public static final int CustomAlertDialogStyle=0x7f070005;
        public static final int MyTheme=0x7f070004;
    }
}
