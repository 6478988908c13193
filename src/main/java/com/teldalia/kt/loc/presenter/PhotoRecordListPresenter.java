/*
 * Backs a list screen that shows photo, recording or video-call records for one device.
 * loadIntentArgs must run first: it sets up chatBeans, listType, imei and nameEx, which every
 * later call reads. Most methods compare listType with three string resources to pick the matching
 * database family (Type6 photo, Type7 recording, Type10 video) and result code (111, 222, 333).
 * loadData queries on a worker thread and hands the list to the view through the Handler. Clicks,
 * deletes and activity results then change the shared chatBeans list and notify the view, while
 * recording rows play through the shared MyMediaPlayer, with playingPosition marking the active
 * row.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IPhotoRecordListView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.MyMediaPlayer;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoRecordListPresenter {
    /**
     * Handler message codes: GET_NEXT_PAGE_INFO re-pushes the current list to an existing adapter,
     * and INIT_GET_INFO asks the view to create the adapter after the first load.
     */
    private static final int GET_NEXT_PAGE_INFO = 1;
    private static final int INIT_GET_INFO = 2;
    private Context context;
    private String key;
    /**
     * SDK uuid set in loadIntentArgs. It keys MyMediaPlayer in onDestroy and in the is-playing
     * check of playItem, while the other player calls use nameEx.
     */
    private String sdkKey;
    /**
     * Display string read from the Intent extra "type". It is compared with the
     * photorecord_*_list_hint resources to choose a branch, and when it matches none of them, most
     * methods take no branch at all.
     */
    private String listType;
    private IPhotoRecordListView view;
    /**
     * Created in loadIntentArgs and filled by loadRunnable or onActivityResult. The row positions
     * used by the view, selectedIndexes and playingPosition all refer to this list.
     */
    private ArrayList<ChatBean> chatBeans;
    /**
     * Created only when listType equals function_record_list, so otherwise it stays null;
     * playAudio dereferences it without a check.
     */
    private MediaPlayer mediaPlayer;
    //索引排布
    private List<String> selectedIndexes;
    //删除的选中的item信息
    private List<ChatBean> selectedBeans;
    /**
     * Row last started by playItem. It starts at the int default 0.
     */
    private int playingPosition;
    /**
     * Device id from the Intent extra "imei"; together with nameEx it keys every query and delete
     * on the database.
     */
    private String imei;
    private String nameEx;
    //加载历史数据
    private Thread loadThread = null;
    private int loadState = 0;

    /**
     * Only the two selection lists are created here. chatBeans, listType and the keys stay null
     * until loadIntentArgs runs.
     */
    public PhotoRecordListPresenter(Context context, String key, IPhotoRecordListView view) {
        this.context = context;
        this.key = key;
        this.view = view;
        selectedIndexes = new ArrayList<String>();
        selectedBeans = new ArrayList<ChatBean>();
    }

    /**
     * Runs on loadThread, started by loadData. It appends the rows for the current listType to
     * chatBeans and then posts INIT_GET_INFO, so the view is touched only from the Handler's
     * thread. listType must match one of the three hints, because vips stays null otherwise.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<ChatBean> vips = null;
            if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {//拍照
                vips = LoveAroundDataBase.getInstance(context).queryVoiceListType6(nameEx, imei);
            } else if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {//录音
                vips = LoveAroundDataBase.getInstance(context).queryVoiceListType7(nameEx, imei);
            } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {//视频通话
                vips = LoveAroundDataBase.getInstance(context).queryVoiceListType10(nameEx, imei);
            }

            chatBeans.addAll(vips);
            handler.sendEmptyMessage(INIT_GET_INFO);
        }
    };

    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the presenter. Messages that arrive after onDestroy has cleared view are dropped by the
     * check below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case INIT_GET_INFO:
                    // An empty first load creates no adapter at all.
                    if (chatBeans.size() == 0) {
                        break;
                    }
                    view.notifyCreateAdapter(chatBeans, listType, imei);
                    break;
                case GET_NEXT_PAGE_INFO:
                    if (chatBeans.size() == 0) {
                        break;
                    }

                    view.notifyAdapterDataChanged(chatBeans);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the player if it is currently playing, then sets the new source, prepares and starts
     * it in that order. Any exception is printed and swallowed, so a bad source only leaves the
     * player unstarted.
     */
    private void playAudio(String dataSource) {
        try {
            // A player that is already started cannot accept a new data source, so it is returned
            // to the idle state first.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 全选条目
     */
    public List<String> selectAll() {
        // The old list is cleared and then replaced. Any list an earlier call returned to a caller
        // becomes empty and no longer follows later changes.
        selectedIndexes.clear();
        selectedIndexes = new ArrayList<String>();
        if (chatBeans != null && chatBeans.size() > 0) {
            for (int i = 0; i < chatBeans.size(); i++) {
                // Positions are stored as decimal strings; for example, three rows give
                // ["0","1","2"].
                selectedIndexes.add(i + "");
            }
        }

        return selectedIndexes;
    }

    /**
     * 选择条目
     *
     * @param position 条目位置
     */
    public List<String> toggleSelect(int position) {
        // Because the value is a String, remove matches by value and not by index: for position 2,
        // the entry "2" is removed wherever it sits in the list.
        if (selectedIndexes.contains(position + "")) {
            selectedIndexes.remove(position + "");
        } else {
            selectedIndexes.add(position + "");
        }

        // When every row is selected, the view is told to show the select-all state, and any other
        // count clears it.
        if (selectedIndexes.size() == chatBeans.size()) {
            view.updateSelectState(true);
        } else {
            view.updateSelectState(false);
        }

        return selectedIndexes;
    }

    /**
     * 清除选择
     */
    public List<String> clearSelection() {
        // Like selectAll, this detaches lists returned earlier before returning a fresh empty one.
        selectedIndexes.clear();
        selectedIndexes = new ArrayList<String>();
        return selectedIndexes;
    }

    /**
     * 返回选中条目的数量
     */
    public int getSelectedCount() {
        return selectedIndexes.size();
    }

    /**
     * Must be called before loadData and before any method that reads listType, imei or chatBeans.
     * Each call replaces chatBeans with a new empty list.
     */
    public void loadIntentArgs(Intent intent) {
        chatBeans = new ArrayList<ChatBean>();
        listType = intent.getStringExtra("type");

        if (listType.equals(context.getString(R.string.function_record_list))) {
            mediaPlayer = new MediaPlayer();
        }
        view.updateTitle(listType);

        imei = intent.getStringExtra("imei");
        // The player key and database owner key are read from shared preferences under
        // "key_nameex".
        nameEx = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
        sdkKey = LoveSdk.getLoveSdk().getUuid();
    }

    /**
     * 判断是否属于播放状态
     */
    public boolean isAudioPlaying() {
        // Asks the shared player keyed by nameEx, not the local mediaPlayer.
        return MyMediaPlayer.getInstance(context, nameEx).isPlaying();
    }

    /**
     * 停止播放录音
     */
    public void stopPlayback() {
        // Only a player that is currently playing is stopped and released. A player that is idle
        // or paused is kept for onDestroy to release.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Result codes map recording to 222, photo to 111 and video to 333; deleteAllRecords,
        // onDestroy and setResultCode use the same mapping.
        if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            view.notifySetResult(222);
        } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            view.notifySetResult(111);
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            view.notifySetResult(333);
        }
    }

    public String getType() {
        return this.listType;
    }

    /**
     * 触发条目的点击事件：显示拍照,录音以及视频通话
     *
     * @param position 条目位置
     */
    public void onItemClick(int position) {
        // -1 stands for no row, and a position past the end is ignored, so the get below is always
        // in range.
        if (position == -1 || position >= chatBeans.size()) {
            return;
        }
        final ChatBean bean = chatBeans.get(position);

        // The resource string is the receiver of equals, so a null listType falls through every
        // branch instead of throwing.
        if (context.getString(R.string.photorecord_phone_list_hint).equals(listType)) {
            File picFile = bean.getPicFile(imei);
            // When the picture file is gone, the record is marked read, deleted from the database
            // by time, its file path deleted and the row removed. The toast is shown even when one
            // of these steps throws.
            if (!picFile.exists()) {
                try {
                    LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, bean.getId() + "", null);
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType6(nameEx, imei, String.valueOf(bean.getTime()));
                    long time = bean.getTime();
                    File file = bean.getPicFile(bean.getImei());
                    file.delete();
                    chatBeans.remove(position);
                    view.notifyAdapterDataChanged(chatBeans);
                } catch (Exception e) {
                    e.getCause();
                }
                view.notifyToast(context.getString(R.string.fileexist));
                return;
            }
            // Marks the row read both in the database and in memory, and queues an adapter refresh
            // before opening the viewer with the full list.
            LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, bean.getId() + "", null);
            bean.setHasRead(1);
            handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
            view.notifyGo2PhotoShowActivity(bean, position, chatBeans);
        } else if (context.getString(R.string.photorecord_record_list_hint).equals(listType)) {
            // Recordings whose file exists go to playItem, which handles playback and the
            // is-playing toggle.
            File audioFile = bean.getRecordeFile(context);
            if (!audioFile.exists()) {
                try {
                    LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, bean.getId() + "", null);
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType7(nameEx, imei, String.valueOf(bean.getTime()));
                    long time = bean.getTime();
                    // The file to delete is resolved from the SDK uuid and the record timestamp,
                    // not from the path used in the existence check.
                    File file = Utils.getRecorderFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                    file.delete();
                    chatBeans.remove(position);
                    view.notifyAdapterDataChanged(chatBeans);
                } catch (Exception e) {
                }
                view.notifyToast(context.getString(R.string.fileexist));
                return;
            }
            this.playItem(position);
        } else if (context.getString(R.string.photorecord_video_list_hint).equals(listType)) {
            // The video branch cleans up a missing file the same way as the others, through the
            // Type10 delete and the uuid-based video path.
            File file = bean.getVideoFile(context);
            if (!file.exists()) {
                try {
                    LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + bean.getId(), null);
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType10(nameEx, imei, String.valueOf(bean.getTime()));
                    long time = bean.getTime();
                    File videoFile = Utils.getVideoFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                    videoFile.delete();
                    chatBeans.remove(position);
                    view.notifyAdapterDataChanged(chatBeans);
                } catch (Exception e) {
                }
                view.notifyToast(context.getString(R.string.fileexist));
                return;
            }
            LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, bean.getId() + "", null);
            bean.setHasRead(1);
            view.notifyGo2VideoShowActivity(bean, position, chatBeans);
        }
    }


    /**
     * 删除所有记录
     */
    public void deleteAllRecords() {
        // Deletes every record of the current type for this owner and device, asynchronously. On
        // success the view gets a toast and the result code; errors are ignored, and chatBeans is
        // not changed here.
        if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            LoveAroundDataBase.getInstance(context).deleteVoicesType7(nameEx, imei, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... objects) {
                    view.notifyToast(context.getString(R.string.operation_succ));
                    view.notifySetResult(222);
                }

                @Override
                public void err(int... ints) {

                }
            });
        } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            LoveAroundDataBase.getInstance(context).deleteVoicesType6(nameEx, imei, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... objects) {
                    view.notifyToast(context.getString(R.string.operation_succ));
                    view.notifySetResult(111);
                }

                @Override
                public void err(int... ints) {

                }
            });
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            LoveAroundDataBase.getInstance(context).deleteVoicesType10(nameEx, imei, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... objects) {
                    view.notifyToast(context.getString(R.string.operation_succ));
                    view.notifySetResult(333);
                }

                @Override
                public void err(int... ints) {

                }
            });
        }

    }


    /**
     * 删除chat图片、录音或视频记录从数据库
     */
    public void deleteItem(int position, String type) {
        // The type comes from the caller, not from listType. The order is: database row marked
        // read and deleted by time, then the file deleted, then the in-memory row removed and the
        // view refreshed.
        if (chatBeans == null || chatBeans.size() < position) {
            return;
        }
        if (type.equals(context.getString(R.string.photorecord_record_list_hint))) {
            LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBeans.get(position).getId(), null);
            LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType7(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
            long time = chatBeans.get(position).getTime();
            File file = Utils.getRecorderFile(LoveSdk.getLoveSdk().getUuid(), time + "");
            file.delete();

        } else if (type.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBeans.get(position).getId(), null);
            LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType6(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
            long time = chatBeans.get(position).getTime();
            // This local imei shadows the field. The picture path uses the bean's own device id,
            // while the database calls above use the field.
            String imei = chatBeans.get(position).getImei();
            File file = chatBeans.get(position).getPicFile(imei);
            file.delete();
        } else if (type.equals(context.getString(R.string.photorecord_video_list_hint))) {
            LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBeans.get(position).getId(), null);
            LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType10(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
            long time = chatBeans.get(position).getTime();
            File file = Utils.getVideoFile(LoveSdk.getLoveSdk().getUuid(), time + "");
            file.delete();
        }
        // The row is removed even when type matches none of the three hints.
        chatBeans.remove(position);
        view.notifyAdapterDataChanged(chatBeans);
    }

    /**
     * 删除多项
     */
    public void deleteSelected() {
        //筛选出要删除的bean对象
        selectedBeans.clear();
        // selectedBeans has already been cleared, so an empty selection leaves it empty and
        // changes nothing else.
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
            return;
        }

        for (int i = 0; i < selectedIndexes.size(); i++) {
            // Parses the decimal strings written by toggleSelect or selectAll.
            int index = Integer.valueOf(selectedIndexes.get(i));

            // An out-of-range position is skipped, and the remaining positions are still handled.
            if (chatBeans == null || chatBeans.size() < index || -1 == index || index >= chatBeans.size()) {
                continue;
            }
            ChatBean chatBean = chatBeans.get(index);

            // Rows are collected by reference so that removal after the loop does not shift
            // positions. For example, with [A,B,C] and "0","2" selected, removing index 0 first
            // would move C to index 1, but removing by object drops A and C.
            selectedBeans.add(chatBean);

            if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
                //删除单个Chat语音对象的数据库记录数据
                LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBean.getId(), null);
                LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType7(nameEx, imei, String.valueOf(chatBean.getTime()));
                long time = chatBean.getTime();
                File file = Utils.getRecorderFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                file.delete();
            } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
                //删除单个chat图片对象的数据库记录数据
                LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBean.getId(), null);
                LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType6(nameEx, imei, String.valueOf(chatBean.getTime()));
                long time = chatBean.getTime();
                File file = chatBean.getPicFile(chatBean.getImei());
                file.delete();
            } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
                //删除单个chat视频对象的数据库记录数据
                LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBean.getId(), null);
                LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType10(nameEx, imei, String.valueOf(chatBean.getTime()));
                long time = chatBean.getTime();
                File file = Utils.getVideoFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                file.delete();
            }
        }
        // 移除选择的对象
        for (int i = 0; i < selectedBeans.size(); i++) {

            // remove(Object) drops the first element equal to the collected bean.
            chatBeans.remove(selectedBeans.get(i));
        }
        // selectedIndexes is not reset here, so its positions may now point at different rows.
        view.notifyAdapterDataChanged(chatBeans);
    }

    public void onActivityResult(int requestCode, Intent data) {

        // 1100: 删除条目, 1200: 已读状态更新, 其他: 重新加载列表
        if (requestCode == 1100) {
            try {
                // A missing "position" extra defaults to 0, which targets the first row.
                int position = data.getIntExtra("position", 0);
                if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType7(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
                    long time = chatBeans.get(position).getTime();
                    File file = Utils.getRecorderFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                    file.delete();
                } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType6(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
                    long time = chatBeans.get(position).getTime();
                    String imei = chatBeans.get(position).getImei();
                    File file = chatBeans.get(position).getPicFile(imei);
                    file.delete();
                } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
                    LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, "" + chatBeans.get(position).getId(), null);
                    LoveAroundDataBase.getInstance(context).deleteVoiceByTimeType10(nameEx, imei, String.valueOf(chatBeans.get(position).getTime()));
                    long time = chatBeans.get(position).getTime();
                    File file = Utils.getVideoFile(LoveSdk.getLoveSdk().getUuid(), time + "");
                    file.delete();
                }
                // Any exception, for example an index out of range, is printed and leaves
                // chatBeans unchanged from that point on.
                chatBeans.remove(position);
                view.notifyAdapterDataChanged(chatBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == 1200) {
            // Re-pushes the in-memory list to the adapter without querying the database.
            handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
        } else {
            try {
                ArrayList<ChatBean> chatBeans1 = null;
                if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
                    chatBeans1 = LoveAroundDataBase.getInstance(context).queryVoiceListType6(nameEx, imei);
                } else if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
                    chatBeans1 = LoveAroundDataBase.getInstance(context).queryVoiceListType7(nameEx, imei);

                } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
                    chatBeans1 = LoveAroundDataBase.getInstance(context).queryVoiceListType10(nameEx, imei);

                }
                // Clearing and refilling keeps the same list instance that the adapter already
                // holds, instead of assigning a new one.
                chatBeans.clear();
                chatBeans.addAll(chatBeans1);
                view.notifyAdapterDataChanged(chatBeans);
            } catch (Exception e) {

            }
        }
    }

    public void onDestroy() {
        // Drops queued refresh messages so that none is handled after teardown.
        handler.removeCallbacksAndMessages(null);
        // Stops the shared player keyed by the SDK uuid before releasing the local player.
        MyMediaPlayer.getInstance(context, sdkKey).stopPlayback(); //停止录音播放
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            view.notifySetResult(222);
        } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            view.notifySetResult(111);
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            view.notifySetResult(333);
        }
        // Clearing these makes the Handler ignore any later message through its null check on
        // view.
        context = null;
        view = null;
    }

    /**
     * Sends the same per-type result code as onDestroy, but without stopping playback or releasing
     * anything.
     */
    public void setResultCode() {
        if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            view.notifySetResult(222);
        } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            view.notifySetResult(111);
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            view.notifySetResult(333);
        }
    }


    /**
     * Plays or stops the recording at position, and is called from onItemClick for recording rows.
     */
    public void playItem(final int position) {
        final ChatBean bean = chatBeans.get(position);
        File path = bean.getRecordeFile(context);
        // For a missing file the toast is shown, and the bean is flagged delAuto = 1 and saved
        // once. Later taps see the flag and skip the database update, and the view refreshes when
        // the update reports a change.
        if (path == null || !path.exists()) {
            view.notifyToast(context.getString(R.string.recorde_file_not_exit));
            if (bean.getDelAuto() != 1) {
                bean.setDelAuto(1);
                LoveAroundDataBase.getInstance(context).updateVoiceDelSource(bean, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... objects) {
                        view.notifyAdapterFresh();
                    }

                    @Override
                    public void err(int... ints) {

                    }
                });
            }
            return;
        }
        // Stops if playingPosition lies outside 0..size, for example after rows were removed.
        if (playingPosition < 0 || playingPosition > chatBeans.size()) {
            return;
        }
        // Tapping the row that is already playing stops it. isPlay is set true on the row that
        // stops and false on the row that starts playing.
        if (playingPosition == position && MyMediaPlayer.getInstance(context, sdkKey).isPlaying()) {
            Log.e("photo", "停止播放");
            MyMediaPlayer.getInstance(context, nameEx).stopPlayback();
            chatBeans.get(playingPosition).isPlay = true;
            handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
        } else {
            Log.e("Photo", "开始播放");
            // Starts the file through the shared player; the callbacks below update flags once it
            // is prepared, fails or completes.
            MyMediaPlayer.getInstance(context, nameEx).startPlayback(new MyMediaPlayer.OnSetPress() {
                @Override
                public void onPrepared2(int duration) {
                    if (playingPosition < 0 || playingPosition > chatBeans.size()) {
                        return;
                    }

                    // A received row that is still unread is marked read in memory at once and in
                    // the database under the bean's own device id. On success it is marked again
                    // under the field imei and a refresh is queued.
                    if (!chatBeans.get(position).getSourceSendBoolean() && chatBeans.get(position).getHasRead() == 0) {
                        chatBeans.get(position).setHasRead(1);
                        LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, chatBeans.get(position).getImei(), chatBeans.get(position).getId() + "", new LoveAroundDataBase.InotifyDBhasChange() {
                            @Override
                            public void onChange(Object... objects) {
                                LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, imei, chatBeans.get(position).getId() + "", null);
                                chatBeans.get(position).setHasRead(1);
                                handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
                            }

                            @Override
                            public void err(int... ints) {

                            }
                        });
                    }
                    // Moves the active row. For example, if row 1 was active and row 3 is tapped,
                    // row 1 gets isPlay true, row 3 gets false and playingPosition becomes 3.
                    if (playingPosition < chatBeans.size()) {
                        chatBeans.get(playingPosition).isPlay = true;
                    }
                    chatBeans.get(position).isPlay = false;
                    playingPosition = position;
                    handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);

                }

                @Override
                public void onStateChanged(int state) {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onError() {
                    // On error, the active row gets isPlay true and a refresh is queued, unless
                    // the list has shrunk past playingPosition.
                    if (chatBeans == null || chatBeans.size() <= playingPosition) {
                        return;
                    } else {
                        chatBeans.get(playingPosition).isPlay = true;
                        handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
                    }
                }

                @Override
                public void onComplete() {
                    Log.e("photo", "语音播放完成setOnComPlete");
                    // Completion is handled the same way as an error: the active row gets isPlay
                    // true and the view refreshes.
                    if (chatBeans == null || chatBeans.size() <= playingPosition) {
                        return;
                    } else {
                        chatBeans.get(playingPosition).isPlay = true;
                        handler.sendEmptyMessage(GET_NEXT_PAGE_INFO);
                    }
                }
            }, path);
        }
    }

    public void showDeleteDialog() {
        // The title stays empty when listType matches none of the three types.
        String title = "";
        if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
            title = context.getString(R.string.function_rec_del_hint);
        } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
            title = context.getString(R.string.function_pic_del_hint);
        } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
            title = context.getString(R.string.function_video_del_hint);
        }

        view.notifyShowConfirmDialog(title);
    }

    public void confirmDeleteSelected() {
        // The confirm dialog needs at least one selected row; otherwise the user gets a
        // select-first toast. All three types currently use the same hint text.
        if (selectedIndexes.size() > 0) {
            String hint = "";
            if (listType.equals(context.getString(R.string.photorecord_record_list_hint))) {
                hint = context.getString(R.string.text_record_del_hint);
            } else if (listType.equals(context.getString(R.string.photorecord_phone_list_hint))) {
                hint = context.getString(R.string.text_record_del_hint);
            } else if (listType.equals(context.getString(R.string.photorecord_video_list_hint))) {
                hint = context.getString(R.string.text_record_del_hint);
            }

            view.notifyShowDelConfirmDialog(hint);
        } else {
            view.notifyToast(context.getString(R.string.text_select_del));
        }
    }

    /**
     * Each call starts a new thread that appends to chatBeans, so two calls without a new
     * loadIntentArgs add the query result twice.
     */
    public void loadData() {
        //新开启一个线程读取历史数据
        loadThread = new Thread(loadRunnable);
        loadThread.start();
    }
}
