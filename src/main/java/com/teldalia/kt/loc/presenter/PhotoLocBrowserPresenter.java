/*
 * Shows one device's photo records from the local database as a paged strip with one large
 * picture, and deletes them. initFromIntent must run first, because it creates chatBeans and reads
 * the imei and user name. loadInitialPage then starts ChatLoadThread, which queries a page off the
 * UI thread and posts it to the handler. There, the first result builds the adapter and later ones
 * are appended. Deleting removes the row from the database and the list and changes which picture
 * is shown. The handler ignores messages once release has cleared the view.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IPhotoLocBrowserView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;

public class PhotoLocBrowserPresenter {

    private IPhotoLocBrowserView view;
    private Context context;

    /**
     * 加载下一页后刷新列表
     */
    private static final int GET_NEXT_PAGE_INFO = 1;
    /**
     * 接收到数据
     */
    private static final int INIT_GET_INFO = 2;
    /**
     * 删除照片回调
     */
    private static final int DELETE_PIC_ITEM = 3;
    /**
     * 更新当前照片
     */
    private static final int CHANGE_CURRENT_IMAGE = 4;

    private ArrayList<ChatBean> chatBeans;

    /**
     * Set by each load: true when a page came back empty, which stops loadNextPage from starting
     * more loads.
     */
    private boolean noMorePages = false;
    private String imei;
    private String userName;
    private ChatLoadThread loadThread = null;

    private int pageSize = 10;
    private int pageIndex = 0;

    /**
     * The first finished load posts INIT_GET_INFO and every later one posts GET_NEXT_PAGE_INFO;
     * release sets this back to true.
     */
    private boolean firstLoad = true;

    /**
     * 已从数据库删除的记录数, 用于修正分页偏移
     */
    private int deletedCount = 0;

    /**
     * 数据逻辑处理方法
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (view == null) {
                return;
            }
            switch (msg.what) {

                case GET_NEXT_PAGE_INFO:  //刷新列表
                    chatBeans.addAll((ArrayList<ChatBean>) msg.obj);
                    view.notifyAdapterDataChanged(chatBeans);
                    break;

                case INIT_GET_INFO:  //有数据时显示照片列表并默认显示第一张
                    chatBeans.addAll((ArrayList<ChatBean>) msg.obj);
                    // An empty first page leaves the photo line and the picture as they were.
                    if (chatBeans.size() != 0) {

                        view.updatePhotoLineUI(View.VISIBLE);
                        view.notifyCreateAdapter(chatBeans, imei);
                        // A record without a picture file hides the large picture area but keeps
                        // the strip.
                        if (chatBeans.get(0).getPicFile(imei) != null) {
                            view.updatePhotoLocPicUI(View.VISIBLE);
                            view.updatePhotoLocPic(chatBeans.get(0).getPicFile(imei));
                        } else {
                            view.updatePhotoLocPicUI(View.INVISIBLE);
                        }
                        // Opening the browser marks the first record read.
                        LoveAroundDataBase.getInstance(context).markVoiceRead(userName, imei, chatBeans.get(0).getId() + "", null);
                    }
                    break;

                case DELETE_PIC_ITEM:
                    view.updatePhotoLineUI(View.GONE);
                    view.updatePhotoLocPicUI(View.INVISIBLE);

                    break;
            }
        }

    };
    private int selectedIndex = 0;

    public PhotoLocBrowserPresenter(Context context, IPhotoLocBrowserView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Shows the chosen record's picture and marks that record read.
     */
    public void onPhotoSelected(int position) {
        selectedIndex = position;

        view.notifyAdapterSelectPosition(position);
        view.updatePhotoLocPic(chatBeans.get(position).getPicFile(imei));
        if (position < chatBeans.size()) {
            LoveAroundDataBase.getInstance(context).markVoiceRead(userName, imei, chatBeans.get(position).getId() + "", null);
        }
    }

    /**
     * Selects and shows the record, then has the view show a confirmation for that position.
     */
    public void showDeleteConfirm(int position) {
        selectedIndex = position;

        view.notifyAdapterSelectPosition(position);
        view.updatePhotoLocPic(chatBeans.get(position).getPicFile(imei));

        view.notifyShowConfirmDialog(position);
    }

    public void initFromIntent(Intent intent) {
        chatBeans = new ArrayList<>();

        imei = intent.getStringExtra("imei");

        userName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);

    }

    /**
     * @param position
     */
    public void deletePhoto(int position) {

        // Does nothing when the list is empty or has not been created.
        if (chatBeans == null || chatBeans.size() < 1) {
            return;
        }
        //删除数据库数据
        LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType6(userName, imei, String.valueOf(chatBeans.get(position).getTime()));
        // Each deletion lowers the offset of later page loads by one, because the database rows
        // after it move back.
        deletedCount++;

        chatBeans.remove(position);
        //刷新adapter
        view.notifyAdapterDataChanged(chatBeans);

        // Picks what to show next: the record that moved into the same index, the new last record
        // when the last one was deleted, or nothing when the list is empty. Example: with three
        // records, deleting index 2 leaves a size of 2, so index 1 is selected.
        if (position <= (chatBeans.size() - 1)) {

            view.updatePhotoLocPic(chatBeans.get(position).getPicFile(imei));

        } else {
            if (chatBeans.size() == 0) {

                handler.sendEmptyMessage(DELETE_PIC_ITEM);

            } else {

                if (position > (chatBeans.size() - 1)) {

                    selectedIndex = position - 1;

                    view.notifyAdapterSelectPosition(selectedIndex);

                    view.updatePhotoLocPic(chatBeans.get(selectedIndex).getPicFile(imei));
                }

            }

        }
    }

    /**
     * Clears pending messages, resets the selection and the first-load flag, and drops the view
     * and context. chatBeans and the paging state are left as they are.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        selectedIndex = 0;
        firstLoad = true;
        this.context = null;
        this.view = null;
    }

    public void loadNextPage() {

        // A load that is still running blocks a new one; a finished thread is dropped.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        if (loadThread != null && !loadThread.isInterrupted()) {

            loadThread.interrupt();
            loadThread = null;

        }

        if (!noMorePages) {

            // pageIndex grows before the thread is built, because the thread fixes its offset when
            // it is created.
            pageIndex++;
            loadThread = new ChatLoadThread();
            loadThread.start();

        }

    }

    public void loadInitialPage() {

        // Starts only when no thread has been made yet, so page 0 is loaded once.
        if (loadThread == null) {

            loadThread = new ChatLoadThread();

            loadThread.start();

        }

    }

    /**
     * 异步 读取数据库 图片信息
     * size=10,page=0
     */
    class ChatLoadThread extends Thread {

        /**
         * Captured at creation, so the query does not read the field after release clears it.
         */
        private final Context ctx = context;
        /**
         * Example: after two deletions, pageIndex 1 gives 1*10-2=8, which is where the two records
         * that moved back after the deletions now sit, so they are not skipped.
         */
        private final int offset = pageIndex * pageSize - deletedCount;

        @Override
        public void run() {
            // Offset and limit. Example: pageIndex 2 with no deletions gives {20, 10}.
            int[] query = {offset, pageSize};
            ArrayList<ChatBean> beans = LoveAroundDataBase.getInstance(ctx).queryVoiceListType6Page(userName, imei, query);

            if (beans.size() == 0) {
                noMorePages = true;
            } else {
                noMorePages = false;
            }

            // firstLoad is written from this thread and read by the next load.
            if (firstLoad) {

                handler.obtainMessage(INIT_GET_INFO, beans).sendToTarget();

                firstLoad = false;

            } else {

                handler.obtainMessage(GET_NEXT_PAGE_INFO, beans).sendToTarget();

            }

        }

    }

}
