package com.brivirel.launcher;

import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LauncherApplication extends BaseApplication {

    @Override
    public void onCreate() {
		// Base setup runs before anything below reads instance or its application context.
		super.onCreate();
		com.facebook.FacebookSdk.sdkInitialize(instance.getApplicationContext());

		// Twenty bytes, passed to AESObfuscator together with the package name and device ID.
		final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn4BIYuni+qba4rwt0Wh+ne+ntdtKKU3A6jWwoBGkw4Yxvnh4fDs4AT6xTGI4IvEQbo+xFWvs+Hb4j8YUkCDs0+qf3Exsfw15y5v1cdkvfdV1ayvBB7dnT+UR2PBytdHvCrfkO8RSdpir0U41p2TrgtLHGWS4RjB05YYxcOY9P+6/uZe9EXX7uyLkXC8tcINBnx8TOtu4/rY42djfbpjLXW7/8MUsotO6S9Evmx9MDnJz0FyWv7+2vCQgm3x+6gswLswOCNW+hjSgKD63XHExyowd3Q6GBJ2wpKinVzPmHkfhjDINHs8LaD1JI4YodhVHWHkonitQMMkwT7yiA9wWWwIDAQAB";

		// Callback that receives the result of the license check.
		final LicenseCallback licenseCheckerCallback = new LicenseCallback();

		// ANDROID_ID differs per device, so AESObfuscator receives a device-specific value here.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Construct the license checker with a policy.
		final LicenseChecker checker = new LicenseChecker(instance.getApplicationContext(), new ServerManagedPolicy(instance.getApplicationContext(),
				new AESObfuscator(salt, getPackageName(), deviceId)), PUBLIC_KEY);
		// Runs only after checker is fully built with the salt, device ID and key.
		checker.checkAccess(licenseCheckerCallback);
	}
}
