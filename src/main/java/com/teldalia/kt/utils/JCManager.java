/*
 * Singleton hub for the cloud SDK. initialize builds the client and each module (media device,
 * media channel, call, message channel, storage, push, group, account), passing this object as
 * callback to all but push; uninitialize destroys them and nulls the fields. Handled SDK callbacks
 * become EventBus events and log lines, so screens subscribe to events rather than implementing
 * SDK interfaces, while many group, contact and message-channel callbacks are left empty. log
 * writes to Logcat, to an in-memory list read by dumpLogs, and to a JCLogEvent. An added call item
 * in state 1 also launches the video chat activity.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.JCWrapper.JCEvent.JCAccountQueryStatusEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCCallDtmfReceivedEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCCallMessageEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCConfMessageEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCConfQueryEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCConfStopEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCJoinEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCLogEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCLoginEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCMessageEvent;
import com.teldalia.kt.JCWrapper.JCEvent.JCStorageEvent;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.juphoon.cloud.JCAccount;
import com.juphoon.cloud.JCAccountCallback;
import com.juphoon.cloud.JCAccountContact;
import com.juphoon.cloud.JCAccountItem;
import com.juphoon.cloud.JCCall;
import com.juphoon.cloud.JCCallCallback;
import com.juphoon.cloud.JCCallItem;
import com.juphoon.cloud.JCClient;
import com.juphoon.cloud.JCClientCallback;
import com.juphoon.cloud.JCGroup;
import com.juphoon.cloud.JCGroupCallback;
import com.juphoon.cloud.JCGroupItem;
import com.juphoon.cloud.JCGroupMember;
import com.juphoon.cloud.JCMediaChannel;
import com.juphoon.cloud.JCMediaChannelCallback;
import com.juphoon.cloud.JCMediaChannelParticipant;
import com.juphoon.cloud.JCMediaChannelQueryInfo;
import com.juphoon.cloud.JCMediaDevice;
import com.juphoon.cloud.JCMediaDeviceCallback;
import com.juphoon.cloud.JCMediaDeviceVideoCanvas;
import com.juphoon.cloud.JCMessageChannel;
import com.juphoon.cloud.JCMessageChannelCallback;
import com.juphoon.cloud.JCMessageChannelConversation;
import com.juphoon.cloud.JCMessageChannelItem;
import com.juphoon.cloud.JCPush;
import com.juphoon.cloud.JCStorage;
import com.juphoon.cloud.JCStorageCallback;
import com.juphoon.cloud.JCStorageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance implements eight callback interfaces, so it receives events from every module it
 * registers with; interfaces sharing method names explain the two onLeave and two onMessageReceive
 * overloads.
 */
