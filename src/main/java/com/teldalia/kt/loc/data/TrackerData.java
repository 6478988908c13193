/*
 * Keeps in-memory tracker state for a set of wearable devices, looked up by IMEI or wearer ID. The
 * state covers the wearer list, per-device setting rows, alert areas, location marks, latest
 * readings, quiet periods, events and Wi-Fi results. setData merges incoming lists into the held
 * ones and skips entries already present. setAlertAreas and setLocationMarks rebuild their list so
 * that one wearer's entries are replaced and every other wearer's entries are kept. Setting rows
 * are WearerPara objects identified by imei plus key; resetWearerSet and both setWearerSets
 * overloads update a row in place when it exists and append one otherwise. The getters scan the
 * shared public lists linearly.
 */
package com.teldalia.kt.loc.data;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.response.TrackerDataResponseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerData{
    /**
     * A CopyOnWriteArrayList gives each iterator a snapshot of the array, so adding wearers while
     * another loop walks the list does not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<Wearer> mWearers;//孩子
    public List<AlertArea> mAlertAreas;//电子围栏
    public List<LocationMark> mLocationMarks;//标记点
    public List<WearerPara> mWearerSets;//孩子相关的设置
    public List<TrackerLeastData> mLeastTrackerDatas;//最新的数据
    /**
     * This is the only collection created up front. Every other list stays null until a
     * constructor, setData or a setter assigns it.
     */
    public Map<String,List<QuietTime>> mLocPeriodMaps = new HashMap<>();//静默时间点
    public List<WearerPara> mWearerEvents;//事件
    public List<WiFiData> mWifiLocations;//wifi定位结果
    private boolean ISNEWWEARERSET = false, ISNEWALERTAREA = false, ISNEWLOCMARK = false;
    /**
     * Only the wearer list is set here. Methods that iterate mWearerSets, mAlertAreas,
     * mLocationMarks or mWearerEvents without a null check need those lists assigned first.
     */
    public TrackerData(CopyOnWriteArrayList<Wearer> wearers){
        this.mWearers = wearers;
    }
    public TrackerData(CopyOnWriteArrayList<Wearer> wearers,List<WearerPara> wearerSet,
                       List<LocationMark> locationMarks,List<AlertArea> traceArea,List<TrackerLeastData> trackerLeastDatas){
        this.mWearers = wearers;
        this.mWearerSets = wearerSet;
        this.mLocationMarks = locationMarks;
        this.mAlertAreas = traceArea;
        this.mLeastTrackerDatas = trackerLeastDatas;
    }
    /**
     * A null argument leaves the matching field untouched. When the field is still null, the
     * argument list itself is adopted by reference, and later appends go into the caller's list.
     * Otherwise only entries not already contained are appended.
     */
    public void setData(CopyOnWriteArrayList<Wearer> wearers,List<WearerPara> wearerSet,
                        List<LocationMark> locationMarks,List<AlertArea> traceArea,List<TrackerLeastData> trackerLeastDatas){
        if(wearers!=null){
            // Wearers are deduplicated by imei rather than by equals. With held imeis [A, B] and
            // incoming [B, C], only C is appended. A held list that is empty is replaced outright
            // by the incoming list.
            if(mWearers!=null&&mWearers.size()>0){
                List<String> imeis = new ArrayList<String>();
                for(Wearer wearer:mWearers){
                    imeis.add(wearer.imei);
                }
                // New wearers are gathered first and added with a single addAll, so the
                // copy-on-write array is copied once. The imeis list is not updated inside the
                // loop, so an imei that appears twice in the incoming list is added twice.
                List<Wearer> mNewWearers = new ArrayList<>();
                for(Wearer wearer : wearers){
                    if(!imeis.contains(wearer.imei)){
                        mNewWearers.add(wearer);
                    }
                }
                mWearers.addAll(mNewWearers);
            }else{
                this.mWearers = wearers;
            }
        }
        if(wearerSet!=null){
            // contains relies on WearerPara's own equals, so that method decides what counts as a
            // duplicate here. The same holds for marks, areas and latest data below.
            if(mWearerSets!=null){
                for (WearerPara wearerPara : wearerSet) {
                    if(!mWearerSets.contains(wearerPara)){
                        mWearerSets.add(wearerPara);
                    }
                }
            }else {
                this.mWearerSets = wearerSet;
            }
        }
        if(locationMarks!=null){
            if(mLocationMarks!=null){
                for (LocationMark locationMark : locationMarks) {
                    if(!mLocationMarks.contains(locationMark)){
                        mLocationMarks.add(locationMark);
                    }
                }
            }else {
                this.mLocationMarks = locationMarks;
            }
        }
        if(traceArea!=null){
            if(mAlertAreas!=null){
                for (AlertArea alertArea : traceArea) {
                    if(!mAlertAreas.contains(alertArea)){
                        mAlertAreas.add(alertArea);
                    }
                }
            }else {
                this.mAlertAreas = traceArea;
            }
        }
        if(trackerLeastDatas!=null){
            if(mLeastTrackerDatas!=null){
                for (TrackerLeastData leastLocData : trackerLeastDatas) {
                    if(!mLeastTrackerDatas.contains(leastLocData)){
                        mLeastTrackerDatas.add(leastLocData);
                    }
                }
            }else {
                this.mLeastTrackerDatas = trackerLeastDatas;
            }
        }
    }

    /**
     * Writes factory defaults for eleven keys of one device, updating each row when it exists and
     * appending it otherwise. mWearerSets must be non-null, because isWearerSetExist iterates it
     * without a check.
     */
    public void resetWearerSet(String imei){
        //定位模式
        if(isWearerSetExist(imei, "locMode")){
            setWearerParaStatus(imei, "locMode", "0",-1);
        }else{
            mWearerSets.add(new WearerPara(imei, "locMode", "0",-1));
        }
        //定位开关
        if(isWearerSetExist(imei, "locSwh")){
            setWearerParaStatus(imei, "locSwh", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "locSwh", "0", -1));
        }
        //定位间隔
        if(isWearerSetExist(imei, "locInterval")){
            setWearerParaStatus(imei, "locInterval", "0",-1);
        }else{
            mWearerSets.add(new WearerPara(imei, "locInterval", "0",-1));
        }
        //静默时间
        if(isWearerSetExist(imei, "sleepPeriod")){
            // sleepPeriod is the one key reset with enabled 0 instead of -1, and its value is a
            // fixed string rather than a single digit.
            setWearerParaStatus(imei, "sleepPeriod","00010600",0);
        }else{
            mWearerSets.add(new WearerPara(imei, "sleepPeriod","00010600",0));
        }
        //摔倒检测
        if(isWearerSetExist(imei, "cillSwh")){
            setWearerParaStatus(imei, "cillSwh", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "cillSwh", "0", -1));
        }
        if(isWearerSetExist(imei, "cillLevel")){
            setWearerParaStatus(imei, "cillLevel", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "cillLevel", "0", -1));
        }
        //智能安全帽
        if(isWearerSetExist(imei, "beltSwh")){
            setWearerParaStatus(imei, "beltSwh", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "beltSwh", "0", -1));
        }
        //短信定位
        if(isWearerSetExist(imei, "smslocSwh")){
            setWearerParaStatus(imei, "smslocSwh", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "smslocSwh", "0", -1));
        }
        //响铃模式
        if(isWearerSetExist(imei, "ringMode")){
            // ringMode defaults to "1", while every other switch here defaults to "0".
            setWearerParaStatus(imei, "ringMode", "1", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "ringMode", "1", -1));
        }
        //接听模式
        if(isWearerSetExist(imei, "connectMode")){
            setWearerParaStatus(imei, "connectMode", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "connectMode", "0", -1));
        }
        //自动接听
        if(isWearerSetExist(imei, "autoAnswer")){
            setWearerParaStatus(imei, "autoAnswer", "0", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "autoAnswer", "0", -1));
        }
    }
    /**
     * Copies one device's settings from a server response into setting rows. Numeric getters are
     * turned into strings by concatenating them with "". String fields that are null or empty
     * leave an existing row alone, but give a default when the row is new. enable_fn_wl and
     * hourTime24 use -1 to mean the field was not sent.
     */
    public void setWearerSets(String imei,TrackerDataResponseData responseData){
        // The list is created before the first isWearerSetExist call, because that method iterates
        // mWearerSets without a null check.
        if(mWearerSets==null){
            mWearerSets = new ArrayList<>();
        }
        //定位开关
        if(isWearerSetExist(imei, "locSwh")){
            setWearerParaStatus(imei, "locSwh",responseData.getLocIntervalSwh()+"", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "locSwh",responseData.getLocIntervalSwh()+"", -1));
        }
        //定位间隔
        if(isWearerSetExist(imei, "locInterval")){
            setWearerParaStatus(imei, "locInterval",responseData.getLocIntervalValue()+"", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "locInterval",responseData.getLocIntervalValue()+"", -1));
        }
        //摔倒检测
        if(isWearerSetExist(imei, "cillSwh")){
            setWearerParaStatus(imei, "cillSwh",responseData.getCillSwh()+"", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "cillSwh", responseData.getCillSwh()+"", -1));
        }

        if(isWearerSetExist(imei, "cillLevel")){
            setWearerParaStatus(imei, "cillLevel",responseData.getCillLevel()+"", -1);
        }else{
            mWearerSets.add(new WearerPara(imei, "cillLevel", responseData.getCillLevel()+"", -1));
        }
        //安全帽
        if(isWearerSetExist(imei, "beltSwh")){
        	// By default the stored enabled value is the response's belt value. When both the
        	// switch and the value are 1 and the stored enabled is 1 or -1, it is set to -1
        	// instead. Example: stored enabled 1, response beltSwh 1 and beltValue 1 gives value
        	// "1" with enabled -1; with stored enabled 0 the result is enabled 1.
        	int cmdVal = responseData.getBeltValue();
        	if (responseData.getBeltSwh() == 1 && responseData.getBeltValue() == 1) {
        		if (getWearerParaEnable(imei, "beltSwh") == 1 || getWearerParaEnable(imei, "beltSwh") == -1) {
					cmdVal = -1;
				}
			}
            setWearerParaStatus(imei, "beltSwh",responseData.getBeltSwh()+"", cmdVal);
        }else{
            // A new beltSwh row takes the belt value directly as its enabled field, with no check
            // of a previous state.
            mWearerSets.add(new WearerPara(imei, "beltSwh", responseData.getBeltSwh()+"", responseData.getBeltValue()));
        }
        //短信定位
        if(isWearerSetExist(imei, "smslocSwh")){
        	// TextUtils.isEmpty is true for both null and "", so a missing sms_location leaves the
        	// existing value as it is.
        	if(!TextUtils.isEmpty(responseData.sms_location)){
        		setWearerParaStatus(imei, "smslocSwh", responseData.sms_location, -1);
        	}
        }else{
        	if(!TextUtils.isEmpty(responseData.sms_location)){
        		mWearerSets.add(new WearerPara(imei, "smslocSwh", responseData.sms_location, -1));
        	}else{
    			mWearerSets.add(new WearerPara(imei, "smslocSwh", "0", -1));
        	}
        }
        
        if(isWearerSetExist(imei, "ringMode")){
        	if(!TextUtils.isEmpty(responseData.ring_mode)){
        		setWearerParaStatus(imei, "ringMode", responseData.ring_mode, -1);
        	}
        }else{
        	if(!TextUtils.isEmpty(responseData.ring_mode)){
        		mWearerSets.add(new WearerPara(imei, "ringMode", responseData.ring_mode, -1));
        	}else{
    			mWearerSets.add(new WearerPara(imei, "ringMode", "1", -1));
        	}
        }
        
        if(isWearerSetExist(imei, "connectMode")){
        	if(!TextUtils.isEmpty(responseData.connect_mode)){
	            setWearerParaStatus(imei, "connectMode",responseData.connect_mode, -1);
        	}
        }else{
        	if(!TextUtils.isEmpty(responseData.connect_mode)){
        		mWearerSets.add(new WearerPara(imei, "connectMode", responseData.connect_mode, -1));
        	}else{
    			mWearerSets.add(new WearerPara(imei, "connectMode", "0", -1));
        	}
        }

        if(isWearerSetExist(imei, "autoAnswer")){
        	if(!TextUtils.isEmpty(responseData.auto_type)){
	            setWearerParaStatus(imei, "autoAnswer",responseData.auto_type, -1);
        	}
        }else{
        	if(!TextUtils.isEmpty(responseData.auto_type)){
        		mWearerSets.add(new WearerPara(imei, "autoAnswer", responseData.auto_type, -1));
        	}else{
    			mWearerSets.add(new WearerPara(imei, "autoAnswer", "0", -1));
        	}
        }

        // An existing whiteList row takes any value other than -1 verbatim, while a new row stores
        // "1" only for 1 and "0" for anything else. Example: a response value of 5 writes "5" into
        // an existing row but creates a new row with "0".
        if(isWearerSetExist(imei, "whiteList")){
        	if(responseData.enable_fn_wl!=-1){
        		setWearerParaStatus(imei, "whiteList", responseData.enable_fn_wl+"", -1);
        	}
        }else{
        	if(responseData.enable_fn_wl==-1){
        		// -1 表示服务器未返回，不添加
        	}else if(responseData.enable_fn_wl==1){
        		mWearerSets.add(new WearerPara(imei, "whiteList", responseData.enable_fn_wl+"", -1));
        	}else{
    			mWearerSets.add(new WearerPara(imei, "whiteList","0",-1));
        	}
        }
        // timeMode has no default. A row is created only once the server sends a value other than
        // -1.
        if(isWearerSetExist(imei, "timeMode")){
            if(responseData.hourTime24!=-1){
                setWearerParaStatus(imei, "timeMode", responseData.hourTime24+"", -1);
            }
        }else{
            if(responseData.hourTime24!=-1){
                mWearerSets.add(new WearerPara(imei, "timeMode", responseData.hourTime24+"", -1));
            }
        }

    }

    /**
     * Applies a list of setting rows to one device. A key that already exists for this imei is
     * overwritten through saveWearerSets; any other key is appended as a new WearerPara under the
     * given imei, whatever imei the incoming row carries. A null or empty list changes nothing.
     */
    public void setWearerSets(String imei,List<WearerPara> wearerParas){
        if(wearerParas!=null&&wearerParas.size()>0){
            for(WearerPara wp: wearerParas){
                if(isExistWearerSets(imei, wp.key)){
                    saveWearerSets(imei, wp);
                }else{
                    // An existing but empty list is swapped for a fresh ArrayList rather than
                    // appended to, so a holder of the old empty list does not see the new row.
                    if(mWearerSets!=null&&mWearerSets.size()>0){
                        mWearerSets.add(new WearerPara(imei,wp.key,wp.value,wp.enabled));
                    }else{
                        mWearerSets = new ArrayList<>();
                        mWearerSets.add(new WearerPara(imei,wp.key,wp.value,wp.enabled));
                    }
                }
            }
        }
    }
    /**
     * Copies value and time onto every held event whose imei and event match; nothing is added
     * when none match. mWearerEvents must already be non-null, which getWearerEvent ensures.
     */
    public void setWearerEvent(WearerPara para){
        for (WearerPara wearerPara : mWearerEvents) {
            if(para.imei.equals(wearerPara.imei)&&para.event.equals(wearerPara.event)){
                wearerPara.value = para.value;
                wearerPara.time = para.time;
            }
        }
    }
    /**
     * Overwrites value and enabled on every row matching imei and key. The imei and key
     * assignments write back the values that already matched.
     */
    public void saveWearerSets(String imei,WearerPara para){
        if(mWearerSets!=null&&mWearerSets.size()>0){
            for(WearerPara wp:mWearerSets){
                if(wp.imei.equals(imei)&&wp.key.equals(para.key)){
                    wp.imei = imei;
                    wp.key = para.key;
                    wp.value = para.value;
                    wp.enabled = para.enabled;
                }
            }
        }
    }
    /**
     * Returns a new list that holds the same row objects, so changing an element changes the
     * stored row. The result is null when there is no list or imei is null, and empty when nothing
     * matches.
     */
    public List<WearerPara> getWearerSets(String imei){
        if(mWearerSets!=null&&imei!=null){
            List<WearerPara> paras = new ArrayList<>();
            for(WearerPara wp:mWearerSets){
                if(imei.equals(wp.imei)){
                    paras.add(wp);
                }
            }
            return paras;
        }
        return null;
    }
    /**
     * Creates the event list on first use, so setWearerEvent can iterate it afterwards. The first
     * matching value is parsed with Integer.valueOf, which throws NumberFormatException on a
     * non-numeric string. A result of -1 means either no match or a stored "-1".
     */
    public int getWearerEvent(String imei, String event){
        if (mWearerEvents==null){
            mWearerEvents = new ArrayList<>();
        }
        Iterator<WearerPara> iterator = mWearerEvents.iterator();
        while (iterator.hasNext()) {
            WearerPara wearerPara = iterator.next();
            if(imei.equals(wearerPara.imei)&&event.equals(wearerPara.event)){
                return Integer.valueOf(wearerPara.value);
            }
        }
        return -1;
    }
    /**
     * Gives the same answer as isWearerSetExist but tolerates a null or empty mWearerSets by
     * returning false. It first collects this imei's rows, then looks for the key among them. imei
     * and key must be non-null.
     */
    public boolean isExistWearerSets(String imei,String key){
        List<WearerPara> paras = new ArrayList<>();
        paras.clear();
        if(mWearerSets!=null&&mWearerSets.size()>0){
            for (WearerPara para: mWearerSets) {
                if(imei.equals(para.imei)){
                    paras.add(para);
                }
            }
            if(paras.size()>0){
                for (WearerPara para: paras) {
                    if(key.equals(para.key)) return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns the first matching row that has a non-empty value, skipping empty ones. Example:
     * rows (x, locInterval, "") and (x, locInterval, "30") yield 30. A non-numeric value throws
     * NumberFormatException from Integer.valueOf.
     */
    public int getWearerParaValue(String imei, String key) {
        if (null == imei || null == key) {
            return -1;
        }
        if (null == mWearerSets) {
            return -1;
        }
        for (int i = 0; i < mWearerSets.size(); i++) {
            if (mWearerSets.get(i).imei.equals(imei) && mWearerSets.get(i).key.equals(key)) {
                if (mWearerSets.get(i).value.length() < 1) {
                    continue;
                }
                
                return Integer.valueOf(mWearerSets.get(i).value);
            }
        }
        
        return -1;
    }
    /**
     * Returns the enabled field of the first row matching imei and key. The result is -1 for null
     * arguments, a null list or no match, which is the same as a stored -1.
     */
    public int getWearerParaEnable(String imei, String key) {
        if (null == imei || null == key) {
            return -1;
        }
        if (null == mWearerSets) {
            return -1;
        }
        Collection<WearerPara> wearerParas = Collections.synchronizedCollection(mWearerSets);
        for (WearerPara wearerPara : wearerParas) {
            if (wearerPara.imei.equals(imei)&&wearerPara.key.equals(key)) {
                return wearerPara.enabled;
            }
        }
        return -1;
    }
    /**
     * The value "1" gives true and any other non-empty value gives false. An empty value falls
     * back to enabled == 1. Example: value "" with enabled 1 gives true, and value "2" gives
     * false. Any exception thrown during the scan is printed and reported as false.
     */
    public boolean getWearerParaStatus(String imei, String key) {
    	if (null == imei || null == key) {
    		 return false;
    	}
    	try {
    		if(mWearerSets!=null){
        		Collection<WearerPara> wearerParas = Collections.synchronizedCollection(mWearerSets);
                for (WearerPara wearerPara : wearerParas) {
                    if (wearerPara.imei.equals(imei)&&wearerPara.key.equals(key)) {
                    	if (wearerPara.value.length() < 1) {
                            return wearerPara.enabled == 1 ? true : false;
                        }
                        return wearerPara.value.equals("1") ? true : false;
                    }
                }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    /**
     * mWearerSets must be non-null, since the loop dereferences it directly. It is used by
     * resetWearerSet and the response overload of setWearerSets to choose between update and
     * append.
     */
    public boolean isWearerSetExist(String imei,String key){
        for (WearerPara wearerPara : mWearerSets) {
            if(imei.equals(wearerPara.imei)&&wearerPara.key.equals(key))
                return true;
        }
        return false;
    }
    /**
     * Updates value and enabled on every matching row and skips null rows; it never adds a row. A
     * key that is not present therefore stays absent.
     */
    public boolean setWearerParaStatus(String imei, String key, String value, int enabled){
        if (null == imei || null == key) {
            return false;
        }
        if (null == mWearerSets) {
            return false;
        }
        for (WearerPara wearerPara : mWearerSets) {
            if(wearerPara==null)continue;
            if (imei.equals(wearerPara.imei) && key.equals(wearerPara.key)) {
                wearerPara.value = value;
                wearerPara.enabled = enabled;
            }
        }
        return false;
    }
    /**
     * Changes only the enabled field of matching rows and keeps their value. Unlike the overload
     * above, a null row would be dereferenced.
     */
    public boolean setWearerParaStatus(String imei, String key, int enabled){
        if (null == imei || null == key) {
            return false;
        }
        if (null == mWearerSets) {
            return false;
        }
        for (WearerPara wearerPara : mWearerSets) {
            if(wearerPara.imei.equals(imei)&&wearerPara.key.equals(key)){
                wearerPara.enabled = enabled;
            }
        }
        return false;
    }
    /**
     * Returns the live list, so changes made by the caller act on the held wearers.
     */
    public CopyOnWriteArrayList<Wearer> getWearers() {
        if(mWearers==null)return null;
        return mWearers;
    }

    /**
     * A non-empty held list keeps its identity: its contents are cleared and refilled, so anyone
     * holding the same list sees the new wearers. An empty or null list is instead replaced by the
     * argument. A null argument changes nothing.
     */
    public void setWearers(CopyOnWriteArrayList<Wearer> wearers) {
        if (wearers!=null) {
            if(mWearers!=null&&mWearers.size()>0){
                List<String> imeis = new ArrayList<String>();
                for(Wearer wearer:mWearers){
                    imeis.add(wearer.imei);
                }
                mWearers.clear();
                mWearers.addAll(wearers);
            }else{
                this.mWearers = wearers;
            }
        }
    }

    /**
     * Filters by device imei, whereas getAlertAreas filters by wearer ID. setAlertAreas stores
     * both fields from its arguments.
     */
    public List<AlertArea> getAlertArea(String imei) {
        if (mAlertAreas == null) {
            return null;
        }
        List<AlertArea> alertAreas = new ArrayList<>();
        for (AlertArea alertArea : mAlertAreas) {
            if(imei.equals(alertArea.imei))alertAreas.add(alertArea);
        }
        return alertAreas;
    }

    public List<AlertArea> getAlertAreas(String wearerID) {
        if (mAlertAreas == null) {
            return null;
        }
        List<AlertArea> alertAreas = new ArrayList<>();
        for (AlertArea alertArea : mAlertAreas) {
            if(wearerID.equals(alertArea.wearID))alertAreas.add(alertArea);
        }
        return alertAreas;
    }

    /**
     * Replaces one wearer's alert areas and keeps every other wearer's. Example: held [W1:a, W2:b]
     * with a call for W1 and [c] gives [W1:c, W2:b]. New areas go first and retained ones follow.
     * A null or empty list removes that wearer's areas, and that path needs mAlertAreas to be
     * non-null.
     */
    public void setAlertAreas(String imei, String wearerID, List<AlertArea> alertAreas) {
        if (null != alertAreas && alertAreas.size() > 0) {
            List<AlertArea> oldAlertAreas = new ArrayList<>();
            if(mAlertAreas==null||mAlertAreas.size()<1){
            	mAlertAreas = new ArrayList<>();
            	mAlertAreas.clear();
                for(AlertArea alertArea:alertAreas) {
                    // Each stored area takes the caller's imei and wearerID rather than its own.
                    // Its points come from the first geometry only, so every incoming area needs
                    // at least one geometry.
                    mAlertAreas.add(new AlertArea(imei,alertArea.name, wearerID, alertArea.id, alertArea.geometries.get(0).coordinates,alertArea.enabled));
                }	
            }else{
            	for (int i = 0; i < mAlertAreas.size(); i++) {
                    if (!mAlertAreas.get(i).wearID.equals(wearerID)) {
                        oldAlertAreas.add(mAlertAreas.get(i));
                    }
                }//代表老的没有这个的数据加入到list中
                	
                // The other wearers' areas were copied into oldAlertAreas before this clear. The
                // list is emptied in place, so its identity is kept.
                mAlertAreas.clear();
                for(AlertArea alertArea:alertAreas) {
                    mAlertAreas.add(new AlertArea(imei,alertArea.name, wearerID, alertArea.id, alertArea.geometries.get(0).coordinates,alertArea.enabled));
                }//添加新添加的到list中
                for (AlertArea alertArea : oldAlertAreas) {
                    // Retained areas are rebuilt from their areaID and cors fields, whereas
                    // incoming ones are read from id and geometries.
                    mAlertAreas.add(new AlertArea(alertArea.imei,alertArea.name, alertArea.wearID, alertArea.areaID, alertArea.cors,alertArea.enabled));
                }
                //把本地没有的里面加载的数据加入到list中
            }
            
        } else {
            List<AlertArea> oldAlertAreas = new ArrayList<>();
            for (int i = 0; i < mAlertAreas.size(); i++) {
                if (!wearerID.equals(mAlertAreas.get(i).wearID)) {
                    oldAlertAreas.add(mAlertAreas.get(i));
                }
            }

            mAlertAreas.clear();
            for (AlertArea alertArea : oldAlertAreas) {
                mAlertAreas.add(new AlertArea(alertArea.imei,alertArea.name, alertArea.wearID, alertArea.areaID, alertArea.cors,alertArea.enabled));
            }
        }
    }

    /**
     * Matches on both wearer ID and mark type. The result is null when marks were never set, and
     * an empty list when nothing matches.
     */
    public List<LocationMark> getLocationMarks(String wearerId, int markType) {
        if (null == mLocationMarks) {
            return null;
        }
        List<LocationMark> locations = new ArrayList<>();
        for (LocationMark location : mLocationMarks) {
            if (wearerId.equals(location.wearerId) && markType == location.markType) {
                locations.add(location);
            }
        }
        return locations;
    }

    /**
     * Filters by mark type across all wearers.
     */
    public List<LocationMark> getGoHomeDatas(int markType) {
        if (null == mLocationMarks) {
            return null;
        }
        List<LocationMark> locations = new ArrayList<>();
        for (LocationMark location : mLocationMarks) {
            if (markType == location.markType) {
                locations.add(location);
            }
        }
        return locations;
    }
    /**
     * When several entries share the imei, the last one wins. The result is 0 when no entry
     * matches, which is the same as a reported power of 0.
     */
    public int getPower(String imei){
        int ele = 0;
        if (mLeastTrackerDatas != null && mLeastTrackerDatas.size() > 0) {
            for (TrackerLeastData trackerLeastData : mLeastTrackerDatas) {
                if (imei.equals(trackerLeastData.imei)) {
                    ele = trackerLeastData.power;
                }
            }
        }
        return ele;
    }
    /**
     * Reads the separate Wi-Fi result list, not the Wi-Fi lists held in the latest data, and
     * returns null when that list was never set.
     */
    public List<WiFiData> getWifiLocs(String imei){
        if (mWifiLocations == null) {
            return null;
        }
        List<WiFiData> wifis = new ArrayList<>();
        for (WiFiData wiFiData : mWifiLocations) {
            if (imei.equals(wiFiData.imei)) {
                wifis.add(wiFiData);
            }
        }
        return wifis;
    }
    /**
     * Returns the wifis list of the last latest-data entry matching the imei, as that entry holds
     * it. The result is a fresh empty list when nothing matches.
     */
    public List<WiFiData> getWifis(String imei){
        List<WiFiData> wifis = new ArrayList<>();
        if(mLeastTrackerDatas!=null&&mLeastTrackerDatas.size()>0){
            for (TrackerLeastData trackerLeastData : mLeastTrackerDatas) {
                if (imei.equals(trackerLeastData.imei)) {
                    wifis = trackerLeastData.wifis;
                }
            }
        }
        return wifis;
    }
    /**
     * The last matching entry's loc is returned. The result is null when there is no data or no
     * match.
     */
    public LocTypeData getLocData(String imei){
        LocTypeData loc = null;
        if (mLeastTrackerDatas != null && mLeastTrackerDatas.size() > 0) {
            for (TrackerLeastData trackerLeastData : mLeastTrackerDatas) {
                if (imei.equals(trackerLeastData.imei)) {
                    loc = trackerLeastData.loc;
                }
            }
        }
        return loc;
    }

    /**
     * 设置位置标记
     */
    public void setLocationMarks(String wearerID, List<LocationMark> locationMarks) {
        // Replaces one wearer's marks and keeps every other wearer's, with incoming marks placed
        // first. The field is set to a new ArrayList, unlike setAlertAreas, which clears in place;
        // a reference to the old list taken earlier stops tracking changes.
        if (null != locationMarks && locationMarks.size() > 0) {
            List<LocationMark> oldLocationMarks = new ArrayList<>();
            if (null != mLocationMarks) {
                if (mLocationMarks.size() > 0) {
                    for (int i = 0; i < mLocationMarks.size(); i++) {
                        if (!mLocationMarks.get(i).wearerId.equals(wearerID)) {
                            oldLocationMarks.add(mLocationMarks.get(i));
                        }
                    }
                }
            }
            
            mLocationMarks = new ArrayList<>();
            mLocationMarks.clear();
            for (LocationMark locationMark : locationMarks) {
                // A null notice selects the constructor without notice, so the copy is made
                // through that shorter constructor.
                if (locationMark.notice != null){
                    mLocationMarks.add(new LocationMark(locationMark.id, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.locationType,
                            locationMark.address, locationMark.enabled , locationMark.notice , locationMark.markIcon));
                } else {
                    mLocationMarks.add(new LocationMark(locationMark.id, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.locationType,
                            locationMark.address, locationMark.enabled ,  locationMark.markIcon));
                }
            }

            for (LocationMark locationMark : oldLocationMarks) {
                if (null != locationMark.notice) {
                    // Retained marks are rebuilt from alertID and markType, whereas incoming ones
                    // are read from id and locationType.
                    mLocationMarks.add(new LocationMark(locationMark.alertID, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.markType,
                            locationMark.address,locationMark.enabled, locationMark.notice,locationMark.markIcon));
                } else {
                    mLocationMarks.add(new LocationMark(locationMark.alertID, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.markType,
                            locationMark.address,locationMark.enabled,  locationMark.markIcon));
                }
            }
        } else {
            // A null or empty list removes this wearer's marks. This path needs mLocationMarks to
            // be non-null.
            List<LocationMark> oldLocationMarks = new ArrayList<>();
            for (int i = 0; i < mLocationMarks.size(); i++) {
                if (!wearerID.equals(mLocationMarks.get(i).wearerId)) {
                    oldLocationMarks.add(mLocationMarks.get(i));
                }
            }
            mLocationMarks = new ArrayList<>();
            mLocationMarks.clear();
            for (LocationMark locationMark : oldLocationMarks) {
                if (null != locationMark.notice) {
                    mLocationMarks.add(new LocationMark(locationMark.alertID, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.markType,
                            locationMark.address,locationMark.enabled,locationMark.notice, locationMark.markIcon));
                } else {
                    mLocationMarks.add(new LocationMark(locationMark.alertID, locationMark.wearerId, locationMark.name,
                            locationMark.lat, locationMark.lon, locationMark.markType,
                            locationMark.address,locationMark.enabled, locationMark.markIcon));
                }
            }
        }
    }

}
