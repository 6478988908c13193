package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NoticeManagerBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.INoticeManagerView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeManagerPresenter implements BasePresenter {

    private Context context;
    private INoticeManagerView view;
    private Wearer wearer;
    private String userName;
    public static final int NO_TYPE_SOS = 13;
    public static final int NO_TYPE_PENGZHUANG = 4;
    public static final int NO_TYPE_TUOLUO = 5;
    public static final int NO_TYPE_DIANZI = 2;

    public static final int NO_TYPE_DIDIAN = 7;
    public static final int NO_TYPE_CHANGYONG = 6;

    public static final int NO_TYPE_CHAT = 1;

    // 管理员信息
    public static final int NO_TYPE_BIND = 19;
    public static final int NO_TYPE_PR = 21;
    public static final int NO_TYPE_ADDFRIEND = 20;

    public static final int NO_TYPE_SIM = 8, NO_TYPE_HS = 3, NO_TYPE_ONOFF = 15, NO_TYPE_RECEIVEMSG = 24;
    private boolean editMode = false;

    private List<TrackerNoticeData> unusedNotices = new ArrayList<>();
    private List<TrackerNoticeData> stateNotices = new ArrayList<>();
    private List<TrackerNoticeData> positionNotices = new ArrayList<>();
    private List<TrackerNoticeData> messageNotices = new ArrayList<>();
    private List<TrackerNoticeData> adminNotices = new ArrayList<>();
    private List<NoticeManagerBean> noticeBeans = new ArrayList<>();
    private List<NoticeManagerBean> selectedBeans = new ArrayList<>();


    public static final int W_STATE = 1, W_POSITION = 3, W_INFO = 2, W_ADMIN = 4;

    public NoticeManagerPresenter(Context context, INoticeManagerView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void registerReceiver() {

    }

    @Override
    public void init() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer != null) {
            userName = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod);
            noticeBeans.clear();
            stateNotices.clear();
            stateNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes15To10(wearer.imei, userName);
            if (stateNotices == null || stateNotices.size() == 0) {
                stateNotices = new ArrayList<>();
            } else {
                // read only if no entry is still marked unread (unread == 0)
                boolean isRead = true;
                for (TrackerNoticeData data : stateNotices) {
                    if (data.unread == 0) {
                        isRead = false;
                        break;
                    }
                }
                noticeBeans.add(new NoticeManagerBean(R.drawable.notice_state, R.string.notice_state, stateNotices.get(0).content, W_STATE, isRead ? 1 : 0));
            }
            positionNotices.clear();
            positionNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes3To6To2(wearer.imei, userName);
            if (positionNotices == null || positionNotices.size() == 0) {
                positionNotices = new ArrayList<>();
            } else {
                boolean isRead = true;
                for (TrackerNoticeData data : positionNotices) {
                    if (data.unread == 0) {
                        isRead = false;
                        break;
                    }
                }
                noticeBeans.add(new NoticeManagerBean(R.drawable.notice_position, R.string.notice_position, positionNotices.get(0).content, W_POSITION, isRead ? 1 : 0));
            }
            messageNotices.clear();
            messageNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes9To24(wearer.imei, userName);
            if (messageNotices == null || messageNotices.size() == 0) {
                messageNotices = new ArrayList<>();
            } else {
                boolean isRead = true;
                for (TrackerNoticeData data : messageNotices) {
                    if (data.unread == 0) {
                        isRead = false;
                        break;
                    }
                }
                noticeBeans.add(new NoticeManagerBean(R.drawable.notice_message, R.string.notice_message, messageNotices.get(0).content, W_INFO, isRead ? 1 : 0));
            }

            // 准备好所有数据之后再通知Activity更新视图
            adminNotices.clear();
            adminNotices = LoveAroundDataBase.getInstance(context).queryNoticesTypes19To21(wearer.imei, userName);
            if (adminNotices == null || adminNotices.size() == 0) {
                adminNotices = new ArrayList<>();
            } else {
                boolean isRead = true;
                for (TrackerNoticeData data : adminNotices) {
                    if (data.unread == 0) {
                        isRead = false;
                        break;
                    }
                }
                noticeBeans.add(new NoticeManagerBean(R.drawable.notice_admin, R.string.notice_admin, adminNotices.get(0).content, W_ADMIN, isRead ? 1 : 0));
            }
            if(view != null){
                view.notifyCreateAdapter(noticeBeans);
            }

        }
    }

    public void addSelected(NoticeManagerBean bean) {
        selectedBeans.add(bean);
    }

    public void removeSelected(NoticeManagerBean bean) {
        selectedBeans.remove(bean);
    }

    public List<NoticeManagerBean> getSelected() {
        return selectedBeans;
    }

    public void clearSelected() {
        selectedBeans.clear();
        selectedBeans = new ArrayList<>();
    }

    public boolean isEditMode() {
        return editMode;
    }
    public void setEditMode(boolean flag){
        editMode = flag;
    }

    public void deleteSelected() {
        if (selectedBeans == null || selectedBeans.size() == 0) {
            view.notifyToast(context.getString(R.string.text_select_del));
        } else {
            List<String> list = new ArrayList<>();
            for (NoticeManagerBean bean : selectedBeans) {
                if (bean.remindId == W_ADMIN) {
                    list.add(NO_TYPE_BIND + "");
                    list.add(NO_TYPE_ADDFRIEND + "");
                    list.add(NO_TYPE_PR + "");
                } else if(bean.remindId == W_POSITION) {
                    list.add(NO_TYPE_HS + "");
                    list.add(NO_TYPE_DIANZI + "");
                    list.add(NO_TYPE_CHANGYONG + "");
                }else if(bean.remindId == W_INFO){
                    list.add("9");
                    list.add(NO_TYPE_SOS + "");
                    list.add("17");
                    list.add("18");
                    list.add(NO_TYPE_RECEIVEMSG + "");
                }else if(bean.remindId ==  W_STATE){
                    list.add(NO_TYPE_ONOFF + "");
                    list.add(NO_TYPE_DIDIAN + "");
                    list.add(NO_TYPE_SIM + "");
                    list.add(NO_TYPE_PENGZHUANG + "");
                    list.add(NO_TYPE_TUOLUO + "");
                    list.add("10");
                }
            }
            LoveAroundDataBase.getInstance(context).deleteNoticesByTypes(list, new LoveAroundDataBase.InotifyDBhasChange() {
                @Override
                public void onChange(Object... obj) {
                    selectedBeans.clear();
                    selectedBeans = new ArrayList<>();
                    editMode = false;
                    init();
                    view.updateRightView(R.drawable.btn_more);
                    view.notifyToast(context.getString(R.string.operation_succ));
                }

                @Override
                public void err(int... obj) {

                }
            });
        }
    }

    public void confirmDeleteAll() {
        if (noticeBeans == null || noticeBeans.size() == 0) {
            view.notifyToast(context.getString(R.string.notice_null));
        } else {
            view.notifyShowDelAllDialog();
        }
    }

    public void deleteAll() {
        List<String> list = new ArrayList<>();
        for (NoticeManagerBean bean : noticeBeans) {
            if (bean.remindId == W_ADMIN) {
                list.add(NO_TYPE_BIND + "");
                list.add(NO_TYPE_ADDFRIEND + "");
                list.add(NO_TYPE_PR + "");
            } else if(bean.remindId == W_POSITION) {
                list.add(NO_TYPE_HS + "");
                list.add(NO_TYPE_DIANZI + "");
                list.add(NO_TYPE_CHANGYONG + "");
            }else if(bean.remindId == W_INFO){
                list.add("9");
                list.add(NO_TYPE_SOS + "");
                list.add("17");
                list.add("18");
                list.add(NO_TYPE_RECEIVEMSG + "");
            }else if(bean.remindId ==  W_STATE){
                list.add(NO_TYPE_ONOFF + "");
                list.add(NO_TYPE_DIDIAN + "");
                list.add(NO_TYPE_SIM + "");
                list.add(NO_TYPE_PENGZHUANG + "");
                list.add(NO_TYPE_TUOLUO + "");
                list.add("10");
            }
        }
        LoveAroundDataBase.getInstance(context).deleteNoticesByTypes(list, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... obj) {
                editMode = false;
                init();
                view.updateRightView(R.drawable.btn_more);
                view.notifyToast(context.getString(R.string.operation_succ));
            }

            @Override
            public void err(int... obj) {

            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
