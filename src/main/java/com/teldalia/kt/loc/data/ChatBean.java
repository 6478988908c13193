package com.teldalia.kt.loc.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天消息（语音、图片、位置、文字、视频）. Stored in the lovearound_voice table; the files live under
 * the account folders of Utils, named by the message time.
 */
public class ChatBean implements Parcelable {
    private int id;
    private String imei;
    private String user;
    /** 1 本机发出 0 收到 */
    private int sourceSend;
    /** 录音时长 ms */
    private long recordeTime;
    private long time;
    private int hasRead;
    private int fileType;
    private String sourceID;
    private int voiceType;
    /** 0 发送中 1 失败 2 成功 */
    private int sendState;
    private int delAuto;
    private String expressIndex;
    private String positionAddr;
    private String positionLat;
    private String positionLon;
    private String content;
    private int contentType;
    private String groupId;
    private int group;
    private String from;
    private int thirdReadState;
    private boolean voice2Text;
    private int v2Tchanging;
    private String v2TText;
    public boolean isPlay;
    public boolean isMultiDel;

    /**
     * A voice message (file type 0).
     */
    public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead) {
        this(id, imei, user, sourceSend, recordeTime, time, hasRead, 0);
    }

    public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead, int fileType) {
        this.id = id;
        this.imei = imei;
        this.user = user;
        this.sourceSend = sourceSend;
        this.recordeTime = recordeTime;
        this.time = time;
        this.hasRead = hasRead;
        this.fileType = fileType;
    }

    public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead,
                    String sourceID, String groupId, int group, String from) {
        this(id, imei, user, sourceSend, recordeTime, time, hasRead);
        this.sourceID = sourceID;
        this.groupId = groupId;
        this.group = group;
        this.from = from;
    }

    protected ChatBean(Parcel in) {
        id = in.readInt();
        imei = in.readString();
        user = in.readString();
        sourceSend = in.readInt();
        recordeTime = in.readLong();
        time = in.readLong();
        hasRead = in.readInt();
        fileType = in.readInt();
        sourceID = in.readString();
        voiceType = in.readInt();
        sendState = in.readInt();
        delAuto = in.readInt();
        expressIndex = in.readString();
        positionAddr = in.readString();
        positionLat = in.readString();
        positionLon = in.readString();
        content = in.readString();
        contentType = in.readInt();
        groupId = in.readString();
        group = in.readInt();
        from = in.readString();
        thirdReadState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imei);
        dest.writeString(user);
        dest.writeInt(sourceSend);
        dest.writeLong(recordeTime);
        dest.writeLong(time);
        dest.writeInt(hasRead);
        dest.writeInt(fileType);
        dest.writeString(sourceID);
        dest.writeInt(voiceType);
        dest.writeInt(sendState);
        dest.writeInt(delAuto);
        dest.writeString(expressIndex);
        dest.writeString(positionAddr);
        dest.writeString(positionLat);
        dest.writeString(positionLon);
        dest.writeString(content);
        dest.writeInt(contentType);
        dest.writeString(groupId);
        dest.writeInt(group);
        dest.writeString(from);
        dest.writeInt(thirdReadState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBean> CREATOR = new Creator<ChatBean>() {
        @Override
        public ChatBean createFromParcel(Parcel in) {
            return new ChatBean(in);
        }

        @Override
        public ChatBean[] newArray(int size) {
            return new ChatBean[size];
        }
    };

    public File getRecordeFile(Context context) {
        return Utils.getRecorderFile(LoveSdk.getLoveSdk().getUuid(), "" + time);
    }

    public File getVideoFile(Context context) {
        return Utils.getVideoFile(LoveSdk.getLoveSdk().getUuid(), "" + time);
    }

    public File getPicFile(String target) {
        return Utils.getImageFilePath(LoveSdk.getLoveSdk().getUuid(), "" + time, target);
    }

    /**
     * The position/text part of the message as sent over the socket (read back by
     * RecordVoice.getPosition).
     */
    public byte[] getLocInfoBytes() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("address", positionAddr == null ? "" : positionAddr);
            obj.put("lat", positionLat == null ? "" : positionLat);
            obj.put("lon", positionLon == null ? "" : positionLon);
            obj.put("content", content == null ? "" : content);
            obj.put("txtType", contentType);
            return obj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** Same form as TimeUtil.getTimeToday, for the "is today" check. */
    public String getTimeDay() {
        return format("yyyy-MM-dd ");
    }

    public String getTimeToday() {
        return format("HH:mm");
    }

    public String getTimeNoSecond() {
        return format("yyyy-MM-dd HH:mm");
    }

    public String getTimeString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /** 录音时长（秒） */
    public int getRecordeTimeInt() {
        return (int) (recordeTime / 1000);
    }

    public String getRecordeTimeString() {
        return getRecordeTimeInt() + "\"";
    }

    public boolean getSourceSendBoolean() {
        return sourceSend == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public String getUser() {
        return user;
    }

    public int getSourceSend() {
        return sourceSend;
    }

    public long getRecordeTime() {
        return recordeTime;
    }

    public long getTime() {
        return time;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getDelAuto() {
        return delAuto;
    }

    public void setDelAuto(int delAuto) {
        this.delAuto = delAuto;
    }

    public String getExpressIndex() {
        return expressIndex;
    }

    public void setExpressIndex(String expressIndex) {
        this.expressIndex = expressIndex;
    }

    public String getPositionAddr() {
        return positionAddr;
    }

    public void setPositionAddr(String positionAddr) {
        this.positionAddr = positionAddr;
    }

    public String getPositionLat() {
        return positionLat;
    }

    public void setPositionLat(String positionLat) {
        this.positionLat = positionLat;
    }

    public String getPositionLon() {
        return positionLon;
    }

    public void setPositionLon(String positionLon) {
        this.positionLon = positionLon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getThirdReadState() {
        return thirdReadState;
    }

    public void setThirdReadState(int thirdReadState) {
        this.thirdReadState = thirdReadState;
    }

    public boolean isVoice2Text() {
        return voice2Text;
    }

    public void setVoice2Text(boolean voice2Text) {
        this.voice2Text = voice2Text;
    }

    public int getV2Tchanging() {
        return v2Tchanging;
    }

    public void setV2Tchanging(int v2Tchanging) {
        this.v2Tchanging = v2Tchanging;
    }

    public String getV2TText() {
        return v2TText;
    }

    public void setV2TText(String v2TText) {
        this.v2TText = v2TText;
    }
}
