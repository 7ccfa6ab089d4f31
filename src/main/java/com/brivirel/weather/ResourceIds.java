/*
 * Declares named integer ids grouped by kind into nested classes for colors, dimensions,
 * drawables, layouts, views, XML and strings, so other code can refer to an id such as
 * ResourceIds.ColorIds.white. There are no methods, and the only executable code is one static
 * initializer per nested class, which assigns that class's blank final fields. A field given its
 * value in its declaration is a compile-time constant, and the compiler copies it into the code
 * that uses it. A field assigned in a static block is read at run time, and reading it first
 * initializes its nested class. Several simple names recur in more than one nested class with
 * different values.
 */
package com.brivirel.weather;

/**
 * The outer class holds no fields of its own; every value lives in one of its seven nested
 * classes. widget_text_with_clock exists in LayoutIds, XmlIds and StringIds, and satellite, light
 * and current_weather_detailed_layout each exist in two classes. With on-demand static imports of
 * more than one nested class, using one of these simple names is ambiguous and fails to compile,
 * so such uses must name the nested class.
 */
public final class ResourceIds {
	/**
	 * Values run from 2131755015 to 2131755220. Apart from the three entries at 2131755218 to
	 * 2131755220, they rise in the ASCII order of their names: black is 2131755037, black_overlay
	 * 2131755038 and blue 2131755039. An added value has to differ from every value already here,
	 * or two names resolve to one id.
	 */
	public static final class ColorIds {
		/**
		 * separator has no initializer and is assigned in the static block at the end of ColorIds,
		 * so it is not a constant variable. It cannot serve as a switch case label or an
		 * annotation value, and reading it goes through the field after ColorIds has been
		 * initialized, unlike its inline neighbours.
		 */
		public static final int separator;
		/**
		 * The compiler copies an inline constant like this one into every class that references
		 * it. A changed number here therefore reaches only the callers that are recompiled as
		 * well.
		 */
		public static final int background_tab_pressed  = 2131755035;
		public static final int black   = 2131755037;
		public static final int black_overlay    = 2131755038;
		public static final int blue    = 2131755039;
		public static final int dark_gray     = 2131755086;
		public static final int darker_gray    = 2131755088;
		public static final int description_gray = 2131755093;
		public static final int holo_blue_dark     = 2131755124;
		public static final int holo_blue     = 2131755123;
		public static final int light_gray    = 2131755127;
		public static final int ltgrey    = 2131755129;
		public static final int orange    = 2131755149;
		public static final int promo_green  = 2131755160;
		public static final int promo_orange  = 2131755161;
		public static final int red    = 2131755164;
		public static final int textWhite    = 2131755180;
		public static final int text_tab_selected    = 2131755182;
		public static final int text_tab_unselected    = 2131755183;
		public static final int text_white  = 2131755184;
		public static final int transparent  = 2131755185;
		public static final int vpi_back  = 2131755186;
		public static final int white  = 2131755188;
		public static final int dark_green   = 2131755087;
		public static final int guide_back = 2131755120;
		public static final int holo_divider = 2131755125;
		/**
		 * The base name and its _default, _disabled, _focused and _pressed variants hold separate
		 * values (2131755218 against 2131755078 to 2131755081), so one cannot stand in for
		 * another.
		 */
		public static final int common_google_signin_btn_text_dark = 2131755218;
		public static final int common_google_signin_btn_text_dark_default = 2131755078;
		public static final int common_google_signin_btn_text_dark_disabled = 2131755079;
		public static final int common_google_signin_btn_text_dark_focused = 2131755080;
		public static final int common_google_signin_btn_text_dark_pressed = 2131755081;
		public static final int common_google_signin_btn_text_light = 2131755219;
		public static final int common_google_signin_btn_text_light_default = 2131755082;
		public static final int common_google_signin_btn_text_light_disabled = 2131755083;
		public static final int common_google_signin_btn_text_light_focused = 2131755084;
		public static final int common_google_signin_btn_text_light_pressed = 2131755085;
		public static final int common_google_signin_btn_tint = 2131755220;
		public static final int action_bar_over = 2131755015;
		/**
		 * The five digital_ colors occupy 2131755105 to 2131755109 in alphabetical order of the
		 * suffix, not in the order declared here. blue is 2131755105, green 2131755106, red
		 * 2131755107, white 2131755108 and yellow 2131755109, so digital_blue plus 2 gives the
		 * value of digital_red.
		 */
		public static final int digital_red = 2131755107;
		public static final int digital_green = 2131755106;
		public static final int digital_yellow = 2131755109;
		public static final int digital_white = 2131755108;
		public static final int digital_blue = 2131755105;

		static {
			// Runs once, when ColorIds is first initialized. Java requires each blank final to be
			// assigned exactly once in the static initializer, so deleting this assignment, or
			// also giving the declaration an initializer, is a compile error.
			separator = 2131755175;
		}
	}

