/*
 * Fixed integer resource ids, grouped by resource type into nested holder classes: one style and
 * sets of string, layout, view, drawable, dimension and color resources. The values are written
 * out rather than taken from the generated R class. They are only correct while the build's
 * resource table gives these names the same ids. A stale value yields the wrong resource or a
 * Resources.NotFoundException at lookup.
 */
package com.tencent.component.thirdpartypush;

public final class ResourceIds {
  /**
   * The private constructor here and in each nested class keeps these constant holders from being
   * instantiated elsewhere.
   */
  private ResourceIds() {
  }

    public static final class StyleIds {
        public static final int upsdkDlDialog = 0x7f0e0176;

        private StyleIds() {
        }
    }

  public static final class StringIds {
    /**
     * Within each name prefix, the values rise by one in the same alphabetical order as the names.
     * The integers have no link to the names at run time, so the compiler cannot catch a rename or
     * removal in the resources.
     */
    public static final int c_buoycircle_abort = 0x7f0d0032;

    public static final int c_buoycircle_abort_message = 0x7f0d0033;

    public static final int c_buoycircle_appmarket_name = 0x7f0d0034;

    public static final int c_buoycircle_auto_hide_notice = 0x7f0d0035;

    public static final int c_buoycircle_cancel = 0x7f0d0036;

    public static final int c_buoycircle_check_failure = 0x7f0d0037;

    public static final int c_buoycircle_checking = 0x7f0d0038;

    public static final int c_buoycircle_confirm = 0x7f0d0039;

    public static final int c_buoycircle_download_failure = 0x7f0d003a;

    public static final int c_buoycircle_download_no_space = 0x7f0d003b;

    public static final int c_buoycircle_download_retry = 0x7f0d003c;

    public static final int c_buoycircle_downloading_loading = 0x7f0d003d;

    public static final int c_buoycircle_floatwindow_click_fail_toast = 0x7f0d003e;

    public static final int c_buoycircle_hide_guide_btn_cancel = 0x7f0d003f;

    public static final int c_buoycircle_hide_guide_btn_confirm = 0x7f0d0040;

    public static final int c_buoycircle_hide_guide_content_nosensor = 0x7f0d0041;

    public static final int c_buoycircle_hide_guide_content_sensor = 0x7f0d0042;

    public static final int c_buoycircle_hide_guide_noremind = 0x7f0d0043;

    public static final int c_buoycircle_hide_guide_title = 0x7f0d0044;

    public static final int c_buoycircle_install = 0x7f0d0045;

    public static final int c_buoycircle_no = 0x7f0d0046;

    public static final int c_buoycircle_retry = 0x7f0d0047;

    public static final int c_buoycircle_update_message_new = 0x7f0d0048;

    /**
     * The step from 0x7f0d0048 to 0x7f0d004d leaves four ids in between that are not listed here.
     */
    public static final int hms_abort = 0x7f0d004d;

    public static final int hms_abort_message = 0x7f0d004e;

    public static final int hms_bindfaildlg_message = 0x7f0d004f;

    public static final int hms_bindfaildlg_title = 0x7f0d0050;

    public static final int hms_cancel = 0x7f0d0051;

    public static final int hms_check_failure = 0x7f0d0052;

    public static final int hms_check_no_update = 0x7f0d0053;

    public static final int hms_checking = 0x7f0d0054;

    public static final int hms_confirm = 0x7f0d0055;

    public static final int hms_download_failure = 0x7f0d0056;

    public static final int hms_download_no_space = 0x7f0d0057;

    public static final int hms_download_retry = 0x7f0d0058;

    public static final int hms_downloading = 0x7f0d0059;

    public static final int hms_downloading_loading = 0x7f0d005a;

    public static final int hms_downloading_new = 0x7f0d005b;

    public static final int hms_game_login_notice = 0x7f0d005c;

    public static final int hms_gamebox_name = 0x7f0d005d;

    public static final int hms_install = 0x7f0d005e;

    public static final int hms_install_message = 0x7f0d005f;

    public static final int hms_push_channel = 0x7f0d0060;

    public static final int hms_retry = 0x7f0d0061;

    public static final int hms_update = 0x7f0d0062;

    public static final int hms_update_message = 0x7f0d0063;

    public static final int hms_update_message_new = 0x7f0d0064;

    public static final int hms_update_title = 0x7f0d0065;

    /**
     * The step from 0x7f0d0065 to 0x7f0d008d leaves thirty-nine ids in between that are not
     * listed, so this class covers only part of the string table.
     */
    public static final int upsdk_app_dl_installing = 0x7f0d008d;

    public static final int upsdk_app_download_info_new = 0x7f0d008e;

    public static final int upsdk_app_size = 0x7f0d008f;

    public static final int upsdk_app_version = 0x7f0d0090;

    public static final int upsdk_cancel = 0x7f0d0091;

    public static final int upsdk_checking_update_prompt = 0x7f0d0092;

    public static final int upsdk_choice_update = 0x7f0d0093;

    public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0d0094;

    public static final int upsdk_detail = 0x7f0d0095;

    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0d0096;

    public static final int upsdk_install = 0x7f0d0097;

    public static final int upsdk_no_available_network_prompt_toast = 0x7f0d0098;

    public static final int upsdk_ota_app_name = 0x7f0d0099;

