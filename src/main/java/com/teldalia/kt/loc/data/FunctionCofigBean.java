/*
 * Holds a file version number and one list of ConfigBean entries for each named feature key. It
 * has no constructor or logic, so every list stays null until something assigns it, and a key that
 * is never filled cannot be told apart from one that was set to null. Keys that share a prefix,
 * such as chat and chatTxt, autoPower and autoPowerForce, or videoChat and videoChatLimit, are
 * separate fields with no link between them.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.data.response.ConfigBean;

import java.util.List;

public class FunctionCofigBean {
	/**
	 * This is a primitive int, so it reads 0 until assigned, not null as the list fields do.
	 */
	public int fileVersion;
    
    public List<ConfigBean> positionTo;
    
    public List<ConfigBean> autoPower;
    
    public List<ConfigBean> tuCao;
    
    public List<ConfigBean> hour24;
    
    public List<ConfigBean> tmall;
    
    public List<ConfigBean> callTime;
    
    public List<ConfigBean> ringMode;
    
    public List<ConfigBean> alarm;
    
    public List<ConfigBean> wish;
    
    public List<ConfigBean> chat;
    
    public List<ConfigBean> chatTxt;
    
    public List<ConfigBean> chatLongVoice;
    
    public List<ConfigBean> chatExpress;
    
    public List<ConfigBean> chatMultitype;
    
    public List<ConfigBean> walkToDisable;
    
    public List<ConfigBean> picRec;
    
    public List<ConfigBean> timeCalibration;
    
    public List<ConfigBean> homeSchool;
    
    public List<ConfigBean> photoLoc;
    
    public List<ConfigBean> SMSLoc;
    
    public List<ConfigBean> SMSReceive;
    
    public List<ConfigBean> upStep;
    
    public List<ConfigBean> antiLost;
    
    public List<ConfigBean> chatCommonExpress;
    
    public List<ConfigBean> xdzs;
    
    public List<ConfigBean> queryCharge;
    
    public List<ConfigBean> step;
    
    public List<ConfigBean> homeSchoolNoon;
    
    public List<ConfigBean> upgradeWatch;
    
    public List<ConfigBean> autoAnswer;
    
    public List<ConfigBean> reset;
    
    public List<ConfigBean> offAlarm;
    
    public List<ConfigBean> citySet;
    
    public List<ConfigBean> postRemind;
    
    public List<ConfigBean> crashAlarm;
    
    public List<ConfigBean> wifistate;
    
    public List<ConfigBean> bleFriends;
    
    public List<ConfigBean> ctts;
    
    public List<ConfigBean> chatnotimage;
    
    public List<ConfigBean> tmProtocol;
    
    public List<ConfigBean> jtq;

    public List<ConfigBean> faq;

    public List<ConfigBean> story;

    public List<ConfigBean> game;

    public List<ConfigBean> antiAddiction;

    public List<ConfigBean> antiAddictionRequest;

    public List<ConfigBean> weekRepeat;

    public List<ConfigBean> findWatch;

    public List<ConfigBean> thirdRelationHead;

    public List<ConfigBean> osReset;

    public List<ConfigBean> dailyPush;

    public List<ConfigBean> bleUpdate;

    public List<ConfigBean> userRecord;

    /**
     * This field and allowcallinoutnew differ only in letter case and a suffix. They are two
     * separate lists, and setting one does not fill the other.
     */
    public List<ConfigBean> allowCallInOut;
    public List<ConfigBean> allowcallinoutnew;

    public List<ConfigBean> connectWifi;

    public List<ConfigBean> appModeSet;

    public List<ConfigBean> autoPowerForce;

    public List<ConfigBean> locNavi;

    public List<ConfigBean> homeNavigation;

    public List<ConfigBean> appstore;
    public List<ConfigBean> supportfrepos;
    public List<ConfigBean> thirdreadornot;

    public List<ConfigBean> videoChat;
    public List<ConfigBean> videoChatLimit;

    public List<ConfigBean> functionWatch;
    public List<ConfigBean> safeZone;
    
    /**
     * The nine generation lists are numbered 0 through 8 as separate fields, not as an array. A
     * caller must pick a field by name, and adding a tenth generation needs a new field.
     */
    public List<ConfigBean> generation_0;
    public List<ConfigBean> generation_1;
    public List<ConfigBean> generation_2;
    public List<ConfigBean> generation_3;
    public List<ConfigBean> generation_4;
    public List<ConfigBean> generation_5;
    public List<ConfigBean> generation_6;
    public List<ConfigBean> generation_7;
    public List<ConfigBean> generation_8;

    public List<ConfigBean> historyLocation;
    public List<ConfigBean> monitorRespQuick;
    public List<ConfigBean> silenceMode;

    /**
     * This field and whiteList start with different letter case. Any code that reads fields by
     * name has to match that case exactly.
     */
    public List<ConfigBean> WIFICorrection;
    public List<ConfigBean> whiteList;
}
