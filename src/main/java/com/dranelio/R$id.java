/*
 * Maps view identifier names to int values: each name stands for one number, so other code can use
 * the name instead of the number. The class has no methods and no instance state. Every member is
 * a public static final int set to a literal, so each is a compile-time constant that the Java
 * compiler copies into any class that reads it. The 667 fields are listed by name in
 * character-code order, not by value. Their values all lie between 2131689472 and 2131690138, and
 * related names tend to hold neighbouring values rather than neighbouring places in the listing.
 */
package com.dranelio;

/**
 * Declared final and given only static members, so it works purely as a namespace and is never
 * subclassed. No constructor is written, so Java supplies a public no-argument one, and an
 * instance would hold no data. Because the fields are inlined constants, a class compiled against
 * an older number keeps that number until it is recompiled. The explicit extends Object adds
 * nothing, since a class with no other superclass already extends Object.
 */
public final class R$id
  extends Object
{
  /**
   * Fields run in character-code order of their names: uppercase letters (65 to 90) come before
   * the underscore (95), which comes before lowercase letters (97 to 122). So ScrollLayout is
   * first and _image_progress second, both ahead of about_email. The order tells nothing about
   * values: ScrollLayout holds 2131689901, which is 429 above the lowest value in the class.
   */
  public static final int ScrollLayout = 2131689901;
  /**
   * Holds 2131690130, near the top of the range. By value it sits between weline_pager
   * (2131690129) and image_back (2131690131), with current_count, image_delete, bottom_bar_layout
   * and push_img following. In this listing those names are far apart, so neighbours by value are
   * found by searching numbers, not names.
   */
  public static final int _image_progress = 2131690130;
  /**
   * The about_ fields do not hold one unbroken run. about_layout_view and about_version take
   * 2131689593 and 2131689594, then creditsroll and seekbar take 2131689595 and 2131689596. The
   * other four about_ fields take 2131689597 through 2131689600, and email_icon follows at
   * 2131689601.
   */
  public static final int about_email = 2131689600;
  public static final int about_facebook = 2131689597;
  public static final int about_feedback = 2131689599;
  public static final int about_layout_view = 2131689593;
  public static final int about_twitter = 2131689598;
  public static final int about_version = 2131689594;
  public static final int action0 = 2131689965;
  /**
   * Each field is a constant variable, so it can be a case label in a switch on an int. Two labels
   * with the same value in one switch do not compile, so such a switch would expose any two names
   * here that share a number.
   */
  public static final int action_about = 2131689962;
  public static final int action_about_layout = 2131689961;
  /**
   * Part of a run in which the bar and mode-bar names hold neighbouring values. action_bar_root is
   * 2131689573, action_mode_bar_stub 2131689574, action_mode_bar 2131689575, decor_content_parent
   * 2131689576, action_bar_container 2131689577, this field 2131689578, action_context_bar
   * 2131689579 and edit_query 2131689580. The search_ names continue the run from 2131689581.
   */
  public static final int action_bar = 2131689578;
  /**
   * At 2131689472 this is the lowest value in the class, and action_record (2131690138) is the
   * highest. That span holds 2131690138 − 2131689472 + 1 = 667 integers, the same as the number of
   * fields. So either each integer in the span is used exactly once, or some value is shared by
   * two names.
   */
  public static final int action_bar_activity_content = 2131689472;
  public static final int action_bar_container = 2131689577;
  public static final int action_bar_root = 2131689573;
  public static final int action_bar_spinner = 2131689473;
  public static final int action_bar_subtitle = 2131689547;
  public static final int action_bar_title = 2131689546;
  public static final int action_context_bar = 2131689579;
  public static final int action_divider = 2131689969;
  /**
   * Opens a run of seven values: action_edit_profile 2131689934, drawer_user_avatar 2131689935,
   * drawer_nickname_tv 2131689936, then transfered_times, transfered_size_sufix, transfered_size
   * and transfered_peoples at 2131689937 to 2131689940.
   */
  public static final int action_edit_profile = 2131689934;
  public static final int action_exchangephone_layout = 2131689945;
  /**
   * Begins the run from 2131689941 to 2131689962. In it, each layout name is followed by the ids
   * that belong with it: home_clicked 2131689942, img_home_clicked 2131689943 and
   * text_home_clicked 2131689944. The same pattern repeats for the exchangephone, ranking, share,
   * settings, rate and about entries, ending with action_about at 2131689962, which is 21 above
   * this field.
   */
  public static final int action_home_layout = 2131689941;
  public static final int action_menu_divider = 2131689474;
  public static final int action_menu_presenter = 2131689475;
  public static final int action_mode_bar = 2131689575;
  public static final int action_mode_bar_stub = 2131689574;
  public static final int action_mode_close_button = 2131689548;
  public static final int action_ranking_layout = 2131689949;
  public static final int action_ranking_mode = 2131689952;
  public static final int action_rate = 2131689960;
  public static final int action_rate_layout = 2131689959;
  /**
   * The highest value in the class, 2131690138. It is still below Integer.MAX_VALUE (2147483647)
   * by 15793509, so every value here is a positive int, and comparisons or sorts on the raw
   * numbers cannot wrap.
   */
  public static final int action_record = 2131690138;
  public static final int action_settings = 2131689958;
  public static final int action_settings_layout = 2131689957;
  public static final int action_share_clicked = 2131689956;
  public static final int action_share_layout = 2131689953;
  public static final int activity_chooser_view_content = 2131689549;
  /**
   * Part of the run from grid_layout (2131689656) to thumb (2131689669). adView is 2131689657,
   * btn_close_ads 2131689658, app_grid 2131689659, app_null 2131689660 and wait_layout 2131689661.
   * The app_item_cardView, app_item_relativeLayout, app_icon_item, app_name_item and app_size_item
   * names follow at 2131689662 to 2131689666.
   */
  public static final int adView = 2131689657;
  public static final int add_btn = 2131689730;
  public static final int adjust_height = 2131689522;
  public static final int adjust_width = 2131689523;
  public static final int alertTitle = 2131689561;
  public static final int all_file_check = 2131690061;
  /**
   * always 2131689528, collapseActionView 2131689529, ifRoom 2131689530, never 2131689531 and
   * withText 2131689532 hold five consecutive values in the same order as their names. Other short
   * runs do the same: adjust_height and adjust_width at 522 and 523, and bottom, left, right and
   * top at 524 to 527 (last three digits). Outside such runs, name order and value order do not
   * match.
   */
  public static final int always = 2131689528;
  public static final int ap_address = 2131689783;
  public static final int ap_change_image = 2131689773;
  public static final int ap_connect_pc_tips = 2131689782;
  public static final int ap_loading_open = 2131689788;
  public static final int ap_open = 2131689789;
  public static final int ap_wifi_layout = 2131689781;
  public static final int app_category = 2131690081;
  public static final int app_click_item = 2131689668;
  public static final int app_footer_view = 2131689823;
  public static final int app_grid = 2131689659;
  public static final int app_icon_item = 2131689664;
  public static final int app_item_cardView = 2131689662;
  public static final int app_item_relativeLayout = 2131689663;
  /**
   * Holds 2131690080, while app_name_item holds 2131689665, which is 415 lower. The names differ
   * only by a suffix, so writing one for the other still compiles and silently refers to a
   * different view.
   */
  public static final int app_name = 2131690080;
  public static final int app_name_item = 2131689665;
  public static final int app_null = 2131689660;
  public static final int app_size_item = 2131689666;
  public static final int app_star = 2131690082;
  /**
   * The audio item ids form a five-value run: audio_icon 2131689670, audio_name 2131689671,
   * audio_artist 2131689672, audio_size 2131689673 and audio_check 2131689674. The
   * audio_content_layout, audio_listview and audio_wait_layout names sit far higher, at
   * 2131689927, 2131689928 and 2131689930.
   */
  public static final int audio_artist = 2131689672;
  public static final int audio_check = 2131689674;
  public static final int audio_content_layout = 2131689927;
  public static final int audio_icon = 2131689670;
  public static final int audio_listview = 2131689928;
  public static final int audio_name = 2131689671;
  public static final int audio_size = 2131689673;
  public static final int audio_wait_layout = 2131689930;
  public static final int auto = 2131689538;
  public static final int auto_focus = 2131689476;
  public static final int avatar_bg = 2131689678;
  public static final int avatar_gridview = 2131689985;
  public static final int avatar_iv = 2131689677;
  public static final int avatar_nickname = 2131689679;
  public static final int beginning = 2131689521;
  public static final int bluetooth_send = 2131689680;
  public static final int bottom = 2131689524;
  public static final int bottom_bar_layout = 2131690134;
  public static final int bottom_mask = 2131689621;
  public static final int box_count = 2131689542;
  public static final int btnClean = 2131689683;
  public static final int btnConnectQrScan = 2131689629;
  public static final int btnNetworkDisconnect = 2131689799;
  public static final int btn_change_nickname = 2131690044;
  public static final int btn_choose_avatar = 2131690042;
  public static final int btn_close = 2131689818;
  public static final int btn_close_ads = 2131689658;
  public static final int btn_file_category = 2131689995;
  public static final int btn_file_home = 2131689994;
  public static final int btn_image_delete = 2131690066;
  public static final int btn_image_save = 2131690067;
  public static final int btn_interruption = 2131690078;
  public static final int btn_invite_erweima_tv = 2131689910;
  public static final int btn_know = 2131689817;
  public static final int btn_send_request = 2131689655;
  public static final int btn_title_back = 2131689676;
  public static final int button = 2131689543;
  /**
   * buttonDefaultNeutral is 2131689921, buttonDefaultNegative 2131689922 and buttonDefaultPositive
   * 2131689923. By value the order is Neutral, Negative, Positive, while by name it is Negative,
   * Neutral, Positive. This shows again that the listing order cannot be used to guess a value.
   */
  public static final int buttonDefaultNegative = 2131689922;
  public static final int buttonDefaultNeutral = 2131689921;
  public static final int buttonDefaultPositive = 2131689923;
  public static final int buttonPanel = 2131689556;
  public static final int button_im = 2131689751;
  public static final int button_tv = 2131689752;
  public static final int camera_grid = 2131689877;
  public static final int camera_grid_layout = 2131689876;
  public static final int camera_view = 2131689613;
  public static final int camera_wait_layout = 2131689879;
  public static final int cancel_action = 2131689966;
  public static final int captureScanTxt = 2131689620;
  /**
   * Starts the run from 2131689609 to 2131689623: viewfinder_view, scan_qrcode_status,
   * loading_image, camera_view, capture_preview, the mask and scan-line names, and captureScanTxt.
   * Within the run, top_mask2 (2131689615) is one below top_mask (2131689616), so a numeric suffix
   * on a name does not mean a higher value.
   */
  public static final int capture_containter = 2131689609;
  public static final int capture_crop_layout = 2131689618;
  public static final int capture_preview = 2131689614;
  public static final int capture_scan_line = 2131689619;
  public static final int cata_file_badge_new = 2131689761;
  public static final int cata_file_check = 2131689769;
  public static final int cata_file_date = 2131689766;
  public static final int cata_file_details_linear = 2131689765;
  public static final int cata_file_icon = 2131689763;
  public static final int cata_file_list_main_item_linear = 2131689762;
  public static final int cata_file_name = 2131689764;
  public static final int cata_file_size = 2131689767;
  public static final int cata_null = 2131689997;
  public static final int cata_send_frame = 2131689768;
  public static final int cbNotRemind = 2131689682;
  public static final int cb_app = 2131689652;
  public static final int cb_audios = 2131689649;
  /**
   * Each cb_ field for a data kind sits two above its data_..._layer and one above its
   * data_..._tv. For example, data_contact_layer is 2131689632, data_contact_tv 2131689633 and
   * cb_contact 2131689634. The step of three repeats for phonecall, sms, photos, videos, audios
   * and app, so cb_app − cb_contact = 2131689652 − 2131689634 = 18 = 6 × 3. cb_select_all
   * (2131689630) and select_linear (2131689631) come just before the run.
   */
  public static final int cb_contact = 2131689634;
  public static final int cb_phonecall = 2131689637;
  public static final int cb_photos = 2131689643;
  public static final int cb_select_all = 2131689630;
  public static final int cb_sms = 2131689640;
  public static final int cb_videos = 2131689646;
  public static final int center = 2131689498;
  public static final int checkbox = 2131689570;
  public static final int chronometer = 2131689972;
  public static final int circle_progress = 2131690083;
  public static final int clear_avatar_history = 2131689987;
  public static final int clear_history_layer = 2131690017;
  public static final int close_weline_ap = 2131689784;
  public static final int cnt_iphone_step_tv1 = 2131689710;
  public static final int cnt_iphone_step_tv2 = 2131689711;
  public static final int collapseActionView = 2131689529;
  /**
   * The fields with this prefix, together with picker_subtitle (2131689699, which has no prefix),
   * fill 2131689684 through 2131689709. That is 26 values, 25 of them held by prefixed names. The
   * run ends with the three usersettingsfragment names at 2131689707 to 2131689709.
   */
  public static final int com_facebook_body_frame = 2131689702;
  public static final int com_facebook_button_xout = 2131689704;
  public static final int com_facebook_login_activity_progress_bar = 2131689686;
  public static final int com_facebook_picker_activity_circle = 2131689685;
  public static final int com_facebook_picker_checkbox = 2131689688;
  public static final int com_facebook_picker_checkbox_stub = 2131689692;
  public static final int com_facebook_picker_divider = 2131689696;
  public static final int com_facebook_picker_done_button = 2131689695;
  public static final int com_facebook_picker_image = 2131689689;
  public static final int com_facebook_picker_list_section_header = 2131689693;
  public static final int com_facebook_picker_list_view = 2131689684;
  public static final int com_facebook_picker_profile_pic_stub = 2131689690;
  public static final int com_facebook_picker_row_activity_circle = 2131689687;
  public static final int com_facebook_picker_search_text = 2131689701;
  public static final int com_facebook_picker_title = 2131689691;
  public static final int com_facebook_picker_title_bar = 2131689698;
  public static final int com_facebook_picker_title_bar_stub = 2131689697;
  public static final int com_facebook_picker_top_bar = 2131689694;
  public static final int com_facebook_search_bar_view = 2131689700;
  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689706;
  public static final int com_facebook_tooltip_bubble_view_text_body = 2131689705;
  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689703;
  public static final int com_facebook_usersettingsfragment_login_button = 2131689709;
  public static final int com_facebook_usersettingsfragment_logo_image = 2131689707;
  public static final int com_facebook_usersettingsfragment_profile_name = 2131689708;
  /**
   * Begins a run from 2131689771 to 2131689799 covering hint, wifi, ap and network status ids.
   * rlConnectHint is 2131689772, connect_wifi_name 2131689777, ap_address 2131689783,
   * rlNetworkHint 2131689791, and btnNetworkDisconnect closes the run at 2131689799.
   * connect_content itself is 2131689771.
   */
  public static final int connect_content = 2131689771;
  public static final int connect_iphone_im = 2131689737;
  public static final int connect_iphone_layout = 2131689736;
  public static final int connect_iphone_tv = 2131689738;
  public static final int connect_net_status = 2131689793;
  public static final int connect_other_phone_alert_tv = 2131689731;
  /**
   * The layout, image and text ids come in groups of three: connect_pc_layout 2131689733,
   * connect_pc_im 2131689734 and connect_pc_tv 2131689735. The same pattern continues for iphone
   * at 2131689736 to 2131689738 and for wp at 2131689739 to 2131689741, so each group starts three
   * above the one before it.
   */
  public static final int connect_pc_im = 2131689734;
  public static final int connect_pc_layout = 2131689733;
  public static final int connect_pc_tv = 2131689735;
  public static final int connect_wifi_name = 2131689777;
  public static final int connect_wp_im = 2131689740;
  public static final int connect_wp_layout = 2131689739;
  public static final int connect_wp_tv = 2131689741;
  public static final int connected_friend_avatar_iv = 2131689746;
  public static final int connected_friend_name_tv = 2131689743;
  public static final int connected_friends_linear = 2131690074;
  public static final int connected_friends_listview = 2131690076;
  public static final int connecting_tv = 2131689728;
  public static final int connecting_view = 2131689726;
  public static final int contact_list = 2131689963;
  public static final int container = 2131689604;
  public static final int content = 2131689916;
  public static final int contentListView = 2131689919;
  public static final int contentListViewFrame = 2131689918;
  public static final int contentPanel = 2131689562;
  public static final int contentScrollView = 2131689915;
  public static final int content_fl = 2131690007;
  public static final int content_rela = 2131689718;
  public static final int control = 2131689920;
  /**
   * Sits in the run part1 2131689978, count_chart 2131689979, receive_count 2131689980, send_count
   * 2131689981, part2 2131689982, size_chart 2131689983, part3 2131689984. Here part1, part2 and
   * part3 do rise in order, with the chart and count ids between them.
   */
  public static final int count_chart = 2131689979;
  public static final int create_button = 2131689721;
  public static final int create_layout = 2131689719;
  public static final int created_title_tv = 2131689729;
  public static final int creating_group = 2131689720;
  public static final int creating_tv = 2131689722;
  public static final int creditsroll = 2131689595;
  public static final int crop_image_cancel_btn = 2131689748;
  public static final int crop_image_save_btn = 2131689749;
  public static final int crop_image_view = 2131689747;
  public static final int current_count = 2131690132;
  public static final int current_net_status = 2131689776;
  public static final int custom = 2131689568;
  public static final int customPanel = 2131689567;
  public static final int customViewFrame = 2131689917;
  public static final int dark = 2131689539;
  public static final int data_app_layer = 2131689650;
  public static final int data_app_tv = 2131689651;
  public static final int data_audios_layer = 2131689647;
  public static final int data_audios_tv = 2131689648;
  public static final int data_contact_layer = 2131689632;
  public static final int data_contact_tv = 2131689633;
  public static final int data_phonecall_layer = 2131689635;
  public static final int data_phonecall_tv = 2131689636;
  public static final int data_photos_layer = 2131689641;
  public static final int data_photos_tv = 2131689642;
  public static final int data_sms_layer = 2131689638;
  public static final int data_sms_tv = 2131689639;
  public static final int data_videos_layer = 2131689644;
  public static final int data_videos_tv = 2131689645;
  public static final int decode = 2131689477;
  public static final int decode_failed = 2131689478;
  public static final int decode_succeeded = 2131689479;
  public static final int decor_content_parent = 2131689576;
  public static final int default_activity_button = 2131689552;
  public static final int deiver_line = 2131690012;
  public static final int delete_action_layer = 2131689836;
  public static final int device_icon = 2131689745;
  public static final int disableHome = 2131689504;
  public static final int disconnect_layout = 2131689785;
  /**
   * divider (2131689755) is separate from action_divider (2131689969), the prefixed picker divider
   * (2131689696) and volume_switch_divider (2131690000). Each name maps to its own value, so a
   * lookup by the bare name returns only this one.
   */
  public static final int divider = 2131689755;
  public static final int dlg_alert_next_time_cb = 2131689715;
  public static final int dlg_btn_i_know = 2131689716;
  public static final int dlg_go_to_sys_settings_tv = 2131689712;
  public static final int dlg_open_wifi_tv = 2131689713;
  public static final int dlg_other_phone_need_connect = 2131689714;
  public static final int drawer_layout = 2131689603;
  public static final int drawer_nickname_tv = 2131689936;
  public static final int drawer_user_avatar = 2131689935;
  public static final int dropdown_navigation = 2131690010;
  public static final int dropdown_navigation_list = 2131690011;
  public static final int edit_model_tv = 2131689833;
  public static final int edit_query = 2131689580;
  public static final int email_icon = 2131689601;
  public static final int enable_anim_cb = 2131690026;
  public static final int enable_anim_layer = 2131690025;
  public static final int enable_anim_line = 2131690024;
  public static final int enable_mobile_connect_cb = 2131690039;
  public static final int enable_mobile_connect_layer = 2131690038;
  public static final int end = 2131689499;
  public static final int end_padder = 2131689977;
  public static final int erweima_android_iv = 2131689907;
  public static final int erweima_app_iv = 2131689908;
  public static final int erweima_container = 2131689906;
  public static final int erweima_layout = 2131689905;
  public static final int exchangephone_clicked = 2131689946;
  public static final int exchangephone_fragment_container = 2131689608;
  public static final int expand_activities_button = 2131689550;
  public static final int expanded_menu = 2131689569;
  public static final int faq_listview = 2131689759;
  public static final int faq_question_cata_tv = 2131689760;
  public static final int fast = 2131689519;
  public static final int file_browse_frame = 2131689991;
  public static final int file_content_cata_liear = 2131689992;
  public static final int file_content_cata_lv = 2131689996;
  public static final int file_list_main_item_linear = 2131690057;
  public static final int file_navibar_cate = 2131689993;
  public static final int file_navibar_dir = 2131689998;
  public static final int fillRipple = 2131689533;
  public static final int first_path = 2131690002;
  public static final int folder_null = 2131690009;
  public static final int fr = 2131689744;
  public static final int frameLayout = 2131689880;
  public static final int friend_list_part = 2131690075;
  public static final int friendsContainer = 2131689816;
  public static final int grid_layout = 2131689656;
  public static final int guide_dots_iv = 2131689827;
  /**
   * The guide ids form the run from 2131689824 to 2131689829: guide_root_view, guide_viewpager,
   * guide_skip_btn, guide_dots_iv, guide_next_btn and guide_next_btn_done. guide_next_btn_done is
   * one above guide_next_btn.
   */
  public static final int guide_next_btn = 2131689828;
  public static final int guide_next_btn_done = 2131689829;
  public static final int guide_root_view = 2131689824;
  public static final int guide_skip_btn = 2131689826;
  public static final int guide_viewpager = 2131689825;
  public static final int header = 2131689802;
  public static final int header_ad_change = 2131689822;
  public static final int header_check = 2131689821;
  public static final int header_content_tv = 2131689820;
  public static final int header_layout_view = 2131689819;
  public static final int header_text = 2131689874;
  public static final int history_avatar_layer = 2131689872;
  public static final int history_checkbox = 2131689851;
  public static final int history_complete_iv = 2131689873;
  public static final int history_count_layout = 2131689839;
  public static final int history_downloading = 2131689841;
  public static final int history_fragment_container = 2131689607;
  public static final int history_item_avatar_iv = 2131689845;
  public static final int history_item_catalog = 2131689842;
  public static final int history_item_file_icon_iv = 2131689844;
  public static final int history_item_file_name_tv = 2131689846;
  public static final int history_item_file_progress_tv = 2131689849;
  public static final int history_item_file_size_tv = 2131689848;
  public static final int history_item_name_tv = 2131689850;
  /**
   * Starts the history run at 2131689830, which runs up to history_complete_iv at 2131689873. In
   * it are tabbar_button_select and tabbar_button_delete (2131689837 and 2131689838), which carry
   * no history prefix, and receive_history and send_history (2131689853 and 2131689854), which put
   * it at the end.
   */
  public static final int history_layout = 2131689830;
  public static final int history_listview = 2131689834;
  public static final int history_null = 2131689835;
  public static final int history_open_file = 2131689852;
  public static final int history_opt_ui_tv = 2131689832;
  public static final int history_progress_average_speed_layer = 2131689866;
  public static final int history_progress_lay = 2131689843;
  public static final int history_progress_layer = 2131689855;
  public static final int history_progress_speed_layer = 2131689861;
  public static final int history_progress_title = 2131689856;
  public static final int history_tab = 2131689840;
  public static final int history_tabbar = 2131689831;
  /**
   * In the speed and saved rows, each _tv value sits one below its _sufix_tv value. For example,
   * history_total_speed_tv is 2131689862 and history_total_speed_sufix_tv 2131689863. Likewise
   * history_total_average_saved_tv is 2131689869 and history_total_average_saved_sufix_tv
   * 2131689870. Each row's layer id comes just before its pair: history_progress_speed_layer at
   * 2131689861 and history_progress_average_speed_layer at 2131689866.
   */
  public static final int history_total_average_saved_sufix_tv = 2131689870;
  public static final int history_total_average_saved_tv = 2131689869;
  public static final int history_total_average_speed_sufix_tv = 2131689868;
  public static final int history_total_average_speed_tv = 2131689867;
  public static final int history_total_progress_layer = 2131689860;
  public static final int history_total_saved_sufix_tv = 2131689865;
  public static final int history_total_saved_tv = 2131689864;
  public static final int history_total_speed_sufix_tv = 2131689863;
  public static final int history_total_speed_tv = 2131689862;
  public static final int home = 2131689480;
  public static final int homeAsUp = 2131689505;
  public static final int home_clicked = 2131689942;
  public static final int home_view_description_tv = 2131690015;
  public static final int home_view_layer = 2131690013;
  public static final int home_view_tv = 2131690014;
  public static final int hotspot_address = 2131690137;
  public static final int hotspot_ap = 2131690136;
  public static final int icon = 2131689554;
  public static final int icon_only = 2131689535;
  public static final int ifRoom = 2131689530;
  public static final int image = 2131689551;
  public static final int imageView = 2131689882;
  public static final int image_back = 2131690131;
  public static final int image_badge_new = 2131689899;
  public static final int image_bucket_list = 2131689893;
  public static final int image_click_item = 2131689898;
  public static final int image_delete = 2131690133;
  public static final int image_exchangephone_clicked = 2131689947;
  public static final int image_folder_count = 2131689891;
  public static final int image_folder_icon = 2131689889;
  public static final int image_folder_name = 2131689890;
  public static final int image_gallery_grid = 2131689894;
  public static final int image_grid_layout = 2131689892;
  public static final int image_icon_item = 2131689897;
  public static final int image_item_layout = 2131689896;
  /**
   * Empty-state and waiting ids often sit next to each other. image_null is 2131689878, beside
   * camera_grid (2131689877) and camera_wait_layout (2131689879). app_null and wait_layout are
   * 2131689660 and 2131689661, and media_null and audio_wait_layout are 2131689929 and 2131689930.
   */
  public static final int image_null = 2131689878;
  public static final int image_show_view = 2131689990;
  public static final int image_tip = 2131689888;
  public static final int image_wait_layout = 2131689895;
  public static final int img_home_clicked = 2131689943;
  public static final int indicator = 2131689803;
  public static final int info = 2131689976;
  public static final int info_linear = 2131689847;
  public static final int inline = 2131689544;
  public static final int install_app_btn = 2131690085;
  /**
   * The invite ids run from 2131689902 to 2131689913: invite_bluetooth, invite_hotspot and
   * invite_download_url first, then the erweima layout, container and image ids at 2131689905 to
   * 2131689908, scan_qr_description and btn_invite_erweima_tv, and three more invite_ names at
   * 2131689911 to 2131689913.
   */
  public static final int invite_bluetooth = 2131689902;
  public static final int invite_download_url = 2131689904;
  public static final int invite_facebook = 2131689911;
  public static final int invite_gplus = 2131689913;
  public static final int invite_hotspot = 2131689903;
  public static final int invite_twitter = 2131689912;
  public static final int itemContainer = 2131689742;
  public static final int item_touch_helper_previous_elevation = 2131689481;
  public static final int ivNetworkHintImg = 2131689792;
  public static final int ivNetworkType = 2131689796;
  public static final int ivNetworkTypeIp = 2131689798;
  public static final int ivNetworkTypeText = 2131689797;
  public static final int join_button = 2131689725;
  public static final int join_layout = 2131689723;
  public static final int join_scan = 2131689724;
  public static final int label = 2131689924;
  public static final int large = 2131689516;
  public static final int left = 2131689525;
  public static final int left_mask = 2131689622;
  public static final int light = 2131689540;
  public static final int line1 = 2131689970;
  public static final int line3 = 2131689974;
  public static final int listMode = 2131689501;
  public static final int list_item = 2131689553;
  public static final int little = 2131689517;
  public static final int loading_image = 2131689612;
  public static final int loading_install = 2131690084;
  public static final int loading_linear = 2131690005;
  /**
   * mdActiveViewPosition, mdContent, mdMenu, md__content, md__drawer, md__menu, md__translationX
   * and md__translationY hold 2131689482 to 2131689489, in the same order as their names.
   * mdContent (2131689483) and md__content (2131689485) are different fields, two apart.
   */
  public static final int mdActiveViewPosition = 2131689482;
  public static final int mdContent = 2131689483;
  public static final int mdMenu = 2131689484;
  public static final int md__content = 2131689485;
  public static final int md__drawer = 2131689486;
  public static final int md__menu = 2131689487;
  public static final int md__translationX = 2131689488;
  public static final int md__translationY = 2131689489;
  public static final int media_actions = 2131689968;
  public static final int media_null = 2131689929;
  public static final int middle = 2131689518;
  public static final int minMax = 2131689925;
  public static final int msg_tv = 2131689753;
  public static final int multiply = 2131689511;
  public static final int myView = 2131689900;
  public static final int my_avatar_iv = 2131690043;
  public static final int my_reveal = 2131689778;
  public static final int name_edit = 2131689756;
  public static final int nameset_layer = 2131690041;
  public static final int navdrawer = 2131689606;
  public static final int net_change_image = 2131689775;
  public static final int net_layer = 2131690035;
  public static final int net_share = 2131690037;
  public static final int network_content = 2131689790;
  public static final int never = 2131689531;
  public static final int new_badge = 2131689667;
  public static final int no_connect_record = 2131689986;
  public static final int none = 2131689506;
  public static final int normal = 2131689502;
  public static final int open_ap = 2131689787;
  public static final int or_layout = 2131689627;
  public static final int othder_taks = 2131689732;
  /**
   * pager holds 2131689883, next to imageView (2131689882) and top_bar_layout (2131689884).
   * pager_wrapper (2131689800) and vPager (2131689801) sit 83 and 82 lower, so these three pager
   * names do not share a run.
   */
  public static final int pager = 2131689883;
  public static final int pagerSliding = 2131690050;
  public static final int pager_wrapper = 2131689800;
  public static final int parent = 2131689717;
  public static final int parentPanel = 2131689558;
  public static final int part1 = 2131689978;
  public static final int part2 = 2131689982;
  public static final int part3 = 2131689984;
  public static final int path_gallery = 2131690001;
  public static final int path_item = 2131689770;
  public static final int path_name = 2131689754;
  public static final int path_scroll_view = 2131690003;
  public static final int photo_area_layer = 2131689871;
  public static final int photo_filter_cb = 2131690023;
  public static final int photo_filter_layer = 2131690022;
  public static final int picker_subtitle = 2131689699;
  public static final int profile_cardview = 2131689795;
  public static final int profile_viewpager = 2131690051;
  public static final int progressBar = 2131689881;
  public static final int progress_circular = 2131689490;
  public static final int progress_finished_title_tv = 2131689859;
  public static final int progress_horizontal = 2131689491;
  public static final int progress_title_close_btn = 2131689857;
  public static final int progress_transfer_title_tv = 2131689858;
  public static final int push_img = 2131690135;
  public static final int pwd_edit = 2131689757;
  public static final int quit = 2131689492;
  public static final int radio = 2131689572;
  public static final int rank_image_clicked = 2131689951;
  public static final int rank_view_clicked = 2131689950;
  public static final int rate_btn = 2131689989;
  public static final int rate_txt = 2131689988;
  public static final int receive_count = 2131689980;
  public static final int receive_history = 2131689853;
  /**
   * recommend_content_layout 2131689804, swipe_container 2131689805, recommend_listview
   * 2131689806, recommend_null 2131689807, refresh_appdata 2131689808 and recommend_wait_layout
   * 2131689809 form one run. The top_ names repeat the listview, null and wait pattern at
   * 2131689812 to 2131689814.
   */
  public static final int recommend_content_layout = 2131689804;
  public static final int recommend_listview = 2131689806;
  public static final int recommend_null = 2131689807;
  public static final int recommend_wait_layout = 2131689809;
  public static final int refresh_appdata = 2131689808;
  public static final int res_count = 2131690062;
  public static final int restart_preview = 2131689493;
  public static final int right = 2131689526;
  public static final int right_mask = 2131689623;
  public static final int rlConnectHint = 2131689772;
  public static final int rlNetworkHint = 2131689791;
  public static final int root = 2131690040;
  public static final int root_view = 2131689602;
  public static final int scan_capture_txt = 2131689617;
  public static final int scan_connect_layout = 2131689779;
  public static final int scan_list = 2131689727;
  public static final int scan_qr_description = 2131689909;
  public static final int scan_qrcode_status = 2131689611;
  public static final int screen = 2131689512;
  public static final int scrollIndicatorDown = 2131689566;
  public static final int scrollIndicatorUp = 2131689563;
  public static final int scrollView = 2131689564;
  public static final int scroll_container = 2131690004;
  public static final int search_badge = 2131689582;
  public static final int search_bar = 2131689581;
  public static final int search_button = 2131689583;
  public static final int search_close_btn = 2131689588;
  public static final int search_edit_frame = 2131689584;
  public static final int search_go_btn = 2131689590;
  public static final int search_mag_icon = 2131689585;
  public static final int search_plate = 2131689586;
  public static final int search_src_text = 2131689587;
  public static final int search_voice_btn = 2131689591;
  public static final int seekbar = 2131689596;
  public static final int select_dialog_listview = 2131689592;
  public static final int select_linear = 2131689631;
  public static final int send_count = 2131689981;
  public static final int send_history = 2131689854;
  /**
   * In the settings run from storge_layer (2131690016) to user_name (2131690045), each checkbox or
   * switch id is one above its layer. For example, set_password_layer is 2131690029 and
   * set_password_cb 2131690030, and sound_layer is 2131690031 and sound_switch 2131690032.
   * set_show_system_app_layer (2131690027) and set_system_app_cb (2131690028) follow the same step
   * though their names differ. net_layer (2131690035) and net_share (2131690037) have subtitle
   * (2131690036) between them.
   */
  public static final int set_password_cb = 2131690030;
  public static final int set_password_layer = 2131690029;
  public static final int set_show_system_app_layer = 2131690027;
  public static final int set_system_app_cb = 2131690028;
  public static final int setwifi = 2131689786;
  public static final int shake_layer = 2131690033;
  public static final int shake_switch = 2131690034;
  public static final int share_dlg_title = 2131690052;
  public static final int share_image_clicked = 2131689955;
  public static final int share_invite_facebook = 2131690053;
  public static final int share_invite_gplus = 2131690055;
  public static final int share_invite_twitter = 2131690054;
  public static final int share_view_clicked = 2131689954;
  /**
   * Begins the run shared_file_badge_new 2131690056, file_list_main_item_linear 2131690057, then
   * shared_file_icon, shared_file_name and shared_file_size at 2131690058 to 2131690060, with
   * all_file_check at 2131690061 and res_count at 2131690062.
   */
  public static final int shared_file_badge_new = 2131690056;
  public static final int shared_file_brower = 2131690008;
  public static final int shared_file_icon = 2131690058;
  public static final int shared_file_name = 2131690059;
  public static final int shared_file_size = 2131690060;
  public static final int shortcut = 2131689571;
  public static final int showCustom = 2131689507;
  public static final int showHome = 2131689508;
  public static final int showPassword = 2131689758;
  public static final int showTitle = 2131689509;
  public static final int show_hidden__nomedia = 2131690020;
  public static final int show_hidden_file_cb = 2131690019;
  public static final int show_hidden_file_layer = 2131690018;
  public static final int show_hidden_nomedia_cb = 2131690021;
  public static final int showcase_button = 2131689494;
  public static final int showcase_description = 2131689495;
  public static final int side_bar = 2131689964;
  public static final int size_chart = 2131689983;
  public static final int slide_image_layout = 2131690065;
  public static final int slow = 2131689520;
  public static final int small = 2131689545;
  public static final int sound_layer = 2131690031;
  public static final int sound_switch = 2131690032;
  public static final int space = 2131690064;
  public static final int spacer = 2131689557;
  public static final int splash_ad_layout = 2131690072;
  public static final int splash_ui_bg_ll = 2131690071;
  public static final int split_action_bar = 2131689496;
  public static final int src_atop = 2131689513;
  public static final int src_in = 2131689514;
  public static final int src_over = 2131689515;
  public static final int standard = 2131689536;
  public static final int start = 2131689500;
  public static final int status_bar_latest_event_content = 2131689967;
  public static final int storge_layer = 2131690016;
  public static final int strokeRipple = 2131689534;
  public static final int submit_area = 2131689589;
  public static final int subtitle = 2131690036;
  public static final int swipe_container = 2131689805;
  public static final int swipe_tips_layout = 2131689887;
  public static final int switch_button = 2131690073;
  public static final int tabMode = 2131689503;
  public static final int tabbar_action_layer = 2131689653;
  public static final int tabbar_button_cancel = 2131689654;
  public static final int tabbar_button_delete = 2131689838;
  public static final int tabbar_button_select = 2131689837;
  public static final int tabbar_button_send = 2131690079;
  public static final int text = 2131689975;
  public static final int text1 = 2131689914;
  public static final int text2 = 2131689973;
  public static final int textSpacerNoButtons = 2131689565;
  public static final int text_exchangephone_clicked = 2131689948;
  public static final int text_home_clicked = 2131689944;
  public static final int thumb = 2131689669;
  public static final int time = 2131689971;
  public static final int title = 2131689555;
  public static final int titleFrame = 2131689926;
  public static final int title_back_iv = 2131689886;
  public static final int title_name = 2131689875;
  public static final int title_progress_tv = 2131689885;
  public static final int title_template = 2131689560;
  public static final int toolbar = 2131689605;
  public static final int top = 2131689527;
  public static final int topPanel = 2131689559;
  public static final int top_bar_layout = 2131689884;
  public static final int top_content_layout = 2131689811;
  public static final int top_listview = 2131689812;
  public static final int top_mask = 2131689616;
  public static final int top_mask2 = 2131689615;
  public static final int top_null = 2131689813;
  public static final int top_wait_layout = 2131689814;
  /**
   * transfer_count 2131690046, transfer_size 2131690047, transfered_size_suffix 2131690048 and
   * transfer_people 2131690049 form a run, followed by pagerSliding and profile_viewpager at
   * 2131690050 and 2131690051.
   */
  public static final int transfer_count = 2131690046;
  public static final int transfer_info_view = 2131689810;
  public static final int transfer_people = 2131690049;
  public static final int transfer_size = 2131690047;
  public static final int transfered_peoples = 2131689940;
  public static final int transfered_size = 2131689939;
  /**
   * Holds 2131689938, while transfered_size_suffix holds 2131690048, which is 110 higher. The two
   * names differ by one letter, so choosing the wrong one still compiles and points at a view in a
   * different run.
   */
  public static final int transfered_size_sufix = 2131689938;
  public static final int transfered_size_suffix = 2131690048;
  public static final int transfered_times = 2131689937;
  public static final int tvCheckDlgMessage = 2131689681;
  public static final int tvConnectAddress = 2131689625;
  public static final int tvConnectStep1 = 2131689624;
  public static final int tvConnectStep2 = 2131689628;
  public static final int tvNetworkHintText = 2131689794;
  /**
   * The fields with this prefix fill 2131690086 through 2131690121, which is 36 values. Seven have
   * the analytics part (2131690086 to 2131690092), eight have common (2131690093 to 2131690100),
   * fourteen have fb (2131690101 to 2131690114) and seven have update (2131690115 to 2131690121):
   * 7 + 8 + 14 + 7 = 36.
   */
  public static final int umeng_analytics_app = 2131690086;
  public static final int umeng_analytics_appIcon = 2131690087;
  public static final int umeng_analytics_description = 2131690091;
  public static final int umeng_analytics_notification = 2131690089;
  public static final int umeng_analytics_progress_bar = 2131690092;
  public static final int umeng_analytics_progress_text = 2131690088;
  public static final int umeng_analytics_title = 2131690090;
  public static final int umeng_common_icon_view = 2131690093;
  public static final int umeng_common_notification = 2131690097;
  public static final int umeng_common_notification_controller = 2131690094;
  public static final int umeng_common_progress_bar = 2131690100;
  public static final int umeng_common_progress_text = 2131690099;
  public static final int umeng_common_rich_notification_cancel = 2131690096;
  public static final int umeng_common_rich_notification_continue = 2131690095;
  public static final int umeng_common_title = 2131690098;
  public static final int umeng_fb_back = 2131690102;
  public static final int umeng_fb_contact_header = 2131690101;
  public static final int umeng_fb_contact_info = 2131690104;
  public static final int umeng_fb_contact_update_at = 2131690105;
  public static final int umeng_fb_conversation_contact_entry = 2131690107;
  public static final int umeng_fb_conversation_header = 2131690106;
  public static final int umeng_fb_conversation_list_wrapper = 2131690108;
  public static final int umeng_fb_list_reply_header = 2131690113;
  public static final int umeng_fb_reply_content = 2131690112;
  public static final int umeng_fb_reply_content_wrapper = 2131690110;
  public static final int umeng_fb_reply_date = 2131690114;
  public static final int umeng_fb_reply_list = 2131690109;
  public static final int umeng_fb_save = 2131690103;
  public static final int umeng_fb_send = 2131690111;
  public static final int umeng_update_content = 2131690117;
  public static final int umeng_update_id_cancel = 2131690120;
  public static final int umeng_update_id_check = 2131690118;
  public static final int umeng_update_id_close = 2131690116;
  public static final int umeng_update_id_ignore = 2131690121;
  public static final int umeng_update_id_ok = 2131690119;
  public static final int umeng_update_wifi_indicator = 2131690115;
  public static final int up = 2131689497;
  public static final int useLogo = 2131689510;
  public static final int user_name = 2131690045;
  public static final int vPager = 2131689801;
  /**
   * The video item ids form the run video_new_badge 2131690122, video_icon_item 2131690123,
   * video_indicator 2131690124, video_duration_item 2131690125, video_name 2131690126, video_size
   * 2131690127 and video_check 2131690128. This is just above the prefixed block that ends at
   * 2131690121.
   */
  public static final int video_check = 2131690128;
  public static final int video_content_layout = 2131689931;
  public static final int video_duration_item = 2131690125;
  public static final int video_icon_item = 2131690123;
  public static final int video_indicator = 2131690124;
  public static final int video_listview = 2131689932;
  public static final int video_name = 2131690126;
  public static final int video_new_badge = 2131690122;
  public static final int video_size = 2131690127;
  public static final int video_wait_layout = 2131689933;
  public static final int view_blank = 2131690063;
  public static final int viewfinder_view = 2131689610;
  public static final int viewsContainer = 2131689815;
  public static final int volume_switch = 2131689999;
  public static final int volume_switch_divider = 2131690000;
  public static final int wait_layout = 2131689661;
  /**
   * waiting_layer 2131690068, waiting_pb 2131690069 and waiting_tv 2131690070 are consecutive.
   * waiting_linear_part (2131690077) and waiting_load_pb (2131690006) are elsewhere, so the three
   * waiting_ ids here do not include those two.
   */
  public static final int waiting_layer = 2131690068;
  public static final int waiting_linear_part = 2131690077;
  public static final int waiting_load_pb = 2131690006;
  public static final int waiting_pb = 2131690069;
  public static final int waiting_tv = 2131690070;
  public static final int weline_address = 2131689626;
  public static final int weline_pager = 2131690129;
  public static final int wide = 2131689537;
  public static final int wifi_ip_address = 2131689780;
  /**
   * Holds 2131689774, between ap_change_image (2131689773) and net_change_image (2131689775) in
   * the run that connect_content starts. wifi_ip_address (2131689780) sits six above it in the
   * same run.
   */
  public static final int wifi_search = 2131689774;
  public static final int withText = 2131689532;
  public static final int wrap_content = 2131689541;
  public static final int xender_path = 2131689750;
  /**
   * The last field in the listing holds 2131689675, between audio_check (2131689674) and
   * btn_title_back (2131689676). It is neither the highest nor the lowest value: those belong to
   * action_record and action_bar_activity_content.
   */
  public static final int xender_title_layer = 2131689675;
  
  
}
