/*
 * onCreate runs in a fixed order: it first fills the static fields of Constant and XinydConfig,
 * then starts each SDK part one after another, and only then creates the game view and sets it as
 * the content.
 */
package com.zentatec.stoneage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.antispam.CRCUtils;
import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.google.utils.GoogleLoginHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelperNew;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The game's start: fills the SDK's Constant, starts the SDK's parts and shows the Unity game
 * view, which takes focus so that keys reach the game.
 */
public class MainActivity extends Activity {

	protected UnityPlayerWrapper mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first because helpers such as XinydUtils.getMessage and the one-argument ui2pxMin
		// read Constant.activity instead of taking a context.
		Constant.activity = this;
		Constant.packageName = getPackageName();
		// parseInt throws NumberFormatException when the app_id string is not a whole number, and
		// that ends onCreate at this point.
		Constant.gameID = Integer.parseInt(getString(com.zentatec.stoneage.sdk.R.string.app_id));
		Constant.deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// XinydAdjust holds its attribution upload until the game's PackageInfo has been read.
		XinydConfig.isGetGamePackageInfoing = true;
		try {
			Constant.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The finished flag is set only when the lookup succeeds; on NameNotFoundException,
			// appVersion keeps its earlier value and the flag stays unset.
			XinydConfig.isGetGamePackageInfoFinished = true;
		} catch (PackageManager.NameNotFoundException e) {
			XinydUtils.logE(e);
		}
		// Cleared on both paths, so after a failed lookup the in-progress flag is false and the
		// finished flag is still unset.
		XinydConfig.isGetGamePackageInfoing = false;
		// getIdentifier returns 0 when the app has no platform_url string, and getString(0) then
		// throws Resources.NotFoundException.
		Constant.balancePlatformURL = getString(getResources().getIdentifier("platform_url", "string", getPackageName()));
		Constant.googleClientID = getString(com.zentatec.stoneage.sdk.R.string.default_web_client_id);
		// Loads the saved player info into Constant; the foundation test shows it filling
		// currentPlayerID, playerName and displayPlayerID.
		XinydFileUtils.initPlayerInfo();

		SDKLog.init(this);
		CRCUtils.getInstance().init(this);
		XinydAntiSpam.getInstance().init(this);
		XinydAntiSpam.startPushWatchdog();
		XinydAntiSpam.getInstance().uploadAntiSpamParams();
		XinydAdjust.init(getApplication());
		GooglePlayGamesHelperNew.initGamsSDK(this);
		GooglePlayGamesHelperNew.initSignInClient(this);
		GoogleLoginHelperNew.initGoogleSignIn(this);

		mUnityPlayer = new UnityPlayerWrapper(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
