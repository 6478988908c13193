package com.teldalia.kt.loc.data;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * One voice/picture/position message moving over the socket in numbered pieces. The sender fills
 * all pieces at once; the receiver fills them as they arrive and asks again for the missing ones.
 */
public class RecordVoice {
	private byte[][] datas;
	private String target;
	private long recordTime;
	private int fileLength;
	private String type;
	private String groupId;
	private long sendTime;
	private int group;
	private String from;
	/** Filled by getPosition for the PO/TM/IM types. */
	public PositionMsg mPositionMsg;

	/**
	 * 位置/文字消息内容, sent as a JSON object in the message bytes (see ChatBean.getLocInfoBytes).
	 */
	public static class PositionMsg {
		public String address;
		public String lat;
		public String lon;
		public String content;
		public int txtType;
	}

	public RecordVoice(int count) {
		datas = new byte[count][];
	}

	public int getAllCount() {
		return datas.length;
	}

	public void setByte(int index, byte[] data) {
		if (index >= 0 && index < datas.length) {
			datas[index] = data;
		}
	}

	public void setByte(List<byte[]> list) {
		for (int i = 0; i < list.size() && i < datas.length; i++) {
			datas[i] = list.get(i);
		}
	}

	public byte[] getByte(int index) {
		return datas[index];
	}

	/**
	 * The indices of the pieces not received yet, joined by "-"; "" when all are here.
	 */
	public String getNeed() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < datas.length; i++) {
			if (datas[i] == null) {
				if (sb.length() > 0) {
					sb.append("-");
				}
				sb.append(i);
			}
		}
		return sb.toString();
	}

	private byte[] getAllBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : datas) {
			if (b != null) {
				out.write(b, 0, b.length);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Writes the pieces in order to the file.
	 */
	public boolean saveFile(File file) {
		if (file == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(getAllBytes());
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the message bytes as a position/text message into mPositionMsg (left null when they
	 * do not parse).
	 */
	public PositionMsg getPosition() {
		try {
			JSONObject obj = new JSONObject(new String(getAllBytes(), "UTF-8"));
			PositionMsg pm = new PositionMsg();
			pm.address = obj.optString("address");
			pm.lat = obj.optString("lat");
			pm.lon = obj.optString("lon");
			pm.content = obj.optString("content");
			pm.txtType = obj.optInt("txtType");
			mPositionMsg = pm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPositionMsg;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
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
}
