/*
 * Asks the server for the latest version in the background and, back on the main thread, compares
 * its code with the installed one to show an upgrade dialog, a notification or a "latest version"
 * toast. isFromCheckNew alone shows a progress dialog, then the upgrade dialog or a toast; with
 * isFromCheckHomeNew as well only the upgrade dialog can appear and a declined version is
 * remembered; without isFromCheckNew a new version only posts a notification. Accepting the
 * upgrade binds DownloadApkService through static fields shared by every task, so a later task
 * reuses an existing binding instead of binding again.
 */
package com.yixia.miaokan.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;

import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.AppUtil;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.NetworkUtils;
import com.yixia.baselibrary.utils.SharePreferenceUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Version;
import com.yixia.miaokan.utils.NotificationUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 检查新版本
 */
public class GetNewVersionTask extends AsyncTask<String, Void, Version> {

    private Context mContext;
    private String versionName;
    private int versionCode;
    private boolean isFromCheckHomeNew;
    private boolean isFromCheckNew;
    /**
     * Static, so the last fetched result outlives the task; the dialog buttons read it when
     * clicked.
     */
    private static Version version;
    private ProgressDialog progressDialog;
    private boolean isCancel;

    public GetNewVersionTask(Context context, boolean isFromCheckNew, boolean isFromCheckHomeNew) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("版本检测中...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the task, so AsyncTask calls onCancelled instead
                // of onPostExecute.
                cancel(true);
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        this.isFromCheckNew = isFromCheckNew;
        this.isFromCheckHomeNew = isFromCheckHomeNew;
        this.mContext = context;
        AppUtil appUtil = new AppUtil(mContext);
        // If the lookup throws, versionCode stays 0 and any positive server code counts as new.
        try {
            versionName = appUtil.getVersionName();
            versionCode = appUtil.getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (isFromCheckNew && !isFromCheckHomeNew) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected Version doInBackground(String... params) {
        // No network or a task already cancelled yields null, which onPostExecute ignores, so not
        // even a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(mContext) || isCancelled()) {
            return null;
        }
        // A one-element array lets the anonymous callback hand back the result.
        final Version[] fetched = new Version[1];
        try {
            // The answer comes on the main thread; this background thread waits for it, at most
            // as long as a request may take (10 s to connect, 10 s to read, 1 s before a failure is told).
            final CountDownLatch answered = new CountDownLatch(1);
            BaseRequest.post(null, Version.class, "/1/user/androidup.json", new Callback<Version>() {
                @Override
                public void onSuccess(Version baseModel) {
                    fetched[0] = baseModel;
                    answered.countDown();
                }

                @Override
                public void onFail(BaseModel baseModel) {
                    answered.countDown();
                }
            }, null);
            // On timeout the wait ends with fetched[0] still null, the same outcome as onFail.
            answered.await(21, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fetched[0];
    }

    @Override
    protected void onCancelled() {
        isCancel = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Version result) {
        if (isFromCheckNew && !isFromCheckHomeNew) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        if (result != null) {
            // Stored statically before the checks so updateDialog and its button listeners can
            // read it.
            version = result;
            if (!isCancel) {
                // Example: installed code 41 and server code 42 open the dialog when
                // isFromCheckNew is set, or post a notification otherwise; server code 41 only
                // toasts, and only for isFromCheckNew without isFromCheckHomeNew.
                if (result != null && result.result != null && isNewVersion(result.result.code)) {
                    if (isFromCheckNew) {
                        updateDialog();
                    } else {
                        showNotification(result);
                    }
                } else {
                    if (isFromCheckNew && !isFromCheckHomeNew) {
                        ToastUtils.showToast(R.string.latest_version);
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 判断是否为新版本
     */
    private boolean isNewVersion(int versionCode) {
        return versionCode > this.versionCode;
    }

    private void updateDialog() {
        // Shows nothing unless the context is the activity on top. With isFromCheckHomeNew, a
        // version declined before is skipped; the preference key is the code as text, e.g. "42".
        if (!isForeground(mContext) || (isFromCheckHomeNew && SharePreferenceUtils.getBoolean(String.valueOf(version.result.code), false))) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("发现新版本是否立即升级？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isFromCheckHomeNew) {
                            // Only checks with isFromCheckHomeNew remember the refusal; a plain
                            // manual check asks again next time.
                            SharePreferenceUtils.putBoolean(String.valueOf(version.result.code), true);
                        }
                    }
                })
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Falls back to the built-in download URL when the server gives none.
                            if (!StringUtils.isEmpty(version.result.download_url)) {
                                downApk(version.result.download_url, 0);
                            } else {
                                downApk(mContext.getString(R.string.apk_download_url), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    private void ForcedToUpdate() {
    }

    /**
     * Binding state is static so it outlives this task; conn is bound through the application
     * context, so the binding is not tied to the activity.
     */
    private static boolean binded;
    private static int mType;
    private static String downLoadUrl;
    private static IService binder;
    private static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            binded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = IService.Stub.asInterface(service);
            try {
                binded = true;
                // Starts the download saved by downApk as soon as the binding arrives; mType 1
                // also finishes the app.
                binder.startDownLoad(DownloadApkService.APKEntity.BEKE.type, downLoadUrl);
                if (mType == 1) {
                    BaseAppcation.finishApp();
                }
            } catch (RemoteException e) {
                LogUtils.e(e);
            }
        }
    };

    /**
     * If already bound, calls the service directly; otherwise saves the URL and flag for
     * onServiceConnected, which runs later on the main thread. updateDialog passes flag 0 in both
     * of its calls.
     */
    private void downApk(String url, int flag) throws Exception {
        if (binded) {
            binder.startDownLoad(DownloadApkService.APKEntity.BEKE.type, url);
            if (flag == 1) {
                BaseAppcation.finishApp();
            }
        } else {
            downLoadUrl = url;
            mType = flag;
            Intent intent = new Intent(mContext, DownloadApkService.class);
            mContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    private void showNotification(Version v) {
        try {
            NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent();
            notificationIntent.setAction(Intent.ACTION_VIEW);
            // Tapping opens the download URL, the server's or the built-in one, in whatever app
            // handles ACTION_VIEW for it, not through the download service.
            notificationIntent.setData(Uri.parse(!StringUtils.isEmpty(v.result.download_url) ? v.result.download_url : mContext.getString(R.string.apk_download_url)));
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            Notification notification = NotificationUtils.getNotification(mContext, "发现新版本立即更新", contentIntent);
            // Fixed id 432, so each new notice replaces the previous one.
            mNM.notify(432, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检测当前应用是否在前台环境
     */
    private boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task's top activity is compared, by full class name, with the context's
        // class; any context that is not that activity, such as the application context, gives
        // false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (context.getClass().getCanonicalName().equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