	/**
	 * Values lie between 2131492870 and 2131493244. The twenty ws_twc_ fields are blank finals
	 * assigned in the static block at the end of the class; every other field is a compile-time
	 * constant.
	 */
	public static final class DimenIds {
		public static final int adv_banner_height  = 2131492895;
		public static final int popup_btn_height   = 2131492896;
		public static final int popup_btn_padding  = 2131492897;
		public static final int popup_btn_width  = 2131492898;
		/**
		 * weather_info_offset_top (2131493218) sits beside weather_widget_condition_text_size
		 * (2131493219), far from the weather_promo_ run at 2131492876 to 2131492886. A shared name
		 * prefix therefore says nothing about which values are numeric neighbours.
		 */
		public static final int weather_info_offset_top  = 2131493218;
		/**
		 * The eleven weather_promo_ dimensions declared from here take consecutive values,
		 * 2131492876 to 2131492886, in ASCII name order. The run starts with
		 * weather_promo_banner_bottom_term_margin and ends with weather_promo_dialog_margins. The
		 * landscape term margin breaks the run at 2131492919, directly after ws_twc_width.
		 */
		public static final int weather_promo_banner_bottom_term_text_size  = 2131492877;
		public static final int weather_promo_banner_bottom_term_text_size_land  = 2131492878;
		public static final int weather_promo_banner_bottom_title_text_size  = 2131492879;
		public static final int weather_promo_banner_bottom_title_text_size_land  = 2131492880;
		public static final int weather_promo_banner_bottom_term_margin  = 2131492876;
		public static final int weather_promo_dialog_margins  = 2131492886;
		public static final int weather_promo_current_temp_size  = 2131492885;
		public static final int weather_promo_current_temp_grad_size  = 2131492884;
		public static final int weather_promo_current_temp_grad_padding_top  = 2131492883;
		public static final int weather_promo_current_desc  = 2131492882;
		public static final int weather_promo_banner_cancel_margin_bottom   = 2131492881;
		public static final int weather_promo_banner_bottom_term_margin_land   = 2131492919;
		/**
		 * The four promo_ dimensions are consecutive, 2131492870 to 2131492873, and come before
		 * the weather_promo_ run. widget_margin, at 2131492887, follows directly after
		 * weather_promo_dialog_margins.
		 */
		public static final int promo_divider_height = 2131492870;
		public static final int promo_divider_padding = 2131492871;
		public static final int promo_padding = 2131492872;
		public static final int promo_padding_side = 2131492873;
		public static final int widget_margin = 2131492887;
		/**
		 * These twenty ws_twc_ dimensions get their numbers only in the static block. Code that
		 * needs a compile-time constant, such as a switch case label, cannot use them, and any
		 * read of one first initializes DimenIds.
		 */
		public static final int ws_twc_date1marginTop;
		public static final int ws_twc_date2marginTop;
		public static final int ws_twc_dateTextSize;
		public static final int ws_twc_height;
		public static final int ws_twc_iconSize;
		public static final int ws_twc_margin;
		public static final int ws_twc_paramTitleTextSize;
		public static final int ws_twc_paramValueTextSize;
		public static final int ws_twc_paramVerticalMargin;
		public static final int ws_twc_separatorMarginTop;
		public static final int ws_twc_separatorWidth;
		public static final int ws_twc_timeHeight;
		public static final int ws_twc_timeTextSize;
		public static final int ws_twc_timeWidth;
		public static final int ws_twc_upperHeight;
		public static final int ws_twc_weatherTextHeight;
		public static final int ws_twc_weatherTextMarginTop;
		public static final int ws_twc_weatherTextSize;
		public static final int ws_twc_weatherTextWidth;
		public static final int ws_twc_width;
		/**
		 * digital_skin_margin_left_right and digital_skin_max_width are consecutive (2131493102
		 * and 2131493103), and dim_img_padding continues the run at 2131493104.
		 */
		public static final int digital_skin_margin_left_right = 2131493102;
		public static final int digital_skin_max_width = 2131493103;
		public static final int space_medium = 2131493209;
		public static final int space_small = 2131493210;
		/**
		 * In each widget size pair, height is one below width: widget_2x1_height is 2131493220 and
		 * widget_2x1_width 2131493221. The pattern continues through widget_4x4_height at
		 * 2131493228 and widget_4x4_width at 2131493229, so the five pairs fill ten consecutive
		 * values.
		 */
		public static final int widget_2x1_width = 2131493221;
		public static final int widget_2x1_height= 2131493220;
		public static final int widget_2x2_width = 2131493223;
		public static final int widget_2x2_height= 2131493222;
		public static final int widget_4x2_width = 2131493225;
		public static final int widget_4x2_height= 2131493224;
		public static final int widget_4x3_width = 2131493227;
		public static final int widget_4x3_height= 2131493226;
		public static final int widget_4x4_width = 2131493229;
		public static final int widget_4x4_height= 2131493228;
		/**
		 * The four next-alarm dimensions run from 2131493230 to 2131493233 in declaration order,
		 * directly after the widget size pairs.
		 */
		public static final int widget_next_alarm_margin_left = 2131493230;
		public static final int widget_next_alarm_margin_top= 2131493231;
		public static final int widget_next_alarm_text_size = 2131493232;
		public static final int widget_next_alarm_text_size_small= 2131493233;
		public static final int weather_widget_condition_text_size = 2131493219;
		/**
		 * The seven widget_settings_ values span 2131493236 to 2131493242 in ASCII name order, so
		 * top_panel_height, declared first, holds the largest. widget_settings_info_width_height
		 * is a single id that covers both width and height.
		 */
		public static final int widget_settings_top_panel_height = 2131493242;
		public static final int widget_settings_bottom_panel_height = 2131493238;
		public static final int widget_settings_apply_width = 2131493237;
		public static final int widget_settings_apply_height = 2131493236;
		public static final int widget_settings_info_margin_right = 2131493239;
		public static final int widget_settings_info_width_height = 2131493240;
		public static final int widget_settings_text_size = 2131493241;

		/* Words layout dimension */
		public static final int words_3x4_top_padding = 2131493243;
		/**
		 * The two words_ paddings follow straight after widget_settings_top_panel_height, at
		 * 2131493243 and 2131493244, and are the largest values in DimenIds.
		 */
		public static final int words_4x4_top_padding = 2131493244;

		public static final int nav_bar_height = 2131493176;
		public static final int snooze_stop_text_size = 2131493208;
		public static final int top_bar_app_icon_margin = 2131493212;
		public static final int stop_button_right_margin = 2131493211;
		public static final int margin_between_strings = 2131493174;
		public static final int nav_bar_ico_size = 2131493177;
		public static final int top_bar_app_label_text_size = 2131493213;
		/**
		 * activity_horizontal_margin and activity_vertical_margin are consecutive (2131493015 and
		 * 2131493016), one after actionbar_compat_height at 2131493014.
		 */
		public static final int activity_horizontal_margin = 2131493015;
		public static final int activity_vertical_margin = 2131493016;
		public static final int actionbar_compat_height = 2131493014;
		public static final int listview_item_padding = 2131493171;
		public static final int dim_img_padding = 2131493104;
		public static final int main_top_bar_height = 2131493173;
		public static final int main_screen_styled_alarm_margin = 2131493172;
		public static final int search_location_bar_height = 2131493202;
		public static final int amazon_banner_height = 2131493020;
		public static final int amazon_banner_width = 2131493021;
		public static final int bottom_buttons_height = 2131493037;
		public static final int ampm_offset_left = 2131493022;
		public static final int alarm_time_ampm_size = 2131493018;
		public static final int alarm_time_size = 2131493019;
		/**
		 * s1padd, s1padd2 and s1padd3 take consecutive values, 2131493195 to 2131493197.
		 */
		public static final int s1padd = 2131493195;
		public static final int s1padd2 = 2131493196;
		public static final int s1padd3 = 2131493197;
		public static final int action_bar_underline_height = 2131493013;
		public static final int setting_list_item_margin = 2131493203;

		static {
			// The twenty values rise by one per line: ws_twc_date1marginTop is 2131492899, and
			// ws_twc_width, the twentieth, is 2131492899 + 19 = 2131492918. Each field must be
			// assigned exactly once here, so removing a line or adding a second assignment stops
			// DimenIds from compiling.
			ws_twc_date1marginTop = 2131492899;
			ws_twc_date2marginTop = 2131492900;
			ws_twc_dateTextSize = 2131492901;
			ws_twc_height = 2131492902;
			ws_twc_iconSize = 2131492903;
			ws_twc_margin = 2131492904;
			ws_twc_paramTitleTextSize = 2131492905;
			ws_twc_paramValueTextSize = 2131492906;
			ws_twc_paramVerticalMargin = 2131492907;
			ws_twc_separatorMarginTop = 2131492908;
			ws_twc_separatorWidth = 2131492909;
			ws_twc_timeHeight = 2131492910;
			ws_twc_timeTextSize = 2131492911;
			ws_twc_timeWidth = 2131492912;
			ws_twc_upperHeight = 2131492913;
			ws_twc_weatherTextHeight = 2131492914;
			ws_twc_weatherTextMarginTop = 2131492915;
			ws_twc_weatherTextSize = 2131492916;
			ws_twc_weatherTextWidth = 2131492917;
			ws_twc_width = 2131492918;
		}
	}

