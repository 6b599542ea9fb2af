/*
 * Shows the finished downloads from DownloadFileManager, a bar that counts the unfinished ones and
 * opens DownloadingActivity, and a footer with storage use. Tapping a row plays the file, or, when
 * its file is missing, offers to download it again after storage and network checks, or to delete
 * it. An edit mode, switched by the title-bar button, lets the user select rows. The selection is
 * kept both in selectionMap, keyed by scid, and in selectedList, and the select-all and delete
 * buttons act on it. onResume and every adapter callback except onDataEmpty call refreshView,
 * which reloads the list from the manager and rebuilds the lists and the selection.
 */
package com.yixia.miaokan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.baselibrary.application.BaseAppcation;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.SystemUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.StorageUtil;
import unnamed.DownloadAdapter;
import unnamed.CacheHelper;
import unnamed.DownloadItem;
import unnamed.DownloadSettings;
import unnamed.DownloadFileManager;
import unnamed.DeleteFileListener;
import unnamed.DeleteFilesListener;

/**
 * 已下载视频列表
 */
public class DownloadActivity extends BaseActivity implements DownloadAdapter.ItemCallback, DownloadAdapter.DataCallback {
    @ViewInject(R.id.downloaded_list)
    ListView downloadedList;
    @ViewInject(R.id.downloading_layout)
    RelativeLayout downloadingLayout;
    @ViewInject(R.id.downloading_count)
    TextView downloadingCount;
    @ViewInject(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @ViewInject(R.id.downloadedsize_layout)
    RelativeLayout downloadedSizeLayout;
    @ViewInject(R.id.downloadedsize_text)
    TextView downloadedSizeText;
    @ViewInject(R.id.delete_layout)
    RelativeLayout deleteLayout;
    @ViewInject(R.id.select_btn)
    Button selectButton;
    @ViewInject(R.id.delete_btn)
    Button deleteButton;
    @ViewInject(R.id.empty_layout)
    RelativeLayout emptyLayout;

    /**
     * Shows completedList, or the empty downloadList when there is nothing to show; it is also
     * registered with DownloadFileManager as a listener between setListener and onDestroy.
     */
    private DownloadAdapter adapter;
    /**
     * Replaced on each reload by whatever DownloadFileManager.getDownloadFiles returns, so the
     * initial empty list is only seen before the first refresh.
     */
    private List<DownloadItem> downloadList = Collections.synchronizedList(new ArrayList<DownloadItem>());
    /**
     * Rebuilt as a new sorted list on every refreshLists and then handed to the adapter, so its
     * indexes match the list rows that onItemClick looks up by position.
     */
    private List<DownloadItem> completedList = Collections.synchronizedList(new ArrayList<DownloadItem>());
    /**
     * Only its size is read, for the count shown on the downloading bar.
     */
    private List<DownloadItem> downloadingList = Collections.synchronizedList(new ArrayList<DownloadItem>());
    /**
     * Reassigned, not only cleared, in deselectAll and updateSelection, so code must read the
     * field each time rather than keep an old reference.
     */
    private List<DownloadItem> selectedList = Collections.synchronizedList(new ArrayList<DownloadItem>());
    /**
     * Keyed by scid and never rebuilt on reload, so a row stays checked across refreshes until
     * exitEditMode clears it; it is also passed to the adapter with each data set.
     */
    private HashMap<String, Boolean> selectionMap = new HashMap<>();
    /**
     * When true, a row tap toggles selection instead of opening playback, and Back leaves edit
     * mode instead of closing the screen.
     */
    private boolean isEditing;

    @Override
    protected int getContentView() {
        return R.layout.activity_download;
    }

    @Override
    protected void findView() {
        // xUtils fills every @ViewInject field and binds the @Event onClick method here; no view
        // field may be used before this runs.
        x.view().inject(this);
    }

    @Override
    protected void initView() {
        bottomLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
        downloadedSizeLayout.setVisibility(View.VISIBLE);

        // The footer shows the size of the download folder first and the free space second, both
        // formatted into R.string.downloaded_text.
        String total = StorageUtil.getDirSizeText(BaseAppcation.getInstance().getDownloadPath());
        String left = StorageUtil.getAvailableSizeText();

        downloadedSizeText.setText(String.format(this.getResources().getString(R.string.downloaded_text), total, left));
        // Nothing is selected yet, so the delete button starts at 0MB.
        deleteButton.setText(String.format(this.getResources().getString(R.string.delete_text), "0MB"));

        adapter = new DownloadAdapter(this, downloadedList, 10);
        adapter.setItemCallback((DownloadAdapter.ItemCallback) this);
        adapter.setDataCallback((DownloadAdapter.DataCallback) this);
        downloadedList.setAdapter(adapter);

        downloadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final DownloadItem item = completedList.get(position);
                if (isEditing) {
                    // The row's own checkbox is toggled first, and its new state then decides
                    // whether the item is added to or removed from the selection.
                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.select_status);
                    checkbox.toggle();

                    if (checkbox.isChecked()) {
                        selectionMap.put(item.getScid(), true);
                        selectedList.add(item);
                    } else {
                        selectionMap.put(completedList.get(position).getScid(), false);
                        selectedList.remove(completedList.get(position));
                    }
                    // Passing selectedList itself only refreshes the select-all label and the
                    // delete size.
                    updateSelection(selectedList);
                } else {
                    // Items whose file is missing open the file-missing dialog instead of starting
                    // playback.
                    if (item.getStatus() == DownloadItem.FILE_MISSING) {
                        showMissingFileDialog(item);
                    } else {
                        Intent intent = new Intent(DownloadActivity.this, PlayActivity.class);
                        intent.putExtra("videoTitle", item.getTitle());
                        intent.putExtra("videoPath", item.getFilePath());
                        intent.putExtra("scid", item.getScid());
                        startActivity(intent);
                        UIUtils.startRight2LeftActivityAnimation(DownloadActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Confirming re-queues the download through the storage and network checks, while closing
     * deletes this one record through the single-file path of deleteDownloads.
     */
    private void showMissingFileDialog(final DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("视频文件不存在，请重新下载");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkStorageAndDownload(item);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<DownloadItem> itemList = new ArrayList<>();
                itemList.add(item);
                deleteDownloads(itemList);
            }
        });

        builder.show();
    }

    /**
     * The checks run in order: external storage mounted, then at least 100 MB free, then network;
     * the first one that fails shows a toast and stops.
     */
    private void checkStorageAndDownload(DownloadItem item) {
        item.getUrl();

        // 如果SD卡不存在，则提示安装SD卡
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast("未检测到sd卡，请安装sd卡后再缓存");
            return;
        }

        // 可用磁盘空间小于100M，提示手机存储空间不足
        if (StorageUtil.getAvailableSizeMb() < 100) {
            ToastUtils.showToast("手机剩余空间不足100M，建议清理空间后再次下载");
            return;
        }

        checkNetworkAndDownload(item);
    }