    public static final int upsdk_ota_cancel = 0x7f0d009a;

    public static final int upsdk_ota_force_cancel_new = 0x7f0d009b;

    public static final int upsdk_ota_notify_updatebtn = 0x7f0d009c;

    public static final int upsdk_ota_title = 0x7f0d009d;

    public static final int upsdk_storage_utils = 0x7f0d009e;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0d009f;

    public static final int upsdk_third_app_dl_install_failed = 0x7f0d00a0;

    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0d00a1;

    public static final int upsdk_update_check_no_new_version = 0x7f0d00a2;

    public static final int upsdk_updating = 0x7f0d00a3;

    private StringIds() {
    }
  }

  public static final class LayoutIds {
    /**
     * The three push_ layouts that follow take consecutive ids after a gap from this one.
     */
    public static final int hms_download_progress = 0x7f090029;

    public static final int push_expandable_big_image_notification = 0x7f09004f;

    public static final int push_expandable_big_text_notification = 0x7f090050;

    public static final int push_pure_pic_notification = 0x7f090051;

    private LayoutIds() {
    }
  }

  public static final class ViewIds {
    /**
     * This id stands apart from the consecutive hms_ run and the push_ run starting at 0x7f0700fd,
     * so each run must be checked against the resource table on its own.
     */
    public static final int download_info_progress = 0x7f070072;

    public static final int hms_message_text = 0x7f07008d;

    public static final int hms_progress_bar = 0x7f07008e;

    public static final int hms_progress_text = 0x7f07008f;

    public static final int push_big_bigtext_defaultView = 0x7f0700fd;

    public static final int push_big_bigview_defaultView = 0x7f0700fe;

    public static final int push_big_defaultView = 0x7f0700ff;

    public static final int push_big_notification = 0x7f070100;

    public static final int push_big_notification_content = 0x7f070101;

    public static final int push_big_notification_date = 0x7f070102;

    public static final int push_big_notification_icon = 0x7f070103;

    public static final int push_big_notification_icon2 = 0x7f070104;

    public static final int push_big_notification_title = 0x7f070105;

    public static final int push_big_pic_default_Content = 0x7f070106;

    public static final int push_big_text_notification_area = 0x7f070107;

    public static final int push_pure_bigview_banner = 0x7f070108;

    public static final int push_pure_bigview_expanded = 0x7f070109;

    private ViewIds() {
    }
  }

  public static final class DrawableIds {
    /**
     * The hwpush_ drawables run consecutively up to 0x7f06007e.
     */
    public static final int hwpush_ab_bottom_emui = 0x7f060069;

    public static final int hwpush_background_emui = 0x7f06006a;

    public static final int hwpush_btn_check_off_emui = 0x7f06006b;

    public static final int hwpush_btn_check_off_pressed_emui = 0x7f06006c;

    public static final int hwpush_btn_check_on_emui = 0x7f06006d;

    public static final int hwpush_btn_check_on_pressed_emui = 0x7f06006e;

    public static final int hwpush_ic_cancel = 0x7f06006f;

    public static final int hwpush_ic_cancel_light = 0x7f060070;

    public static final int hwpush_ic_toolbar_advance = 0x7f060071;

    public static final int hwpush_ic_toolbar_back = 0x7f060072;

    public static final int hwpush_ic_toolbar_collect = 0x7f060073;

    public static final int hwpush_ic_toolbar_delete = 0x7f060074;

    public static final int hwpush_ic_toolbar_multiple = 0x7f060075;

    public static final int hwpush_ic_toolbar_multiple1 = 0x7f060076;

    public static final int hwpush_ic_toolbar_refresh = 0x7f060077;

    public static final int hwpush_list_activated_emui = 0x7f060078;

    public static final int hwpush_list_icon = 0x7f060079;

    public static final int hwpush_main_icon = 0x7f06007a;

    public static final int hwpush_no_collection = 0x7f06007b;

    public static final int hwpush_pic_ab_number = 0x7f06007c;

    public static final int hwpush_pic_ab_number_light = 0x7f06007d;

    public static final int hwpush_progress = 0x7f06007e;

    /**
     * This id sits apart from the hwpush_ run, with forty-eight unlisted ids in between.
     */
    public static final int stat_sys_third_app_notify = 0x7f0600af;

    private DrawableIds() {
    }
  }

  public static final class DimenIds {
    /**
     * The five dimension ids form two consecutive pairs plus one, matching their alphabetical
     * order.
     */
    public static final int emui_master_body_2 = 0x7f050059;

    public static final int emui_master_subtitle = 0x7f05005a;

    public static final int margin_l = 0x7f050069;

    public static final int margin_m = 0x7f05006a;

    public static final int margin_xs = 0x7f05006b;

    private DimenIds() {
    }
  }

  public static final class ColorIds {
    /**
     * The three emui_ colors are consecutive, as are the three upsdk_ colors below.
     */
    public static final int emui_color_gray_1 = 0x7f040033;

    public static final int emui_color_gray_10 = 0x7f040034;

    public static final int emui_color_gray_7 = 0x7f040035;

    public static final int upsdk_blue_text_007dff = 0x7f04006b;

    public static final int upsdk_category_button_select_pressed = 0x7f04006c;

    public static final int upsdk_white = 0x7f04006d;

    private ColorIds() {
    }
  }
}
