/*
 * Shared instance from getInstance that starts FileDownloader tasks and fans every task callback
 * out to registered TaskListeners. startDownload first checks the saved allow_mobile preference:
 * on a mobile connection without consent it asks the user, storing consent and downloading on
 * accept, or posting a bus message with code 21 and the tag on decline. Every task shares one
 * FileDownloadListener, which notifies listeners through a copy of the list.
 */
package com.lansano.app.android.huijiayi.util2;

import android.content.Context;
import android.content.DialogInterface;

import com.event.bus.MessageBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.RxBusData;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadManager {

    /**
     * Listeners are held strongly by the shared instance and are not dropped automatically; each
     * registrant must call removeListener to be released.
     */
    private ArrayList<DownloadManager.TaskListener> listeners = new ArrayList();
    private FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void warn(BaseDownloadTask task) {
            DownloadManager.this.notifyListeners(task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadManager.this.notifyListeners(task);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            DownloadManager.this.notifyListeners(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            DownloadManager.this.notifyListeners(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            DownloadManager.this.notifyListeners(task);
        }

        // Only progress passes real byte counts; every other state callback reports 0 and 0
        // through notifyListeners(task), so listeners must read the state from the task itself.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadManager.this.notifyListeners(task, soFarBytes, totalBytes);
        }

        // blockComplete is the only callback routed to onTaskChanged instead of onTaskProgress.
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            Iterator iterator = ((ArrayList) DownloadManager.this.listeners.clone()).iterator();

            while (iterator.hasNext()) {
                DownloadManager.TaskListener l = (DownloadManager.TaskListener) iterator.next();
                l.onTaskChanged(task);
            }

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            DownloadManager.this.notifyListeners(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            DownloadManager.this.notifyListeners(task);
        }
    };

    /**
     * Holder idiom: INSTANCE is created on the first call, and JVM class initialisation makes that
     * creation thread-safe.
     */
    public static DownloadManager getInstance() {
        return DownloadManager.InstanceHolder.INSTANCE;
    }

    public void startDownload(final Context context, final String tag, final String url, final String filePath) {
        // Defaults to false when the preference was never saved; the Boolean cast needs
        // PreferenceHelper to return the stored Boolean.
        boolean allowMobile = (Boolean) PreferenceHelper.getValue(context, "allow_mobile", false);
        if (!allowMobile && NetworkUtils.isMobileConnected(context)) {
            new CommonDialog.Builder(context)
                    .setMessage("当前无WiFi, 是否允许用流量下载？")
                    .setPositiveButton(context.getString(R.string.allow), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HuiJiaYiApplication.showToast(context.getString(R.string.allow_mobile_hint));
                    PreferenceHelper.putValue(context, "allow_mobile", true);
                    dialog.dismiss();
                    // Runs after the preference is saved as true, so doDownload reads allow_mobile
                    // again and turns off the Wi-Fi requirement for this task.
                    DownloadManager.this.doDownload(context, url, tag, filePath);
                }
            }).setNegativeListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RxBusData.Builder builder = new RxBusData.Builder();
                    // No task is created in this branch; the bus message carries the tag so other
                    // screens can react to the refusal.
                    builder.code(21).message(tag);
                    MessageBus.get().post(builder.build());
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            this.doDownload(context, url, tag, filePath);
        }

    }

    private void doDownload(Context context, String url, String tag, String filePath) {
        boolean allowMobile = (Boolean) PreferenceHelper.getValue(context, "allow_mobile", false);
        // Reads the preference itself rather than taking a flag, so with allow_mobile false the
        // task is marked Wi-Fi only.
        FileDownloader.getImpl().create(url).setTag(tag).setPath(filePath).setWifiRequired(!allowMobile).setListener(this.listener).start();
    }

    public void addListener(DownloadManager.TaskListener taskListener) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry.
        if (!this.listeners.contains(taskListener)) {
            this.listeners.add(taskListener);
        }

    }

    public boolean removeListener(DownloadManager.TaskListener taskListener) {
        return this.listeners.remove(taskListener);
    }

    private void notifyListeners(BaseDownloadTask task) {
        this.notifyListeners(task, 0, 0);
    }

    private void notifyListeners(BaseDownloadTask task, int soFar, int total) {
        // Iterating a clone lets a listener remove itself inside its callback without a
        // ConcurrentModificationException; such changes apply from the next event.
        Iterator iterator = ((ArrayList) this.listeners.clone()).iterator();

        while (iterator.hasNext()) {
            DownloadManager.TaskListener l = (DownloadManager.TaskListener) iterator.next();
            l.onTaskProgress(task, soFar, total);
        }

    }


    private static final class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }



    public interface TaskListener {
        void onTaskProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void onTaskChanged(BaseDownloadTask task);
    }
}
