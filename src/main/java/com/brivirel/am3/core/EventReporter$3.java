package com.brivirel.am3.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.brivirel.am3.rule.param.ListParams;
import com.brivirel.am3.util.AdIdInfo;
import com.brivirel.am3.util.InstalledAppChecker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds install, version and device fields to the given payload and posts it to deviceInfo.
 */
final class EventReporter$3 implements Callable<Object> {

    final EventReporter reporter;
    final JSONObject json;
    final Context context;
    final ListParams listParams;

    EventReporter$3(EventReporter reporter, JSONObject json, Context context, ListParams listParams) {
        this.reporter = reporter;
        this.json = json;
        this.context = context;
        this.listParams = listParams;
    }

    @Override
    public final Object call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // load installed packages info
        AdIdInfo holder = AdIdInfo.InstanceHolder.getInstance();
        // Must run before packageInfo is read on the next line.
        holder.loadPackageInfo();
        PackageInfo packageInfo = holder.packageInfo;
        json.put("_3ed68f987cde2c1df7309bd72e663ac9",
                InstalledAppChecker.hasEnoughInstalledPackages(context, listParams, holder));
        // Millisecond timestamps are divided by 1000 into whole seconds, e.g. 1500000000123
        // becomes 1500000000.
        json.put("_b491a8a0c268139dc1953af662c23768", packageInfo.firstInstallTime / 1000L);
        json.put("_24a1263be71db664e3d07de0ee034b2c", packageInfo.lastUpdateTime / 1000L);
        // True when the current version code equals the last version code held by the ad limiter.
        json.put("_d0a85fdb42458739c3be2339226fe10c",
                holder.getVersionCode() == reporter.owner.adLimiter.getInstallVersionCode());
        json.put("_cd4995b14b29ffaaddab987d85f488fb", reporter.owner.adLimiter.getFirstSeenTime() / 1000L);
        // device specs
        json.put("_4d33c0ae3fad1c7eaeb8b3d626b43249", Build.MODEL);
        json.put("_bed9c2ea99a50f4249584df4f6dc3431", Build.ID);
        json.put("_5487956db0c086192bc9d8bb4cee8895", Build.MANUFACTURER);
        json.put("_602b033512dc04fda08a94302ce75795", Build.BRAND);
        // Short side by long side, or swapped on tablets, as built by getScreenResolution.
        json.put("_7d7a9522f1b6d89cbc2a75c350b897dc", EventReporter.getScreenResolution(context));
        reporter.sendRequest(json, "deviceInfo");
        return null;
    }
}
