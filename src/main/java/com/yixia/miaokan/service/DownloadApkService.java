/*
 * Downloads an APK from a URL on a background thread, shows its progress in a custom notification,
 * and when it finishes either opens the package installer or posts a tap-to-install notification.
 * Clients reach it through the IService binder or a start intent; startDownLoad picks the
 * APKEntity constant for a type, records it in mTasks under its URL and spawns the worker. The
 * worker thread only writes the shared enum fields and posts Messages, and the main-thread Handler
 * reads them to update the notification kept in notifacations under the entity's nfId. After each
 * finished or failed download the service stops itself once no task in mTasks is still
 * downloading.
 */
package com.yixia.miaokan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:下载apk的service
 */
public class DownloadApkService extends Service {
    private NotificationManager mNotificationManager;
    /**
     * Listeners registered through the binder; a null callback is ignored on both register and
     * unregister, and all of them are dropped in onDestroy.
     */
    private RemoteCallbackList<ICallback> mCallbacks = new RemoteCallbackList<ICallback>();
    //客户端连接用到的binder
    private IService.Stub mBinder = new IService.Stub() {
        @Override
        public boolean getIsRunning(String downloadUrl) throws RemoteException {
            // A URL counts as running only while its entity's status is DOWNLOAD_DOWNLOADING; an
            // unknown URL, or one whose download succeeded or failed, returns false, so the same
            // URL can be downloaded again.
            return mTasks.get(downloadUrl) != null ? mTasks.get(downloadUrl).status == DOWNLOAD_DOWNLOADING : false;
        }

        @Override
        public void unregisterCallback(ICallback cb) throws RemoteException {
            if (cb != null) mCallbacks.unregister(cb);
        }

        @Override
        public void registerCallback(ICallback cb) throws RemoteException {
            if (cb != null) mCallbacks.register(cb);
        }

        // Synchronized on the stub so two callers can't both pass the running check for the same
        // URL and start two workers.
        @Override
        public synchronized void startDownLoad(int type, String downloadUrl) throws RemoteException {
            //存在URL下载，该方法不执行
            if (getIsRunning(downloadUrl)) {
                return;
            }
            //获取当前的apkentity
            final APKEntity apk = getDownLoadApkEntity(type);
            if (apk != null) {
                apk.downLoadUrl = downloadUrl;
                apk.status = DOWNLOAD_DOWNLOADING;
                mTasks.put(downloadUrl, apk);
                //设置通知
                setUpNotification(apk);
                new Thread() {
                    @Override
                    public void run() {
                        //开启下载任务
                        startDownload(apk);
                    }
                }.start();

            }
        }
    };
    /**
     * 未下载
     */
    public final static int DOWNLOAD_NONE = 0;
    /**
     * 下载中 下载的百分比
     */
    public final static int DOWNLOAD_DOWNLOADING = 1;
    /**
     * 下载成功
     */
    public final static int DOWNLOAD_DOWNLOADSUCCESS = 2;
    /**
     * 下载失败
     */
    public final static int DOWNLOAD_DOWNLOADFAILD = 3;