	/**
	 * Values lie between 2130837638 and 2130837853. The wsymbol_ series mixes inline constants
	 * with blank finals assigned in the static block, and that affects where each one can be used.
	 */
	public static final class DrawableIds {
		/**
		 * The four ic_plusone_ drawables are consecutive, 2130837694 to 2130837697, in ASCII order
		 * of the size word: medium, small, standard, tall.
		 */
		public static final int ic_plusone_medium_off_client = 2130837694;
		public static final int ic_plusone_small_off_client = 2130837695;
		public static final int ic_plusone_standard_off_client = 2130837696;
		public static final int ic_plusone_tall_off_client = 2130837697;
		public static final int ic_launcher = 2130837685;

		/**
		 * Eighteen sign-in button drawables fill 2130837639 to 2130837656 without gaps, in ASCII
		 * name order rather than declaration order. For example, icon_disabled, declared first, is
		 * 2130837643. common_full_open_on_phone, at 2130837638, sits directly before the run.
		 */
		public static final int common_google_signin_btn_icon_disabled = 2130837643;
		public static final int common_google_signin_btn_icon_dark = 2130837639;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837640;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837641;
		public static final int common_google_signin_btn_icon_light = 2130837644;
		public static final int common_google_signin_btn_icon_light_focused = 2130837645;
		public static final int common_google_signin_btn_icon_light_normal = 2130837646;
		public static final int common_full_open_on_phone = 2130837638;
		/**
		 * googleg_disabled_color_18 is 2130837668 and googleg_standard_color_18 is 2130837669, the
		 * reverse of their declaration order.
		 */
		public static final int googleg_standard_color_18 = 2130837669;
		public static final int googleg_disabled_color_18 = 2130837668;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2130837642;
		public static final int common_google_signin_btn_icon_light_normal_background = 2130837647;
		public static final int common_google_signin_btn_text_disabled = 2130837652;
		public static final int common_google_signin_btn_text_dark_focused = 2130837649;
		public static final int common_google_signin_btn_text_dark = 2130837648;
		public static final int common_google_signin_btn_text_dark_normal = 2130837650;
		public static final int common_google_signin_btn_text_light_focused = 2130837654;
		public static final int common_google_signin_btn_text_light = 2130837653;
		public static final int common_google_signin_btn_text_light_normal = 2130837655;
		public static final int common_google_signin_btn_text_dark_normal_background = 2130837651;
		public static final int common_google_signin_btn_text_light_normal_background = 2130837656;
		/**
		 * ic_weather_live and ic_weather_live_free are consecutive, 2130837710 and 2130837711.
		 */
		public static final int ic_weather_live = 2130837710;
		public static final int ic_weather_live_free = 2130837711;
		/**
		 * For all forty wsymbol_ drawables, the value equals 2130837813 plus the four-digit number
		 * in the name. wsymbol_0001_sunny is 2130837814 and wsymbol_0040_thunderstorms_night is
		 * 2130837853. The inline entries follow the same rule, for example 2130837813 + 14 =
		 * 2130837827 for wsymbol_0014_light_hail_showers.
		 */
		public static final int wsymbol_0001_sunny;
		public static final int wsymbol_0002_sunny_intervals;
		public static final int wsymbol_0003_white_cloud;
		public static final int wsymbol_0004_black_low_cloud;
		/**
		 * Nine of the forty symbols are inline compile-time constants: 0005 and the eight hail
		 * entries 0014, 0015, 0022, 0023, 0030, 0031, 0038 and 0039. The other thirty-one are
		 * assigned in the static block. Only those nine can appear as switch case labels, so a
		 * switch listing every symbol does not compile.
		 */
		public static final int wsymbol_0005_hazy_sun = 2130837818;
		public static final int wsymbol_0006_mist;
		public static final int wsymbol_0007_fog;
		public static final int wsymbol_0008_clear_sky_night;
		public static final int wsymbol_0009_light_rain_showers;
		public static final int wsymbol_0010_heavy_rain_showers;
		public static final int wsymbol_0011_light_snow_showers;
		public static final int wsymbol_0012_heavy_snow_showers;
		public static final int wsymbol_0013_sleet_showers;
		public static final int wsymbol_0014_light_hail_showers = 2130837827;
		public static final int wsymbol_0015_heavy_hail_showers = 2130837828;
		public static final int wsymbol_0016_thundery_showers;
		public static final int wsymbol_0017_cloudy_with_light_rain;
		public static final int wsymbol_0018_cloudy_with_heavy_rain;
		public static final int wsymbol_0019_cloudy_with_light_snow;
		public static final int wsymbol_0020_cloudy_with_heavy_snow;
		public static final int wsymbol_0021_cloudy_with_sleet;
		public static final int wsymbol_0022_cloudy_with_light_hail = 2130837835;
		public static final int wsymbol_0023_cloudy_with_heavy_hail = 2130837836;
		public static final int wsymbol_0024_thunderstorms;
		public static final int wsymbol_0025_light_rain_showers_night;
		public static final int wsymbol_0026_heavy_rain_showers_night;
		public static final int wsymbol_0027_light_snow_showers_night;
		public static final int wsymbol_0028_heavy_snow_showers_night;
		public static final int wsymbol_0029_sleet_showers_night;
		public static final int wsymbol_0030_light_hail_showers_night = 2130837843;
		public static final int wsymbol_0031_heavy_hail_showers_night = 2130837844;
		public static final int wsymbol_0032_thundery_showers_night;
		public static final int wsymbol_0033_cloudy_with_light_rain_night;
		public static final int wsymbol_0034_cloudy_with_heavy_rain_night;
		public static final int wsymbol_0035_cloudy_with_light_snow_night;
		public static final int wsymbol_0036_cloudy_with_heavy_snow_night;
		public static final int wsymbol_0037_cloudy_with_sleet_night;
		public static final int wsymbol_0038_cloudy_with_light_hail_night = 2130837851;
		public static final int wsymbol_0039_cloudy_with_heavy_hail_night = 2130837852;
		public static final int wsymbol_0040_thunderstorms_night;
		/**
		 * promo_background and promo_weather_devider are consecutive, 2130837752 and 2130837753.
		 */
		public static final int promo_background = 2130837752;
		public static final int promo_weather_devider = 2130837753;
		/**
		 * weather_widget_preloader (2130837776) lies apart from its frames, which start at
		 * 2130837788.
		 */
		public static final int weather_widget_preloader = 2130837776;
		/**
		 * The twelve frames take 2130837788 to 2130837799 in ASCII name order, not frame order.
		 * frame1 is 2130837788, frame10 to frame12 are 2130837789 to 2130837791, and frame2 to
		 * frame9 are 2130837792 to 2130837799. Adding n − 1 to the value of frame1 therefore does
		 * not give frame n; frame2 is 2130837792, not 2130837789.
		 */
		public static final int widget_preloader_frame1 = 2130837788;
		public static final int widget_preloader_frame2 = 2130837792;
		public static final int widget_preloader_frame3 = 2130837793;
		public static final int widget_preloader_frame4 = 2130837794;
		public static final int widget_preloader_frame5 = 2130837795;
		public static final int widget_preloader_frame6 = 2130837796;
		public static final int widget_preloader_frame7 = 2130837797;
		public static final int widget_preloader_frame8 = 2130837798;
		public static final int widget_preloader_frame9 = 2130837799;
		public static final int widget_preloader_frame10 = 2130837789;
		public static final int widget_preloader_frame11 = 2130837790;
		public static final int widget_preloader_frame12 = 2130837791;
		/**
		 * widget_text_with_clock_bg and widget_text_with_clock_preview are consecutive, 2130837805
		 * and 2130837806. They are the only drawables with the widget_text_with_clock prefix that
		 * LayoutIds, XmlIds and StringIds also use.
		 */
		public static final int widget_text_with_clock_bg = 2130837805;
		public static final int widget_text_with_clock_preview = 2130837806;

