/*
 * Holds the optional start, maximum and minimum bitrates shared by video codec settings, which
 * WebRtcSessionDescription writes as x-google-start-bitrate, x-google-max-bitrate and
 * x-google-min-bitrate when they are non-null.
 */
package com.teldalia.kt.loc.video.sdp;

public abstract class VideoCodecParameter {
    private Integer maxBitRate;
    private Integer minBitRate;
    private Integer startBitRate;

    public Integer getMaxBitRate() {
        return this.maxBitRate;
    }

    public Integer getMinBitRate() {
        return this.minBitRate;
    }

    public Integer getStartBitRate() {
        return this.startBitRate;
    }

    /**
     * Returns the base type, so chaining on a subclass instance yields a VideoCodecParameter
     * reference.
     */
    public VideoCodecParameter maxBitRate(int value) {
        this.maxBitRate = Integer.valueOf(value);
        return this;
    }

    public VideoCodecParameter minBitRate(int value) {
        this.minBitRate = Integer.valueOf(value);
        return this;
    }

    public void setMaxBitRate(Integer maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    public void setMinBitRate(Integer minBitRate) {
        this.minBitRate = minBitRate;
    }

    public void setStartBitRate(Integer startBitRate) {
        this.startBitRate = startBitRate;
    }

    public VideoCodecParameter startBitRate(int value) {
        this.startBitRate = Integer.valueOf(value);
        return this;
    }
}
