/*
 * Shows the unfinished download tasks from DownloadManager in a list, with a disk-usage summary
 * and an edit mode for selecting and deleting tasks. refresh reloads every task and keeps in
 * downloadingTasks only those that are neither completed nor file-missing. It hands that list,
 * with checkStates, to the DownloadingAdapter, and it runs on resume and on every TaskListener
 * callback from the adapter. In edit mode, taps toggle checkStates and selectedTasks, and the
 * bottom buttons select, clear or delete them. Outside edit mode, a tap pauses or resumes a task
 * depending on its status, and resuming first passes storage and network checks.
 */
package com.yixia.miaokan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import unnamed.BatchDeleteCallback;
import unnamed.DeleteCallback;
import unnamed.DownloadItem;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.DownloadSettings;
import unnamed.DownloadingAdapter;
import unnamed.StorageUtil;

public class DownloadingActivity extends BaseActivity implements
        DownloadingAdapter.TaskListener {

    @ViewInject(R.id.downloaded_list)
    ListView downloadedList;

    @ViewInject(R.id.downloading_layout)
    RelativeLayout downloadingLayout;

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
     * True while the list shows checkboxes; item taps, back presses and the title button all
     * branch on it.
     */
    private boolean editMode;

    private DownloadingAdapter adapter;

    /**
     * Tasks shown in the list, in the adapter's order; item-click positions index into it, so it
     * must be the same list last given to the adapter.
     */
    private List<DownloadTask> downloadingTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
    /**
     * Every task reported by DownloadManager, replaced on each loadTasks.
     */
    private List<DownloadTask> allTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
    /**
     * Tasks chosen for deletion; its size compared with downloadingTasks decides whether the
     * select button selects or clears all.
     */
    private List<DownloadTask> selectedTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
    /**
     * Check state per task key, shared with the adapter to draw the checkboxes; entries outlive
     * list rebuilds, so a selection survives refreshes.
     */
    private HashMap<String, Boolean> checkStates = new HashMap<String, Boolean>();

    @Override
    protected int getContentView() {
        return R.layout.activity_download;
    }

    @Override
    protected void findView() {
        x.view().inject(this);
    }

    @Override
    protected void initView() {

        // Starts in browse mode: delete bar and downloading header hidden, disk-usage bar shown,
        // delete button at 0MB. This relies on the injected views, so injection must already have
        // happened.
        bottomLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.GONE);
        downloadedSizeLayout.setVisibility(View.VISIBLE);
        // Disk usage text is the download directory size and the total storage size, filled into
        // the downloaded_text format; refresh repeats this.
        String downloadedSize = StorageUtil.getDirSizeText(BaseAppcation.getInstance().getDownloadPath());
        String totalSize = StorageUtil.getTotalSize();
        downloadedSizeText.setText(String.format(getResources().getString(R.string.downloaded_text),
                downloadedSize, totalSize));
        deleteButton.setText(String.format(getResources().getString(R.string.delete_text),
                "0MB"));
        adapter = new DownloadingAdapter(DownloadingActivity.this, downloadedList, 11);
        // Registering this activity as TaskListener makes every download event from the adapter
        // call back into refresh.
        adapter.setTaskListener(this);
        downloadedList.setAdapter(adapter);

        downloadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // The row's checkbox is flipped directly, then its new state is mirrored into
                    // checkStates and selectedTasks so the counts and delete size match what is
                    // drawn.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_status);
                    checkBox.toggle();
                    if (checkBox.isChecked()) {
                        checkStates.put(downloadingTasks.get(position).getKey(), true);
                        selectedTasks.add(downloadingTasks.get(position));
                    } else {
                        checkStates.put(downloadingTasks.get(position).getKey(), false);
                        selectedTasks.remove(downloadingTasks.get(position));
                    }
                    updateSelection(selectedTasks);
                } else {
                    onItemTapped(downloadingTasks.get(position));
                }

            }
        });
    }

    @Override
    protected void setListener() {
        // The adapter receives DownloadManager events; onDestroy unregisters the same instance.
        DownloadManager.registerListener(adapter);
    }

    @Override
    protected String setTitle() {
        return "正在缓存";
    }

    @Override
    protected void initTitleBar() {
        mHeadView.setRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit toggle does nothing while no unfinished task is listed.
                if (downloadingTasks != null && downloadingTasks.size() > 0) {
                    if (editMode) {
                        stopEditing();
                    } else {
                        startEditing();
                    }
                }
            }
        });

        mHeadView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so tasks that changed while the screen was hidden are shown
        // current.
        refresh();
    }

    private void startEditing() {
        editMode = true;
        deleteLayout.setVisibility(View.VISIBLE);
        adapter.setEditMode(true);
        mHeadView.setRightButton("完成");
    }

    /**
     * Leaving edit mode drops every selection and check state, resets the delete size to 0MB and
     * returns the select button to its select-all label.
     */
    private void stopEditing() {
        editMode = false;
        deleteLayout.setVisibility(View.GONE);
        adapter.setEditMode(false);
        mHeadView.setRightButton("编辑");
        checkStates.clear();
        selectedTasks.clear();
        updateDeleteSize(selectedTasks);
        selectButton.setText("全选");

    }

    private void loadTasks() {
        allTasks = DownloadManager.getDownloadTasks();
        updateList();
    }

    public void refresh() {
        loadTasks();
        String downloadedSize = StorageUtil.getDirSizeText(BaseAppcation.getInstance().getDownloadPath());
        String totalSize = StorageUtil.getTotalSize();
        downloadedSizeText.setText(String.format(getResources().getString(R.string.downloaded_text),
                downloadedSize, totalSize));
    }

    /**
     * Rebuilds downloadingTasks from allTasks. With no tasks at all, it clears the list, shows the
     * empty view and leaves edit mode. Otherwise it filters, restores selections from checkStates
     * and sorts by DownloadTask's natural order. It then shows the empty view only if nothing
     * unfinished remains, for example when every task is completed.
     */
    private void updateList() {
        if (allTasks.size() <= 0) {
            downloadingTasks.clear();
            adapter.setData(allTasks, checkStates);
            if (editMode) {
                stopEditing();
            }
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            downloadingTasks.clear();
            // A fresh list on each rebuild; the adapter and the click handler then work on this
            // new list.
            downloadingTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
            selectedTasks.clear();
            for (int i = 0; i < allTasks.size(); i++) {
                DownloadTask task = allTasks.get(i);
                // Each rebuild keeps the check state of every kept task and rebuilds the selection
                // from it, so a refresh leaves the checkmarks and the selection in step.
                if (task.getStatus() != DownloadItem.COMPLETED
                        && task.getStatus() != DownloadItem.FILE_MISSING) {
                    downloadingTasks.add(task);
                    boolean checked = Boolean.TRUE.equals(checkStates.get(task.getKey()));
                    checkStates.put(task.getKey(), checked);
                    if (checked) {
                        selectedTasks.add(task);
                    }
                }
            }
            // Recomputes the select-button label and delete size before sorting; sorting changes
            // only the order, not the counts.
            updateSelection(selectedTasks);
            Collections.sort(downloadingTasks);
            adapter.setData(downloadingTasks, checkStates);
            if (downloadingTasks != null && downloadingTasks.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Event(value = {R.id.select_btn, R.id.delete_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_btn:
                // Example: 3 listed and 3 selected clears all; 3 listed and 2 selected selects
                // all. With nothing listed, 0 >= 0 chooses clearing.
                if (selectedTasks.size() >= downloadingTasks.size()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                break;
            case R.id.delete_btn:
                deleteTasks(selectedTasks);
                break;
            default:
                break;
        }
    }

    /**
     * Copies every listed task into the selection and marks each key checked, then pushes the
     * states to the adapter so the checkboxes redraw.
     */
    public void selectAll() {
        selectedTasks.clear();
        for (DownloadTask task : downloadingTasks) {
            selectedTasks.add(task);
        }
        for (int i = 0; i < downloadingTasks.size(); i++) {
            checkStates.put(downloadingTasks.get(i).getKey(), true);
        }
        selectButton.setText("全不选");
        adapter.setData(downloadingTasks, checkStates);
    }

    /**
     * Starts a new empty selection and marks every listed key unchecked before redrawing through
     * the adapter.
     */
    public void deselectAll() {
        selectedTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        for (int i = 0; i < downloadingTasks.size(); i++) {
            checkStates.put(downloadingTasks.get(i).getKey(), false);
        }
        selectButton.setText("全选");
        adapter.setData(downloadingTasks, checkStates);
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        LogUtils.i("zhangsan downloadComplete");
        refresh();
    }

    @Override
    public void onDownloadRemoved(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        refresh();
    }

    @Override
    public void onDataChanged() {
        refresh();
    }

    /**
     * Adopts the given list as the selection, then labels the select button clear-all when every
     * listed task is selected and select-all otherwise.
     */
    private void updateSelection(List<DownloadTask> tasks) {
        selectedTasks = tasks;
        if (selectedTasks.size() >= downloadingTasks.size()) {
            selectButton.setText("全不选");
        } else {
            selectButton.setText("全选");
        }
        updateDeleteSize(selectedTasks);
    }

    /**
     * 更新删除按钮上显示的需要释放的空间大小
     */
    private void updateDeleteSize(List<DownloadTask> tasks) {
        // Sums task sizes in MB (bytes / 1024 / 1024) and rounds up to two decimals. Example: one
        // task of 1,000,000 bytes gives 0.9536..., rounded up to 0.96 and shown as 0.96MB; exactly
        // 2 MB becomes 2.00, which doubleValue prints as 2.0MB.
        if (tasks != null && tasks.size() > 0) {
            float totalSize = 0;
            for (DownloadTask task : tasks) {
                totalSize = (float) (totalSize + task.getSize() / 1024.0 / 1024.0);
            }
            // BigDecimal of a float keeps its exact binary value, so rounding up can lift a float
            // total of 0.1 (stored slightly above 0.1) to 0.11.
            BigDecimal bigDecimal = new BigDecimal(totalSize);
            bigDecimal = bigDecimal.setScale(2, RoundingMode.UP);
            deleteButton.setText(String.format(getResources().getString(R.string.delete_text),
                    bigDecimal.doubleValue() + "MB"));
        } else {
            deleteButton.setText(String.format(getResources().getString(R.string.delete_text),
                    "0MB"));
        }
    }

    private void deleteTasks(List<DownloadTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            // Deletion works by URL, and null entries in the selection are skipped.
            List<String> urls = new ArrayList<String>();
            for (DownloadTask task : tasks) {
                if (task != null) {
                    urls.add(task.getUrl());
                }
            }
            // A single URL uses the one-task delete; any other count goes to the batch delete.
            if (urls.size() == 1) {
                DownloadManager.deleteTask(urls.get(0), true, new DeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DownloadTask task) {
                        // After a successful delete, edit mode is left and the list is reloaded.
                        stopEditing();
                        refresh();
                    }

                    @Override
                    public void onDeleteCancelled(DownloadTask task) {
                    }

                    @Override
                    public void onDeleteFailed(DownloadTask task, DeleteCallback.FailReason error) {
                        LogUtils.i("onDeleteDownloadFileFailed 出错回调，单个删除"+task.getName()+"失败");
                    }
                });
            } else {
                Log.e("zs_deletes", "点击开始批量删除");
                DownloadManager.deleteTasks(urls, true, new BatchDeleteCallback() {
                    @Override
                    public void onBatchStarted(List<DownloadTask> tasks) {
                    }

                    @Override
                    public void onBatchProgress(List<DownloadTask> succeededTasks, List<DownloadTask> failedTasks, List<DownloadTask> remainingTasks, DownloadTask processingTask) {
                        // Each batch step reloads the list so deleted rows disappear while the
                        // batch runs.
                        refresh();
                    }

                    @Override
                    public void onBatchCompleted(List<DownloadTask> tasks, List<DownloadTask> failedTasks) {
                        // The message counts failures, then successes; for example, 5 tasks with 1
                        // failure gives 1 and 4. It is only logged.
                        String message = getString(R.string.main__delete_finish) + failedTasks.size()
                                + getString(R.string.main__failed3)
                                + (tasks.size() - failedTasks.size());
                        stopEditing();
                        refresh();
                        LogUtils.i("onDeleteDownloadFilesCompleted 完成回调，" + message);
                    }
                });
            }
        } else {
            // With nothing selected, delete just leaves edit mode.
            stopEditing();
        }
    }

    private void onItemTapped(DownloadTask task) {
        if (task != null) {
            // Statuses 1–4 and 9 pause the task, 6 and 7 try to resume it through the storage and
            // network checks, and any other status only refreshes.
            switch (task.getStatus()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 9:
                    DownloadManager.pauseTask(task.getUrl());
                    break;
                case 6:
                case 7:
                    cacheTask(task);
                    break;
                default:
                    break;
            }
            // Refreshes after any tap so the row shows the task's new status.
            refresh();
        }
    }

    private void cacheTask(DownloadTask task) {
        task.getUrl();
        // Resuming needs external storage and at least 100 MB free; for example, 99 MB available
        // shows a toast and stops.
        if (!SystemUtils.checkIsHasSdcard()) {
            ToastUtils.showToast("未检测到sd卡，请安装sd卡后再缓存");
            return;
        }
        if (StorageUtil.getAvailableSizeMb() < 100) {
            ToastUtils.showToast("手机剩余空间不足100M，建议清理空间后再次下载");
            return;
        }
        checkNetworkAndCache(task);
    }

    /**
     * 检测网络并根据结果进行相应的缓存操作
     */
    private void checkNetworkAndCache(DownloadTask task) {
        // Wi-Fi starts the download at once, a mobile connection asks first, and no connection
        // shows a toast; any other connection type does nothing.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            ToastUtils.showToast("当前无网络请检查网络连接");
            return;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.showToast("网络不可用");
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            startDownload(task);
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            //当前为移动网络，询问用户是否继续缓存
            confirmMobileCache(task);
            return;
        }
    }

    /**
     * Records the choice per task URL in DownloadSettings. Confirming also starts the download,
     * closing only stores the refusal, and dismissing without a button stores nothing.
     */
    private void confirmMobileCache(final DownloadTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前为非WIFI网络，您要继续下载吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DownloadSettings.getInstance(DownloadingActivity.this).setMobileNetworkAllowed(task.getUrl(), true);
                startDownload(task);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DownloadSettings.getInstance(DownloadingActivity.this).setMobileNetworkAllowed(task.getUrl(), false);
            }
        });
        builder.show();
    }

    private void startDownload(DownloadTask task) {
        DownloadManager.startTask(task.getUrl());
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (editMode) {
            stopEditing();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the UIUtils exit animation once the activity is finishing.
        UIUtils.backLeft2RightActivityAnimation(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setListener so DownloadManager stops calling the adapter of
        // a destroyed screen.
        DownloadManager.unregisterListener(adapter);
    }
}