		static {
			// Thirty-one assignments, one for each blank final wsymbol_ field, listed in symbol
			// order with the inline nine left out. Each still follows the
			// 2130837813-plus-symbol-number rule, for example wsymbol_0024_thunderstorms =
			// 2130837813 + 24 = 2130837837.
			wsymbol_0001_sunny = 2130837814;
			wsymbol_0002_sunny_intervals = 2130837815;
			wsymbol_0003_white_cloud = 2130837816;
			wsymbol_0004_black_low_cloud = 2130837817;
			wsymbol_0006_mist = 2130837819;
			wsymbol_0007_fog = 2130837820;
			wsymbol_0008_clear_sky_night = 2130837821;
			wsymbol_0009_light_rain_showers = 2130837822;
			wsymbol_0010_heavy_rain_showers = 2130837823;
			wsymbol_0011_light_snow_showers = 2130837824;
			wsymbol_0012_heavy_snow_showers = 2130837825;
			wsymbol_0013_sleet_showers = 2130837826;
			wsymbol_0016_thundery_showers = 2130837829;
			wsymbol_0017_cloudy_with_light_rain = 2130837830;
			wsymbol_0018_cloudy_with_heavy_rain = 2130837831;
			wsymbol_0019_cloudy_with_light_snow = 2130837832;
			wsymbol_0020_cloudy_with_heavy_snow = 2130837833;
			wsymbol_0021_cloudy_with_sleet = 2130837834;
			wsymbol_0024_thunderstorms = 2130837837;
			wsymbol_0025_light_rain_showers_night = 2130837838;
			wsymbol_0026_heavy_rain_showers_night = 2130837839;
			wsymbol_0027_light_snow_showers_night = 2130837840;
			wsymbol_0028_heavy_snow_showers_night = 2130837841;
			wsymbol_0029_sleet_showers_night = 2130837842;
			wsymbol_0032_thundery_showers_night = 2130837845;
			wsymbol_0033_cloudy_with_light_rain_night = 2130837846;
			wsymbol_0034_cloudy_with_heavy_rain_night = 2130837847;
			wsymbol_0035_cloudy_with_light_snow_night = 2130837848;
			wsymbol_0036_cloudy_with_heavy_snow_night = 2130837849;
			wsymbol_0037_cloudy_with_sleet_night = 2130837850;
			wsymbol_0040_thunderstorms_night = 2130837853;
		}
	}

	/**
	 * LayoutIds.current_weather_detailed_layout (2130968626) and
	 * ViewIds.current_weather_detailed_layout (2131820777) share a simple name but hold different
	 * values. The nested class named in a reference decides which value it gets.
	 */
	public static final class LayoutIds {
		/**
		 * weather_promo_content, 2130968722, sits between the cancel and get-it button layouts at
		 * 2130968721 and 2130968723. Unlike those two, it is assigned in the static block.
		 */
		public static final int weather_promo_content;
		public static final int weather_promo_getit_button = 2130968723;
		public static final int weather_promo_cancel_button = 2130968721;
		public static final int current_weather_detailed_layout = 2130968626;
		/**
		 * Assigned 2130968725 in the static block. XmlIds and StringIds each declare a field with
		 * this same name but different values, 2131230728 and 2131362282.
		 */
		public static final int widget_text_with_clock;

		static {
			weather_promo_content = 2130968722;
			widget_text_with_clock = 2130968725;
		}
	}

