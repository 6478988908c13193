/*
 * Edits an SDP text held as a mutable list of its CRLF-separated lines and writes it back with
 * toDescription. Each prefer method first reorders the payload types on the first m=audio or
 * m=video line so the chosen codec's rtpmap entries come first. Only if that works does it collect
 * the non-null parameter values into a key-sorted TreeMap and hand it to updateRtpMap, which adds
 * them to the codec's fmtp line. setAllVideoStartBitrate skips the reordering and writes one start
 * bitrate to the VP8, VP9 and H264 entries. All calls mutate the same list in place, so their
 * effects accumulate.
 */
package com.teldalia.kt.loc.video.sdp;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebRtcSessionDescription {
    private static final String TAG = "WebRtcSDP";
    public static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_PARAM_MAX_BITRATE = "x-google-max-bitrate";
    private static final String VIDEO_CODEC_PARAM_MIN_BITRATE = "x-google-min-bitrate";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    public static final String VIDEO_CODEC_VP8 = "VP8";
    public static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String AUDIO_CODEC_PARAM_CBR = "cbr";
    private static final String AUDIO_CODEC_PARAM_MAX_PTIME = "usedtx";
    private static final String AUDIO_CODEC_PARAM_MAX_PLAYBACK_RATE = "maxplaybackrate";
    private static final String AUDIO_CODEC_PARAM_USE_IN_BAND_FEC = "useinbandfec";
    private static final String AUDIO_CODEC_PARAM_USE_DTX = "usedtx";
    private static final String AUDIO_CODEC_PARAM_STEREO = "stereo";
    private static final String AUDIO_CODEC_PARAM_SPROP_STEREO = "sprop-stereo";
    private static final String AUDIO_CODEC_PARAM_SPROP_MAX_CAPTURE_RATE = "sprop-maxcapturerate";

    private List<String> lines;

    public WebRtcSessionDescription(String sdp) {
        if (sdp != null) {
            // String.split drops trailing empty strings, so a final CRLF adds no empty line, and
            // toDescription puts CRLF back after every line.
            String[] sdpLines = sdp.split("\r\n");
            // Copied into an ArrayList because preferCodec and updateRtpMap call set and addAll on
            // it, which a fixed-size Arrays.asList list would reject.
            List<String> lineList = new ArrayList<>(sdpLines.length);
            Collections.addAll(lineList, sdpLines);
            this.lines = lineList;
        } else {
            // This immutable empty list is never written to: with no lines no rtpmap matches, so
            // every edit method returns false before changing anything.
            this.lines = Collections.emptyList();
        }

    }

    /**
     * Returns the index of the first line starting with "m=audio " or "m=video ", or -1; only that
     * first section's media line gets reordered.
     */
    private int findMediaDescriptionLine(boolean isAudio) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        int length = this.lines.size();

        for (int i = 0; i < length; ++i) {
            if (this.lines.get(i).startsWith(mediaDescription)) {
                return i;
            }
        }

        return -1;
    }

    // Inserts the given lines right after the line at index.
    private void insertToLines(int index, List<String> newLines) {
        // Example: with the rtpmap at index 5, two new lines land at 6 and 7 and the following
        // lines shift down by two.
        this.lines.addAll(index + 1, newLines);
    }

    /**
     * Example: ["a","b"] with " " gives "a b", or "a b " when trailing is true; no items gives an
     * empty string.
     */
    private static String joinString(Iterable<? extends CharSequence> items, String delimiter, boolean trailing) {
        final Iterator<? extends CharSequence> iterator = items.iterator();
        if(!iterator.hasNext()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(iterator.next());

            while(iterator.hasNext()) {
                builder.append(delimiter).append(iterator.next());
            }

            if(trailing) {
                builder.append(delimiter);
            }

            return builder.toString();
        }
    }

    /**
     * The first three tokens are media, port and protocol and the rest are payload types, so
     * "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with [98] becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96
     * 97".
     */
    private static String movePayloadTypesToFront(List<String> payloadTypes, String mediaLine) {
        List values = Arrays.asList(mediaLine.split(" "));
        // Three or fewer tokens means there is no payload list to reorder, so null tells the
        // caller to leave the line alone.
        if (values.size() <= 3) {
            Log.e("WebRtcSDP", "Wrong SDP media description format: " + mediaLine);
            return null;
        } else {
            List header = values.subList(0, 3);
            // Copied because a subList of Arrays.asList cannot remove elements; removeAll then
            // drops every copy of the preferred types so none appears twice once they are
            // prepended.
            List originalValues = new ArrayList(values.subList(3, values.size()));
            originalValues.removeAll(payloadTypes);
            List newValues = new ArrayList();
            newValues.addAll(header);
            newValues.addAll(payloadTypes);
            newValues.addAll(originalValues);
            return joinString(newValues, " ", false);
        }
    }

    private boolean preferAudioCodec(String codecName) {
        return this.preferCodec(codecName, true);
    }

    private boolean preferCodec(String preferredCodec, boolean isAudio) {
        int mLineIndex = this.findMediaDescriptionLine(isAudio);
        List codecList = new ArrayList();
        // Matches for example "a=rtpmap:96 VP8/90000" with group 1 "96"; the codec name is
        // compared case-sensitively and every line of the SDP is scanned, so entries of that name
        // in any section are collected in order.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + preferredCodec + "(/\\d+)+[\r]?$");
        int lineIndex = this.lines.size();

        for (int i = 0; i < lineIndex; ++i) {
            Matcher matcher = codecPattern.matcher(this.lines.get(i));
            if (matcher.matches()) {
                codecList.add(matcher.group(1));
            }
        }

        // Without a matching rtpmap the media line is left unchanged and the caller skips writing
        // parameters.
        if (codecList.isEmpty()) {
            Log.w("WebRtcSDP", "No payload types with name " + preferredCodec);
            return false;
        } else {
            String newLine = movePayloadTypesToFront(codecList, this.lines.get(mLineIndex));
            if (newLine == null) {
                return false;
            } else {
                this.lines.set(mLineIndex, newLine);
                Log.d("WebRtcSDP", "Change media description: " + this.lines.get(mLineIndex));
                return true;
            }
        }
    }

    /**
     * Null means the setting was never given, so no key is written.
     */
    private void setAttrToMap(Boolean value, String key, Map<String, String> outMap) {
        if (value != null) {
            outMap.put(key, this.booleanToOneZero(value));
        }

    }

    private void setAttrToMap(Integer value, String key, Map<String, String> outMap) {
        if (value != null) {
            outMap.put(key, value.toString());
        }

    }

    /**
     * Insertion order doesn't matter here because the TreeMap orders the keys alphabetically.
     */
    private void setVideoCodecAttrs(VideoCodecParameter videoCodecParameter, Map<String, String> outMap) {
        this.setAttrToMap(videoCodecParameter.getStartBitRate(), "x-google-start-bitrate", outMap);
        this.setAttrToMap(videoCodecParameter.getMaxBitRate(), "x-google-max-bitrate", outMap);
        this.setAttrToMap(videoCodecParameter.getMinBitRate(), "x-google-min-bitrate", outMap);
    }

    // Appends the parameters to the codec's first fmtp line, or adds fmtp lines after its rtpmap line if there is none.
    private boolean updateRtpMap(String codecFormat, Map<String, String> keyValuePairs) {
        // Only the first matching rtpmap counts; after the break codecLineIndex still points at
        // it, which is where new fmtp lines are inserted.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + codecFormat + "(/\\d+)+[\r]?$");
        String codecPayLoad = null;
        int index = this.lines.size();

        int codecLineIndex;

        for (codecLineIndex = 0; codecLineIndex < index; ++codecLineIndex) {
            Matcher matcher = codecPattern.matcher(this.lines.get(codecLineIndex));
            if (matcher.matches()) {
                codecPayLoad = matcher.group(1);
                break;
            }
        }

        if (codecPayLoad == null) {
            Log.w("WebRtcSDP", "No rtpmap for " + codecFormat + " codec");
            return false;
        } else {
            Log.d("WebRtcSDP", "Found " + codecFormat + " rtpmap " + codecPayLoad + " at " + this.lines.get(codecLineIndex));
            // Requires the payload type, a space and a key=number first pair, so for payload 111
            // "a=fmtp:111 minptime=10;useinbandfec=1" matches while a line for payload 1110 does
            // not.
            Pattern fmtpPattern = Pattern.compile("^a=fmtp:" + codecPayLoad + " \\w+=\\d+.*[\r]?$");
            boolean updated = false;
            int size = this.lines.size();

            for (int i = 0; i < size; ++i) {
                Matcher fmtpMatcher = fmtpPattern.matcher(this.lines.get(i));
                if (fmtpMatcher.matches()) {
                    Log.d("WebRtcSDP", "Found " + codecFormat + " " + this.lines.get(i));
                    StringBuilder params = new StringBuilder();

                    // Each pair is appended as "; key=value", so {maxaveragebitrate=32000,
                    // stereo=1} turns "a=fmtp:111 minptime=10" into "a=fmtp:111 minptime=10;
                    // maxaveragebitrate=32000; stereo=1"; a key already on the line is added
                    // again, not replaced.
                    for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
                        params.append("; ").append(entry.getKey()).append("=").append(entry.getValue());
                    }

                    this.lines.set(i, this.lines.get(i) + params.toString());
                    Log.d("WebRtcSDP", "Update remote SDP line: " + this.lines.get(i));
                    updated = true;
                    // Only the first matching fmtp line is extended.
                    break;
                }
            }

            // With no fmtp line, one a=fmtp line per pair is inserted right after the rtpmap line;
            // an empty map inserts nothing, yet the method still returns true.
            if (!updated) {
                List<String> newLines = new ArrayList<>();

                for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
                    String line = "a=fmtp:" + codecPayLoad + " " + entry.getKey() + "=" + entry.getValue();
                    Log.d("WebRtcSDP", "Add remote SDP line: " + line);
                    newLines.add(line);
                }

                this.insertToLines(codecLineIndex, newLines);
            }

            return true;
        }
    }

    /**
     * Parameters are written only after the reorder succeeds; the argument must be non-null
     * because setVideoCodecAttrs calls its getters directly.
     */
    public boolean preferH264Codec(H264CodecParameter h264CodecParameter) {
        if (this.preferVideoCodec("H264")) {
            TreeMap<String, String> params = new TreeMap<>();
            this.setVideoCodecAttrs(h264CodecParameter, params);
            return this.updateRtpMap("H264", params);
        } else {
            return false;
        }
    }

    /**
     * Returns true once the ISAC rtpmap exists, even if every setting is null and nothing is
     * written.
     */
    public boolean preferIsacCodec(IsacCodecParameter isacCodecParameter) {
        if (this.preferAudioCodec("ISAC")) {
            TreeMap<String, String> params = new TreeMap<>();
            this.setAttrToMap(isacCodecParameter.getStereo(), "stereo", params);
            this.setAttrToMap(isacCodecParameter.getsPropStereo(), "sprop-stereo", params);
            this.setAttrToMap(isacCodecParameter.getMaxAverageBitRate(), "maxaveragebitrate", params);
            this.setAttrToMap(isacCodecParameter.getMaxPlaybackRate(), "maxplaybackrate", params);
            this.setAttrToMap(isacCodecParameter.getCbr(), "cbr", params);
            this.setAttrToMap(isacCodecParameter.getUseInBandFec(), "useinbandfec", params);
            this.setAttrToMap(isacCodecParameter.getUseDtx(), "usedtx", params);

            return this.updateRtpMap("ISAC", params);
        } else {
            return false;
        }
    }

    /**
     * Same flow as preferIsacCodec, with an extra sprop-maxcapturerate key.
     */
    public boolean preferOpusCodec(OpusCodecParameter opusCodecParameter) {
        if (this.preferAudioCodec("opus")) {
            TreeMap<String, String> params = new TreeMap<>();
            this.setAttrToMap(opusCodecParameter.getStereo(), "stereo", params);
            this.setAttrToMap(opusCodecParameter.getsPropStereo(), "sprop-stereo", params);
            this.setAttrToMap(opusCodecParameter.getMaxAverageBitRate(), "maxaveragebitrate", params);
            this.setAttrToMap(opusCodecParameter.getMaxPlaybackRate(), "maxplaybackrate", params);
            this.setAttrToMap(opusCodecParameter.getCbr(), "cbr", params);
            this.setAttrToMap(opusCodecParameter.getUseInBandFec(), "useinbandfec", params);
            this.setAttrToMap(opusCodecParameter.getUseDtx(), "usedtx", params);
            this.setAttrToMap(opusCodecParameter.getSpropMaxCaptureRate(), "sprop-maxcapturerate", params);
            return this.updateRtpMap("opus", params);
        } else {
            return false;
        }
    }

    /**
     * Unlike the codec-specific methods, this accepts a null parameter, in which case only the
     * reordering happens because updateRtpMap gets an empty map.
     */
    public boolean preferVideoCodec(String videoCodec, VideoCodecParameter videoCodecParameter) {
        if (this.preferVideoCodec(videoCodec)) {
            TreeMap<String, String> params = new TreeMap<>();
            if (videoCodecParameter != null) {
                this.setVideoCodecAttrs(videoCodecParameter, params);
            }

            return this.updateRtpMap(videoCodec, params);
        } else {
            return false;
        }
    }

    public boolean preferVp8Codec(Vp8CodecParameter vp8CodecParameter) {
        if (this.preferVideoCodec("VP8")) {
            TreeMap<String, String> params = new TreeMap<>();
            this.setVideoCodecAttrs(vp8CodecParameter, params);
            return this.updateRtpMap("VP8", params);
        } else {
            return false;
        }
    }

    public boolean preferVp9Codec(Vp9CodecParameter vp9CodecParameter) {
        if (this.preferVideoCodec("VP9")) {
            TreeMap<String, String> params = new TreeMap<>();
            this.setVideoCodecAttrs(vp9CodecParameter, params);
            return this.updateRtpMap("VP9", params);
        } else {
            return false;
        }
    }

    /**
     * Does not reorder the media line; each codec is updated independently and the results are
     * ignored, so a codec without an rtpmap is skipped after a log warning, and the one map is
     * reused because updateRtpMap only reads it.
     */
    public void setAllVideoStartBitrate(int bitrate) {
        TreeMap<String, String> params = new TreeMap<>();
        this.setAttrToMap(Integer.valueOf(bitrate), "x-google-start-bitrate", params);
        this.updateRtpMap("VP8", params);
        this.updateRtpMap("VP9", params);
        this.updateRtpMap("H264", params);
    }

    /**
     * Every line, including the last, is followed by CRLF, so ["v=0", "s=-"] becomes
     * "v=0\r\ns=-\r\n".
     */
    public String toDescription() {
        StringBuilder builder = new StringBuilder();
        if (this.lines != null) {
            int size = this.lines.size();

            for (int i = 0; i < size; ++i) {
                builder.append(this.lines.get(i));
                builder.append("\r\n");
            }
        }

        return builder.toString();
    }

    /**
     * Passing false makes findMediaDescriptionLine look for "m=video ".
     */
    private boolean preferVideoCodec(String codecName) {
        return this.preferCodec(codecName, false);
    }

    private String booleanToOneZero(boolean value) {
        return value?"1":"0";
    }
}