    private void checkNetworkAndDownload(final DownloadItem item) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            ToastUtils.showToast("当前无网络请检查网络连接");
            return;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo == null || !networkInfo.isConnected()) {
            ToastUtils.showToast("网络不可用");
            return;
        }

        // Wi-Fi adds the item at once and mobile data asks first; any other connected network type
        // ends with no action and no message.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            addToCache(item);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            confirmMobileDownload(item);
        }
    }

    /**
     * The user's answer is stored per URL in DownloadSettings; only the positive answer goes on to
     * add the item.
     */
    private void confirmMobileDownload(final DownloadItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前为非WIFI网络，您要继续下载吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadSettings.getInstance(DownloadActivity.this).setMobileNetworkAllowed(item.getUrl(), true);
                addToCache(item);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadSettings.getInstance(DownloadActivity.this).setMobileNetworkAllowed(item.getUrl(), false);
            }
        });
        builder.show();
    }

    private void addToCache(DownloadItem item) {
        // The callback only reports the result by toast; it does not refresh this screen.
        CacheHelper.addToCache(this, item, new CacheHelper.Callback() {
            @Override
            public void onSuccess(String cid) {
                ToastUtils.showToast("已添加到缓存列表");
            }

            @Override
            public void onFailure(String cid) {
                ToastUtils.showToast("添加缓存失败，请重试");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        mHeadView.setRightButton("编辑", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With no finished items the edit button ignores taps, so edit mode can only start
                // when there is something to select.
                if (completedList != null && completedList.size() > 0) {
                    if (isEditing) {
                        exitEditMode();
                    } else {
                        enterEditMode();
                    }
                }
            }
        });
        mHeadView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The button label turns to done, and the adapter is told to draw rows for selection.
     */
    private void enterEditMode() {
        isEditing = true;
        deleteLayout.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        mHeadView.setRightButton("完成");
    }

    /**
     * Both selection structures are emptied here, so the next edit session starts with nothing
     * checked; delete callbacks call this too.
     */
    private void exitEditMode() {
        isEditing = false;
        deleteLayout.setVisibility(View.GONE);
        adapter.setEditMode(false);
        mHeadView.setRightButton("编辑");
        selectionMap.clear();
        selectedList.clear();
        updateDeleteButtonText(selectedList);
        selectButton.setText("全选");
    }

    @Override
    protected String setTitle() {
        return "下载的视频";
    }

    @Override
    protected void setListener() {
        // Paired with the unregisterListener call in onDestroy.
        DownloadFileManager.registerListener(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen, such as playback or
        // the downloading list, was in front.
        refreshView();
    }

    /**
     * 重新加载下载列表
     */
    private void reloadData() {
        downloadList = DownloadFileManager.getDownloadFiles();
        refreshLists();
    }

    /**
     * 刷新界面
     */
    public void refreshView() {
        reloadData();

        // The bar is shown only while some item is unfinished, with that count as its text.
        if (downloadingList.size() > 0) {
            downloadingLayout.setVisibility(View.VISIBLE);
            downloadingCount.setText(String.valueOf(downloadingList.size()));
        } else {
            downloadingLayout.setVisibility(View.GONE);
        }

        // Without an SD card the bar is hidden whatever the count, and the storage text keeps its
        // old value.
        if (!SystemUtils.checkIsHasSdcard()) {
            downloadingLayout.setVisibility(View.GONE);
        } else {
            String total = StorageUtil.getDirSizeText(BaseAppcation.getInstance().getDownloadPath());
            String left = StorageUtil.getAvailableSizeText();
            downloadedSizeText.setText(String.format(this.getResources().getString(R.string.downloaded_text), total, left));
        }
    }

    /**
     * Fresh lists are built each time, while selectionMap is kept so that earlier choices can be
     * restored.
     */
    private void refreshLists() {
        completedList = Collections.synchronizedList(new ArrayList<DownloadItem>());
        downloadingList = Collections.synchronizedList(new ArrayList<DownloadItem>());
        // The selection is rebuilt below from the flags that the finished items keep.
        selectedList.clear();
        if (downloadList.size() <= 0) {
            // Empty case: completedList and selectedList are both empty, so updateSelection
            // compares 0 >= 0 and labels the select button as deselect-all.
            adapter.setData(downloadList, selectionMap);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);

            for (int i = 0; i < downloadList.size(); i++) {
                DownloadItem item = downloadList.get(i);
                // A completed item, or one whose file is missing, counts as finished and is listed
                // here; every other status only adds to the downloading count.
                if (item.getStatus() == DownloadItem.COMPLETED || item.getStatus() == DownloadItem.FILE_MISSING) {
                    completedList.add(item);
                    if (Boolean.TRUE.equals(selectionMap.get(item.getScid()))) {
                        selectedList.add(item);
                    }
                } else {
                    downloadingList.add(item);
                }
            }
            //对下载完成的列表进行排序
            Collections.sort(completedList);

            adapter.setData(completedList, selectionMap);
        }
        updateSelection(selectedList);
    }

    @Event(value = {R.id.select_btn, R.id.delete_btn, R.id.downloading_layout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn:
                // The button toggles on counts: with 3 of 3 finished rows selected it deselects
                // all, and with 2 of 3 it selects all.
                if (selectedList.size() >= completedList.size()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                break;
            case R.id.delete_btn:
                // One selected item goes through the single-file delete; more than one goes
                // through the batch delete.
                deleteDownloads(selectedList);
                break;
            case R.id.downloading_layout:
                startActivity(new Intent(this, DownloadingActivity.class));
                UIUtils.startRight2LeftActivityAnimation(this);
                break;
        }
    }

    /**
     * Every finished row is put in the list and marked true in the map, then the adapter is
     * rebound so the checkboxes redraw.
     */
    public void selectAll() {
        selectedList.clear();
        for (DownloadItem item : completedList) {
            selectedList.add(item);
        }
        for (int i = 0; i < completedList.size(); i++) {
            selectionMap.put(completedList.get(i).getScid(), true);
        }
        selectButton.setText("全不选");
        updateDeleteButtonText(selectedList);
        adapter.setData(completedList, selectionMap);
    }

    /**
     * The list is replaced with a new one, and map entries are set to false rather than removed.
     */
    public void deselectAll() {
        selectedList = Collections.synchronizedList(new ArrayList<DownloadItem>());
        for (int i = 0; i < completedList.size(); i++) {
            selectionMap.put(completedList.get(i).getScid(), false);
        }
        selectButton.setText("全选");
        updateDeleteButtonText(selectedList);
        adapter.setData(completedList, selectionMap);
    }

    /**
     * Each change callback re-reads the whole list from the manager instead of patching the one
     * item.
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        refreshView();
    }

    @Override
    public void onItemRemoved(DownloadItem item) {
        refreshView();
    }

    @Override
    public void onItemStatusChanged(DownloadItem item) {
        refreshView();
    }

    @Override
    public void onDataChanged() {
        refreshView();
    }

    /**
     * The empty state is already handled in refreshLists through emptyLayout.
     */
    @Override
    public void onDataEmpty() {
    }

    /**
     * The given list becomes the selection; the label reads deselect-all once the count reaches
     * the number of finished rows.
     */
    private void updateSelection(List<DownloadItem> list) {
        selectedList = list;
        if (selectedList.size() >= completedList.size()) {
            selectButton.setText("全不选");
        } else {
            selectButton.setText("全选");
        }
        updateDeleteButtonText(selectedList);
    }

    /**
     * Sizes are summed in megabytes as a float and rounded up to two decimals, e.g. 1,000,000
     * bytes is about 0.9537 MB and shows as 0.96MB, while 1,572,864 bytes shows as 1.5MB.
     */
    private void updateDeleteButtonText(List<DownloadItem> list) {
        if (list != null && list.size() > 0) {
            float total = 0;
            for (DownloadItem item : list) {
                total += item.getTotalSize() / 1024.0 / 1024.0;
            }
            BigDecimal bg = new BigDecimal(total).setScale(2, RoundingMode.UP);
            deleteButton.setText(String.format(this.getResources().getString(R.string.delete_text), bg.doubleValue() + "MB"));
        } else {
            deleteButton.setText(String.format(this.getResources().getString(R.string.delete_text), "0MB"));
        }
    }

    /**
     * Items are deleted by URL, and null entries are skipped; a null or empty list only leaves
     * edit mode.
     */
    private void deleteDownloads(List<DownloadItem> list) {
        if (list != null && list.size() > 0) {
            final List<String> path = new ArrayList<>();
            for (DownloadItem item : list) {
                if (item != null) {
                    path.add(item.getUrl());
                }
            }
            if (path.size() == 1) {
                // On success the screen leaves edit mode and reloads; a failure is only logged, so
                // the selection stays as it was.
                DownloadFileManager.deleteDownloadFile(path.get(0), true, new DeleteFileListener() {
                    @Override
                    public void onDeleteDownloadFileSuccess(DownloadItem deletedItem) {
                        exitEditMode();
                        refreshView();
                    }

                    @Override
                    public void onDeleteDownloadFilePrepared(DownloadItem itemToDelete) {
                    }

                    @Override
                    public void onDeleteDownloadFileFailed(DownloadItem failedItem, DeleteFileListener.FailReason reason) {
                        LogUtils.e("onDeleteDownloadFileFailed 出错回调，单个删除" + failedItem.getFileName() + "失败");
                    }
                });
            } else {
                Log.e("wlf_deletes", "点击开始批量删除");
                // The list is reloaded after each progress report, so rows disappear while the
                // batch runs.
                DownloadFileManager.deleteDownloadFiles(path, true, new DeleteFilesListener() {
                    @Override
                    public void onDeletingDownloadFiles(List<DownloadItem> deletedList, List<DownloadItem> FailedList, List<DownloadItem> needDeleteList, DownloadItem currentItem) {
                        refreshView();
                    }

                    @Override
                    public void onDeleteDownloadFilesPrepared(List<DownloadItem> itemsToDelete) {
                    }

                    @Override
                    public void onDeleteDownloadFilesCompleted(List<DownloadItem> completedList, List<DownloadItem> notCompletedList) {
                        // completedList here is the callback's parameter, which hides the field of
                        // the same name; the summary text is only logged.
                        String result = DownloadActivity.this.getString(R.string.main__delete_finish) + notCompletedList.size()
                                + DownloadActivity.this.getString(R.string.main__failed3) + (completedList.size() - notCompletedList.size());
                        exitEditMode();
                        refreshView();
                        LogUtils.e("onDeleteDownloadFilesCompleted 完成回调，" + result);
                    }
                });
            }
        } else {
            exitEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, Back only ends edit mode and clears the selection.
        if (isEditing) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The left-to-right transition plays after super.finish, as the reverse of the entry
        // animation.
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling back into the adapter of a destroyed screen.
        DownloadFileManager.unregisterListener(adapter);
    }
}