	/**
	 * Values lie between 2131820559 and 2131820963. The blank finals here, assigned in the static
	 * block at the end, include the temperature ids, the weather-parameter row ids, the widget
	 * content ids and the promo button ids.
	 */
	public static final class ViewIds {
		/**
		 * Each weather-parameter row uses three consecutive ids: the plain name, then Value, then
		 * Symbol. txtPercipitation is 2131820799, txtPercipitationValue 2131820800 and
		 * txtPercipitationSymbol 2131820801. txtPressure and txtDistance start the same pattern at
		 * 2131820803 and 2131820812.
		 */
		public static final int txtPercipitation;
		public static final int txtPercipitationSymbol;
		public static final int txtPercipitationValue;
		public static final int txtPressure;
		public static final int txtPressureSymbol;
		public static final int txtPressureValue;
		public static final int txtDistance;
		public static final int txtDistanceSymbol;
		public static final int txtDistanceValue;
		/**
		 * The chance-of-precipitation row also runs text, value, symbol, at 2131820808, 2131820809
		 * and 2131820810, even though the symbol is declared first here.
		 */
		public static final int chance_of_precipitatuion_symbol;
		public static final int chance_of_precipitatuion_text;
		public static final int chance_of_precipitatuion_value;
		/**
		 * background (2131820776) falls between current_weather_detailed_layout_root at 2131820775
		 * and current_weather_detailed_layout at 2131820777.
		 */
		public static final int background = 2131820776;
		/**
		 * contact, email and instant_message are consecutive from 2131820639, and adjust_height,
		 * adjust_width, hybrid, satellite and terrain continue the run through 2131820646.
		 * ViewIds.satellite is a different field from StringIds.satellite, which is 2131362195.
		 */
		public static final int contact = 2131820639;
		public static final int email = 2131820640;
		public static final int instant_message = 2131820641;
		public static final int adjust_height = 2131820642;
		public static final int adjust_width = 2131820643;
		public static final int hybrid = 2131820644;
		public static final int satellite = 2131820645;
		public static final int terrain = 2131820646;
		/**
		 * The ten ids from icon_uri to thing_proto run consecutively from 2131820629 to
		 * 2131820638. Here declaration order and ASCII order are the same.
		 */
		public static final int icon_uri = 2131820629;
		public static final int intent_action = 2131820630;
		public static final int intent_activity = 2131820631;
		public static final int intent_data = 2131820632;
		public static final int intent_data_id = 2131820633;
		public static final int intent_extra_data = 2131820634;
		public static final int large_icon_uri = 2131820635;
		public static final int text1 = 2131820636;
		public static final int text2 = 2131820637;
		public static final int thing_proto = 2131820638;
		/**
		 * auto, none and normal are not neighbours: they are 2131820595, 2131820578 and
		 * 2131820574.
		 */
		public static final int auto = 2131820595;
		public static final int none = 2131820578;
		public static final int normal = 2131820574;
		/**
		 * demote_common_words to omnibox_url_section take 2131820660 to 2131820665. The date,
		 * html, plain, rfc822 and url ids before them are 2131820655 to 2131820659, so all eleven
		 * are consecutive.
		 */
		public static final int demote_common_words = 2131820660;
		public static final int demote_rfc822_hostnames = 2131820661;
		public static final int index_entity_types = 2131820662;
		public static final int match_global_nicknames = 2131820663;
		public static final int omnibox_title_section = 2131820664;
		public static final int omnibox_url_section = 2131820665;
		public static final int date = 2131820655;
		public static final int html = 2131820656;
		public static final int plain = 2131820657;
		public static final int rfc822 = 2131820658;
		public static final int url = 2131820659;
		/**
		 * title (2131820693) is one above icon (2131820692), although title is declared first.
		 */
		public static final int title = 2131820693;
		public static final int icon = 2131820692;
		/**
		 * icon_only, standard, wide, dark and light continue from 2131820666 to 2131820670, right
		 * after omnibox_url_section. ViewIds.light (2131820670) and StringIds.light (2131362114)
		 * are distinct fields.
		 */
		public static final int icon_only = 2131820666;
		public static final int light = 2131820670;
		public static final int dark = 2131820669;
		public static final int wide = 2131820668;
		public static final int standard = 2131820667;
		/**
		 * Assigned 2131820782 in the static block, directly after current_temperature_symbol at
		 * 2131820781.
		 */
		public static final int weather_description;

		/**
		 * The detailed-weather ids form one unbroken run of forty values, from
		 * current_weather_detailed_layout_root at 2131820775 to txtDistanceSymbol at 2131820814.
		 * The run is spread over both inline fields and static-block fields.
		 */
		public static final int current_weather_detailed_layout_root = 2131820775;
		public static final int current_weather_detailed_layout = 2131820777;
		public static final int temperature_wind_panel = 2131820778;
		public static final int cur_temperature_panel = 2131820779;
		public static final int weather_params_panel_left_side = 2131820797;
		public static final int weather_params_panel_right_side = 2131820806;
		public static final int weather_params_panel_left_side_1 = 2131820784;
		public static final int current_temperature;
		public static final int current_temperature_symbol;

		/**
		 * The low and high readings each take a title id and then a value id. txtLowTitle is
		 * 2131820790, txtLowValue 2131820791, txtHighTitle 2131820792 and txtHighValue 2131820793.
		 * Feels-like follows the same pattern at 2131820786 and 2131820787.
		 */
		public static final int txtLowTitle;
		public static final int txtLowValue;
		public static final int feels_like_min_max_weather_description_panel = 2131820789;

		public static final int txtFeelLikeTitle;
		public static final int txtFeelLikeValue;
		public static final int temperature_params_layout = 2131820783;
		public static final int txtHighTitle;
		public static final int txtHighValue;
		public static final int weather_params_panel_right_side_2 = 2131820788;


		public static final int feels_like_panel = 2131820785;

		/**
		 * devider and devider_img are consecutive, 2131820794 and 2131820795, and
		 * weather_params_panel follows at 2131820796.
		 */
		public static final int devider = 2131820794;
		public static final int devider_img = 2131820795;
		public static final int weather_params_panel = 2131820796;
		/**
		 * Each lt container id is one below the first id of its row. ltPercipitation 2131820798
		 * precedes txtPercipitation 2131820799, ltPressure 2131820802 precedes txtPressure
		 * 2131820803, ltChanceOfPrecipitation 2131820807 precedes the chance text 2131820808, and
		 * ltVisibility 2131820811 precedes txtDistance 2131820812.
		 */
		public static final int ltPercipitation = 2131820798;
		public static final int ltPressure = 2131820802;
		public static final int ltVisibility = 2131820811;
		public static final int ltChanceOfPrecipitation = 2131820807;
		/**
		 * The eight widget container ids fill 2131820559 to 2131820566 in ASCII name order.
		 * widgetClockContent, widgetContent and widgetPreloader are the static-block ones, at
		 * 2131820560, 2131820562 and 2131820565.
		 */
		public static final int widgetContainer = 2131820561;
		public static final int widgetBackground = 2131820559;
		public static final int widgetContent;
		public static final int widgetForecastBackground = 2131820563;
		public static final int widgetForecastContent = 2131820564;
		public static final int widgetPreloader;
		public static final int widgetWindRose = 2131820566;
		public static final int widgetClockContent;

		/**
		 * The promo dialog ids fill 2131820944 to 2131820963. text_info_layout is first,
		 * button_cancel follows at 2131820945, and button_get_it is last at 2131820963.
		 */
		public static final int text_info_layout = 2131820944;
		public static final int text_line_1 = 2131820948;
		public static final int text_line_2 = 2131820949;
		public static final int bottom_content = 2131820947;
		public static final int button_cancel;
		public static final int button_get_it;
		public static final int bottom_area = 2131820946;
		/**
		 * Each of the four terms takes three consecutive ids: layout, middle dot, then text.
		 * term1_layout is 2131820951, middle_dot1 2131820952 and term1 2131820953, up to
		 * term4_layout 2131820960, middle_dot4 2131820961 and term4 2131820962. So term k is
		 * 2131820950 + 3k.
		 */
		public static final int term1 = 2131820953;
		public static final int term1_layout = 2131820951;
		public static final int middle_dot1 = 2131820952;
		public static final int term2_layout = 2131820954;
		public static final int term2 = 2131820956;
		public static final int middle_dot2 = 2131820955;
		public static final int bottom_part = 2131820950;
		public static final int term3_layout = 2131820957;
		public static final int term3 = 2131820959;
		public static final int middle_dot3 = 2131820958;
		public static final int term4 = 2131820962;
		public static final int term4_layout = 2131820960;
		public static final int middle_dot4 = 2131820961;

