/*
 * Reads facts about the device, the runtime and this app from the Android framework, either from a
 * passed Context or from static Build and AppContextHolder values. Several string getters turn a
 * null or failing lookup into "", and the version code falls back to 0. getDeviceId chains getImei
 * and getUdid, and the version getters share the private package lookup at the end. SESSION_ID is
 * made once when the class loads, so every caller in the same process gets the same value.
 */
package com.kg.v1.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the installed app, read from the framework; they go into every
 * request as common params. A value the device does not give (no telephony, no permission) is "".
 */
public class DeviceInfo {

    /** One id per run of the app; statistics group their events by it. */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /** The app's key towards its API: the application id. */
    public static String getAppKey() {
        // The holder's context can be null before it is set up; the key is then "" instead of a
        // NullPointerException.
        Context context = AppContextHolder.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the setting is absent, which becomes "".
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            // tm is null where the device has no telephony service, and getDeviceId may itself
            // return null; both cases give "".
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // No READ_PHONE_STATE, or a system that hands the id to no app.
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            // Any runtime failure here, including a SecurityException from a missing permission,
            // gives "".
            return "";
        }
    }

    /** The IMEI where the system gives it, else the Android id. */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        // Example: with no phone permission getImei gives "", so the Android id is returned; a
        // non-empty IMEI wins even when an Android id exists.
        return imei.length() > 0 ? imei : getUdid(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The manifest may leave versionName unset, so a null name also becomes "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        // The context is unused; the language comes from the JVM's default locale, e.g. "zh".
        return Locale.getDefault().getLanguage();
    }

    public static String getUserId() {
        return AppContextHolder.userId == null ? "" : AppContextHolder.userId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isMiDevice() {
        // The manufacturer is compared case-insensitively, so "xiaomi" and "XIAOMI" both match.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getCpuInfo() {
        // The first supported ABI is the preferred one, e.g. "arm64-v8a"; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    public static String getDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 3 dp at density 1.5 is 4.5, which Math.round turns into 5 px.
        return Math.round(dp * dm.density);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; flag 0 asks for no extra detail, and
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The file path behind a picked picture: a file: URI's own path, or the media store's DATA
     * column of a content: URI; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: URI is answered from its own path without a query to the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // The resolver returns null when the query can't be run; the path is then null.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty cursor gives null, and the finally block closes
            // the cursor on every path, including when getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package; both version getters rely on it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