    /**
     * Built on the thread that creates the service, the main thread, so notification updates,
     * toasts and startActivity run there while the worker only sends messages. msg.what holds the
     * status at send time, but progress and apkFile are read from the shared entity when handled,
     * so a later value may be shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            APKEntity apkEntity = (APKEntity) msg.obj;
            if (apkEntity != null) {
                Notification notification = notifacations.get(apkEntity.nfId);
                switch (msg.what) {
                    case DOWNLOAD_DOWNLOADING:      //下载中 更新进度条
                        int progress = apkEntity.progress;
                        // Values above 100, which occur when more bytes arrive than the reported
                        // length, are not drawn.
                        if (progress <= 100) {
                            RemoteViews contentView = notification.contentView;
                            contentView.setTextViewText(R.id.rate, progress + "%");
                            contentView.setProgressBar(R.id.progress, 100, progress, false);
                            mNotificationManager.notify(apkEntity.nfId, notification);
                        }
                        break;

                    case DOWNLOAD_DOWNLOADSUCCESS:    //下载成功
                        LogUtils.e("downloadapkservice downLoadSuccess>>>>" + apkEntity.nfTitle);
                        // Switches to auto-cancel and fills the bar before either install path, so
                        // the finished state is shown first.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentView.setProgressBar(R.id.progress, 100, 100, false);
                        mNotificationManager.notify(apkEntity.nfId, notification);
                        String type = getMIMEType(apkEntity.apkFile);
                        //是否自动安装
                        if (apkEntity.mAutoInstall) {
                            LogUtils.i("downloadapkservice 调用自动安装");
                            Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a service context rather than an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            LogUtils.w("apkFile " + apkEntity.apkFile.getAbsolutePath());
                            intent.setDataAndType(installUri(apkEntity.apkFile), type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            // The installer takes over, so the custom view is dropped and the
                            // notification removed.
                            notification.contentView = null;
                            mNotificationManager.cancel(apkEntity.nfId);
                        } else {
                            // 下载完之后通过通知让用户点击安装
                            LogUtils.i("downloadapkservice 调用非自动安装");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(installUri(apkEntity.apkFile), type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Request code nfId ties this PendingIntent to the download; the new
                            // notification replaces the progress one under the same id.
                            PendingIntent updatePendingIntent = PendingIntent.getActivity(mContext, apkEntity.nfId, intent, 0);
                            Notification updateNotification = NotificationUtils.getNotification(mContext, apkEntity.nfIconResId, getResources().getString(apkEntity.nfTitle), getResources().getString(R.string.MSG_006), updatePendingIntent);
                            updateNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                            updateNotification.defaults = Notification.DEFAULT_SOUND;
                            mNotificationManager.notify(apkEntity.nfId, updateNotification);
                            ToastUtils.showToast(R.string.MSG_005);
                        }
                        // Stops only when no entry in mTasks is still downloading, so a parallel
                        // download of another URL keeps the service alive.
                        if (checkIsStopService()) {
                            stopSelf();
                        }
                        break;
                    case DOWNLOAD_DOWNLOADFAILD:    // 下载失败
                        LogUtils.e("downloadapkservice DOWNLOAD_DOWNLOADFAILD>>>>" + apkEntity.nfTitle);
                        String message = getResources().getString(R.string.MSG_007);
                        // Failure removes the progress notification; the errMsg set by the worker
                        // is not shown here, only the MSG_007 text.
                        mNotificationManager.cancel(apkEntity.nfId);
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                        if (checkIsStopService()) {
                            stopSelf();
                        }
                        break;
                }
            }
        }
    };
    private Context mContext = this;
    //通知缓存集合
    private Map<Integer, Notification> notifacations = Collections.synchronizedMap(new HashMap<Integer, Notification>());

    //任务队列
    private Map<String, APKEntity> mTasks = Collections.synchronizedMap(new HashMap<String, APKEntity>());


    /**
     * Linear search over the enum constants; returns null when no constant has the type, e.g. type
     * 0 from a start intent without the extra, since BEKE is type 1.
     */
    private APKEntity getDownLoadApkEntity(int type) {
        for (APKEntity apk : APKEntity.values()) {
            if (type == apk.type) {
                return apk;
            }
        }
        return null;
    }

    /**
     * One constant per downloadable package type, holding both fixed notification data and the
     * mutable state of its current download, shared by the worker thread and the handler.
     */
    public enum APKEntity {
        BEKE(1, R.mipmap.ic_launcher, R.string.app_name, 100, UIUtils.getString(R.string.apk_download_url), "be1ke_temp");
        public File apkFile;
        public int type;                   //类型
        public int nfIconResId;            //通知Icon的ResId
        public int nfTitle;                //通知的title
        public int nfId;                   //通知的id
        public String downLoadUrl;        //下载地址
        public String apkTmpFilename;   //apk保存的名称

        public int status = DOWNLOAD_NONE;//下载的状态
        public int progress;                //进度刷新
        public String errMsg;          //下载失败的错误信息
        public boolean needDownLoad;   //是否需要下载
        public boolean mAutoInstall = true; //自动安装标示