		static {
			// The twenty-six assignments are ordered by field name, not by value. Their order
			// inside the block has no effect, because each right-hand side is a literal.
			button_cancel = 2131820945;
			button_get_it = 2131820963;
			chance_of_precipitatuion_symbol = 2131820810;
			chance_of_precipitatuion_text = 2131820808;
			chance_of_precipitatuion_value = 2131820809;
			current_temperature = 2131820780;
			current_temperature_symbol = 2131820781;
			txtDistance = 2131820812;
			txtDistanceSymbol = 2131820814;
			txtDistanceValue = 2131820813;
			txtFeelLikeTitle = 2131820786;
			txtFeelLikeValue = 2131820787;
			txtHighTitle = 2131820792;
			txtHighValue = 2131820793;
			txtLowTitle = 2131820790;
			txtLowValue = 2131820791;
			txtPercipitation = 2131820799;
			txtPercipitationSymbol = 2131820801;
			txtPercipitationValue = 2131820800;
			txtPressure = 2131820803;
			txtPressureSymbol = 2131820805;
			txtPressureValue = 2131820804;
			weather_description = 2131820782;
			widgetClockContent = 2131820560;
			widgetContent = 2131820562;
			widgetPreloader = 2131820565;
		}
	}

	/**
	 * There are two XML ids: fileprovider_paths is a compile-time constant at 2131230723, while
	 * widget_text_with_clock is assigned 2131230728 in the static block.
	 */
	public static final class XmlIds {
		public static final int fileprovider_paths = 2131230723;
		public static final int widget_text_with_clock;

		static {
			widget_text_with_clock = 2131230728;
		}
	}