public class JCManager implements JCClientCallback, JCCallCallback, JCMediaChannelCallback, JCMediaDeviceCallback, JCStorageCallback, JCGroupCallback, JCMessageChannelCallback,
        JCAccountCallback {
    /**
     * Public and static so it can be set before initialize; an empty value makes initialize pass
     * the placeholder literal instead.
     */
    public static String sAppkey = "YOUR_APP_KEY";
    private Context context;
    public JCClient client;
    public JCMediaDevice mediaDevice;
    public JCCall call;
    public JCMediaChannel mediaChannel;
    public JCMessageChannel messageChannel;
    public JCStorage storage;
    public JCGroup group;
    public JCPush push;
    public JCAccount account;

    /**
     * Created afresh by each initialize call, which discards earlier entries; uninitialize leaves
     * it in place.
     */
    private List<String> logs;

    /**
     * The null check lets callbacks fired while initialize is still creating modules reach Logcat
     * and EventBus without failing.
     */
    private void log(String log) {
        Log.d("JCManager-LOG: -- ", log);
        if (logs != null) {
            logs.add(log);
        }
        EventBus.getDefault().post(new JCLogEvent(log));
    }

    public static JCManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Requires initialize to have run, since logs is only assigned there; each line gets a
     * trailing newline, so entries "a" and "b" give "a\nb\n".
     */
    public String dumpLogs() {
        StringBuilder sb = new StringBuilder();

        for (String l:logs
                ) {
            sb.append(l).append("\n");
        }
        return sb.toString();
    }

    /**
     * Creation order matters: mediaDevice must exist before mediaChannel and call, which both take
     * it. If client state is 0, this returns false before any module is created, and the new client
     * is destroyed.
     */
    public boolean initialize(Context context) {
        this.context = context;
        // The client is created with this object as its callback, so client state changes and
        // login results arrive in the overrides below.
        client = JCClient.create(context, TextUtils.isEmpty(sAppkey) ? "YOUR_APP_KEY" : sAppkey, this, null);
        // Nulling client here is what keeps isInitialized false after a failed start.
        if (client.getState() == 0) {
            JCClient.destroy();
            client = null;
            return false;
        }

        // 创建MediaDevice
        mediaDevice = JCMediaDevice.create(client, this);
        // Device defaults applied once at startup: speaker enabled, camera property 640 by 360
        // with 10, video angle 0, and the defaultSpeakerOn field set to true.
        mediaDevice.enableSpeaker(true);
        mediaDevice.setCameraProperty(640, 360, 10);
        mediaDevice.setVideoAngle(0);
        mediaDevice.defaultSpeakerOn = true;

        // 创建MediaChannel
        mediaChannel = JCMediaChannel.create(client, mediaDevice, this);

        // 创建Call
        call = JCCall.create(client, mediaDevice, this);
        // Enables termWhenNetDisconnected on the call module, so it applies to every call handled
        // through this manager.
        call.termWhenNetDisconnected = true;

        // 创建messageChannel
        messageChannel = JCMessageChannel.create(client, this);

        // 创建Storage
        storage = JCStorage.create(client, this);

        // 创建Push
        push = JCPush.create(client);

        // 创建JCGroup
        group = JCGroup.create(client, this);

        // Unlike the other modules, the account is created from the callback alone, without the
        // client.
        account = JCAccount.create(this);

        // Created only after all modules, so anything logged by callbacks during creation reaches
        // Logcat and EventBus but not this list.
        logs = new ArrayList<>();
        // Must follow JCCall.create, since it uses the call module; mode 4 is passed to
        // generateByMode as given.
        call.updateMediaConfig(JCCall.MediaConfig.generateByMode(4));
        log("*initialize");
        return true;
    }

    /**
     * True from a successful initialize until uninitialize, since the state-0 path and
     * uninitialize both null client.
     */
    public boolean isInitialized() {
        return client != null;
    }


    /**
     * 接听电话
     */
    public void answerActiveCall() {
        // getInstance() returns this same singleton; call must exist, so initialize has to have
        // run. With no active call nothing happens; otherwise the call is answered with video only
        // if the item has video.
        JCCallItem item = getInstance().call.getActiveCallItem();
        if (item != null) {
            boolean video = item.getVideo();
            getInstance().call.answer(item, video);
        }
    }

    /**
     * 静音电话
     */
    public void muteActiveCall() {
        // Mutes the active call item; with no active call this does nothing.
        JCCallItem item = getInstance().call.getActiveCallItem();
        if (item != null) {
            getInstance().call.mute(item);
        }
    }

    /**
     * 挂断电话
     */
    public void terminateActiveCall() {
        JCCallItem item = getInstance().call.getActiveCallItem();
        if (item != null) {
            // Ends the active call with reason 0 and description "term"; with no active call
            // nothing happens.
            getInstance().call.term(item, 0, "term");
        }
    }


    /**
     * The client guard makes repeated calls, or calls after a failed initialize, do nothing.
     * MediaDevice is destroyed only after Call and MediaChannel, which were created on it; every
     * field is then nulled so isInitialized returns false.
     */
    public void uninitialize() {
        if (client != null) {
            log("*uninitialize");
            JCPush.destroy();
            JCStorage.destroy();
            JCMessageChannel.destroy();
            JCCall.destroy();
            JCMediaChannel.destroy();
            JCMediaDevice.destroy();
            JCGroup.destroy();
            JCClient.destroy();
            JCAccount.destroy();
            push = null;
            storage = null;
            messageChannel = null;
            call = null;
            mediaChannel = null;
            mediaDevice = null;
            group = null;
            client = null;
            account = null;
        }
    }

    /**
     * The JVM builds the instance when this holder class is first loaded by getInstance, giving
     * lazy, once-only creation without explicit locking.
     */
    private static final class InstanceHolder {
        private static final JCManager instance = new JCManager();
    }

    // SDK callbacks
    @Override
    public void onAudioOutputTypeChange(int newOutputType) {
        //改变类型
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
        // Posts to both call-UI and conference subscribers, then logs the new output type.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PROP_CHANGE));
        log(String.format(Locale.getDefault(), "*onAudioOutputTypeChange %d", newOutputType));
    }

    @Override
    public void onCallItemAdd(JCCallItem item) {
        // For a state-1 item, the video chat activity is opened by class name on
        // SocketManager.context, with the caller's user id as "imei" and type 1.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when that context is not an
        // activity. Events below are posted for every added item regardless of state.
        if (item.getState() == 1) {
            Intent intent = new Intent();
            intent.setClassName(SocketManager.context, "com.teldalia.kt.loc.activity.jc.T5VideoChatActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("imei", item.getUserId());
            intent.putExtra("type", 1);
            SocketManager.context.startActivity(intent);
        }

        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ADD));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
        log(String.format(Locale.getDefault(), "*onCallItemAdd %s", item.getUserId()));
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int terminaltype, String descrip) {
        // CALL_REMOVE carries the termination reason; a null description is logged as an empty
        // string.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_REMOVE, terminaltype));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
        log(String.format(Locale.getDefault(), "*onCallItemRemove %s reason:%d description:%s", item.getUserId(), terminaltype, descrip == null ? "" : descrip));
    }

    @Override
    public void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam param) {
        // State 3 additionally posts CALL_ANSWER, ahead of the generic update and UI events.
        if (item.getState() == 3) {
            EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ANSWER));
        }
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UPDATE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
        log(String.format(Locale.getDefault(), "*onCallItemUpdate %s", item.getUserId()));
    }

    @Override
    public void onCameraUpdate() {
        log("*onCameraUpdate");
    }

    @Override
    public void onClientStateChange(int newState, int oldState) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CLIENT_STATE_CHANGE));
        log(String.format(Locale.getDefault(), "*onClientStateChange state=%d oldState=%d", newState, oldState));
    }

    /**
     * Contact, group and several message-channel callbacks like this one are empty: those SDK
     * events produce no EventBus post and no log.
     */
    @Override
    public void onContactsChange(List<JCAccountContact> contacts) {

    }

    @Override
    public void onCreateGroup(int i, boolean b, int i1, JCGroupItem jcGroupItem, long l, long l1) {

    }

    @Override
    public void onDealContact(int i, boolean b, int i1) {

    }

    @Override
    public void onDealMembers(int i, boolean b, int i1, String s) {

    }

    @Override
    public void onDissolve(int i, boolean b, int i1, String s) {

    }

    @Override
    public void onDrawBackMessageResult(int i, boolean b, int i1) {

    }

    @Override
    public void onDtmfReceived(JCCallItem item, int i) {
        // Forwards the call item and the received DTMF value; the log shows the caller's user id
        // and the value.
        EventBus.getDefault().post(new JCCallDtmfReceivedEvent(item, i));
        log(String.format(Locale.getDefault(), "*onDtmfReceived %s value:%d", item.getUserId(), i));
    }

    @Override
    public void onFetchGroupInfo(int i, boolean b, int i1, JCGroupItem jcGroupItem,
                                 List<JCGroupMember> list, long l, long l1, boolean b1) {

    }

    @Override
    public void onFetchGroups(int i, boolean b, int i1, List<JCGroupItem> list, long l, long l1,
                              boolean b1) {

    }

    @Override
    public void onFetchMessageResult(int i, boolean b, int i1) {

    }

    /**
     * Results and updates both post the same JCStorageEvent type, so subscribers must read the
     * item itself to tell them apart.
     */
    @Override
    public void onFileResult(JCStorageItem item) {
        EventBus.getDefault().post(new JCStorageEvent(item));
    }

    @Override
    public void onFileUpdate(JCStorageItem item) {
        EventBus.getDefault().post(new JCStorageEvent(item));
    }

    @Override
    public void onGroupInfoChange(String s, List<JCGroupMember> list, long l, long l1) {

    }

    @Override
    public void onGroupListChange(List<JCGroupItem> list, long l, long l1) {

    }

    @Override
    public void onInviteSipUserResult(int operationId, boolean result, int code) {
        log(String.format(Locale.getDefault(), "*onInviteSipUserResult operationId:%d result:%b reason:%d", operationId, result, code));
    }

    @Override
    public void onJoin(boolean result, int terminaltype, String descrip) {
        // Result, reason and description pass through unchanged; the description is logged under
        // the label channelId.
        EventBus.getDefault().post(new JCJoinEvent(result, terminaltype, descrip));
        log(String.format(Locale.getDefault(), "*onJoin result:%b reason:%d channelId:%s", result, terminaltype, descrip == null ? "" : descrip));
    }

    @Override
    public void onLeave(int errcode, String channelId) {
        // This overload posts CONFERENCE_LEAVE; the six-argument onLeave below is empty.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_LEAVE));
        log(String.format(Locale.getDefault(), "*onLeave reason:%d channelId:%s", errcode, channelId));
    }

    @Override
    public void onLeave(int i, boolean b, int i1, String s, long l, long l1) {

    }

    @Override
    public void onLogin(boolean result, int terminaltype) {
        // Login outcome goes out as JCLoginEvent with the result flag and the reason code.
        EventBus.getDefault().post(new JCLoginEvent(result, terminaltype));
        log(String.format(Locale.getDefault(), "*onLogin result=%b reason=%d", result, terminaltype));
    }

    @Override
    public void onLogout(int terminaltype) {
        // Only the LOGOUT type is posted; the reason code reaches the log but not the event.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.LOGOUT));
        log(String.format(Locale.getDefault(), "*onLogout reason=%d", terminaltype));
    }

    @Override
    public void onMarkReadResult(int i, boolean b, int i1) {

    }

    @Override
    public void onMarkRecvResult(int i, boolean b, int i1) {

    }

    @Override
    public void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam param) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PROP_CHANGE));
        log("onMediaChannelPropertyChange");
    }

    @Override
    public void onMediaChannelStateChange(int newState, int oldState) {
        // Media channel state changes are only logged, with no event posted.
        log(String.format(Locale.getDefault(), "*onMediaChannelStateChange state:%d oldState=%d", newState, oldState));
    }

    @Override
    public void onMessageListRecv(List<JCMessageChannelItem> messages) {

    }

    @Override
    public void onMessageReceive(String messageId, String messageContent, JCCallItem item) {
        // Call-level messages post JCCallMessageEvent with the call item attached, unlike the
        // three-string overload at the end.
        EventBus.getDefault().post(new JCCallMessageEvent(messageId, messageContent, item));
        log(String.format(Locale.getDefault(), "*onMessageReceive %s type:%s content:%s", item.getUserId(), messageId, messageContent));
    }

    @Override
    public void onMessageRecv(JCMessageChannelItem chatMessage) {
        // The boolean in JCMessageEvent marks direction: false for a received message here, true
        // for a send update below.
        EventBus.getDefault().post(new JCMessageEvent(false, chatMessage));
    }

    @Override
    public void onMessageSendUpdate(JCMessageChannelItem chatMessage) {
        EventBus.getDefault().post(new JCMessageEvent(true, chatMessage));
    }

    @Override
    public void onMissedCallItem(JCCallItem item) {
        // Missed calls are logged only; no event is posted.
        log(String.format(Locale.getDefault(), "*onMissedCallItem %s", item.getUserId()));
    }

    @Override
    public void onParticipantJoin(JCMediaChannelParticipant partp) {
        // Participant events carry only a type, not the participant, so subscribers must read the
        // channel's current participants themselves.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PARTP_JOIN));
        log(String.format(Locale.getDefault(), "*onParticipantJoin %s", partp.getUserId()));
    }

    @Override
    public void onParticipantLeft(JCMediaChannelParticipant partp) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PARTP_LEAVE));
        log(String.format(Locale.getDefault(), "*onParticipantLeft %s", partp.getUserId()));
    }

    @Override
    public void onParticipantUpdate(JCMediaChannelParticipant partp, JCMediaChannelParticipant.ChangeParam changeParam) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PARTP_UPDATE));
        log(String.format(Locale.getDefault(), "*onParticipantUpdate %s", partp.getUserId()));
    }

    @Override
    public void onParticipantVolumeChange(JCMediaChannelParticipant participant) {
        // Volume changes reuse CONFERENCE_PARTP_UPDATE, so subscribers cannot tell them from other
        // participant updates by type alone.
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CONFERENCE_PARTP_UPDATE));
        log(String.format(Locale.getDefault(), "*onParticipantVolumeChange %s", participant.getUserId()));
    }

    @Override
    public void onQuery(int operationId, boolean result, int terminaltype, JCMediaChannelQueryInfo queryInfo) {
        // The operation id travels with the query info so a subscriber can match the response to
        // its request.
        EventBus.getDefault().post(new JCConfQueryEvent(operationId, result, terminaltype, queryInfo));
        log(String.format(Locale.getDefault(), "*onQuery operationId:%d result:%b reason:%d", operationId, result, terminaltype));
    }

    @Override
    public void onQueryServerUidResult(int i, boolean b, Map<String, String> map) {

    }

    @Override
    public void onQueryUserIdResult(int i, boolean b, Map<String, String> map) {

    }

    @Override
    public void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountList) {
        // Status results are posted without logging; operationId is not put into the event.
        JCAccountQueryStatusEvent event = new JCAccountQueryStatusEvent(result, accountList);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReceiveMarkRead(String s, long l) {

    }

    @Override
    public void onReceiveMarkRecv(String s, long l) {

    }

    @Override
    public void onRefreshContacts(int i, boolean b, List<JCAccountContact> list, long l, boolean b1) {

    }

    @Override
    public void onRefreshConversation(int i, boolean b, List<JCMessageChannelConversation> list, int i1, long l, String s) {

    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas videoCanvas) {
        // Render and video-error callbacks only log the canvas's video source; no events are
        // posted for them.
        log(String.format(Locale.getDefault(), "*onRenderReceived videoSource:%s", videoCanvas.getVideoSource()));
    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas videoCanvas) {
        log(String.format(Locale.getDefault(), "*onRenderStart videoSource:%s", videoCanvas.getVideoSource()));
    }

    @Override
    public void onSetContactDnd(int i, boolean b, int i1) {

    }

    @Override
    public void onSetGroupDnd(int i, boolean b, int i1, String s) {

    }

    @Override
    public void onStop(boolean result, int terminaltype) {
        // The result flag goes into JCConfStopEvent, but only the reason is logged.
        EventBus.getDefault().post(new JCConfStopEvent(result, terminaltype));
        log(String.format(Locale.getDefault(), "*onStop reason:%d", terminaltype));
    }

    @Override
    public void onUpdateGroup(int i, boolean b, int i1, String s) {

    }

    @Override
    public void onUpdateGroupComment(int i, boolean b, int i1, String s) {

    }

    @Override
    public void onVideoError(JCMediaDeviceVideoCanvas videoCanvas) {
        log(String.format(Locale.getDefault(), "*onVideoError videoSource:%s", videoCanvas.getVideoSource()));
    }

    @Override
    public void onMessageReceive(String messageChannelId, String messageType, String message) {
        // This overload carries a channel id, type and text instead of a call item, and posts
        // JCConfMessageEvent rather than JCCallMessageEvent.
        EventBus.getDefault().post(new JCConfMessageEvent(messageChannelId, messageType, message));
        log(String.format(Locale.getDefault(), "*onMessageReceive type:%s content:%s fromUserId:%s", messageChannelId, messageType, message));
    }
}
