/*
 * Builds the S_ACT_CFG request that sets a wearer's daily step target.
 */
package com.teldalia.kt.loc.longsocket.protocol;

public class ActivityTargetSetReq extends Packet {

    public static final String CMD = "S_ACT_CFG";

    private String wearID;
    private String targetSteps;


    public ActivityTargetSetReq() {
        super(9026, CMD);
    }

    @Override
    protected String encodeArgs() {
        // Both values are inserted unquoted as JSON numbers; ("42","8000") gives
        // &9026&{"wearerId":42,"stepsTarget":8000}.
        return String.format("&%s&{\"wearerId\":%s,\"stepsTarget\":%s}",
                Integer.valueOf(9026), wearID, targetSteps);
    }

    public ActivityTargetSetReq(String wearID, String targetSteps) {
        super(9026, CMD);
        this.wearID = wearID;
        this.targetSteps = targetSteps;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