	/**
	 * Values lie between 2131361816 and 2131362379. Seventy-four fields, mostly units, weather
	 * quantities and their shortened forms, are blank finals assigned in the static block at the
	 * end of the class.
	 */
	public static final class StringIds {
		/**
		 * The two dashboard date formats are consecutive: 2131362042 with the year and 2131362043
		 * without.
		 */
		public static final int dashboard_date_format =2131362042;
		public static final int dashboard_date_format_without_year =2131362043;
		public static final int no_data =2131362146;
		/**
		 * Each settings dialog pair takes consecutive values in ASCII name order. For temperature,
		 * speed and pressure the dialog title therefore comes first, for example
		 * config_temp_dialog_title 2131362037 and config_temp_title 2131362038. For time format
		 * the order flips: config_time_format is 2131362039 and config_time_format_dialog_title
		 * 2131362040.
		 */
		public static final int config_temp_title = 2131362038;
		public static final int config_temp_dialog_title = 2131362037;
		/**
		 * For each of the fifteen unit pairs in this class, the title id is the symbol id plus
		 * one. celsius_symbol is 2131362027 and celsius_title 2131362028, and knots_symbol is
		 * 2131362101 and knots_title 2131362102.
		 */
		public static final int celsius_title;
		public static final int celsius_symbol;
		public static final int fahrenheit_title;
		public static final int fahrenheit_symbol;
		public static final int config_speed_title = 2131362036;
		public static final int config_speed_dialog_title = 2131362035;
		public static final int kilometers_per_hour_title;
		public static final int kilometers_per_hour_symbol;
		public static final int miles_per_hour_title;
		public static final int miles_per_hour_symbol;
		public static final int meter_per_second_title;
		public static final int meter_per_second_symbol;
		public static final int knots_title;
		public static final int knots_symbol;
		public static final int beaufort_title;
		public static final int beaufort_symbol;
		public static final int config_pressure_title = 2131362034;
		public static final int config_pressure_dialog_title = 2131362033;
		public static final int kilopascal_title;
		public static final int kilopascal_symbol;
		public static final int mm_of_mercury_title;
		public static final int mm_of_mercury_symbol;
		public static final int inches_of_mercury_title;
		public static final int inches_of_mercury_symbol;
		public static final int mbar_title;
		public static final int mbar_symbol;
		public static final int config_time_format = 2131362039;
		public static final int config_time_format_dialog_title = 2131362040;
		/**
		 * AM and PM are consecutive, 2131361979 and 2131361980.
		 */
		public static final int AM;
		public static final int PM;
		public static final int store_picture_message  = 2131361950;
		public static final int store_picture_title  = 2131361951;
		public static final int accept  = 2131361816;
		public static final int decline  = 2131361881;
		/**
		 * The common_ strings fill 2131361856 to 2131361872 without gaps.
		 * common_google_play_services_unknown_issue, declared last, sits in the middle of the run
		 * at 2131361863.
		 */
		public static final int common_google_play_services_enable_button  = 2131361856;
		public static final int common_google_play_services_enable_text  = 2131361857;
		public static final int common_google_play_services_enable_title  = 2131361858;
		public static final int common_google_play_services_install_button  = 2131361859;
		public static final int common_google_play_services_install_text  = 2131361860;
		public static final int common_google_play_services_install_title  = 2131361861;
		public static final int common_google_play_services_notification_ticker  = 2131361862;
		public static final int common_google_play_services_unsupported_text  = 2131361864;
		public static final int common_google_play_services_update_button  = 2131361865;
		public static final int common_google_play_services_update_text  = 2131361866;
		public static final int common_google_play_services_update_title  = 2131361867;
		public static final int common_google_play_services_updating_text  = 2131361868;
		public static final int common_google_play_services_wear_update_text  = 2131361869;
		public static final int common_open_on_phone  = 2131361870;
		public static final int common_signin_button_text  = 2131361871;
		public static final int common_signin_button_text_long  = 2131361872;
		public static final int common_google_play_services_unknown_issue  = 2131361863;
		/**
		 * Quantities with shortened forms take three consecutive ids: the full form, then _short,
		 * then _shorter. visibility is 2131362243, visibility_short 2131362244 and
		 * visibility_shorter 2131362245. moonrise, moonset, sunrise, sunset, pressure, humidity,
		 * dew_point and wind_chill follow the same pattern.
		 */
		public static final int visibility;
		public static final int visibility_short;
		public static final int visibility_shorter;
		public static final int moonrise;
		public static final int moonrise_short;
		public static final int moonrise_shorter;
		public static final int moonset;
		public static final int moonset_short;
		public static final int moonset_shorter;
		public static final int sunset;
		public static final int sunset_short;
		public static final int sunset_shorter;
		public static final int sunrise;
		public static final int sunrise_short;
		public static final int sunrise_shorter;
		/**
		 * percent_symbol is assigned 2131362354, well outside the run of the other quantity
		 * strings.
		 */
		public static final int percent_symbol;
		/**
		 * Precipitation breaks the triple pattern because the chance strings sit between the base
		 * and its short forms. precipitation is 2131362154, the four chance strings are 2131362155
		 * to 2131362157, and precipitation_short is 2131362158, not 2131362155.
		 */
		public static final int precipitation;
		public static final int precipitation_chance;
		public static final int precipitation_chance_short;
		public static final int precipitation_chance_shorter;
		public static final int precipitation_short;
		public static final int precipitation_shorter;
		public static final int pressure;
		public static final int pressure_short;
		public static final int pressure_shorter;
		public static final int humidity;
		public static final int humidity_short;
		public static final int humidity_shorter;
		public static final int  dew_point;
		public static final int  dew_point_short;
		public static final int  dew_point_shorter;
		public static final int feels_like;
		public static final int inches_symbol;
		public static final int inches_title;
		public static final int kilometers_symbol;
		public static final int kilometers_title;
		public static final int miles_symbol;
		public static final int miles_title;
		public static final int millimeters_symbol;
		public static final int millimeters_title;
		public static final int wind;
		public static final int wind_chill;
		public static final int wind_chill_short;
		public static final int wind_chill_shorter;
		/**
		 * min, max, low and high are not adjacent: they are 2131362131, 2131362120, 2131362117 and
		 * 2131362082.
		 */
		public static final int min;
		public static final int max;
		public static final int low;
		public static final int high;
		/**
		 * The eight layout_ strings are consecutive, 2131362105 to 2131362112, in declaration
		 * order.
		 */
		public static final int layout =2131362105;
		public static final int layout_all_details =2131362106;
		public static final int layout_circle =2131362107;
		public static final int layout_current_state =2131362108;
		public static final int layout_long_term =2131362109;
		public static final int layout_shortterm =2131362110;
		public static final int layout_text_only =2131362111;
		public static final int layout_widget =2131362112;
		public static final int app_name =2131361995;
		public static final int apply =2131361997;
		/**
		 * ws_twc_dateFormat1 and ws_twc_dateFormat2 are assigned 2131362378 and 2131362379 in the
		 * static block, the two largest values in StringIds.
		 */
		public static final int ws_twc_dateFormat1;
		public static final int ws_twc_dateFormat2;
		public static final int create_calendar_message =2131361874;
		public static final int create_calendar_title =2131361875;
		public static final int debug_menu_title =2131361879;
		public static final int debug_menu_ad_information =2131361877;
		public static final int debug_menu_troubleshooting =2131361880;
		/**
		 * rp_dialog_upgrade_title (2131362193) and rp_dialog_title_upgrade (2131362191) are
		 * separate strings whose names differ only in word order. The rp_ strings run from
		 * 2131362190 to 2131362194.
		 */
		public static final int rp_dialog_upgrade_title =2131362193;
		public static final int debug_menu_creative_preview =2131361878;
		public static final int rp_dialog_title_upgrade =2131362191;
		public static final int rp_dialog_upgrade_text =2131362192;
		public static final int rp_action_upgrade =2131362190;
		public static final int rp_dialog_upgrade_to_more_locations =2131362194;
		public static final int upgrade =2131362242;
		public static final int no_results =2131362147;
		/**
		 * hour and hours are consecutive, 2131362083 and 2131362084, while minutes is 2131362132.
		 */
		public static final int hour =2131362083;
		public static final int hours =2131362084;
		public static final int minutes =2131362132;
		public static final int alarm_clock_dialog_title =2131361992;
		public static final int alarm_clock_dialog_body =2131361991;
		public static final int now =2131362149;
		public static final int in =2131362088;
		public static final int today =2131362238;
		public static final int today_in =2131362239;
		public static final int ago =2131361990;
		public static final int action_ok =2131361985;
		public static final int more_forecast =2131362143;
		public static final int chk_local_time_title = 2131362030;
		public static final int a_settings_local_time_text = 2131361981;
		public static final int settings_title = 2131362215;
		public static final int settings_data_provided_by = 2131362200;
		public static final int settings_local_time = 2131362210;
		public static final int settings_expand_notification = 2131362201;
		public static final int settings_limit_mobile_data_usage = 2131362207;
		public static final int settings_update_frequency = 2131362217;
		public static final int settings_nightstand_mode = 2131362211;
		public static final int settings_nightstand_mode_description = 2131362212;
		public static final int settings_autolaunch_mode = 2131362198;
		public static final int settings_autolaunch_mode_description = 2131362199;
		public static final int settings_foreca_alerts = 2131362202;
		public static final int settings_foreca_alerts_dsc = 2131362203;
		public static final int settings_gl_animation = 2131362204;
		public static final int settings_gl_animation_sub = 2131362205;
		public static final int settings_live_notification = 2131362208;
		public static final int settings_live_notification_dsc = 2131362209;
		/**
		 * The 12-hour and 24-hour time format strings are consecutive, 2131362213 and 2131362214.
		 */
		public static final int settings_time_format_12h = 2131362213;
		public static final int settings_time_format_24h = 2131362214;
		public static final int settings_track_location = 2131362216;
		public static final int foreca_maps_network_error = 2131362076;
		/**
		 * The thirteen dialog_ strings fill 2131362048 to 2131362060 in ASCII name order. This
		 * includes dialog_swich_hardware_acceleration_state, which is declared much further down
		 * but holds the last value, 2131362060.
		 */
		public static final int dialog_detect_location_title = 2131362048;
		public static final int dialog_detecting_location = 2131362049;
		public static final int dialog_error_title = 2131362055;
		/**
		 * action_cancel, action_download, action_no, action_ok and action_yes occupy 2131361982 to
		 * 2131361986 in that order, although they are declared apart.
		 */
		public static final int action_cancel = 2131361982;
		public static final int action_download = 2131361983;
		public static final int error_network_error = 2131362066;
		public static final int error_parser_error = 2131362067;
		public static final int action_yes = 2131361986;
		public static final int action_no = 2131361984;
		public static final int dialog_error_max_location_limit_title = 2131362054;
		public static final int dialog_error_max_location_limit_reached = 2131362053;
		public static final int dialog_sorry_title = 2131362059;
		public static final int dialog_error_location_not_selected = 2131362052;
		public static final int dialog_error_io_error = 2131362051;
		public static final int dialog_error_cannot_update_data = 2131362050;
		public static final int dialog_error_unable_to_detect = 2131362056;
		public static final int dialog_error_unable_to_detect_select = 2131362057;
		public static final int dialog_fetching_location_data = 2131362058;
		public static final int initial_day_text = 2131362093;
		public static final int weather = 2131362251;
		public static final int heavy = 2131362078;
		public static final int light = 2131362114;
		public static final int rain = 2131362185;
		public static final int cloud = 2131362032;
		/**
		 * The twelve widget_ strings fill 2131362272 to 2131362283 in ASCII order. The run
		 * includes widget_1_1_title at 2131362272 and widget_feel_like at 2131362281, both
		 * declared near the end of the class.
		 */
		public static final int widget_2_1_title = 2131362273;
		public static final int widget_4_2_title = 2131362274;
		public static final int widget_4_2_with_clock_title = 2131362275;
		public static final int widget_4_3_forecast_short_title = 2131362278;
		public static final int widget_4_3_forecast_long_title = 2131362277;
		public static final int widget_4_4_forecast_full_title = 2131362279;
		public static final int widget_4_3_circle_with_clock = 2131362276;
		public static final int widget_city_not_set = 2131362280;
		public static final int widget_waiting_for_data = 2131362283;
		public static final int dialog_swich_hardware_acceleration_state = 2131362060;
		public static final int widget_text_with_clock = 2131362282;
		public static final int filter = 2131362071;
		public static final int more = 2131362141;
		public static final int retrieving_data = 2131362188;
		public static final int maps = 2131362119;
		public static final int updated = 2131362241;
		public static final int overlays = 2131362151;
		public static final int radar = 2131362183;
		public static final int radar_unavailable = 2131362184;
		public static final int satellite = 2131362195;
		public static final int weather_live = 2131362264;
		public static final int locations_title = 2131362115;
		public static final int map_filter = 2131362118;
		public static final int help = 2131362079;
		public static final int legend = 2131362113;
		public static final int display = 2131362061;
		public static final int params = 2131362152;
		public static final int open_the_app = 2131362150;
		public static final int text_selector_day = 2131362230;
		public static final int text_selector_hour = 2131362231;
		public static final int warnings_title = 2131362250;
		public static final int warnings_start = 2131362249;
		public static final int warnings_end = 2131362248;
		/**
		 * In the five weathre_prormo_ strings, terms 1 to 4 are 2131362267 to 2131362270, so term
		 * k is 2131362266 + k. The title comes after them at 2131362271.
		 */
		public static final int weathre_prormo_banner_bottom_title =2131362271;
		public static final int weathre_prormo_banner_bottom_term1 =2131362267;
		public static final int weathre_prormo_banner_bottom_term2 =2131362268;
		public static final int weathre_prormo_banner_bottom_term3 =2131362269;
		public static final int weathre_prormo_banner_bottom_term4=2131362270;
		public static final int wallpaper_description = 2131362247;
		/**
		 * first_location_behaviour and first_location_behaviour_widget_only are consecutive,
		 * 2131362073 and 2131362074.
		 */
		public static final int first_location_behaviour = 2131362073;
		public static final int first_location_behaviour_widget_only = 2131362074;

