/*
 * Base type for every message on the long-lived socket, plus the framing code that turns packets
 * into bytes and back. encode asks the subclass for its argument text through encodeArgs. Unless
 * the version or command exempts them, it encrypts command and arguments with the 3DES key from
 * Utils, then writes a CWT header with a 4-byte little-endian length, the text and any payload.
 * decode reverses this: it reads header and body, decrypts outside version 1.0.2, splits on '&',
 * picks a packet through the video, JSON and command tables in turn, and lets it parse its fields.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SCHK;
import com.teldalia.kt.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public abstract class Packet {
    public static final String TAG = "PACKET";
    public static final byte[] NULL_BUF = new byte[0];
    public static final byte SEP[] = {38};
    /**
     * Numeric protocol id passed in by subclasses; the constructors that take no id leave it at 0.
     */
    public long id;
    public String cmd;
    /**
     * Set by subclasses while decoding; Packet itself never assigns it.
     */
    public String status;
    /**
     * Binary data sent after the arguments, such as voice bytes, or cut out of an incoming body;
     * encode replaces null with NULL_BUF.
     */
    public byte[] payload;
    public static final String TITLE = "CWT";
    public String mResponse;
    public static String memberID = null;

    public Packet(String cmd) {
        this(cmd, NULL_BUF);
    }

    /**
     * String-based decode hook; it is empty here and is not called from this class.
     */
    protected void decodeArgs(String args) {

    }

    public Packet(int id, String cmd, byte[] payload) {
        // A null command throws NullPointerException here rather than later in encode.
        Objects.requireNonNull(cmd, "cmd can not be null");
        this.id = id;
        this.cmd = cmd;
        this.payload = payload;
    }

    public Packet(int id, String cmd) {
        this(id, cmd, NULL_BUF);
    }


    public Packet(String cmd, byte[] payload) {
        Objects.requireNonNull(cmd, "cmd can not be null");
        this.cmd = cmd;
        this.payload = payload;
    }

    protected String encodeArgs() {
        return "";
    }

    /**
     * fields is the '&'-split body. decode passes 1 as start for table-routed commands and 0 for
     * video and JSON ones, and length is the field count.
     */
    public void decodeArgs(String[] args, int start, int length) {
    }

    protected abstract Packet dup();

    public boolean getContentFlag() {
        if (payload != null && payload.length > 0)
            return true;
        else
            return false;
    }

    /**
     * Encryption is off entirely under protocol 1.0.2 and for SAU and C_WEARER_AVATAR, the two
     * commands that encode sends unencrypted.
     */
    public boolean getDesFlag() {
        if (Utils.PROTOCAL_VERSION.equals("1.0.2"))
            return false;
        if (cmd.equals("SAU") || cmd.equals("C_WEARER_AVATAR"))
            return false;
        return true;
    }

    /**
     * Bit 7 marks encryption and bit 6 marks a payload, so an encrypted packet with a payload
     * gives 0xc0 and a plain one without a payload gives 0x00.
     */
    public byte getDesFlagByte() {
        if (getDesFlag() && getContentFlag())
            return (byte) 0xc0;
        else if (getDesFlag() && !getContentFlag())
            return (byte) 0x80;
        else if (!getDesFlag() && getContentFlag())
            return (byte) 0x40;
        else
            return (byte) 0x00;
    }

    public byte getExtraBype() {
        return (byte) 0x00;
    }

    /**
     * Byte-extraction helpers for the length field, taking bytes 0 to 3 of x, lowest first.
     */
    public static byte int0(int x) {
        return (byte) x;
    }

    public static byte int1(int x) {
        return (byte) (x >> 8);
    }

    public static byte int2(int x) {
        return (byte) (x >> 16);
    }

    public static byte int3(int x) {
        return (byte) (x >> 24);
    }

    //合并包头
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static byte[] byteMerger3(byte[] bt1, byte[] bt2, byte[] bt3) {
        byte[] bt4 = new byte[bt1.length + bt2.length + bt3.length];
        System.arraycopy(bt1, 0, bt4, 0, bt1.length);
        System.arraycopy(bt2, 0, bt4, bt1.length, bt2.length);
        System.arraycopy(bt3, 0, bt4, bt1.length + bt2.length, bt3.length);
        return bt4;
    }

    /**
     * Writes one whole frame. It returns without writing when os is null, and throws
     * InterruptedException when encryption is needed but no 3DES key is set.
     */
    public final void encode(OutputStream os) throws IOException, InterruptedException {
        if (os == null) {
            Log.e(TAG, (os == null ? "true" : "false"));
            return;
        }
        int contentLength = 0;
        byte[] argsByte = null;
        // Every write happens while holding the stream's lock, so frames from concurrent senders
        // cannot interleave; the flush comes after the lock is released.
        synchronized (os) {
            String args = encodeArgs();
            Log.e(TAG, "args==>" + args + "cmd==>" + cmd + "payload==>" + payload);
            if (payload == null) {
                payload = NULL_BUF;
            }

            // Under 1.0.2 nothing is encrypted. The listed JSON commands are written without their
            // command name, so only args and payload count toward the length.
            if (Utils.PROTOCAL_VERSION.equals("1.0.2")) {
                if ("Q_T_BODY_TEMPERATURE".equals(cmd) || "M_G_T_HEALTH_SETTING".equals(cmd) || "M_S_T_HEALTH_SETTING".equals(cmd) ||
                        "S_3TH_PUSH".equals(cmd) || "M_G_T_FUNCTION_FEATURE".equals(cmd) || "Q_T_BLOOD_OXYGEN".equals(cmd) ||
                        "Q_T_HEART_RATE".equals(cmd) || "M_S_T_WATCH_DIAL".equals(cmd) || "M_G_T_WATCH_DIAL".equals(cmd) ||
                        "M_D_T_WATCH_DIAL".equals(cmd) || "M_S_T_NETWORK_MODE".equals(cmd) || "M_G_T_NETWORK_MODE".equals(cmd) ||
                        "VIDEOEX_CALL_T".equals(cmd) || "VIDEOEX_ANSWER_T".equals(cmd)) {
                    argsByte = args.getBytes();
                    contentLength = argsByte.length + payload.length;
                } else {
                    argsByte = args.getBytes();
                    contentLength = argsByte.length + cmd.length() + payload.length;
                }
            } else {
                if (TextUtils.isEmpty(cmd)) {
                    // JSON-only requests (WEBRTC_RS, G_ICE_SERVERS) go out in clear, as in 1.0.2
                    argsByte = args.getBytes();
                    contentLength = argsByte.length;
                } else {
                    // REQ goes out unencrypted; its length counts args, command and payload.
                    if ("REQ".equals(cmd)) {
                        argsByte = args.getBytes();
                        contentLength = argsByte.length + cmd.length() + payload.length;
                    } else {
                        // These two are sent unencrypted with the command folded into argsByte,
                        // matching getDesFlag returning false for them.
                        if ("SAU".equals(cmd) || "C_WEARER_AVATAR".equals(cmd)) {
                            argsByte = (cmd + args).getBytes();
                            contentLength = argsByte.length + payload.length + 4;
                        } else {
                            // All other commands need the 3DES key. cmd and args are encrypted
                            // together, so the length uses the size of the ciphertext.
                            String getKey = Utils.get3DesCode();
                            if (TextUtils.isEmpty(getKey)) {
                                throw new InterruptedException();
                            }
                            argsByte = SCHK.getEncString((cmd + args), getKey);
                            contentLength = argsByte.length + payload.length + 4;
                        }
                    }
                }
            }

            byte[] titleByte = TITLE.getBytes();
            // Length field, lowest byte first: 300 (0x12C) is written as 0x2C 0x01 0x00 0x00.
            byte[] outPutByte = new byte[]{int0(contentLength), int1(contentLength), int2(contentLength), int3(contentLength)};
            // Under 1.0.2 the header is written on its own here only when both command and args
            // are empty.
            if (Utils.PROTOCAL_VERSION.equals("1.0.2")) {
                if (TextUtils.isEmpty(cmd) && TextUtils.isEmpty(args)) {
                    os.write(byteMerger(titleByte, outPutByte));
                }
            } else {
                // In other versions, each frame with a command is preceded either by the bytes of
                // REQ or by the flag byte from getDesFlagByte and three zero bytes.
                if (!TextUtils.isEmpty(cmd)) {
                    if ("REQ".equals(cmd)) {
                        os.write(cmd.getBytes());
                    } else {
                        os.write(getDesFlagByte());
                        os.write(getExtraBype());
                        os.write(getExtraBype());
                        os.write(getExtraBype());
                    }

                }
            }

            // 打印日志
            StringBuilder strToPrint = new StringBuilder();
            strToPrint.append("发送的命令：");
            strToPrint.append(TITLE);
            strToPrint.append(int0(contentLength));
            strToPrint.append(int1(contentLength));
            strToPrint.append(int2(contentLength));
            strToPrint.append(int3(contentLength));
            strToPrint.append(cmd);
            strToPrint.append(args.toString());
            strToPrint.append(payload.length == 0 ? "" : payload.length + "个语音字节");
            Log.v(TAG, strToPrint.toString());

            // The listed JSON commands are written as header plus args alone. For other commands,
            // header, command and args are written when both command and args are non-empty, and
            // header plus args when only args are.
            if ("Q_T_BODY_TEMPERATURE".equals(cmd) || "M_G_T_HEALTH_SETTING".equals(cmd) || "M_S_T_HEALTH_SETTING".equals(cmd) ||
                    "S_3TH_PUSH".equals(cmd) || "M_G_T_FUNCTION_FEATURE".equals(cmd) || "Q_T_BLOOD_OXYGEN".equals(cmd) ||
                    "Q_T_HEART_RATE".equals(cmd) || "M_S_T_WATCH_DIAL".equals(cmd) || "M_G_T_WATCH_DIAL".equals(cmd) ||
                    "M_D_T_WATCH_DIAL".equals(cmd) || "M_S_T_NETWORK_MODE".equals(cmd) || "M_G_T_NETWORK_MODE".equals(cmd) ||
                    "VIDEOEX_CALL_T".equals(cmd) || "VIDEOEX_ANSWER_T".equals(cmd)) {
                os.write(byteMerger(byteMerger(titleByte, outPutByte), argsByte));
            } else {
                if (!TextUtils.isEmpty(cmd) && !TextUtils.isEmpty(args)) {
                    os.write(byteMerger3(byteMerger(titleByte, outPutByte), cmd.getBytes(), argsByte));
                } else if (!TextUtils.isEmpty(args)) {
                    os.write(byteMerger(byteMerger(titleByte, outPutByte), argsByte));
                }
            }

            // 写入语音文件字节
            if (payload.length > 0) {
                os.write(payload);
            }
        }
        os.flush();
    }


    /**
     * Blocks until one frame is read. Returns NULL_PACKET for an empty body or an unknown command,
     * and throws IOException when the stream ends early or the length is negative.
     */
    public static final Packet decode(InputStream is) throws NullPointerException, IOException {
        Objects.requireNonNull(is, "InputStream can not be null");
        byte buf[] = new byte[7];

        int read = -1, b7Count = 0;
        boolean isExactCount = false;
        // Reads the 7-byte header one byte at a time: 3 title bytes, then the length in bytes 3 to
        // 6.
        do {
            try {
                read = is.read();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            if (-1 == read) {
                break;
            }
            buf[b7Count++] = (byte) read;
            if (b7Count == 7) {
                isExactCount = true;
                break;
            }
        } while (true);

        // Fewer than 7 bytes means the stream ended mid-header.
        if (!isExactCount) {
            throw new IOException("header too long or reset by peer, length=" + b7Count);
        }

        int count = getCount(buf[3], buf[4], buf[5], buf[6]);
        Log.v(TAG, "收到命令头" + new String(buf, 0, b7Count));
        Log.v(TAG, "命令的长度：" + count);

        // A top length byte of 0x80 or more makes getCount negative, and that length is rejected
        // here.
        if (count < 0) {
            throw new IOException("invalid content length=" + count);
        }

        if (count == 0) {
            return SocketManager.NULL_PACKET;
        }

        // Both buffers start at no more than 8192 bytes, so a large declared length is not
        // allocated up front, and each read asks only for the bytes still missing.
        ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(count, 8192));
        byte[] chunk = new byte[Math.min(count, 8192)];
        int length = 0;
        while (length < count) {
            read = is.read(chunk, 0, Math.min(chunk.length, count - length));
            if (-1 == read) {
                break;
            }
            received.write(chunk, 0, read);
            length += read;
        }
        if (length < count) {
            throw new IOException("content reset by peer, length=" + length + ", expected=" + count);
        }
        byte[] buffer = received.toByteArray();

        // Outside 1.0.2 the body is decrypted with the current 3DES key; if decryption yields
        // null, the raw bytes are used as they are.
        if (!"1.0.2".equals(Utils.PROTOCAL_VERSION)) {
            String desKey = Utils.get3DesCode();
            byte[] npLen = SCHK.getDesCode(buffer, desKey);
            if (npLen != null) {
                buffer = npLen;
            }
        }
        String args = new String(buffer, 0, buffer.length);
        // Splitting on '&' makes field 0 the command name for plain commands.
        String[] fields = args.split("[&]");
        Log.v(TAG, "收到命令的文本：" + args);

        // Video routing runs before JSON routing, which runs before the command table, and the
        // first one to return non-null wins.
        Packet ret = dealVideoProtocol(fields);
        if (ret != null) {
            return ret;
        }

        ret = dealJsonProtocol(fields);
        if (ret != null) {
            return ret;
        }

        // Plain commands: fields[0] is looked up in the table, and decodeArgs receives the fields
        // from index 1.
        ret = SocketManager.PACKET_FACTORY.get(fields[0]);
        if (null != ret) {
            ret.cmd = fields[0];
            ret.decodeArgs(fields, 1, fields.length);
            // For SAU the payload is the body after the first three fields and their three '&'
            // separators. For example, "SAU&12&34&..." skips 7 + 3 = 10 bytes. The skip counts
            // characters, which equals bytes only for single-byte text.
            if (ret.cmd.equals("SAU")) {
                String argsFileLength = fields[0] + fields[1] + fields[2];
                byte byteFile[] = new byte[buffer.length - 3 - argsFileLength.length()];
                System.arraycopy(buffer, 3 + argsFileLength.length(), byteFile, 0, buffer.length - 3 - argsFileLength.length());
                ret.payload = byteFile;
            } else if (ret.cmd.equals("R_G_WEARER_AVATAR") || ret.cmd.equals("R_CHECK_INSURANCE_INFO") || ret.cmd.equals("R_GET_ALL_EMOTICON")) {
                // These carry trailing binary data only on success, when fields[1] is "0". The
                // skip is the byte length of four fields plus four separators, and nothing is
                // copied when no bytes remain after it.
                if (fields.length > 3 && "0".equals(fields[1])) {
                    String result = fields[0] + fields[1] + fields[2] + fields[3];
                    int resultLength = result.getBytes().length;
                    if (buffer.length > 4 + resultLength) {
                        byte byteFile[] = new byte[buffer.length - 4 - resultLength];
                        System.arraycopy(buffer, 4 + resultLength, byteFile, 0, buffer.length - 4 - resultLength);
                        ret.payload = byteFile;
                    }
                }
            } else {
                // Every other command ends up with an empty payload.
                ret.payload = NULL_BUF;
            }
            return ret;
        } else {
            ret = SocketManager.NULL_PACKET;
        }
        // Unknown commands are logged and answered with NULL_PACKET.
        Log.v("tag", fields[0] + ",命令不存在，不处理此命令...");
        return ret;
    }

    /**
     * Little-endian, with byte0 lowest: (0x2C,0x01,0x00,0x00) gives 44 + 256 = 300. A byte3 of
     * 0x80 or more overflows into a negative int.
     */
    public static int getCount(byte byte0, byte byte1, byte byte2, byte byte3) {
        return changNum(byte0) + (changNum(byte1) << 8) + (changNum(byte2) << 16) + (changNum(byte3) << 24);
    }

    /**
     * Unlike the 4-byte form this one is big-endian, with byte0 as the high byte, so (0x01,0x2C)
     * gives 300.
     */
    public static int getCount(byte byte0, byte byte1) {
        return (changNum(byte0) << 8) + changNum(byte1);
    }

    /**
     * Maps a signed byte to 0..255: -1 gives -1 % 256 = -1, then adding 256 gives 255.
     * Non-negative bytes are returned unchanged.
     */
    public static int changNum(byte byte0) {
        int i = byte0 % 256;
        if (byte0 < 0) {
            if (i >= -128) {
                i += 256;
            }
        } else if (i > 127) {
            i -= 256;
        }
        return i;
    }


    /**
     * 过滤协议读取
     */
    public static Packet dealVideoProtocol(String[] fields) {
        Packet ret = null;
        if (fields != null) {
            if (fields.length > 0) {
                String firstField = fields[0];
                // Matching is by substring of the first field, so R_WEBRTC_RS must be tested
                // before WEBRTC_RS, because the longer name also contains the shorter one.
                if (firstField.contains("R_G_ICE_SERVERS")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_G_ICE_SERVERS");
                } else if (firstField.contains("R_WEBRTC_RS")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_WEBRTC_RS");
                } else if (firstField.contains("WEBRTC_RS")) {
                    ret = SocketManager.PACKET_FACTORY.get("WEBRTC_RS");
                }

                if (ret != null) {
                    // These packets get the whole field array from index 0, including the field
                    // that named them.
                    ret.decodeArgs(fields, 0, fields.length);
                }
            }
        }

        return ret;
    }

    /**
     * 过滤协议读取
     */
    public static Packet dealJsonProtocol(String[] fields) {
        Packet ret = null;
        if (fields != null) {
            if (fields.length > 0) {
                String firstField = fields[0];
                // JSON replies are recognised by a "cmd":"..." fragment inside the first field, so
                // the fragment is missed if a '&' comes before it in the body.
                if (firstField.contains("\"cmd\":\"ARE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("ARE");
                } else if (firstField.contains("\"cmd\":\"R_Q_T_BODY_TEMPERATURE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_Q_T_BODY_TEMPERATURE");
                } else if (firstField.contains("\"cmd\":\"R_M_G_T_HEALTH_SETTING\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_G_T_HEALTH_SETTING");
                } else if (firstField.contains("\"cmd\":\"R_M_S_T_HEALTH_SETTING\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_S_T_HEALTH_SETTING");
                } else if (firstField.contains("\"cmd\":\"R_S_3TH_PUSH\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_S_3TH_PUSH");
                } else if (firstField.contains("\"cmd\":\"R_M_G_T_FUNCTION_FEATURE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_G_T_FUNCTION_FEATURE");
                } else if (firstField.contains("\"cmd\":\"R_Q_T_BLOOD_OXYGEN\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_Q_T_BLOOD_OXYGEN");
                } else if (firstField.contains("\"cmd\":\"R_Q_T_HEART_RATE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_Q_T_HEART_RATE");
                } else if (firstField.contains("\"cmd\":\"R_M_S_T_WATCH_DIAL\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_S_T_WATCH_DIAL");
                } else if (firstField.contains("\"cmd\":\"R_M_G_T_WATCH_DIAL\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_G_T_WATCH_DIAL");
                } else if (firstField.contains("\"cmd\":\"R_M_D_T_WATCH_DIAL\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_D_T_WATCH_DIAL");
                } else if (firstField.contains("\"cmd\":\"P_M_WATCH_DIAL\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("P_M_WATCH_DIAL");
                } else if (firstField.contains("\"cmd\":\"R_M_S_T_NETWORK_MODE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_S_T_NETWORK_MODE");
                } else if (firstField.contains("\"cmd\":\"R_M_G_T_NETWORK_MODE\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_M_G_T_NETWORK_MODE");
                } else if (firstField.contains("\"cmd\":\"R_VIDEOEX_CALL_T\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("R_VIDEOEX_CALL_T");
                } else if (firstField.contains("\"cmd\":\"P_VIDEOEX_ANSWER_M\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("P_VIDEOEX_ANSWER_M");
                } else if (firstField.contains("\"cmd\":\"P_VIDEOEX_CALL_M\"")) {
                    ret = SocketManager.PACKET_FACTORY.get("P_VIDEOEX_CALL_M");
                }

                if (ret != null) {
                    ret.decodeArgs(fields, 0, fields.length);
                }
            }
        }

        return ret;
    }

    /**
     * The default reply is NULL_PACKET; the subclasses shown here fall back to it after their own
     * work.
     */
    public Packet respond(SocketManager socketManager) {
        return SocketManager.NULL_PACKET;
    }


    //解压GZip
    public static String unGZip(byte[] getbyte) throws IOException {
        // Decompresses the whole array in 1024-byte reads and decodes the result with the platform
        // default charset. Input that is not gzip throws IOException from the GZIPInputStream
        // constructor, and gs is closed even when reading fails.
        ByteArrayInputStream inputstream = new ByteArrayInputStream(getbyte);
        GZIPInputStream gs = new GZIPInputStream(inputstream);
        try {
            byte[] buf = new byte[1024];
            ByteArrayOutputStream outs = new ByteArrayOutputStream();
            int len = 0;
            while ((len = gs.read(buf, 0, buf.length)) != -1) {
                outs.write(buf, 0, len);
            }
            byte[] data = outs.toByteArray();
            String strjsondata = new String(data, 0, data.length);
            outs.flush();
            outs.close();
            inputstream.close();
            return strjsondata;
        } finally {
            gs.close();
        }
    }


}
