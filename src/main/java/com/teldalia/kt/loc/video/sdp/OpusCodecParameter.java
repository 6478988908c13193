/*
 * Holds optional Opus settings that WebRtcSessionDescription.preferOpusCodec turns into fmtp
 * parameters, with the same fields as the ISAC holder plus a sprop-maxcapturerate value. Each
 * field stays null until set, and null fields are left out of the SDP. The primitive methods box
 * the value and return this, so calls chain, while the set methods accept null to clear a field.
 */
package com.teldalia.kt.loc.video.sdp;

public class OpusCodecParameter extends AudioCodecParameter {
    /**
     * preferOpusCodec writes true as cbr=1 and false as cbr=0; the other Boolean fields follow the
     * same rule.
     */
    private Boolean cbr;
    private Integer maxAverageBitRate;
    private Integer maxPTime;
    private Integer maxPlaybackRate;
    private Boolean sPropStereo;
    /**
     * Written under the key sprop-maxcapturerate, so 16000 gives sprop-maxcapturerate=16000.
     */
    private Integer spropMaxCaptureRate;
    private Boolean stereo;
    private Boolean useDtx;
    private Boolean useInBandFec;

    /**
     * Chaining example: new OpusCodecParameter().useInBandFec(true).stereo(false) yields
     * useinbandfec=1 and stereo=0 once written.
     */
    public OpusCodecParameter cbr(boolean value) {
        this.cbr = Boolean.valueOf(value);
        return this;
    }

    public Boolean getCbr() {
        return this.cbr;
    }

    public Integer getMaxAverageBitRate() {
        return this.maxAverageBitRate;
    }

    public Integer getMaxPTime() {
        return this.maxPTime;
    }

    public Integer getMaxPlaybackRate() {
        return this.maxPlaybackRate;
    }

    public Integer getSpropMaxCaptureRate() {
        return this.spropMaxCaptureRate;
    }

    public Boolean getStereo() {
        return this.stereo;
    }

    public Boolean getUseDtx() {
        return this.useDtx;
    }

    public Boolean getUseInBandFec() {
        return this.useInBandFec;
    }

    public Boolean getsPropStereo() {
        return this.sPropStereo;
    }

    public OpusCodecParameter maxAverageBitRate(int value) {
        this.maxAverageBitRate = Integer.valueOf(value);
        return this;
    }

    public OpusCodecParameter maxPTime(int value) {
        this.maxPTime = Integer.valueOf(value);
        return this;
    }

    public OpusCodecParameter maxPlaybackRate(int value) {
        this.maxPlaybackRate = Integer.valueOf(value);
        return this;
    }

    public OpusCodecParameter sPropStereo(boolean value) {
        this.sPropStereo = Boolean.valueOf(value);
        return this;
    }

    public void setCbr(Boolean cbr) {
        this.cbr = cbr;
    }

    public void setMaxAverageBitRate(Integer maxAverageBitRate) {
        this.maxAverageBitRate = maxAverageBitRate;
    }

    public void setMaxPTime(Integer maxPTime) {
        this.maxPTime = maxPTime;
    }

    public void setMaxPlaybackRate(Integer maxPlaybackRate) {
        this.maxPlaybackRate = maxPlaybackRate;
    }

    /**
     * Accepts null to drop sprop-maxcapturerate from the generated pairs.
     */
    public void setSpropMaxCaptureRate(Integer spropMaxCaptureRate) {
        this.spropMaxCaptureRate = spropMaxCaptureRate;
    }

    public void setStereo(Boolean stereo) {
        this.stereo = stereo;
    }

    public void setUseDtx(Boolean useDtx) {
        this.useDtx = useDtx;
    }

    public void setUseInBandFec(Boolean useInBandFec) {
        this.useInBandFec = useInBandFec;
    }

    public void setsPropStereo(Boolean sPropStereo) {
        this.sPropStereo = sPropStereo;
    }

    public OpusCodecParameter spropMaxCaptureRate(int value) {
        this.spropMaxCaptureRate = Integer.valueOf(value);
        return this;
    }

    public OpusCodecParameter stereo(boolean value) {
        this.stereo = Boolean.valueOf(value);
        return this;
    }

    public OpusCodecParameter useDtx(boolean value) {
        this.useDtx = Boolean.valueOf(value);
        return this;
    }

    public OpusCodecParameter useInBandFec(boolean value) {
        this.useInBandFec = Boolean.valueOf(value);
        return this;
    }
}