		public static final int weather_dialog_detect_location =2131362263;
		public static final int today_short =2131362240;
		public static final int  add_location =2131361989;
		public static final int  long_click_to_delete_location_prompt =2131362116;

		/**
		 * The weather_config, weather_configure and detect-location strings run from 2131362252 to
		 * 2131362263 in ASCII order. weather_config_error_gps_disabled is first and
		 * weather_dialog_detect_location is last.
		 */
		public static final int weather_configure_title = 2131362261;
		public static final int weather_configure_subtitle = 2131362260;
		public static final int weather_detect_location_text = 2131362262;
		public static final int weather_config_location_title=2131362256;
		public static final int weather_config_opacity_title=2131362257;
		public static final int weather_config_tap_to_refresh=2131362258;
		public static final int weather_config_tap_to_refresh_TV=2131362259;
		public static final int weather_config_error_title=2131362254;
		public static final int weather_config_error_gps_disabled=2131362252;
		public static final int weather_config_error_io_error=2131362253;
		public static final int weather_config_error_unable_to_detect =2131362255;

		/**
		 * widget_feel_like (2131362281) is a different field from feels_like (2131362070).
		 */
		public static final int widget_feel_like =2131362281;
		public static final int widget_1_1_title =2131362272;

		static {
			// Seventy-four assignments, listed in ASCII order of field name. Because each
			// right-hand side is a literal, reordering them changes nothing, but each blank final
			// must appear exactly once or StringIds fails to compile.
			AM = 2131361979;
			PM = 2131361980;
			beaufort_symbol = 2131362000;
			beaufort_title = 2131362001;
			celsius_symbol = 2131362027;
			celsius_title = 2131362028;
			dew_point = 2131362045;
			dew_point_short = 2131362046;
			dew_point_shorter = 2131362047;
			fahrenheit_symbol = 2131362068;
			fahrenheit_title = 2131362069;
			feels_like = 2131362070;
			high = 2131362082;
			humidity = 2131362085;
			humidity_short = 2131362086;
			humidity_shorter = 2131362087;
			inches_of_mercury_symbol = 2131362089;
			inches_of_mercury_title = 2131362090;
			inches_symbol = 2131362091;
			inches_title = 2131362092;
			kilometers_per_hour_symbol = 2131362095;
			kilometers_per_hour_title = 2131362096;
			kilometers_symbol = 2131362097;
			kilometers_title = 2131362098;
			kilopascal_symbol = 2131362099;
			kilopascal_title = 2131362100;
			knots_symbol = 2131362101;
			knots_title = 2131362102;
			low = 2131362117;
			max = 2131362120;
			mbar_symbol = 2131362121;
			mbar_title = 2131362122;
			meter_per_second_symbol = 2131362123;
			meter_per_second_title = 2131362124;
			miles_per_hour_symbol = 2131362125;
			miles_per_hour_title = 2131362126;
			miles_symbol = 2131362127;
			miles_title = 2131362128;
			millimeters_symbol = 2131362129;
			millimeters_title = 2131362130;
			min = 2131362131;
			mm_of_mercury_symbol = 2131362133;
			mm_of_mercury_title = 2131362134;
			moonrise = 2131362135;
			moonrise_short = 2131362136;
			moonrise_shorter = 2131362137;
			moonset = 2131362138;
			moonset_short = 2131362139;
			moonset_shorter = 2131362140;
			percent_symbol = 2131362354;
			precipitation = 2131362154;
			precipitation_chance = 2131362155;
			precipitation_chance_short = 2131362156;
			precipitation_chance_shorter = 2131362157;
			precipitation_short = 2131362158;
			precipitation_shorter = 2131362159;
			pressure = 2131362160;
			pressure_short = 2131362161;
			pressure_shorter = 2131362162;
			sunrise = 2131362223;
			sunrise_short = 2131362224;
			sunrise_shorter = 2131362225;
			sunset = 2131362226;
			sunset_short = 2131362227;
			sunset_shorter = 2131362228;
			visibility = 2131362243;
			visibility_short = 2131362244;
			visibility_shorter = 2131362245;
			wind = 2131362285;
			wind_chill = 2131362286;
			wind_chill_short = 2131362287;
			wind_chill_shorter = 2131362288;
			ws_twc_dateFormat1 = 2131362378;
			ws_twc_dateFormat2 = 2131362379;
		}
	}
}
