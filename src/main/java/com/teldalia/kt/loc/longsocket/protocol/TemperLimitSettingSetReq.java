/*
 * Builds the health-setting write M_S_T_HEALTH_SETTING for one of three field groups chosen by
 * type: 0 sends the body-temperature fields, 1 the blood-oxygen fields and 2 the heart-rate
 * fields. Each constructor fills only the fields its group uses. encodeArgs then picks the
 * matching bean class, copies those fields, adds cmd and an id from Utils.getDalayTimeId(), and
 * returns Gson's JSON.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.temper.BloodLimitSetReqBean;
import com.teldalia.kt.loc.data.temper.HeartLimitSetReqBean;
import com.teldalia.kt.loc.data.temper.TemperLimitSetReqBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class TemperLimitSettingSetReq extends Packet {
    public static final String CMD = "M_S_T_HEALTH_SETTING";
    private String imei;
    /**
     * Defaults to 0, so the no-argument constructor and the four-argument limits constructor,
     * which never set type, encode a body-temperature request.
     */
    private int type=0;

    private boolean alarmBodyTemperature;
    private boolean alarmBloodOxygen;
    private boolean alarmHeartRate;
    private String maxBodyTemperatureLimit;
    private String minBodyTemperatureLimit;
    private String minHeartRateLimit;
    private String maxHeartRateLimit;
    private String minBloodOxygenLimit;
    private String maxBloodOxygenLimit;

    public TemperLimitSettingSetReq() {
        super(CMD);
    }
    /**
     * Sets only the body-temperature alarm flag. With type 0 both limits stay null and are skipped
     * in encodeArgs, so only imei and the flag are copied.
     */
    public TemperLimitSettingSetReq(String imei,boolean alarmBodyTemperature,int type){
        super(CMD);
        this.imei=imei;
        this.alarmBodyTemperature=alarmBodyTemperature;
        this.type=type;
    }
    public TemperLimitSettingSetReq(String imei,String maxBodyTemperatureLimit,String minBodyTemperatureLimit,boolean alarmBodyTemperature){
        super(CMD);
        this.imei=imei;
        this.maxBodyTemperatureLimit=maxBodyTemperatureLimit;
        this.minBodyTemperatureLimit=minBodyTemperatureLimit;
        this.alarmBodyTemperature=alarmBodyTemperature;
    }
    /**
     * Leaves minBodyTemperatureLimit null, so with type 0 only the maximum limit is copied into
     * params.
     */
    public TemperLimitSettingSetReq(String imei,String maxBodyTemperatureLimit,boolean alarmBodyTemperature,int type){
        super(CMD);
        this.imei=imei;
        this.maxBodyTemperatureLimit=maxBodyTemperatureLimit;
        this.alarmBodyTemperature=alarmBodyTemperature;
        this.type=type;
    }
    /**
     * Fills one blood-oxygen field and one heart-rate field, and type decides which pair is
     * encoded: branch 1 reads only minBloodOxygenLimit and alarmBloodOxygen, and branch 2 reads
     * only maxHeartRateLimit and alarmHeartRate.
     */
    public TemperLimitSettingSetReq(String imei,String minBloodOxygenLimit, String maxHeartRateLimit,
                                    boolean alarmBloodOxygen, boolean alarmHeartRate,int type){
        super(CMD);
        this.imei=imei;
        this.minBloodOxygenLimit=minBloodOxygenLimit;
        this.maxHeartRateLimit=maxHeartRateLimit;
        this.alarmBloodOxygen=alarmBloodOxygen;
        this.alarmHeartRate=alarmHeartRate;
        this.type=type;
    }

    @Override
    protected String encodeArgs() {
        Gson gson=new Gson();
        String encode=null;
        if (type==0) {
            TemperLimitSetReqBean bean = new TemperLimitSetReqBean();
            TemperLimitSetReqBean.ParamsBean paramsBean = new TemperLimitSetReqBean.ParamsBean();
            paramsBean.imei = imei;
            // Null or empty limits are not copied, so params keeps whatever default
            // TemperLimitSetReqBean.ParamsBean holds for that limit.
            if (!TextUtils.isEmpty(maxBodyTemperatureLimit))
                paramsBean.maxBodyTemperatureLimit=maxBodyTemperatureLimit;
            if (!TextUtils.isEmpty(minBodyTemperatureLimit))
                paramsBean.minBodyTemperatureLimit=minBodyTemperatureLimit;
            paramsBean.alarmBodyTemperature=alarmBodyTemperature;
            bean.cmd = CMD;
            bean.id = Utils.getDalayTimeId();
            bean.params = paramsBean;
            encode = gson.toJson(bean);
        }else if (type==1) {
            BloodLimitSetReqBean bloodLimitSetReqBean=new BloodLimitSetReqBean();
            BloodLimitSetReqBean.ParamsBean paramsBean=new BloodLimitSetReqBean.ParamsBean();
            paramsBean.imei=imei;
            paramsBean.alarmBloodOxygen=alarmBloodOxygen;
            // The limit is copied even when null or empty; maxBloodOxygenLimit is not read in this
            // branch.
            paramsBean.minBloodOxygenLimit=minBloodOxygenLimit;
            bloodLimitSetReqBean.cmd=CMD;
            bloodLimitSetReqBean.id= Utils.getDalayTimeId();
            bloodLimitSetReqBean.params=paramsBean;
            encode = gson.toJson(bloodLimitSetReqBean);
        }else if (type==2) {
            HeartLimitSetReqBean heartLimitSetReqBean=new HeartLimitSetReqBean();
            HeartLimitSetReqBean.ParamsBean paramsBean=new HeartLimitSetReqBean.ParamsBean();
            paramsBean.imei=imei;
            paramsBean.alarmHeartRate=alarmHeartRate;
            paramsBean.maxHeartRateLimit=maxHeartRateLimit;
            heartLimitSetReqBean.cmd=CMD;
            heartLimitSetReqBean.id= Utils.getDalayTimeId();
            heartLimitSetReqBean.params=paramsBean;
            encode = gson.toJson(heartLimitSetReqBean);
        }
        // Any type other than 0, 1 or 2 matches no branch, so encode stays null and null is
        // returned.
        return encode;
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
