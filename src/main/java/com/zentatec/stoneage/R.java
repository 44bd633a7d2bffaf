package com.zentatec.stoneage;

public final class R {
	private R() {}
	public static final class mipmap {
		private mipmap() {}
		public static int app_icon = 0x7f0c0000;
		public static int app_icon_round = 0x7f0c0001;
		public static int ic_launcher_background = 0x7f0c0003;
		public static int ic_launcher_foreground = 0x7f0c0004;
	}
	public static final class string {
		private string() {}
		public static int app_name = 0x7f0e001d;
		public static int game_view_content_description = 0x7f0e0050;
	}
	public static final class style {
		private style() {}
		public static int BaseUnityTheme = 0x7f0f00a2;
		public static int UnityThemeSelector = 0x7f0f011e;
		public static int UnityThemeSelector_Translucent = 0x7f0f011f;
	}
	public static final class id {
		private id() {}
		public static int forum_body_layout = 0x7f0800b7;
		public static int forum_bottom_layout = 0x7f0800b8;
		public static int forum_title_layout = 0x7f0800b9;
		public static int unitySurfaceView = 0x7f080161;
	}
}
