package com.torbetec.download;

public final class R {
	private R() {}

	public static final class color {
		public static int black = 2131099681;
		public static int orange = 2131100424;
		public static int purple_200 = 2131100433;
		public static int purple_500 = 2131100434;
		public static int purple_700 = 2131100435;
		public static int teal_200 = 2131100448;
		public static int teal_700 = 2131100449;
		public static int white = 2131100454;

		private color() {}
	}

	public static final class drawable {
		public static int ads = 2131230842;
		public static int d2 = 2131230872;
		public static int torbetec = 2131230873;
		public static int delete = 2131230874;
		public static int dialogbg = 2131230880;
		public static int dot = 2131230881;
		public static int grid = 2131230963;
		public static int ic_baseline_format_list_bulleted_24 = 2131230965;
		public static int ic_baseline_miscellaneous_services_24 = 2131230966;
		public static int info = 2131230986;
		public static int list = 2131230987;
		public static int moon = 2131231009;
		public static int play = 2131231063;
		public static int resource_return = 2131231064;
		public static int round_image = 2131231065;
		public static int send = 2131231066;

		private drawable() {}
	}

	public static final class font {
		public static int barlowlight = 2131296256;

		private font() {}
	}

	public static final class id {
		public static int BackButton = 2131361795;
		public static int FilesSettingsIcon = 2131361798;
		public static int Title = 2131361808;
		public static int action_delete = 2131361856;
		public static int action_rename = 2131361864;
		public static int action_share = 2131361865;
		public static int action_view = 2131361867;
		public static int activity_auth_webview = 2131361869;
		public static int adView = 2131361871;
		public static int backButton = 2131361893;
		public static int buyButton = 2131361911;
		public static int deleteButton = 2131361959;
		public static int downloadbtn = 2131361976;
		public static int edit_text_new_name = 2131361993;
		public static int file_date_time = 2131362056;
		public static int file_name = 2131362057;
		public static int file_size = 2131362058;
		public static int file_thumbnail = 2131362059;
		public static int filesGridView = 2131362060;
		public static int imageView = 2131362105;
		public static int info = 2131362109;
		public static int main = 2131362131;
		public static int mydownloads = 2131362193;
		public static int play_icon = 2131362253;
		public static int playerView = 2131362254;
		public static int pleasewaiting = 2131362255;
		public static int price = 2131362260;
		public static int progress_horizontal = 2131362262;
		public static int rel = 2131362266;
		public static int rell = 2131362267;
		public static int removeads = 2131362268;
		public static int restoreButton = 2131362271;
		public static int shareButton = 2131362303;
		public static int skip = 2131362311;
		public static int textView = 2131362368;
		public static int three_dot_menu = 2131362379;
		public static int title = 2131362381;
		public static int toolbar = 2131362385;
		public static int webView = 2131362415;

		private id() {}
	}

	public static final class layout {
		public static int activity_files = 2131558428;
		public static int activity_home = 2131558429;
		public static int activity_info = 2131558430;
		public static int activity_login = 2131558431;
		public static int activity_play_video_and_image = 2131558432;
		public static int activity_premium = 2131558433;
		public static int dialog_rename = 2131558453;
		public static int item_file = 2131558467;
		public static int item_grid = 2131558468;
		public static int item_image = 2131558469;

		private layout() {}
	}

	public static final class menu {
		public static int file_menu = 2131689472;

		private menu() {}
	}

	public static final class mipmap {
		public static int ic_launcher = 2131755008;
		public static int ic_launcher_round = 2131755009;

		private mipmap() {}
	}

	public static final class string {
		public static int app_name = 2131951644;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131951665;
		public static int firebase_database_url = 2131951750;
		public static int gcm_defaultSenderId = 2131951751;
		public static int google_api_key = 2131951752;
		public static int google_app_id = 2131951753;
		public static int google_crash_reporting_api_key = 2131951754;
		public static int google_storage_bucket = 2131951755;
		public static int media_permission = 2131951859;
		public static int please_allow_media_permission_to_continue = 2131951950;
		public static int project_id = 2131951951;
		public static int ssssss = 2131951968;

		private string() {}
	}

	public static final class style {
		public static int LauncherTheme = 2132017477;
		public static int Theme_TorbeTec = 2132017738;

		private style() {}
	}

	public static final class xml {
		public static int backup_rules = 2132148224;
		public static int data_extraction_rules = 2132148225;
		public static int file_paths = 2132148226;

		private xml() {}
	}
}
