/*
 * Builds the rows of a feature menu for the wearer that is current when the object is created, and
 * each row is itself an instance of this class. An instance made with a Context is used as a
 * builder: each of its three list methods returns a new ArrayList. To fill that list, each method
 * asks FunUtils, by the wearer's IMEI, whether a feature is supported and, if so, adds one row
 * with a string resource and a drawable resource. Rows come out in the same order as the checks.
 * The other constructors make the rows themselves, and they carry only ids, with no behaviour.
 */
package com.teldalia.kt.loc.data;

import android.content.Context;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GetMoreData {

    public int iconId;
    public int nameId;
    public int arrowId;
    public String hintName;
    public int id;
    /**
     * Only the five- and six-argument constructors set this. Every other instance keeps 0.
     */
    private int order;
    public int unreadId;
   
    /**
     * This field initializer runs in every constructor, including the one that builds a single
     * row. It captures the wearer current at that moment, and the list methods read its imei
     * directly, so a wearer must be current when the builder is created.
     */
    private Wearer mWearer = LoveSdk.getLoveSdk().getCurrentWearer();
    private Context mContext;
    
    /**
     * This is the only constructor that stores a Context. getWatchSets passes mContext to a
     * Bluetooth feature check, so build the instance with this constructor before calling the list
     * methods.
     */
    public GetMoreData(Context mContext) {
		this.mContext = mContext;
	}

    /**
     * Every row the list methods create comes from this constructor, with id 0 and arrowId 0.
     */
    public GetMoreData(int id, int nameId, int iconId, int arrowId) {
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.arrowId = arrowId;
    }

    /**
     * iconId is left at 0 here, so a row built this way has no icon resource.
     */
    public GetMoreData(int id, int nameId, int arrowId) {
        this.id = id;
        this.nameId = nameId;
        this.arrowId = arrowId;
    }

    public GetMoreData(int id, int nameId, int iconId, int arrowId, int order) {
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.arrowId = arrowId;
        this.order = order;
    }

    public GetMoreData(int id, int nameId, int iconId, int arrowId, int order, String hintName) {
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.arrowId = arrowId;
        this.order = order;
        this.hintName = hintName;
    }

    /**
     * The argument order differs from the other constructors. unreadId is fourth and arrowId is
     * fifth, while elsewhere arrowId is fourth. Because every argument is an int, swapping them
     * still compiles without complaint.
     */
    public GetMoreData(int id, int nameId, int iconId, int unreadId, int arrowId, int order) {
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.unreadId = unreadId;
        this.arrowId = arrowId;
        this.order = order;
    }

    public int getUnreadId(){
        return unreadId;
    }

    public int getOrder() {
        return order;
    }
    

    public int getArrowId() {
        return arrowId;
    }

    /**
     * arrowId is the only row field with a setter, so it can change after the row is built.
     */
    public void setArrowId(int arrowId) {
        this.arrowId = arrowId;
    }

    /**
     * common functions
     */
    public List<GetMoreData> getCommomFunctions() {
    	
    	// Common-features list. Each supported feature adds one row, so the list is empty when the
    	// wearer supports none of them.
    	List<GetMoreData> getmoredatas = new ArrayList<GetMoreData>();
    	
    	if (FunUtils.isTrackerSupportCTTSOPEN(mWearer.imei)) {
			getmoredatas.add(new GetMoreData(0, R.string.set_familynum_ctts,R.drawable.watch_manager_lxr, 0));
		}
    	
    	// This row needs the wearer to be an admin (isAdmin == 1) and to support at least one of
    	// the two family-member capabilities.
    	if(mWearer.isAdmin==1 && (FunUtils.isTrackerSupportQQHM8(mWearer.imei)|| FunUtils.isTrackerSupportQQHM60(mWearer.imei))) {
			getmoredatas.add(new GetMoreData(0, R.string.setting_fm_title,R.drawable.watch_manager_jtcy, 0));
		}

        if (FunUtils.isTrackerHasBleFriends(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.getmore_blufriends,R.drawable.watch_manager_xhb, 0));

        if(FunUtils.isTrackerSupportPedometer(mWearer.imei))
        	getmoredatas.add(new GetMoreData(0, R.string.getmore_step,R.drawable.watch_manager_step, 0));

        // When the story feature is supported, the label depends on the ZXHK check: getmore_story1
        // if it passes, getmore_story if it does not. Both labels use the same icon.
        if(FunUtils.isTrackerSupportStory(mWearer.imei)) {
            if(FunUtils.isTrackerSupportZXHK(mWearer.imei)) {
                getmoredatas.add(new GetMoreData(0, R.string.getmore_story1,R.drawable.watch_manager_story, 0));
            }else {
                getmoredatas.add(new GetMoreData(0, R.string.getmore_story,R.drawable.watch_manager_story, 0));
            }
        }

        if (FunUtils.isTrackerSupportGame(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.function_game,R.drawable.watch_manager_game, 0));
        }

        if(FunUtils.isTrackerSupportDailyPush(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.setting_dailypush,R.drawable.watch_manager_story, 0));
        }
        // 国内版本才显示神灯,新圆功能
        if(FunUtils.isTrackerSupportMagicLamp(mWearer.imei) && (!Utils.IS_FOREIGN_VERSION)) {
            getmoredatas.add(new GetMoreData(0, R.string.getmore_shendeng,R.drawable.watch_manager_xinyuan, 0));
        }
    	if (FunUtils.isUserRecord(mWearer.imei)) {
			getmoredatas.add(new GetMoreData(0, R.string.function_usagerecord,R.drawable.watch_manager_syjl, 0));
		}
    	
    	if(FunUtils.isTrackerSupportQCharge(mWearer.imei))
    		getmoredatas.add(new GetMoreData(0, R.string.getmore_qcharge,R.drawable.watch_manager_charge, 0));
    	
    	// This row needs both the capability and admin rights (isAdmin == 1).
    	if (FunUtils.isTrackerSupportSMSReceive(mWearer.imei)) {
            if (mWearer != null && mWearer.isAdmin == 1) {
                getmoredatas.add(new GetMoreData(0, R.string.sms_receive, R.drawable.watch_manager_receivesms, 0));
            }
        }

        if(FunUtils.isTrackerSupportFindWatch(mWearer.imei))
        	getmoredatas.add(new GetMoreData(0, R.string.find_watch_title,R.drawable.watch_manager_zsb, 0));

        if(FunUtils.isTrackerSupportXDzhushou(mWearer.imei))
        	getmoredatas.add(new GetMoreData(0, R.string.tmjlselect_btn,R.drawable.watch_manager_xdzs, 0));

        if (FunUtils.isTrackerAppStore(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.app_store, R.drawable.app_store,
                    0));
        }

        if(FunUtils.isTrackerSupportClockDial(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.clock_dial,R.drawable.app_store, 0));
        }

        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        return getmoredatas;
    }

    /**
     * guard functions
     */
    public List<GetMoreData> getGuardFunctions() {
    	
    	// Guard-features list. The silence-time row is added in every case, so the list always
    	// holds at least one entry.
    	List<GetMoreData> getmoredatas = new ArrayList<GetMoreData>();
    	
    	// The communication-filter row shows only when all calls are allowed. When in/out call
    	// control is also supported, it uses the communicate_filter2 label; otherwise it uses
    	// communicate_filter.
    	if (FunUtils.isTrackerAllowAllCall(mWearer.imei)) {
			if (FunUtils.isTrackerAllowInCallOutCall(mWearer.imei)) {
				getmoredatas.add(new GetMoreData(0, R.string.communicate_filter2, R.drawable.watch_manager_txgl, 0));
			} else {
				getmoredatas.add(new GetMoreData(0, R.string.communicate_filter, R.drawable.watch_manager_txgl, 0));
			}
		}
    	if (FunUtils.isTrackerSupportAntiAddiction(mWearer.imei)) {
			getmoredatas.add(new GetMoreData(0, R.string.setting_antiaddiction,R.drawable.watch_manager_fcm, 0));
		}
        // There is no capability check here, so every wearer gets this row, placed right after the
        // anti-addiction row.
        getmoredatas.add(new GetMoreData(0, R.string.setting_silencetime,R.drawable.watch_manager_fcm, 0));

        if (FunUtils.isTrackerSupportHomeSchool(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.locationalert_title,R.drawable.watch_manager_jxtx, 0));

        if (FunUtils.isTrackerSupportSafeZone(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.setting_area,R.drawable.watch_manager_dzzl, 0));
        }

        if (FunUtils.isTrackerSupportPositionTo(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.setting_positionto, R.drawable.watch_manager_positionto, 0));
        }

        if (FunUtils.isTrackerSupportAppStatusSet(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.setting_mode, R.drawable.watch_manager_yygl, 0));
        }

        if (FunUtils.isTrackerSupportSMSLoc(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.setting_smslocation,R.drawable.watch_manager_dxsb, 0));

        if (FunUtils.isTrackerSupportAntiLost(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.setting_bluetooth,R.drawable.watch_manager_lygs, 0));
    	
    	return getmoredatas;
    }

    /**
     * watch settings functions
     */
    public List<GetMoreData> getWatchSets() {
    	
    	// Watch-settings list. Besides the IMEI checks, the Bluetooth update row needs three
    	// things: the capability, a Bluetooth system-feature check on mContext, and a build where
    	// Utils.IS_FOREIGN_VERSION is false. This method therefore depends on the Context
    	// constructor.
    	List<GetMoreData> getmoredatas = new ArrayList<GetMoreData>();
    	
    	if (FunUtils.isTrackerSupportOffAlarm(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.setting_lose,R.drawable.watch_manager_tlbj, 0));

        if (FunUtils.isTrackerSupportCrashAlarm(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.function_collision,R.drawable.watch_manager_pzjc, 0));
        }

        if (FunUtils.isTrackerSupportAutoAnswer(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.setting_watchflip,R.drawable.watch_manager_fwjt, 0));

        if (FunUtils.isTrackerSupportConnectWifi(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.setting_wificonnection, R.drawable.watch_manager_wifi,0));
        }

        if(FunUtils.isTrackerSupportAlarm(mWearer.imei))
        	getmoredatas.add(new GetMoreData(0, R.string.set_alarm_title,R.drawable.watch_manager_nlsz, 0));
        
        if (FunUtils.isTrackerSupportRingModeSet(mWearer.imei))
			getmoredatas.add(new GetMoreData(0, R.string.setting_callreminder,R.drawable.watch_manager_lssz, 0));

        if (FunUtils.isTrackerSupportTimeCalibration(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.setting_watchtime,R.drawable.watch_manager_timeset, 0));

        if (FunUtils.isTrackerSupportAutoTurnOnOff(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.getmore_timingstart,R.drawable.watch_manager_dskgj, 0));
        }

        if(FunUtils.isTrackerSupportTBD(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.tuibida_1,R.drawable.tbd_icon, 0));
        }

        if (FunUtils.isTrackerSupportReset(mWearer.imei))
			getmoredatas.add(new GetMoreData(0, R.string.setting_watchset,R.drawable.watch_manager_hfcc, 0));

        // 启动蓝牙更新
        if (FunUtils.isTrackerCanBleUpdate(mWearer.imei) && Utils.isHasBleSystemFeatureNoDialog(mContext) && (!Utils.IS_FOREIGN_VERSION))
            getmoredatas.add(new GetMoreData(0, R.string.setting_watchbluetooth, R.drawable.watch_manager_lysj, 0));

        if (FunUtils.isTrackerSupportUpgradeWatch(mWearer.imei))
            getmoredatas.add(new GetMoreData(0, R.string.watch_upgrade, R.drawable.watch_manager_update, 0));

        if (FunUtils.isTrackerSupportfrepos(mWearer.imei)) {
			getmoredatas.add(new GetMoreData(0, R.string.setting_loctime,R.drawable.watch_manager_lxdw, 0));
		}
        if (FunUtils.isTrackerSupportAlexa(mWearer.imei)) {
            getmoredatas.add(new GetMoreData(0, R.string.Alexa,R.drawable.alexa, 0));
        }
    	
    	return getmoredatas;
    }
}