        APKEntity(int type, int iconResId, int title, int id, String downloadUrl, String saveFileNameWithOutSufix) {
            this.type = type;
            this.nfIconResId = iconResId;
            this.nfTitle = title;
            this.nfId = id;
            this.downLoadUrl = downloadUrl;
            this.apkTmpFilename = saveFileNameWithOutSufix;
        }
    }

    public DownloadApkService() {
    }


    /**
     * The installer reads the app's own copy: through a read grant, or before Android 7, which
     * takes only files, as a file that others may read but not replace.
     */
    private Uri installUri(File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, getPackageName() + ".apk", apk);
        }
        apk.setReadable(true, false);
        return Uri.fromFile(apk);
    }

    public static String getMIMEType(File file) {
        String type = "*";
        String fName = file.getName();
        // 取得扩展名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }
        // Only the apk type is complete; every other result gets a wildcard subtype appended.
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here; the handler and setUpNotification need it before any download, which
        // holds because onCreate runs before onBind and onStartCommand.
        mNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallbacks.kill();
        System.out.println("service  cancel");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents whose flags are exactly FLAG_ACTIVITY_NO_HISTORY start a download this way;
        // any other flag combination, or a missing or empty url extra, does nothing. The call goes
        // through the same synchronized stub method as remote clients.
        if (mBinder != null && intent != null && intent.getFlags() == Intent.FLAG_ACTIVITY_NO_HISTORY) {
            LogUtils.e("downloadapkservice onStartCommand");
            // Defaults to 0 when absent, which matches no APKEntity type and so starts nothing.
            final int type = intent.getIntExtra("type", 0);
            String url = intent.getStringExtra("url");
            if (!StringUtils.isEmpty(url)) {
                try {
                    mBinder.startDownLoad(type, url);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建下载的通知
     */
    @SuppressWarnings("deprecation")
    private void setUpNotification(APKEntity apkEntity) {
        int icon = apkEntity.nfIconResId;
        Intent notificationIntent = new Intent();
        // FLAG_CANCEL_CURRENT with request code nfId replaces any earlier PendingIntent made for
        // the same download.
        PendingIntent contentIntent = PendingIntent.getActivity(this, apkEntity.nfId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        //通知对象
        Notification mNotification = NotificationUtils.getNotification(this, icon, getResources().getString(R.string.MSG_008), contentIntent);
        // Ongoing keeps the user from swiping the notification away while the download runs.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        contentView.setImageViewResource(R.id.imageView, icon);
        contentView.setTextViewText(R.id.txtName, getResources().getString(apkEntity.nfTitle));
        mNotification.contentView = contentView;
        //用mNotificationManager的notify方法通知用户生成标题栏消息通知
        mNotificationManager.notify(apkEntity.nfId, mNotification);
        // Cached so the handler can change this same object's RemoteViews and re-notify under
        // nfId.
        notifacations.put(apkEntity.nfId, mNotification);
    }

    /**
     * 检查是否需要停止Service
     *
     * @return true可以停止
     */
    private boolean checkIsStopService() {
        // Also true when mTasks is empty.
        boolean isStopService = true;
        for (APKEntity apkEntity : mTasks.values()) {
            if (apkEntity.status == DOWNLOAD_DOWNLOADING) {
                isStopService = false;
                break;
            }
        }
        return isStopService;
    }

    /**
     * 开始下载
     */
    private void startDownload(APKEntity apkEntity) {
        mTasks.put(apkEntity.downLoadUrl, apkEntity);
        InputStream ins = null;
        FileOutputStream fos = null;
        try {

            URL myURL = new URL(apkEntity.downLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            // 10 s to connect and 20 s between reads; a timeout throws and ends in the catch below
            // as a failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.connect();
            // -1 when the server sends no length; then the loop posts no progress messages, since
            // it needs a positive size, and every space comparison below passes.
            int updateTotalSize = conn.getContentLength();  // 获得文件大小
            ins = conn.getInputStream(); // 通过HttpURLConnection获得一个二进制流

            if (null == ins) {
                throw new RuntimeException("stream ins null");
            }
            // Both branches write into the app's cache dir and differ only in how a failure to
            // create the file is reported. createTempFile puts random digits between
            // apkTmpFilename and ".apk", so each download gets a new file.
            if (SystemUtils.checkIsHasSdcard() && SystemUtils.freeSpaceOnSd() > updateTotalSize) {
                // The package is kept in the app's own folder, where no other app can replace it
                // before the install.
                apkEntity.apkFile = File.createTempFile(apkEntity.apkTmpFilename, ".apk", getCacheDir());
            } else {
                try {
                    apkEntity.apkFile = File.createTempFile(apkEntity.apkTmpFilename, ".apk", getCacheDir());
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    apkEntity.status = DOWNLOAD_DOWNLOADFAILD;
                    // The reported cause comes from a second look at storage: no card, too little
                    // room on it, or otherwise the internal-storage message.
                    if (!SystemUtils.checkIsHasSdcard()) {
                        apkEntity.errMsg = getString(R.string.insert_sd_continue);
                    } else if (SystemUtils.freeSpaceOnSd() < updateTotalSize) {
                        apkEntity.errMsg = getString(R.string.clear_sd_continue);
                    } else {
                        apkEntity.errMsg = getString(R.string.insert_internal_continue);
                    }
                    msg.obj = apkEntity;
                    msg.what = apkEntity.status;
                    handler.sendMessage(msg);
                    // Returning skips the final message below, since this branch has sent its own
                    // failure message; the finally block still closes the stream.
                    return;
                }
                // 查看是否存储空间是否足够
                if (apkEntity.apkFile.getFreeSpace() < updateTotalSize) {
                    // 删除 返回失败
                    apkEntity.apkFile.delete();
                    Message msg = handler.obtainMessage();
                    apkEntity.status = DOWNLOAD_DOWNLOADFAILD;
                    apkEntity.errMsg = getString(R.string.clear_sd);
                    msg.obj = apkEntity;
                    msg.what = apkEntity.status;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // 退出的时候自动将其删除。
            apkEntity.apkFile.deleteOnExit();
            Log.w("saveFileName", apkEntity.apkFile.getAbsolutePath());
            fos = new FileOutputStream(apkEntity.apkFile);
            byte[] buffer = new byte[1024 * 10];
            long total = 0;        // 递增变量，用于存储当前下载的大小
            int progress = 0;        // 递增变量，用于存储当前下载的进度
            int len = 0;
            // Reads in 10 KB chunks until read returns -1 at end of stream.
            while (-1 != (len = ins.read(buffer))) {
                if (len > 0) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // A message is posted for every chunk while progress is still 0, then only
                    // when the whole percentage rises. Example with 2,048,000 bytes: the first
                    // 10,240-byte chunk gives 0 and 0% is sent; at 20,480 bytes it reaches 1 and
                    // 1% is sent; at 30,720 (1.5, still 1) nothing is sent. total is a long, so
                    // total * 100 cannot overflow.
                    if (updateTotalSize > 0 && (progress == 0 || (int) (total * 100 / updateTotalSize) > progress)) {
                        progress = (int) (total * 100 / updateTotalSize);
                        Message msg = handler.obtainMessage();
                        apkEntity.status = DOWNLOAD_DOWNLOADING;
                        apkEntity.progress = progress;
                        msg.obj = apkEntity;
                        msg.what = apkEntity.status;
                        handler.sendMessage(msg);
                    }
                }
            }
            fos.flush();
            // Reached only after the whole stream is read and flushed; the final message below
            // carries this status.
            apkEntity.status = DOWNLOAD_DOWNLOADSUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("downloadapkservice " + e.getClass().toString() + e.getMessage());
            // Any exception, such as a timeout or I/O error, marks the task failed with a retry
            // message; a partly written file stays in the cache.
            apkEntity.status = DOWNLOAD_DOWNLOADFAILD;
            apkEntity.errMsg = getString(R.string.download_err_retry);
        } finally {
            try {
                if (null != ins) {
                    ins.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        // One final message carries SUCCESS or FAILD to the handler, which installs or reports and
        // may stop the service.
        Message msg = handler.obtainMessage();
        msg.obj = apkEntity;
        msg.what = apkEntity.status;
        handler.sendMessage(msg);
    }

}
