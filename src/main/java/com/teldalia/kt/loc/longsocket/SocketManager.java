/*
 * Keeps one long-lived socket connection to the server and turns app requests into protocol
 * packets sent over it. Callers use the static add…Pkg helpers, which build a request Packet and
 * put it on the shared outQ. After onConnected runs, a writer thread drains outQ and sends a
 * PingReq whenever nothing is queued for currentKeepAliveTime, and a delay thread runs
 * DelayTimeBean timeouts taken from DELAY_QUEUE. loop drives the connection's lifetime: reconnect
 * opens the socket and sends a ConnectReq, then processPackets decodes incoming packets and lets
 * each one respond, queueing any reply. On failure the host rotates through Utils.KT_HOSTS and the
 * cycle repeats until enableConn is cleared, for example by onKot. Voice, image and position
 * messages are split into chunks and reassembled through FACTORY_VOICE, while getDataFromDB
 * replays cached responses through the PACKET_FACTORY prototypes.
 */
package com.teldalia.kt.loc.longsocket;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.AlarmRing;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.InsurancePolicy;
import com.teldalia.kt.loc.data.LocationAlertData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.data.NewLocalertTimeData;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.RecordVoice;
import com.teldalia.kt.loc.data.ThemeData;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WiFiData;
import com.teldalia.kt.loc.data.response.AutoPowerResponseData;
import com.teldalia.kt.loc.data.response.NewGenfenceData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.protocol.ActivityAmountGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityAmountGetRes;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetGetRes;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetSetReq;
import com.teldalia.kt.loc.longsocket.protocol.ActivityTargetSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaDelReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaDelRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaEnableSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaEnableSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaGetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaGetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaPush;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.AlertAreaUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.AppAdminApprovePush;
import com.teldalia.kt.loc.longsocket.protocol.AppAdminApproveResultPush;
import com.teldalia.kt.loc.longsocket.protocol.AppBindApproveSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AppBindApproveSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AppInstalResultPush;
import com.teldalia.kt.loc.longsocket.protocol.AppInstalSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AppInstalSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreConfigGetReq;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreConfigGetRes;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreConfigSetPush;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreConfigSetReq;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreConfigSetRes;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreDataSyncReq;
import com.teldalia.kt.loc.longsocket.protocol.AppStoreDataSyncRes;
import com.teldalia.kt.loc.longsocket.protocol.ArdNocticePush;
import com.teldalia.kt.loc.longsocket.protocol.ArdNoticeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ArdNoticeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.AroundWifiGetReq;
import com.teldalia.kt.loc.longsocket.protocol.AroundWifiGetRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgEndReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgEndRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgPush;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgReadReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgReadRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgRequestReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgRequestRes;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgSendReq;
import com.teldalia.kt.loc.longsocket.protocol.AudioMsgSendRes;
import com.teldalia.kt.loc.longsocket.protocol.BindCodeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.BindCodeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.CTTSPush;
import com.teldalia.kt.loc.longsocket.protocol.CTTSQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.CTTSQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetExReq;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetExRes;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetReq;
import com.teldalia.kt.loc.longsocket.protocol.CTTSSetRes;
import com.teldalia.kt.loc.longsocket.protocol.ChangePasswordReq;
import com.teldalia.kt.loc.longsocket.protocol.ChangePasswordRes;
import com.teldalia.kt.loc.longsocket.protocol.CityListQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.CityListQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.CitySetQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.CitySetQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.CitySettingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.CitySettingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialDelReq;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialDelRes;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialGetReq;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialGetRes;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialSetReq;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialSetRes;
import com.teldalia.kt.loc.longsocket.protocol.ClockDialStatePush;
import com.teldalia.kt.loc.longsocket.protocol.ConnectReq;
import com.teldalia.kt.loc.longsocket.protocol.ConnectRes;
import com.teldalia.kt.loc.longsocket.protocol.DynamicCodeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.DynamicCodeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.EmotionGetReq;
import com.teldalia.kt.loc.longsocket.protocol.EmotionGetRes;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersSetReq;
import com.teldalia.kt.loc.longsocket.protocol.FamilyNumbersSetRes;
import com.teldalia.kt.loc.longsocket.protocol.GameSetReq;
import com.teldalia.kt.loc.longsocket.protocol.GameSetRes;
import com.teldalia.kt.loc.longsocket.protocol.GameStatusPush;
import com.teldalia.kt.loc.longsocket.protocol.GetFunctionFeatureReq;
import com.teldalia.kt.loc.longsocket.protocol.GetFunctionFeatureRes;
import com.teldalia.kt.loc.longsocket.protocol.GroupChatActiveReq;
import com.teldalia.kt.loc.longsocket.protocol.GroupChatActiveRes;
import com.teldalia.kt.loc.longsocket.protocol.GroupChatGetReq;
import com.teldalia.kt.loc.longsocket.protocol.GroupChatGetRes;
import com.teldalia.kt.loc.longsocket.protocol.GroupChatMemberPush;
import com.teldalia.kt.loc.longsocket.protocol.GroupInfoByIdGetReq;
import com.teldalia.kt.loc.longsocket.protocol.GroupInfoByIdGetRes;
import com.teldalia.kt.loc.longsocket.protocol.HobbyPush;
import com.teldalia.kt.loc.longsocket.protocol.HobbyQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.HobbyQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.HobbySetReq;
import com.teldalia.kt.loc.longsocket.protocol.HobbySetRes;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCheckReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCheckRes;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCreateReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyCreateRes;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyDelReq;
import com.teldalia.kt.loc.longsocket.protocol.InsurancePolicyDelRes;
import com.teldalia.kt.loc.longsocket.protocol.JuphoonAnswerSetReq;
import com.teldalia.kt.loc.longsocket.protocol.JuphoonVideoPush;
import com.teldalia.kt.loc.longsocket.protocol.JuphoonVideoSetReq;
import com.teldalia.kt.loc.longsocket.protocol.JuphoonVideoSetRes;
import com.teldalia.kt.loc.longsocket.protocol.KotPush;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertSetReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertSetRes;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.LocAlertUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkDelReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkDelRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkSetReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkSetRes;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.LocMarkUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.MgConfigReq;
import com.teldalia.kt.loc.longsocket.protocol.MgConfigRes;
import com.teldalia.kt.loc.longsocket.protocol.MoNetPush;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersPush;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewFamilyNumbersSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceGetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceGetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.NewGeofenceUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertDelReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertDelRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogPush;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertLogSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeDelReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeDelRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertTimeUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.NewLocAlertUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.OperationPush;
import com.teldalia.kt.loc.longsocket.protocol.Packet;
import com.teldalia.kt.loc.longsocket.protocol.PingReq;
import com.teldalia.kt.loc.longsocket.protocol.PingRes;
import com.teldalia.kt.loc.longsocket.protocol.QueryBloodGetReq;
import com.teldalia.kt.loc.longsocket.protocol.QueryBloodGetRes;
import com.teldalia.kt.loc.longsocket.protocol.QueryHeartRateGetReq;
import com.teldalia.kt.loc.longsocket.protocol.QueryHeartRateGetRes;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimePush;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.QuietTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.RestSetReq;
import com.teldalia.kt.loc.longsocket.protocol.RestSetRes;
import com.teldalia.kt.loc.longsocket.protocol.SendStorySetReq;
import com.teldalia.kt.loc.longsocket.protocol.SendStorySetRes;
import com.teldalia.kt.loc.longsocket.protocol.StoryTellerMemberReq;
import com.teldalia.kt.loc.longsocket.protocol.StoryTellerMemberRes;
import com.teldalia.kt.loc.longsocket.protocol.TauntQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TauntQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TbdGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TbdGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TbdSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TbdSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TemperHistroyGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TemperHistroyGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TemperLimitSettingGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TemperLimitSettingGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TemperLimitSettingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TemperLimitSettingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TmallShouQuanGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TmallShouQuanGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TmallTokenGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TmallTokenGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAlarmRingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAppModeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAppModeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAppModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAppModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoAnswerSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerAutoPowerSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsDelReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsDelRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerBluFriendsUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerCMDSendReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerCMDSendRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerConnectModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerForbidTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerGetAllReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerGetAllRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerHistoryGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerHistoryGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerInfoGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerInfoGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLDPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocSMSSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerLocUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerMSMSPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerNoticePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerPushMusciQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerPushMusicQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRSMSPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRSMSSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRSMSSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRealTimePosReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRelationQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRelationQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerRingModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerSMSConnectReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerSetQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerSetQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerShutdownPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerSimChangedPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffPushRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTariffQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerThemeGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerThemeGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerThemeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerThemeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerTimeModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWhiteListSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWifiLocRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesGetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesGetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWishesPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVPush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeHVSetRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModePush;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.TrackerWorkModeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.UmengTokenSendReq;
import com.teldalia.kt.loc.longsocket.protocol.UmengTokenSendRes;
import com.teldalia.kt.loc.longsocket.protocol.UpLoginCodeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.UpLoginCodeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.UpLoginInfoSetReq;
import com.teldalia.kt.loc.longsocket.protocol.UpLoginInfoSetRes;
import com.teldalia.kt.loc.longsocket.protocol.UseTrendEvalGetReq;
import com.teldalia.kt.loc.longsocket.protocol.UseTrendEvalGetRes;
import com.teldalia.kt.loc.longsocket.protocol.UserBehaviorPush;
import com.teldalia.kt.loc.longsocket.protocol.UserBehaviorReq;
import com.teldalia.kt.loc.longsocket.protocol.UserBehaviorRes;
import com.teldalia.kt.loc.longsocket.protocol.VcomAnswerPush;
import com.teldalia.kt.loc.longsocket.protocol.VideoChatRIceServerRes;
import com.teldalia.kt.loc.longsocket.protocol.VideoChatRwebRtcRes;
import com.teldalia.kt.loc.longsocket.protocol.VideoChatWebRtcReq;
import com.teldalia.kt.loc.longsocket.protocol.VideoChatWebRtcRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAddReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAddRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAdminChangeReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAdminChangeRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarGetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarGetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarUploadReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerAvatarUploadRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundGetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundGetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerBoundPush;
import com.teldalia.kt.loc.longsocket.protocol.WearerDelReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerDelRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerTimeSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerTimeSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerUnbindReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerUnbindRes;
import com.teldalia.kt.loc.longsocket.protocol.WearerUpdateReq;
import com.teldalia.kt.loc.longsocket.protocol.WearerUpdateRes;
import com.teldalia.kt.loc.longsocket.protocol.WifiConnectSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WifiConnectSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WifiSelectDelSetReq;
import com.teldalia.kt.loc.longsocket.protocol.WifiSelectDelSetRes;
import com.teldalia.kt.loc.longsocket.protocol.WifiSetListGetReq;
import com.teldalia.kt.loc.longsocket.protocol.WifiSetListGetRes;
import com.teldalia.kt.loc.longsocket.protocol.WifiSetPush;
import com.teldalia.kt.loc.longsocket.protocol.X2AlertMessage;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneInfoQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneInfoQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneSettingPush;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneSettingQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneSettingQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneSettingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2AppAloneSettingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2AppListPush;
import com.teldalia.kt.loc.longsocket.protocol.X2AppListQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.X2AppListQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.X2AppSettingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2AppSettingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2SettingPush;
import com.teldalia.kt.loc.longsocket.protocol.X2SettingQueryReq;
import com.teldalia.kt.loc.longsocket.protocol.X2SettingQueryRes;
import com.teldalia.kt.loc.longsocket.protocol.X2SettingSetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2SettingSetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2TemplateSetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2TemplateSetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDataGetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDataGetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDetailDataGetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDetailDataGetRes;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDetailUseGetReq;
import com.teldalia.kt.loc.longsocket.protocol.X2UsageDetailUseGetRes;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.player.AudioPlayer;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.webrtc.IceCandidate;

/**
 * Most state is static, so the packet queues, flags, context and voice buffers are shared by every
 * instance. The per-instance parts are the socket and its streams, the host and port, the worker
 * threads and the SSL choice.
 */
@SuppressLint("DefaultLocale")
public class SocketManager {
    /**
     * Only the four-argument constructor uses this fixed port; the six-argument constructor
     * accepts any port.
     */
    public static final int PORT = Utils.LONG_SOCKET_POOT; //服务器端口
    public static final String TAG = "SocketManager";
    /**
     * Set to the most recent instance built by the four-argument constructor. getDataFromDB passes
     * it to respond when it replays cached packets, so replayed responses see null until such an
     * instance exists.
     */
    public static SocketManager sm;
    /**
     * Unbounded queue of packets waiting for the writer thread. Because it is static, requests can
     * be queued before any connection exists. reconnect clears it, so anything still waiting when
     * a new connection is opened is discarded.
     */
    protected static final BlockingQueue<Packet> outQ = new LinkedBlockingQueue<Packet>();
    /**
     * Holds timeout callbacks. DelayQueue hands a bean out only after its delay has run out, and
     * delaying() takes the beans on the delay thread. A bean whose id is "STOP" ends that thread.
     */
    protected static final DelayQueue<DelayTimeBean> DELAY_QUEUE = new DelayQueue<DelayTimeBean>();
    /**
     * The socket and its two streams are replaced by reconnect on the loop thread and read by the
     * writer thread, which is why they are volatile.
     */
    private volatile Socket socket;
    private volatile InputStream is;
    private volatile OutputStream os;
    /**
     * reconnect may overwrite this from preferences before it dials, and loopServerList looks it
     * up to find the next host.
     */
    private String host;
    /**
     * Fixed for the instance; every reconnect dials this port, whichever host is chosen.
     */
    private final int port;
    public static final int KEEP_ALIVE = 60 * 1000;
    public static final int MAX_RECONNECT = 100;
    /**
     * Read timeout set on the socket. processPackets counts consecutive timeouts. With mTryCount
     * at 3, the fourth timeout in a row (about 4 × 90 s = 360 s with no incoming packet) ends the
     * read loop and forces a reconnect.
     */
    public static final int SO_TIMEOUT = 90 * 1000;
    /**
     * How long sending() waits for a queued packet before it writes a PingReq instead. At 60 s
     * this is shorter than the 90 s read timeout, so an idle link sends a ping before a read can
     * time out.
     */
    public static int currentKeepAliveTime = 60 * 1000;
    /**
     * Number of consecutive read timeouts processPackets tolerates; one more than this ends the
     * connection.
     */
    public static int mTryCount = 3;
    /**
     * Time of the last connect attempt or recorded failure. reconnect waits until 5000 ms have
     * passed since this time before dialing again. Its starting value of 0 lets the first attempt
     * go ahead at once.
     */
    private volatile long lastReconnect;
    /**
     * Shared running flag. False means the connection must be rebuilt; true means a login has been
     * written and reading may continue. Each constructor replaces it, and the read, connect and
     * kick-off paths set it false to end their loops.
     */
    public static AtomicBoolean isRunning = null;
    /**
     * Writer and Delay runners. onConnected starts one of each when the field is null; reconnect
     * and stop interrupt them and null the fields so the next onConnected starts fresh threads.
     */
    private volatile Thread writeThread;
    private volatile Thread delayThread;
    /**
     * Counts the one-second sleeps spent in reconnect's wait loop.
     */
    private volatile int reconnectCount = 0;
    /**
     * Set true by onConnected and false by onDisconnected and onKot.
     */
    public final static AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * loop keeps reconnecting while this is true. onKot sets it false, so loop ends after its
     * current pass.
     */
    public static boolean enableConn = true;
    /**
     * Shared context for every preference, database and broadcast call. It is set by the
     * constructors, or by getConnectData when still null.
     */
    public static Context context;
    /**
     * Passed as the last argument of every Utils preference read and write in this class.
     */
    public static int loginMethod = 0;
    public static int frequenceTime = 60 * 8 * 1000;
    /**
     * Set only through addResponHandler; each call replaces the earlier handler.
     */
    public static Handler rspHandler = null;
    /**
     * Numeric codes that onReceiveVoiceEnd gives to AudioMsgEndRes: CODE_OK when the received
     * transfer is saved, CODE_ERR when the need string is not empty.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_ERR = 1;
    public static final int CODE_NOT_LINE = 2;//不在线或不可达

    public static final String STR_CODE_OK = "0";
    public static final String STR_CODE_ERR = "1";
    public static final String STR_CODE_NOT_LINE = "W001";//不在线或不可达
    public static final String STR_CODE_ZRJB = "TA001";
    public static final String STR_IS_ONPHONE = "3";//正在通话
    public static final String STR_NOT_ONLINE = "2";//不在线
    public static final String SEND_VOICE_GOUP_ID = "SG";//发送语音，群聊的关键字
    public static final String STR_SMS_NOT_ONLINE = "SGIP:24";
    /**
     * sendTarget adds this prefix to each target and receiverTarget strips it.
     */
    public final static String TARGET_ID_TITILE = "T";//单聊标识符
    public final static String MEMBER_ID_TITILE = "M";
    /**
     * Prefixes for FACTORY_VOICE keys. An outgoing transfer with packet id 42 is stored as "S42"
     * and an incoming one as "R42", so the two directions never share an entry.
     */
    public final static String SEND_VOICE = "S";//发送语音
    public final static String RECEIVE_VOICE = "R";//接收语音
    /**
     * Transfers in progress, keyed by direction prefix plus packet id. addRecordPacket fills
     * outgoing entries with every chunk; onStartReceiverRecord creates incoming entries,
     * onReceiverRecord fills them and saveVoice removes them. The map is synchronized because
     * these calls come from caller threads and from database callbacks.
     */
    public final static Map<String, RecordVoice> FACTORY_VOICE = Collections.synchronizedMap(new TreeMap<String, RecordVoice>());
    /**
     * Sentinel packet. processPackets treats it as "no reply" when respond returns it, and stop
     * queues it to wake the writer. Both checks compare by identity, so dup returns this object
     * instead of a copy.
     */
    public static final Packet NULL_PACKET = new Packet("") {
        @Override
        protected Packet dup() {
            return this;
        }
    };
    public static final String GROUP_ID_TITILE = "G";//群标识符

    /**
     * Maps a command string to a prototype packet. It is filled once in the static block and only
     * read afterwards; getDataFromDB builds new packets from the prototypes' classes. A TreeMap
     * keeps one value per key, so when a key is put twice the later put wins.
     */
    public static final Map<String, Packet> PACKET_FACTORY = new TreeMap<String, Packet>();
    public static final String STR_CODE_WAIT_APPROVE = "wait-for-approve";// 等待审批
    public static final String STR_CODE_HAS_BIND = "tracker-already-bind";// 已经被绑定
    public static final String STR_CODE_PASSERR = "E108";//密码错误
    public static final String STR_CODE_NOFOUNT_ERR = "E105";//未找到设备
    public static final String STR_CODE_SERVER_ERR = "E500";//系统开小差了…
    /**
     * Starts true. loop sets it false after an SSLException that is not a certificate failure, and
     * from then on reconnect opens plain sockets for this instance. Nothing in this class sets it
     * back to true.
     */
    private boolean isSupportSSL = true;

    //接收广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // The four-argument constructor registers this receiver for close-system-dialogs and
        // Bluetooth actions, and loop unregisters it when its main loop ends. Only the
        // close-system-dialogs action is examined.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) { // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    // 按下Home键时不做处理
                    "homekey".equals(reason);
                }
            }
        }
    };

    static {
        // Every class registered here needs a public no-argument constructor, because
        // getDataFromDB creates fresh packets with getClass().newInstance().
        PACKET_FACTORY.put("REQ", new ConnectReq());
        PACKET_FACTORY.put("ARE", new ConnectRes());
        PACKET_FACTORY.put("", new PingReq());
        PACKET_FACTORY.put("", new PingRes());

        // Most responses use the request key with an "R_" prefix, such as S_FN and R_S_FN. Most
        // keys starting with "P_" hold classes named …Push.
        PACKET_FACTORY.put("U_PASSWORD", new ChangePasswordReq());
        PACKET_FACTORY.put("R_U_PASSWORD", new ChangePasswordRes());
        PACKET_FACTORY.put("S_FN", new FamilyNumbersSetReq());
        PACKET_FACTORY.put("R_S_FN", new FamilyNumbersSetRes());
        PACKET_FACTORY.put("Q_FN", new FamilyNumbersQueryReq());
        PACKET_FACTORY.put("R_Q_FN", new FamilyNumbersQueryRes());
        PACKET_FACTORY.put("S_FN_EX", new NewFamilyNumbersSetReq());
        PACKET_FACTORY.put("R_S_FN_EX", new NewFamilyNumbersSetRes());
        PACKET_FACTORY.put("Q_FN_EX", new NewFamilyNumbersQueryReq());
        PACKET_FACTORY.put("R_Q_FN_EX", new NewFamilyNumbersQueryRes());
        PACKET_FACTORY.put("P_FN_EX", new NewFamilyNumbersPush());
        PACKET_FACTORY.put("S_MUTE_RANGE", new QuietTimeSetReq());
        PACKET_FACTORY.put("R_S_MUTE_RANGE", new QuietTimeSetRes());
        PACKET_FACTORY.put("Q_MUTE_RANGE", new QuietTimeQueryReq());
        PACKET_FACTORY.put("R_Q_MUTE_RANGE", new QuietTimeQueryRes());
        PACKET_FACTORY.put("P_MUTE_RANGE", new QuietTimePush());
        PACKET_FACTORY.put("R_S_FORBID_RANGE", new TrackerForbidTimeSetRes());
        PACKET_FACTORY.put("R_Q_FORBID_RANGE", new TrackerForbidTimeQueryRes());
        PACKET_FACTORY.put("P_FORBID_RANGE", new TrackerForbidTimePush());
        PACKET_FACTORY.put("P_ALERT_MSG", new OperationPush());
        PACKET_FACTORY.put("S_DATETIME", new WearerTimeSetReq());
        PACKET_FACTORY.put("R_S_DATETIME", new WearerTimeSetRes());

        PACKET_FACTORY.put("G_BINDING_VALIDATION_CODE", new BindCodeGetReq());
        PACKET_FACTORY.put("R_G_BINDING_VALIDATION_CODE", new BindCodeGetRes());
        PACKET_FACTORY.put("G_TRACKER_VALIDATION_CODE", new DynamicCodeGetReq());
        PACKET_FACTORY.put("R_G_TRACKER_VALIDATION_CODE", new DynamicCodeGetRes());

        PACKET_FACTORY.put("C_WEARER", new WearerAddReq());
        PACKET_FACTORY.put("R_C_WEARER", new WearerAddRes());
        PACKET_FACTORY.put("U_WEARER", new WearerUpdateReq());
        PACKET_FACTORY.put("R_U_WEARER", new WearerUpdateRes());
        PACKET_FACTORY.put("D_WEARER", new WearerDelReq());
        PACKET_FACTORY.put("R_D_WEARER", new WearerDelRes());
        PACKET_FACTORY.put("Q_WEARER", new WearerQueryReq());
        PACKET_FACTORY.put("R_Q_WEARER", new WearerQueryRes());
        PACKET_FACTORY.put("C_WEARER_AVATAR", new WearerAvatarUploadReq());
        PACKET_FACTORY.put("R_C_WEARER_AVATAR", new WearerAvatarUploadRes());
        PACKET_FACTORY.put("G_WEARER_AVATAR", new WearerAvatarGetReq());
        PACKET_FACTORY.put("R_G_WEARER_AVATAR", new WearerAvatarGetRes());
        PACKET_FACTORY.put("C_ALERT_AREA", new AlertAreaSetReq());
        PACKET_FACTORY.put("R_C_ALERT_AREA", new AlertAreaSetRes());
        PACKET_FACTORY.put("G_ALERT_AREA", new AlertAreaGetReq());
        PACKET_FACTORY.put("R_G_ALERT_AREA", new AlertAreaGetRes());
        PACKET_FACTORY.put("D_ALERT_AREA", new AlertAreaDelReq());
        PACKET_FACTORY.put("R_D_ALERT_AREA", new AlertAreaDelRes());
        PACKET_FACTORY.put("P_ALERT", new AlertAreaPush());
        PACKET_FACTORY.put("R_ENABLE_ALERT_AREA", new AlertAreaEnableSetRes());
        PACKET_FACTORY.put("S_ACT_CFG", new ActivityTargetSetReq());
        PACKET_FACTORY.put("R_S_ACT_CFG", new ActivityTargetSetRes());
        PACKET_FACTORY.put("G_DAILY_ACTIVITY", new ActivityTargetGetReq());
        // The ACT_CFG keys map to the ActivityAmount classes and the DAILY_ACTIVITY keys map to
        // the ActivityTarget classes. addActivityAmountGetPkg reads its cache under G_ACT_CFG.
        PACKET_FACTORY.put("R_G_ACT_CFG", new ActivityAmountGetRes());
        PACKET_FACTORY.put("G_ACT_CFG", new ActivityAmountGetReq());
        PACKET_FACTORY.put("R_G_DAILY_ACTIVITY", new ActivityTargetGetRes());
        PACKET_FACTORY.put("C_LOC_MARK", new LocMarkSetReq());
        PACKET_FACTORY.put("R_C_LOC_MARK", new LocMarkSetRes());
        PACKET_FACTORY.put("U_LOC_MARK", new LocMarkUpdateReq());
        PACKET_FACTORY.put("R_U_LOC_MARK", new LocMarkUpdateRes());
        PACKET_FACTORY.put("D_LOC_MARK", new LocMarkDelReq());
        PACKET_FACTORY.put("R_D_LOC_MARK", new LocMarkDelRes());
        PACKET_FACTORY.put("Q_LOC_MARK", new LocMarkQueryReq());
        PACKET_FACTORY.put("R_Q_LOC_MARK", new LocMarkQueryRes());
        PACKET_FACTORY.put("C_INSURANCE_POLICY", new InsurancePolicyCreateReq());
        PACKET_FACTORY.put("R_C_INSURANCE_POLICY", new InsurancePolicyCreateRes());
        PACKET_FACTORY.put("D_INSURANCE_POLICY", new InsurancePolicyDelReq());
        PACKET_FACTORY.put("R_D_INSURANCE_POLICY", new InsurancePolicyDelRes());
        PACKET_FACTORY.put("CHECK_INSURANCE_INFO", new InsurancePolicyCheckReq());
        PACKET_FACTORY.put("R_CHECK_INSURANCE_INFO", new InsurancePolicyCheckRes());
        PACKET_FACTORY.put("G_TRACKER_WIFI", new TrackerWifiGetReq());
        PACKET_FACTORY.put("R_G_TRACKER_WIFI", new TrackerWifiGetRes());
        // TLD holds a push class, while Q_TLD and R_Q_TLD are the query pair. addTrackerLDGetPkg
        // reads its cache under R_Q_TLD.
        PACKET_FACTORY.put("TLD", new TrackerLDPush());
        PACKET_FACTORY.put("Q_TLD", new TrackerLDGetReq());
        PACKET_FACTORY.put("R_Q_TLD", new TrackerLDGetRes());
        PACKET_FACTORY.put("Q_TLL", new TrackerGetAllReq());
        PACKET_FACTORY.put("R_Q_TLL", new TrackerGetAllRes());
        PACKET_FACTORY.put("Q_LOCATION", new TrackerHistoryGetReq());
        PACKET_FACTORY.put("R_Q_LOCATION", new TrackerHistoryGetRes());
        // addKotPkg also queues a KotPush as an outgoing packet.
        PACKET_FACTORY.put("KOT", new KotPush());
        // Voice transfer commands. addRecordPacket queues the RAU request, and startSendVoice and
        // repeatSendVoice send SAU chunks followed by SAE. The other keys hold the matching
        // replies and the incoming PAU push.
        PACKET_FACTORY.put("SAU", new AudioMsgSendReq());
        PACKET_FACTORY.put("R_SAU", new AudioMsgSendRes());
        PACKET_FACTORY.put("PAU", new AudioMsgPush());
        PACKET_FACTORY.put("R_ARD", new AudioMsgReadRes());
        PACKET_FACTORY.put("RAU", new AudioMsgRequestReq());
        PACKET_FACTORY.put("ARA", new AudioMsgRequestRes());
        PACKET_FACTORY.put("SAE", new AudioMsgEndReq());
        PACKET_FACTORY.put("ASA", new AudioMsgEndRes());
        PACKET_FACTORY.put("R_U_TRACKER_LOCATION", new TrackerLocUpdateRes());
        PACKET_FACTORY.put("R_SET_GAME", new GameSetRes());
        PACKET_FACTORY.put("SEND_GAME_STATUS", new GameStatusPush());
        PACKET_FACTORY.put("U_WIFI_LOCATION", new TrackerWifiLocReq());
        PACKET_FACTORY.put("R_U_WIFI_LOCATION", new TrackerWifiLocRes());
        PACKET_FACTORY.put("Q_WIFI_LOCATION", new TrackerWifiLocQueryReq());
        PACKET_FACTORY.put("R_Q_WIFI_LOCATION", new TrackerWifiLocQueryRes());
        PACKET_FACTORY.put("U_ALERT_AREA", new AlertAreaUpdateReq());
        PACKET_FACTORY.put("R_U_ALERT_AREA", new AlertAreaUpdateRes());
        // C_LOC_MARK, U_LOC_MARK and Q_LOC_MARK were put above with the LocMark requests. These
        // puts replace them, so the table resolves those three keys to the LocAlert request
        // classes.
        PACKET_FACTORY.put("C_LOC_MARK", new LocAlertSetReq());
        PACKET_FACTORY.put("R_C_JXTX", new LocAlertSetRes());
        PACKET_FACTORY.put("U_LOC_MARK", new LocAlertUpdateReq());
        PACKET_FACTORY.put("R_U_JXTX", new LocAlertUpdateRes());
        PACKET_FACTORY.put("Q_LOC_MARK", new LocAlertQueryReq());
        PACKET_FACTORY.put("R_Q_JXTX", new LocAlertQueryRes());
        PACKET_FACTORY.put("ACM", new TrackerCMDSendRes());
        PACKET_FACTORY.put("Q_TARIFFS", new TrackerTariffQueryReq());
        PACKET_FACTORY.put("R_Q_TARIFFS", new TrackerTariffQueryRes());
        PACKET_FACTORY.put("P_TARIFFS", new TrackerTariffPushRes());
        PACKET_FACTORY.put("S_SMS_LOC", new TrackerLocSMSSetReq());
        PACKET_FACTORY.put("R_S_SMS_LOC", new TrackerLocSMSSetRes());
        PACKET_FACTORY.put("P_SMS_LOC", new TrackerLocSMSPush());

        //工作模式
        PACKET_FACTORY.put("S_WORK_MODE", new TrackerWorkModeSetReq());
        PACKET_FACTORY.put("R_S_WORK_MODE", new TrackerWorkModeSetRes());
        PACKET_FACTORY.put("Q_WORK_MODE", new TrackerWorkModeQueryReq());
        PACKET_FACTORY.put("R_Q_WORK_MODE", new TrackerWorkModeQueryRes());
        PACKET_FACTORY.put("P_WORK_MODE", new TrackerWorkModePush());
        PACKET_FACTORY.put("R_S_WORK_MODE_HV", new TrackerWorkModeHVSetRes());
        PACKET_FACTORY.put("R_Q_WORK_MODE_HV", new TrackerWorkModeHVQueryRes());
        PACKET_FACTORY.put("P_WORK_MODE_HV", new TrackerWorkModeHVPush());

        PACKET_FACTORY.put("RESET_TRACKER", new RestSetReq());
        PACKET_FACTORY.put("R_RESET_TRACKER", new RestSetRes());

        PACKET_FACTORY.put("Q_FRI", new TrackerBluFriendsQueryReq());
        PACKET_FACTORY.put("R_Q_FRI", new TrackerBluFriendsQueryRes());
        PACKET_FACTORY.put("U_FRI", new TrackerBluFriendsUpdateReq());
        PACKET_FACTORY.put("R_U_FRI", new TrackerBluFriendsUpdateRes());
        PACKET_FACTORY.put("D_FRI", new TrackerBluFriendsDelReq());
        PACKET_FACTORY.put("R_D_FRI", new TrackerBluFriendsDelRes());
        PACKET_FACTORY.put("P_FRI", new TrackerBluFriendsPush());
        PACKET_FACTORY.put("G_TRACKER_INFO", new TrackerRelationQueryReq());
        PACKET_FACTORY.put("R_G_TRACKER_INFO", new TrackerRelationQueryRes());

        PACKET_FACTORY.put("R_Q_TRACKER_INFO", new TrackerInfoGetRes());
        PACKET_FACTORY.put("R_S_RING_MODE", new TrackerRingModeSetRes());
        PACKET_FACTORY.put("P_RI", new TrackerRingModePush()); //响铃模式上传处理

        //设置手表的通话模式
        PACKET_FACTORY.put("R_S_CONNECT_MODE", new TrackerConnectModeSetRes());
        PACKET_FACTORY.put("P_CM", new TrackerConnectModePush());   //手表的通话模式上传处理
        PACKET_FACTORY.put("R_GET_ALL_EMOTICON", new EmotionGetRes());

        PACKET_FACTORY.put("R_S_AUTO_ANSWER", new TrackerAutoAnswerSetRes());
        PACKET_FACTORY.put("P_AA", new TrackerAutoAnswerPush());

        PACKET_FACTORY.put("R_E_WL", new TrackerWhiteListSetRes());
        PACKET_FACTORY.put("P_E_WL", new TrackerWhiteListPush());
        PACKET_FACTORY.put("TRACKER_CHANGED_SIM", new TrackerSimChangedPush());

        //新的位置提醒功能
        PACKET_FACTORY.put("C_LOCATION_INFO", new NewLocAlertSetReq());
        PACKET_FACTORY.put("R_C_LOCATION_INFO", new NewLocAlertSetRes());
        PACKET_FACTORY.put("Q_LOCATION_DATA", new NewLocAlertQueryReq());
        PACKET_FACTORY.put("R_Q_LOCATION_DATA", new NewLocAlertQueryRes());
        PACKET_FACTORY.put("Q_ALERT_PUSH_HIS", new NewLocAlertLogQueryReq());
        PACKET_FACTORY.put("R_Q_ALERT_PUSH_HIS", new NewLocAlertLogQueryRes());
        PACKET_FACTORY.put("U_LOCATION_INFO", new NewLocAlertUpdateReq());
        PACKET_FACTORY.put("R_U_LOCATION_INFO", new NewLocAlertUpdateRes());
        PACKET_FACTORY.put("C_LOCATION_TIMES", new NewLocAlertTimeSetReq());
        PACKET_FACTORY.put("R_C_LOCATION_TIMES", new NewLocAlertTimeSetRes());
        PACKET_FACTORY.put("U_LOCATION_TIMES", new NewLocAlertTimeUpdateReq());
        PACKET_FACTORY.put("R_U_LOCATION_TIMES", new NewLocAlertTimeUpdateRes());
        PACKET_FACTORY.put("D_LOCATION_INFO", new NewLocAlertDelReq());
        PACKET_FACTORY.put("R_D_LOCATION_INFO", new NewLocAlertDelRes());
        PACKET_FACTORY.put("D_LOCATION_TIMES", new NewLocAlertTimeDelReq());
        PACKET_FACTORY.put("R_D_LOCATION_TIMES", new NewLocAlertTimeDelRes());
        PACKET_FACTORY.put("P_HS", new NewLocAlertLogPush());
        PACKET_FACTORY.put("C_PUSH_MESSAGE_HIS", new NewLocAlertLogSetReq());
        PACKET_FACTORY.put("R_C_PUSH_MESSAGE_HIS", new NewLocAlertLogSetRes());

        //用户添加手表和管理员
        PACKET_FACTORY.put("R_WEARER_GET_ALL_BINDINGS", new WearerBoundGetRes());
        PACKET_FACTORY.put("R_WEARER_CHANGE_ADMIN", new WearerAdminChangeRes());
        PACKET_FACTORY.put("R_WEARER_ADMIN_DELETE", new WearerUnbindRes());
        PACKET_FACTORY.put("P_WADC", new WearerBoundPush());
        PACKET_FACTORY.put("P_TSTP", new TrackerShutdownPush());
        PACKET_FACTORY.put("R_SET_TIME_MODE", new TrackerTimeModeSetRes());
        PACKET_FACTORY.put("P_TM", new TrackerTimeModePush());
        PACKET_FACTORY.put("P_ALARM_RING", new TrackerAlarmRingPush());

        PACKET_FACTORY.put("R_S_ALARM_RING", new TrackerAlarmRingSetRes());
        PACKET_FACTORY.put("R_Q_ALARM_RING", new TrackerAlarmRingQueryRes());
        PACKET_FACTORY.put("P_CTTS", new CTTSPush());
        PACKET_FACTORY.put("R_MS_CTTS", new CTTSSetRes());
        PACKET_FACTORY.put("R_MS_CTTS_EX", new CTTSSetExRes());
        PACKET_FACTORY.put("R_MG_ALL_CTTS", new CTTSQueryRes());

        PACKET_FACTORY.put("R_Q_WISHES", new TrackerWishesGetRes());
        PACKET_FACTORY.put("P_WISHES", new TrackerWishesPush());
        PACKET_FACTORY.put("R_C_TELLER_MEMBER", new StoryTellerMemberRes());
        PACKET_FACTORY.put("S_AUTO_POWER", new TrackerAutoPowerSetReq());
        PACKET_FACTORY.put("R_S_AUTO_POWER", new TrackerAutoPowerSetRes());
        PACKET_FACTORY.put("MQ_AUTO_POWER", new TrackerAutoPowerQueryReq());
        PACKET_FACTORY.put("R_MQ_AUTO_POWER", new TrackerAutoPowerQueryRes());
        PACKET_FACTORY.put("P_AUTO_POWER", new TrackerAutoPowerPush());

        //wifi联网指令
        PACKET_FACTORY.put("M_SET_WIFI", new WifiConnectSetReq());
        PACKET_FACTORY.put("R_M_SET_WIFI", new WifiConnectSetRes());

        //X2习惯
        PACKET_FACTORY.put("SET_X2_GOOD_HABIT", new HobbySetReq());
        PACKET_FACTORY.put("R_SET_X2_GOOD_HABIT", new HobbySetRes());
        PACKET_FACTORY.put("QUERY_X2_GOOD_HABIT", new HobbyQueryReq());
        PACKET_FACTORY.put("R_QUERY_X2_GOOD_HABIT", new HobbyQueryRes());
        PACKET_FACTORY.put("P_X2_APP_GOOD_HABIT", new HobbyPush());
        //请求说说的包
        PACKET_FACTORY.put("Q_USER_MOMENTS", new TauntQueryReq());
        PACKET_FACTORY.put("R_Q_USER_MOMENTS", new TauntQueryRes());
        PACKET_FACTORY.put("M_DOWN_RESOURCE", new SendStorySetReq());
        PACKET_FACTORY.put("R_M_DOWN_RESOURCE", new SendStorySetRes());

        PACKET_FACTORY.put("P_TRACKER_NOTICE_TO_MEMBER", new TrackerNoticePush());

        PACKET_FACTORY.put("R_X2_SETTING", new X2SettingSetRes());
        PACKET_FACTORY.put("R_QUERY_X2_SETTING", new X2SettingQueryRes());
        PACKET_FACTORY.put("P_X2_SETTING", new X2SettingPush());
        PACKET_FACTORY.put("R_X2_APP_SETTING", new X2AppSettingSetRes());
        PACKET_FACTORY.put("R_QUERY_THIRD_PARTY_LIST", new X2AppListQueryRes());
        PACKET_FACTORY.put("P_X2_APP_SETTING", new X2AppListPush());
        PACKET_FACTORY.put("R_QUERY_X2_DURATION_LIST", new X2UsageDataGetRes());
        PACKET_FACTORY.put("R_QUERY_X2_DURATION_DETAIL_LIST", new X2UsageDetailDataGetRes());
        //地区设置功能
        PACKET_FACTORY.put("M_SET_CITY", new CitySettingSetReq());
        PACKET_FACTORY.put("R_M_SET_CITY", new CitySettingSetRes());
        PACKET_FACTORY.put("Q_TRACKER_CITY", new CitySetQueryReq());
        PACKET_FACTORY.put("R_Q_TRACKER_CITY", new CitySetQueryRes());
        PACKET_FACTORY.put("R_Q_TRACKER_CITY_LIST", new CityListQueryRes());

        //主题设置功能
        PACKET_FACTORY.put("R_M_SET_THEME", new TrackerThemeSetRes());
        PACKET_FACTORY.put("R_M_QUERY_THEME", new TrackerThemeGetRes());
        PACKET_FACTORY.put("M_GCW", new X2UsageDetailUseGetReq());
        PACKET_FACTORY.put("R_M_GCW", new X2UsageDetailUseGetRes());
        PACKET_FACTORY.put("P_X2_ALERT_MESSAGE", new X2AlertMessage());
        PACKET_FACTORY.put("R_X2_ALONE_APP_SETTING", new X2AppAloneSettingSetRes());
        PACKET_FACTORY.put("R_QUERY_X2_ALONE_SETTING", new X2AppAloneSettingQueryRes());
        PACKET_FACTORY.put("P_X2_ALONE_SETTING", new X2AppAloneSettingPush());
        PACKET_FACTORY.put("R_QUERY_X2_ALONE_INFO", new X2AppAloneInfoQueryRes());
        PACKET_FACTORY.put("R_X2_SET_TEMPLATE", new X2TemplateSetRes());

        //====视频通话===
        PACKET_FACTORY.put("WEBRTC_RS", new VideoChatWebRtcRes());
        PACKET_FACTORY.put("R_WEBRTC_RS", new VideoChatRwebRtcRes());
        PACKET_FACTORY.put("R_G_ICE_SERVERS", new VideoChatRIceServerRes());
        PACKET_FACTORY.put("R_M_SET_MODE", new TrackerAppModeSetRes());//上传手表工作模式
        PACKET_FACTORY.put("R_M_QUERY_MODE", new TrackerAppModeGetRes());//获取手表工作模式
        PACKET_FACTORY.put("R_Q_PUSH_MUSIC", new TrackerPushMusicQueryRes());

        PACKET_FACTORY.put("R_QUERY_X2_APP_DESCRIBE", new UseTrendEvalGetRes());

        PACKET_FACTORY.put("P_MONET", new MoNetPush());
        PACKET_FACTORY.put("R_M_TSET_RSMS", new TrackerRSMSSetRes());
        PACKET_FACTORY.put("R_M_Q_TSET", new TrackerSetQueryRes());
        PACKET_FACTORY.put("P_M_SET_RSMS", new TrackerRSMSPush());
        PACKET_FACTORY.put("P_M_SMS", new TrackerMSMSPush());

        PACKET_FACTORY.put("P_BEHAVIOR", new UserBehaviorPush());
        PACKET_FACTORY.put("R_Q_BEHAVIOR_DATA", new UserBehaviorRes());

        PACKET_FACTORY.put("R_UP_LOGIN_INFO", new UpLoginInfoSetRes());
        PACKET_FACTORY.put("R_S_VALIDATION_CODE", new UpLoginCodeSetRes());

        PACKET_FACTORY.put("R_Q_LOCATION_REMIND", new NewGeofenceGetRes());
        PACKET_FACTORY.put("R_C_LOCATION_REMIND", new NewGeofenceSetRes());
        PACKET_FACTORY.put("R_U_LOCATION_REMIND", new NewGeofenceUpdateRes());

        PACKET_FACTORY.put("R_M_G_CONFIG", new MgConfigRes()); //请求配置开关
        //群聊
        PACKET_FACTORY.put("R_GET_GROUP", new GroupChatGetRes());
        PACKET_FACTORY.put("R_CREATE_GROUP", new GroupChatActiveRes());
        PACKET_FACTORY.put("R_GET_GROUP_MEMBER", new GroupInfoByIdGetRes());

        PACKET_FACTORY.put("P_HG_CHANGE", new GroupChatMemberPush());

        //single Tmall
        PACKET_FACTORY.put("R_G_GENIE_TOKEN", new TmallTokenGetRes());
        PACKET_FACTORY.put("R_G_THIRD_PART_BINDING", new TmallShouQuanGetRes());

        //app store
        PACKET_FACTORY.put("R_MANAGE_APPS", new AppInstalSetRes());
        PACKET_FACTORY.put("PUSH_APP_STATUS", new AppInstalResultPush());
        PACKET_FACTORY.put("R_APP_STORE_SETTING", new AppStoreConfigSetRes());
        PACKET_FACTORY.put("P_APP_STORE_SETTING", new AppStoreConfigSetPush());
        PACKET_FACTORY.put("R_Q_APP_STORE_SETTING", new AppStoreConfigGetRes());

        //wifi search action
        PACKET_FACTORY.put("R_M_DEL_WIFI", new WifiSelectDelSetRes());
        PACKET_FACTORY.put("R_M_Q_WIFIS", new WifiSetListGetRes());
        PACKET_FACTORY.put("R_M_GET_WIFI", new AroundWifiGetRes());
        PACKET_FACTORY.put("PUSH_APP_WIFI_STATUS", new WifiSetPush());

        //P_ARD_NOTICE访客通知
        PACKET_FACTORY.put("P_ARD_NOTICE", new ArdNocticePush());
        PACKET_FACTORY.put("R_QRD", new ArdNoticeGetRes());
        //应用同步
        PACKET_FACTORY.put("R_APP_STORE_DATA_SYNC", new AppStoreDataSyncRes());
        //审批
        PACKET_FACTORY.put("R_WEARER_APPROVAL", new AppBindApproveSetRes());
        PACKET_FACTORY.put("P_WEARER_APPROVAL", new AppAdminApprovePush());
        PACKET_FACTORY.put("P_WEARER_APPROVAL_NOTICE", new AppAdminApproveResultPush());

        // 体温
        PACKET_FACTORY.put("Q_T_BODY_TEMPERATURE", new TemperHistroyGetReq());
        PACKET_FACTORY.put("R_Q_T_BODY_TEMPERATURE", new TemperHistroyGetRes());
        PACKET_FACTORY.put("S_3TH_PUSH", new UmengTokenSendReq());
        PACKET_FACTORY.put("R_S_3TH_PUSH", new UmengTokenSendRes());
        PACKET_FACTORY.put("M_G_T_FUNCTION_FEATURE", new GetFunctionFeatureReq());
        PACKET_FACTORY.put("R_M_G_T_FUNCTION_FEATURE", new GetFunctionFeatureRes());
        PACKET_FACTORY.put("M_G_T_HEALTH_SETTING", new TemperLimitSettingGetReq());
        PACKET_FACTORY.put("R_M_G_T_HEALTH_SETTING", new TemperLimitSettingGetRes());
        PACKET_FACTORY.put("M_S_T_HEALTH_SETTING", new TemperLimitSettingSetReq());
        PACKET_FACTORY.put("R_M_S_T_HEALTH_SETTING", new TemperLimitSettingSetRes());

        PACKET_FACTORY.put("R_Q_T_HEART_RATE", new QueryHeartRateGetRes());
        PACKET_FACTORY.put("R_Q_T_BLOOD_OXYGEN", new QueryBloodGetRes());
        PACKET_FACTORY.put("R_M_S_T_WATCH_DIAL", new ClockDialSetRes());
        PACKET_FACTORY.put("R_M_G_T_WATCH_DIAL", new ClockDialGetRes());
        PACKET_FACTORY.put("R_M_D_T_WATCH_DIAL", new ClockDialDelRes());
        PACKET_FACTORY.put("P_M_WATCH_DIAL", new ClockDialStatePush());

        //设置网络模式
        PACKET_FACTORY.put("R_M_S_T_NETWORK_MODE", new TbdSetRes());
        PACKET_FACTORY.put("R_M_G_T_NETWORK_MODE", new TbdGetRes());
        //视频通话
        PACKET_FACTORY.put("R_VIDEOEX_CALL_T", new JuphoonVideoSetRes());
        PACKET_FACTORY.put("P_VIDEOEX_ANSWER_M", new JuphoonVideoPush());
        PACKET_FACTORY.put("P_VIDEOEX_CALL_M", new VcomAnswerPush());
    }

    /**
     * Delegates to the six-argument constructor with the host from Utils.getHostStr and PORT. It
     * then publishes this instance in sm for cached-response replay and registers receiver.
     */
    public SocketManager(Context context, Handler respHandler, String wearID, String loginName) {
        this(context, respHandler, Utils.getHostStr(context), PORT, wearID, loginName);
        SocketManager.sm = this;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        iFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // 本地蓝牙状态改变广播
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, iFilter);
    }

    /**
     * Sets the shared context and a fresh running flag. Because isRunning starts true, the first
     * reconnect call returns without dialing; a socket is opened only after the flag has been set
     * false.
     */
    public SocketManager(Context context, Handler respHandler, String host, int port, String wearID, String loginName) {
        SocketManager.context = context;
        this.host = host;
        this.port = port;
        isRunning = new AtomicBoolean(true);
        // A value of 0 lets the five-second gap check in reconnect pass on the first attempt.
        this.lastReconnect = 0;
    }

    public static void addTrackerLocUpdatePkg(String imei, double lon, double lat, int location) {
        addOutQ(new TrackerLocUpdateReq(imei, lon, lat, location));
    }

    /**
     * Every helper ends here. The packet waits on the unbounded outQ until the writer thread
     * started by onConnected sends it; packets still waiting when reconnect runs are discarded by
     * outQ.clear(). A Throwable from put is printed and the packet is dropped.
     */
    private static void addOutQ(Packet p) {
        if (SocketManager.outQ != null) {
            Log.d("Packet", "添加进发送包队列:cmd=" + p.cmd);
            if (p != null) {
                try {
                    SocketManager.outQ.put(p);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the handler in the static rspHandler, replacing any earlier one.
     */
    public static void addResponHandler(Handler rspHandler) {
        SocketManager.rspHandler = rspHandler;
    }

    public static void addLocAlertSetPkg(List<LocationAlertData> alertDatas) {
        addOutQ(new LocAlertSetReq(alertDatas));
    }

    public static void addLocAlertUpdatePkg(List<LocationAlertData> list) {
        addOutQ(new LocAlertUpdateReq(list));
    }

    public static void addLocAlertQueryPkg(String imei) {
        addOutQ(new LocAlertQueryReq(imei));
    }

    public static void addCMDSendPkg(String imei, String cmd_param1, String cmd_param2) {
        addOutQ(new TrackerCMDSendReq(imei, cmd_param1, cmd_param2));
    }

    /**
     * 查询通话套餐和SIM卡信息请求 Q_TARIFFS
     */
    public static void addGetTrackerTariffPkg(String from, String key, String callback, String tracker_imei) {
        addOutQ(new TrackerTariffQueryReq(from, key, callback, tracker_imei));
    }

    public static void addSetTrackerLocSMS(String from, String interval_minutes) {
        addOutQ(new TrackerLocSMSSetReq(from, interval_minutes));
    }

    public static void addHobbySetPkg(String myphone, String user_from, String tracker_imei, int smile, String activity, String food, String animals) {
        addOutQ(new HobbySetReq(myphone, user_from, tracker_imei, smile, activity, food, animals));
    }

    public static void addHobbyQueryPkg(String tracker_imei) {
        addOutQ(new HobbyQueryReq(tracker_imei));
    }

    public static void addTauntQueryPkg(String tracker_imei, String sort, String last_moment_id) {
        addOutQ(new TauntQueryReq(tracker_imei, sort, last_moment_id));
    }

    //Wifi搜索
    public static void addWifiSelectDelSetPkg(String myphone, String tracker_imei) {
        addOutQ(new WifiSelectDelSetReq(myphone, tracker_imei));
    }

    public static void addWifiQueryGetPkg(String myphone) {
        addOutQ(new WifiSetListGetReq(myphone));
    }

    public static void addAroundWifiGetPkg(String tracker_imei) {
        addOutQ(new AroundWifiGetReq(tracker_imei));
    }


    public static void addSendStorySetPkg(String myphone, JSONArray jsonArray) {
        addOutQ(new SendStorySetReq(myphone, jsonArray));
    }

    public static void addRSMSSetPkg(String tracker_imei) {
        addOutQ(new TrackerRSMSSetReq(tracker_imei));
    }

    public static void addWearerTimeSetPkg(String tracker_imei, String datetime) {
        addOutQ(new WearerTimeSetReq(tracker_imei, datetime));
    }

    public static void addSetWorkModePkg(String my_phone, String start_hour, String start_minut, String end_hour, String end_minute, boolean enable) {
        addOutQ(new TrackerWorkModeSetReq(my_phone, start_hour, start_minut, end_hour, end_minute, enable));
    }

    public static void addSetWorkModeHVPkg(String my_phone, String start_hour, String start_minut, String end_hour, String end_minute, boolean click, boolean rest, QuietTime quietTime) {
        addOutQ(new TrackerWorkModeHVSetReq(my_phone, start_hour, start_minut, end_hour, end_minute, click, rest, quietTime));
    }

    public static void addGetTrackerWorkModePkg(String tracker_imei) {
        // This query also gets its id argument from Utils.getDalayTimeId(), as
        // addChangePasswordPkg does.
        addOutQ(new TrackerWorkModeQueryReq(Utils.getDalayTimeId(), tracker_imei));
    }

    public static void addGetTrackerWorkModeHVPkg(String tracker_imei) {
        addOutQ(new TrackerWorkModeHVQueryReq(tracker_imei));
    }

    public static void addResetPkg(String tracker_imei) {
        addOutQ(new RestSetReq(tracker_imei));
    }


    public static void addUpdateTrackerBluFriendsPkg(String to_member_id, String tracker_imei, String del_uuids, int action, String uuid, String data) {
        addOutQ(new TrackerBluFriendsUpdateReq(to_member_id, tracker_imei, del_uuids, action, uuid, data));
    }

    public static void addDelTrackerBluFriendsPkg(String to_member_id, List<String> del_uuids) {
        addOutQ(new TrackerBluFriendsDelReq(to_member_id, del_uuids));
    }

    public static void addGetTrackerRelationsPkg(String tracker_imei) {
        addOutQ(new TrackerRelationQueryReq(tracker_imei));
    }

    public static void addGetTrackerBluFriendsPkg(String tracker_imei) {
        addOutQ(new TrackerBluFriendsQueryReq(tracker_imei));
    }

    public static void addTrackerInfoGetPkg(String tracker_imei) {
        addOutQ(new TrackerInfoGetReq(tracker_imei));
    }

    public static void addTrackerRingModeSetPkg(String from, int ringMode) {
        addOutQ(new TrackerRingModeSetReq(from, ringMode));
    }

    public static void addTrackerConnectModeSetPkg(String from, int ringMode) {
        addOutQ(new TrackerConnectModeSetReq(from, ringMode));
    }

    public static void addEmotionGetPkg(int limit) {
        addOutQ(new EmotionGetReq(limit));
    }

    public static void addTrackerAutoAnswerSetPkg(String to_member_id, int enable, int auto_time) {
        addOutQ(new TrackerAutoAnswerSetReq(to_member_id, enable, auto_time));
    }

    public static void addTrackerWhiteListSetPkg(String to_member_id, int enable) {
        addOutQ(new TrackerWhiteListSetReq(to_member_id, enable));
    }

    public static void addTrackerSMSConnectPkg() {
        addOutQ(new TrackerSMSConnectReq());
    }

    /**
     * Besides queueing the request, this starts a background replay of any cached Q_FN result for
     * this imei. Listeners may therefore get both the stored answer and the live one, in either
     * order.
     */
    public static void addFamilyNumbersQueryPkg(String tracker_imei) {
        addOutQ(new FamilyNumbersQueryReq(tracker_imei));
        getDataFromDB("Q_FN", tracker_imei);
    }

    public static void addFamilyNumbersSetPkg(String tracker_imei, List<FamilyNumber> familyNumbers) {
        addOutQ(new FamilyNumbersSetReq(tracker_imei, familyNumbers));
    }

    /**
     * Same request-plus-cache pattern as above, under the Q_FN_EX cache key.
     */
    public static void addNewFamilyNumbersQueryPkg(String tracker_imei) {
        addOutQ(new NewFamilyNumbersQueryReq(tracker_imei));
        getDataFromDB("Q_FN_EX", tracker_imei);
    }

    public static void addNewFamilyNumbersSetPkg(String tracker_imei, List<NewFamilyNumData> newFamilyNumbers) {
        addOutQ(new NewFamilyNumbersSetReq(tracker_imei, newFamilyNumbers));
    }

    public static void addQuietTimeQueryPkg(String tracker_imei) {
        addOutQ(new QuietTimeQueryReq(tracker_imei));
    }

    public static void addQuietTimeSetPkg(String tracker_imei, List<QuietTime> quietTimes) {
        addOutQ(new QuietTimeSetReq(tracker_imei, quietTimes));
    }

    public static void addForbinTimeQueryPkg(String tracker_imei) {
        addOutQ(new TrackerForbidTimeQueryReq(tracker_imei));
    }

    public static void addForbinTimeSetPkg(String tracker_imei, List<QuietTime> forbidTimes) {
        addOutQ(new TrackerForbidTimeSetReq(tracker_imei, forbidTimes));
    }

    public static void addNewLocAlertSetPkg(List<NewLocalertData> datas) {
        addOutQ(new NewLocAlertSetReq(datas));
    }

    /**
     * This overload sends the imei and noticecheck. Unlike the no-argument form, it arms no
     * timeout and reads no cache.
     */
    public static void addNewLocAlertQueryPkg(final String imei, String noticecheck) {
        addOutQ(new NewLocAlertQueryReq(imei, noticecheck));
    }

    /**
     * The no-argument query also arms a timeout. Bean "10001" broadcasts
     * com.teldalia.kt.newlocalertdelay when DELAY_QUEUE releases it, unless removeDelayQ("10001")
     * takes it out first. The cache replay uses an empty imei.
     */
    public static void addNewLocAlertQueryPkg() {
        addOutQ(new NewLocAlertQueryReq());
        DelayTimeBean bean = new DelayTimeBean("10001", new IDelayChange() {
            @Override
            public void endDelay() {
                // Runs on the delay thread once the bean is released.
                SendBroadcasts.sendBoastcasts("com.teldalia.kt.newlocalertdelay", context);
            }
        });
        addDelayQ(bean);
        getDataFromDB("Q_LOCATION_DATA", "");
    }

    public static void addNewLocAlertUpdatePkg(List<NewLocalertData> datas) {
        addOutQ(new NewLocAlertUpdateReq(datas));
    }

    public static void addNewLocAlertTimeSetPkg(List<NewLocalertTimeData> datas) {
        addOutQ(new NewLocAlertTimeSetReq(datas));
    }

    public static void addNewLocAlertTimeUpdatePkg(List<NewLocalertTimeData> datas) {
        addOutQ(new NewLocAlertTimeUpdateReq(datas));
    }

    public static void addNewLocAlertDelPkg(List<String> ids, String to_member_id, String tracker_imei) {
        addOutQ(new NewLocAlertDelReq(ids, to_member_id, tracker_imei));
    }

    public static void addNewLocAlertTimeDelPkg(List<String> ids, String to_member_id, String tracker_imei) {
        addOutQ(new NewLocAlertTimeDelReq(ids, to_member_id, tracker_imei));
    }

    public static void addNewLocAlertLogQueryPkg(String tracker_imei) {
        addOutQ(new NewLocAlertLogQueryReq(tracker_imei));
    }

    public static void addNewLocAlertLogSetPkg(String to_member_id, String tracker_imei, String message, String create_time, int type, int status, int count) {
        addOutQ(new NewLocAlertLogSetReq(to_member_id, tracker_imei, message, create_time, type, status, count));
    }

    //用户添加手表和管理员
    public static void addWearerBoundGetPkg(String to_member_id) {
        addOutQ(new WearerBoundGetReq(to_member_id));
    }

    public static void addTrackerGetAllPkg() {
        addOutQ(new TrackerGetAllReq());
    }

    public static void addWearerAdminChangePkg(String phone, String wearer_id) {
        addOutQ(new WearerAdminChangeReq(phone, wearer_id));
    }

    public static void addWearerUnbindPkd(String request_phone, String wearer_phone, String wearer_id) {
        addOutQ(new WearerUnbindReq(request_phone, wearer_phone, wearer_id));
    }

    public static void addTrackerAlarmRingSetPkg(String from, List<AlarmRing> ring_month) {
        addOutQ(new TrackerAlarmRingSetReq(from, ring_month));
    }

    public static void addTrackerAlarmRingQueryPkg(String from) {
        addOutQ(new TrackerAlarmRingQueryReq(from));
    }

    public static void addCTTSSetPkg(String from, List<NewFamilyNumData> newFamilyNumbers) {
        addOutQ(new CTTSSetReq(from, newFamilyNumbers));
    }

    public static void addCTTSSetExPkg(String from) {
        addOutQ(new CTTSSetExReq(from));
    }

    /**
     * The cached MG_ALL_CTTS result is replayed only when isFirst is true; later calls reach only
     * the server.
     */
    public static void addCTTSQueryPkg(String from, boolean isFirst) {
        addOutQ(new CTTSQueryReq(from));
        if (isFirst) {
            getDataFromDB("MG_ALL_CTTS", from);
        }
    }

    public static void addTrackerWishesGetPkg(String to_member_id) {
        addOutQ(new TrackerWishesGetReq(to_member_id));
    }

    public static void addStoryTellerMemberPkg(String to_member_id, String to_member_ids, double longitude, double latitude, String address, String operate, String address_type) {
        addOutQ(new StoryTellerMemberReq(to_member_id, to_member_ids, longitude, latitude, address, operate, address_type));
    }

    /**
     * The cache is read under R_Q_TLD, not Q_TLD. getDataFromDB skips respond only for Q_TLD, so
     * this replay does call respond.
     */
    public static void addTrackerLDGetPkg(String androiid) {
        addOutQ(new TrackerLDGetReq(androiid));
        getDataFromDB("R_Q_TLD", "");
    }

    public static void addTrackerAutoPowerSetPkg(AutoPowerResponseData data) {
        addOutQ(new TrackerAutoPowerSetReq(data));
    }

    public static void addTrackerAutoPowerQueryPkg(String to_member_id) {
        addOutQ(new TrackerAutoPowerQueryReq(to_member_id));
    }

    public static void addWifiConnectSetPkg(String to_member_id, String ssid, String pass, String custom) {
        addOutQ(new WifiConnectSetReq(to_member_id, ssid, pass, custom));
    }

    public static void addX2SettingSetPkg(String id) {
        addOutQ(new X2SettingSetReq(id));
    }

    /**
     * Replays the QUERY_X2_SETTING cache for this id alongside the request.
     */
    public static void addX2SettingGetPkg(String id) {
        addOutQ(new X2SettingQueryReq(id));
        getDataFromDB("QUERY_X2_SETTING", id);
    }

    public static void addX2AppSettingSetPkg(String id) {
        addOutQ(new X2AppSettingSetReq(id));
    }

    public static void addX2AppListGetPkg(String id) {
        addOutQ(new X2AppListQueryReq(id));
    }

    public static void addX2UsageDataGetPkg(String id) {
        addOutQ(new X2UsageDataGetReq(id));
    }

    public static void addX2UsageDetailDataGetPkg(String id) {
        addOutQ(new X2UsageDetailDataGetReq(id));
    }

    public static void addCitySettingSetPkg(String to_member_id, String province, String city, String district, Double longitude, Double latitude) {
        addOutQ(new CitySettingSetReq(to_member_id, province, city, district, longitude, latitude));
    }

    public static void addCitySetQueryPkg(String id) {
        addOutQ(new CitySetQueryReq(id));
    }

    public static void addTrackerThemeSetPkg(String myphone, ThemeData data) {
        addOutQ(new TrackerThemeSetReq(myphone, data));
    }

    public static void addTrackerThemeGetPkg(String myphone) {
        addOutQ(new TrackerThemeGetReq(myphone));
    }

    public static void addCityListQueryPkg(String id, String province) {
        addOutQ(new CityListQueryReq(id, province));
    }

    public static void addX2UsageDetailUseGetPkg(String id) {
        addOutQ(new X2UsageDetailUseGetReq(id));
    }

    //配置开关 UI显隐
    public static void addMgConfigGetPkg(int ui_type) {
        addOutQ(new MgConfigReq(ui_type));
    }

    public static void addX2AppInfoGetReq(String id) {
        addOutQ(new X2AppAloneInfoQueryReq(id));
    }

    public static void addX2AppSettingGetReq(String id) {
        addOutQ(new X2AppAloneSettingQueryReq(id));
    }

    public static void addX2AppSettingSetReq(String id) {
        addOutQ(new X2AppAloneSettingSetReq(id));
    }

    public static void addX2TemplateSetReq(String id) {
        addOutQ(new X2TemplateSetReq(id));
    }

    // 视频通话
    public static void addJuphoonAnswerSetReq(String friendid) {
        addOutQ(new JuphoonAnswerSetReq(friendid));
    }

    public static void addJuphoonAnswerSetReq(String friendid, String roomid) {
        addOutQ(new JuphoonAnswerSetReq(friendid, roomid));
    }

    public static void addJuphoonVideoSetReq(String friendid, int type) {
        addOutQ(new JuphoonVideoSetReq(friendid, type));
    }

    public static void addJuphoonVideoSetReq(String friendid, String type) {
        addOutQ(new JuphoonVideoSetReq(friendid, type));
    }

    //WebRTC
    public static void addVideoChatOfferOrAnswerPkg(String my_phone, String type, String offer) {
        // Each overload wraps a different part of a WebRTC exchange in a VideoChatWebRtcReq: offer
        // or answer text, an IceCandidate, or an sdpMid plus candidate string.
        addOutQ(new VideoChatWebRtcReq(my_phone, type, offer));
    }

    public static void addVideoChatOfferOrAnswerPkg(String my_phone, String type, String offer, boolean isVideo, boolean isCaller) {
        addOutQ(new VideoChatWebRtcReq(my_phone, type, offer, isVideo, isCaller));
    }

    public static void addVideoChatOfferOrAnswerPkg(String my_phone, String type, int mode, String offer) {
        addOutQ(new VideoChatWebRtcReq(my_phone, type, mode, offer));
    }

    public static void addVideoChatCandidate(String my_phone, String type, IceCandidate candidate) {
        addOutQ(new VideoChatWebRtcReq(my_phone, type, candidate));
    }

    public static void addVideoChatSdpPkg(String my_phone, String type, String sdpMid, String candidate) {
        addOutQ(new VideoChatWebRtcReq(my_phone, type, sdpMid, candidate));
    }

    public static void addUpLgInfoSetPkg(String to_member_id, String platform, String version) {
        addOutQ(new UpLoginInfoSetReq(to_member_id, version, platform));
    }

    public static void addUpLgCodeSetPkg(String to_member_id) {
        addOutQ(new UpLoginCodeSetReq(to_member_id));
    }

    public static void addUseBehaviorGetPkg(String to_member_id, String user_from) {
        addOutQ(new UserBehaviorReq(to_member_id, user_from));
    }

    public static void addTmallTokenGetPkg() {
        addOutQ(new TmallTokenGetReq());
    }

    public static void addTmallShouQuanGetReq(String to_member_id) {
        addOutQ(new TmallShouQuanGetReq(to_member_id));
    }

    /**
     * Replays the cache under Q_LOCATION_REMIND, keyed by my_phone, alongside the request.
     */
    public static void addGeofenceGetPkg(String my_phone) {
        addOutQ(new NewGeofenceGetReq(my_phone));
        getDataFromDB("Q_LOCATION_REMIND", my_phone);
    }

    public static void addGeofenceSetPkg(NewGenfenceData data) {
        addOutQ(new NewGeofenceSetReq(data));
    }

    public static void addGeofenceUpdatePkg(NewGenfenceData data) {
        addOutQ(new NewGeofenceUpdateReq(data));
    }

    public static void addChangePasswordPkg(String oldPwd, String newPwd) {
        addOutQ(new ChangePasswordReq(Utils.getDalayTimeId(), oldPwd, newPwd));
    }

    public static void addPwdModifyPkg(String oldPwd, String newPwd) {
    }

    public static void addFeedbackPkg(String trackerImei, String desc) {
    }

    //=====search group====
    public static void addGroupGetPkg() {
        addOutQ(new GroupChatGetReq());
    }

    public static void addGroupByIdGetPkg(String room_id) {
        addOutQ(new GroupInfoByIdGetReq(room_id));
    }

    public static void addGroupActivePkg(String room_id) {
        addOutQ(new GroupChatActiveReq(room_id));
    }

    //app store
    public static void addAppInstalSetPkg(String tracker, String appCode, String appName, String appVersion, String option) {
        addOutQ(new AppInstalSetReq(tracker, appCode, appName, appVersion, option));
    }

    public static void addAppStoreConfigSetPkg(String tracker, String method, String switchX, String allow) {
        addOutQ(new AppStoreConfigSetReq(tracker, method, switchX, allow));
    }

    public static void addAppStoreConfigGetPkg(String tracker) {
        addOutQ(new AppStoreConfigGetReq(tracker));
    }

    public static void addArdNoticeGetPkg(List<String> otherTrackerIDs) {
        addOutQ(new ArdNoticeGetReq(otherTrackerIDs));
    }

    public static void addAppStoreDataSyncReq(String myphone) {
        addOutQ(new AppStoreDataSyncReq(myphone));
    }

    //审批
    public static void addAppBindApproveSetPkg(String myphone, String tracker_imei, String request_phone, boolean approve) {
        addOutQ(new AppBindApproveSetReq(myphone, tracker_imei, request_phone, approve));
    }

    public static void addRealTimePosPkg(String tracker_imei, int length) {
        addOutQ(new TrackerRealTimePosReq(tracker_imei, length));
    }

    public static void addTrackerHistoryGetPkg(String tracker_imei, String pageId) {
        addOutQ(new TrackerHistoryGetReq(tracker_imei, pageId));
    }

    /**
     * Queues an outgoing KotPush, the same class registered under KOT for incoming packets.
     */
    public static void addKotPkg() {
        addOutQ(new KotPush());
    }

    public static void addQueryBloodGetReq(String imei, String type, String start, String end) {
        addOutQ(new QueryBloodGetReq(imei, type, start, end));
    }

    public static void addQueryHeartRateGetReq(String imei, String type, String start, String end) {
        addOutQ(new QueryHeartRateGetReq(imei, type, start, end));
    }

    //设置网络模式
    public static void addTbdSetReq(String tracker, int type, String url) {
        addOutQ(new TbdSetReq(tracker, type, url));
    }

    public static void addTbdGetReq(String tracker) {
        addOutQ(new TbdGetReq(tracker));
    }

    //获取数据库的数据
    public static void getDataFromDB(final String cmd, final String imei) {
        // Replays a stored response on a new thread for each call. The cache row for (imei, cmd)
        // holds a response command and its arguments joined by '&'. The command picks a prototype
        // from PACKET_FACTORY, a new instance decodes the arguments, and respond is called with
        // sm. respond's return value is ignored, so a replay never sends anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LoveAroundDataBase db = LoveAroundDataBase.getInstance(context);
                    String result = db.queryCommandCache(imei, cmd);
                    if (!TextUtils.isEmpty(result)) {
                        // Example: "R_Q_FN&x&y" splits into ["R_Q_FN", "x", "y"]. The first token
                        // selects FamilyNumbersQueryRes, and decodeArgs gets the array with start
                        // 1 and end 3. A command missing from PACKET_FACTORY is skipped.
                        String[] arg = result.split("[&]");
                        String destStr = arg[0];
                        Log.v(TAG, "本地缓存内容：" + destStr);
                        Packet response = PACKET_FACTORY.get(destStr);
                        if (null != response) {
                            // A fresh instance keeps decodeArgs from changing the shared prototype
                            // in PACKET_FACTORY.
                            response = response.getClass().newInstance();
                            response.cmd = destStr;
                            response.decodeArgs(arg, 1, arg.length);
                            // Results for REQ, Q_WEARER and Q_TLD are only decoded; respond is not
                            // called.
                            if (!"REQ".equals(cmd) && !"Q_WEARER".equals(cmd) && !"Q_TLD".equals(cmd)) {
                                response.respond(sm);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed newInstance or decode, ends the replay
                    // silently. getCause is read and its result discarded.
                    e.getCause();
                }
            }
        }).start();
    }

    public static void getConnectData(Context context) {
        // Fills the shared context from the application context only if no constructor has set it
        // yet, since getDataFromDB needs it.
        if (SocketManager.context == null) {
            SocketManager.context = context.getApplicationContext();
        }
        // The cached REQ result is replayed only when the exit state is not set and LoveSdk holds
        // credentials.
        if (!PreferenceUtil.getExitState(context)) {
            if (LoveSdk.getLoveSdk().hasCredentials()) {
                getDataFromDB("REQ", "");
            }
        }
    }

    //包队列添加等待出列的包
    public static void addDelayQ(DelayTimeBean bean) {
        // DelayQueue.put never blocks. The bean reaches delaying() once its delay has run out.
        DelayQueue<DelayTimeBean> q = SocketManager.DELAY_QUEUE;
        if (q != null) {
            Log.d("Packet", "添加进发送包队列:cmd=" + bean.getId());
            q.put(bean);
        }
    }

    public static void addRecordPacket(final ChatBean chat, final File file, final long sendTime) {
        // Maps chat file types to transfer type codes: 1→EI, 5→PO, 2→DI, 8→TM, 9→IM, and anything
        // else →DF. saveVoice maps these codes back to voice and file types when a transfer is
        // received.
        String vType = "DF";
        if (chat.getFileType() == 1) {
            vType = "EI";
        } else if (chat.getFileType() == 5) {
            vType = "PO";
        } else if (chat.getFileType() == 2) {
            vType = "DI";
        } else if (chat.getFileType() == 8) {
            vType = "TM";
        } else if (chat.getFileType() == 9) {
            vType = "IM";
        }
        // Sends a one-to-one transfer (isGroup false) using the chat's source id as packet id. The
        // bytes from getLocInfoBytes are used only when there is no file and the type is PO, TM or
        // IM.
        SocketManager.addRecordPacket(chat.getImei(), "" + chat.getSourceID(), file, sendTime, vType, chat.getLocInfoBytes(), false, chat.getGroupId());

        // Timeout for the transfer, keyed by the source id, so removeDelayQ with that id cancels
        // it. If it fires, the stored message gets send state 1 and a voice-over-time broadcast
        // goes out. It is queued even when addRecordPacket returned early without sending.
        DelayTimeBean bean = new DelayTimeBean(chat.getSourceID() + "", new IDelayChange() {
            @Override
            public void endDelay() {
                // Reads the user name when the timeout fires, not when the message was queued.
                String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
                LoveAroundDataBase.getInstance(context).updateVoiceSendState(nameEx, chat.getImei(), chat.getId() + "", 1, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... args) {
                        // The broadcast goes out only after the database reports the state change.
                        SendBroadcasts.sendVoiceOverTime(context, chat.getImei(), chat.getSourceID() + "");
                    }

                    @Override
                    public void err(int... errType) {
                    }
                });
            }
        });
        //添加队列
        SocketManager.addDelayQ(bean);
    }

    public static void addRecordPacketByGroup(final ChatBean chat, final File file, final long sendTime) {
        // Same type mapping and timeout as addRecordPacket above; the only difference is isGroup
        // true in the transfer request.
        String vType = "DF";
        if (chat.getFileType() == 1) {
            vType = "EI";
        } else if (chat.getFileType() == 5) {
            vType = "PO";
        } else if (chat.getFileType() == 2) {
            vType = "DI";
        } else if (chat.getFileType() == 8) {
            vType = "TM";
        } else if (chat.getFileType() == 9) {
            vType = "IM";
        }
        SocketManager.addRecordPacket(chat.getImei(), "" + chat.getSourceID(), file, sendTime, vType, chat.getLocInfoBytes(), true, chat.getGroupId());

        DelayTimeBean bean = new DelayTimeBean(chat.getSourceID() + "", new IDelayChange() {
            @Override
            public void endDelay() {
                String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
                LoveAroundDataBase.getInstance(context).updateVoiceSendState(nameEx, chat.getImei(), chat.getId() + "", 1, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... args) {
                        SendBroadcasts.sendVoiceOverTime(context, chat.getImei(), chat.getSourceID() + "");
                    }

                    @Override
                    public void err(int... errType) {
                    }
                });
            }
        });
        //添加队列
        SocketManager.addDelayQ(bean);
    }

    public static void addRecordPacket(final String target, final String packetId, final File recordFile, final long recordTime, String type, byte[] data, boolean isGroup, String groupId) {
        // Reads the file in 10 240-byte pieces, and each chunk is copied to its exact length.
        // Example: a 25 000-byte file gives chunks of 10 240, 10 240 and 4 520 bytes, a totalByte
        // of 25 000 and a count of 3.
        List<byte[]> fileDatas = new ArrayList<byte[]>();
        int totalByte = 0;
        if (recordFile != null) {
            byte[] buf = new byte[1024 * 10];
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(recordFile);
                int len = 0;
                while ((len = fileInputStream.read(buf)) != -1) {
                    // buf is reused on every read, so each chunk needs its own copy.
                    byte[] cpBytes = new byte[len];
                    System.arraycopy(buf, 0, cpBytes, 0, len);
                    fileDatas.add(cpBytes);
                    totalByte += len;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing or unreadable file returns without storing or queueing anything.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else if ("PO".equals(type) || "TM".equals(type) || "IM".equals(type)) {
            // 无文件时直接发送消息字节
            totalByte = data.length;
            // Without a file, PO, TM and IM send data as a single chunk, so data must be non-null
            // for these types.
            fileDatas.add(data);
        }

        // This is reached with no chunks for a zero-byte file, or for a null file with a type
        // other than PO, TM or IM.
        if (fileDatas.size() == 0) {
            //无文件内容不再生成和发送
            Log.v("tag", "没有语音字节，不发送");
            return;
        }
        // All chunks are kept under "S"+packetId. startSendVoice and repeatSendVoice read from
        // this entry, and nothing in this class removes it.
        RecordVoice re = new RecordVoice(fileDatas.size());
        re.setByte(fileDatas);
        re.setTarget(target);
        re.setFileLength(totalByte);
        FACTORY_VOICE.put(SEND_VOICE + packetId, re);
        // Only the announcement is queued here, carrying the total length and chunk count; the
        // chunks follow when startSendVoice runs.
        addOutQ(new AudioMsgRequestReq(target, "" + packetId, totalByte, fileDatas.size(), recordTime, type, isGroup, groupId));
    }


    public static void addWearerAvatarUploadPkg(String tracker_imei, String filename, long filesize, byte[] buff) {
        addOutQ(new WearerAvatarUploadReq(tracker_imei, filename, filesize, buff));
    }

    public static void addWearerAvatarGetPkg(String tracker_imei) {
        addOutQ(new WearerAvatarGetReq(tracker_imei));
    }

    public static void addWearerQueryPkg() {
        addOutQ(new WearerQueryReq());
        // getDataFromDB decodes the cached Q_WEARER result but does not call respond on it.
        getDataFromDB("Q_WEARER", "");
    }

    public static void addWearerDelPkg(String tracker_imei) {
        addOutQ(new WearerDelReq(tracker_imei));
    }

    public static void addWearerUpdatePkg(Wearer wearer) {
        addOutQ(new WearerUpdateReq(wearer));
    }

    public static void addWearerAddPkg(String tracker_imei, boolean is_new_book, String yy) {
        addOutQ(new WearerAddReq(tracker_imei, is_new_book, yy));
    }

    public static void addWearerAddPkg(Wearer wearer, String tracker_imei, String yy) {
        addOutQ(new WearerAddReq(wearer, tracker_imei, yy));
    }

    public static void addDynamicCodeGetPkg(String tracker_imei) {
        addOutQ(new DynamicCodeGetReq(tracker_imei));
    }

    public static void addBindCodeGetPkg(String tracker_imei) {
        addOutQ(new BindCodeGetReq(tracker_imei));
    }

    public static void addTrackerAppStatusSetPkg(TrackerAppStatus status) {
        addOutQ(new TrackerAppModeSetReq(status));
    }

    public static void addTrackerAppStatusGetPkg(String myphone) {
        addOutQ(new TrackerAppModeGetReq(myphone));
    }

    public static void addTSetsGetPkg(String myphone, String wearer_id) {
        // The request carries myphone, while the cache is read under wearer_id.
        addOutQ(new TrackerSetQueryReq(myphone));
        getDataFromDB("M_Q_TSET", wearer_id);
    }

    public static void addTrackerPushMusicGetPkg(String to_member_id, int pageIndex, int pageSize) {
        addOutQ(new TrackerPushMusciQueryReq(to_member_id, pageIndex, pageSize));
    }

    public static void addUseTrendEvalGetPkg(int lastType, int size, int interval) {
        addOutQ(new UseTrendEvalGetReq(lastType, size, interval));
    }

    public static void addGetFunctionFeatureReq(List<String> imeis) {
        addOutQ(new GetFunctionFeatureReq(imeis));
    }

    public static void addUmengTokenSend(String deviceToken) {
        addOutQ(new UmengTokenSendReq(deviceToken));
    }

    public static void addGetHistoryTemper(String tracker, String stime, String etime, String type) {
        addOutQ(new TemperHistroyGetReq(tracker, stime, etime, type));

    }

    public static void addSetLimitTemper(String tracker, String limit, boolean is_open) {
        // An empty or null limit uses the constructor without a limit value. Both forms pass 0 as
        // the last argument, while addSetLimitHealth passes its own type.
        if (TextUtils.isEmpty(limit)) {
            addOutQ(new TemperLimitSettingSetReq(tracker, is_open, 0));
        } else {
            addOutQ(new TemperLimitSettingSetReq(tracker, limit, is_open, 0));
        }
    }

    public static void addGetHealthLimit(String tracker) {
        addOutQ(new TemperLimitSettingGetReq(tracker));
    }

    public static void addSetLimitHealth(String tracker, String limit, String limit_hb, boolean is_open_temper, boolean is_open_hb, int type) {
        addOutQ(new TemperLimitSettingSetReq(tracker, limit, limit_hb, is_open_temper, is_open_hb, type));
    }

    public static void addLocMarkSetPkg(String to_member_id, String title, int style, int range, Double longitude, Double latitude, String address, boolean is_share) {
        addOutQ(new LocMarkSetReq(to_member_id, title, style, range, longitude, latitude, address, is_share));
    }

    public static void addLocMarkUpdatePkg(long id, String imei, String title, int style, int range, String address, double longitude, double latitude, boolean is_show) {
        // The two overloads differ only in argument order and pass through to matching
        // LocMarkUpdateReq constructors. The argument types at the call site decide which one
        // runs.
        addOutQ(new LocMarkUpdateReq(id, imei, title, style, range, address, longitude, latitude, is_show));
    }

    public static void addLocMarkUpdatePkg(long id, String imei, int style, int range, String title, double longitude, double latitude, String address, boolean is_show) {
        addOutQ(new LocMarkUpdateReq(id, imei, style, range, title, longitude, latitude, address, is_show));
    }

    public static void addLocMarkDelPkg(String to_member_id, List<Long> ids) {
        addOutQ(new LocMarkDelReq(to_member_id, ids));
    }

    public static void addLocMarkQueryPkg(String to_member_id, int style, boolean is_show, boolean isFisrt) {
        addOutQ(new LocMarkQueryReq(to_member_id, style, is_show));
        // Cached Q_LOC_MARK data is replayed only when isFisrt is true.
        if (isFisrt) {
            getDataFromDB("Q_LOC_MARK", to_member_id);
        }
    }

    public static void addInsurancePolicyDelPkg(long id) {
        addOutQ(new InsurancePolicyDelReq(id));
    }

    public static void addInsurancePolicyCreatePkg(InsurancePolicy p) {
        addOutQ(new InsurancePolicyCreateReq(p));
    }

    public static void addInsurancePolicyCheckPkg(String policyInfo) {
        addOutQ(new InsurancePolicyCheckReq(policyInfo));
    }

    public static void addTrackerWifiGetPkg(String tracker_imei) {
        addOutQ(new TrackerWifiGetReq(tracker_imei));
    }

    public static void addAlertAreaSetPkg(String to_member_id, String address, String extend, List<List<Double>> points) {
        addOutQ(new AlertAreaSetReq(to_member_id, address, extend, points));
    }

    public static void addAlertAreaGetPkg(String tracker_imei) {
        addOutQ(new AlertAreaGetReq(tracker_imei));
        // Replays the cache under G_ALERT_AREA for this imei alongside the request.
        getDataFromDB("G_ALERT_AREA", tracker_imei);
    }

    public static void addAlertAreaDelPkg(String points_id) {
        addOutQ(new AlertAreaDelReq(points_id));
    }

    public static void addAlertAreaEnableSetPkg(String to_member_id, String tracker_imei, boolean is_on) {
        addOutQ(new AlertAreaEnableSetReq(to_member_id, tracker_imei, is_on));
    }

    public static void addAlertAreaUpdatePkg(String points_id, String address, String name, List<List<Double>> lists) {
        addOutQ(new AlertAreaUpdateReq(points_id, address, name, lists));
    }

    public static void addActivityTargetSetPkg(String to_member_id, String daily_target) {
        addOutQ(new ActivityTargetSetReq(to_member_id, daily_target));
    }

    public static void addActivityTargetGetPkg(String to_member_id, String from_date, String to_date) {
        addOutQ(new ActivityTargetGetReq(to_member_id, from_date, to_date));
    }

    public static void addActivityAmountGetPkg(String to_member_id) {
        addOutQ(new ActivityAmountGetReq(to_member_id));
        // The cache replay under G_ACT_CFG uses to_member_id as its key.
        getDataFromDB("G_ACT_CFG", to_member_id);
    }

    public static void addAudioMsgSendPkg(String target, String packetId, byte[] datas) {
        addOutQ(new AudioMsgSendReq(target, packetId, datas));
    }

    public static void addGameSetPkg(String game_id, int packet_number, String to_member_id, String nickname) {
        addOutQ(new GameSetReq(game_id, packet_number, to_member_id, nickname));
    }

    public static void addAudioMsgReadPkg(String packet_id_list) {
        addOutQ(new AudioMsgReadReq(packet_id_list));
    }

    public static void addTrackerWifiLocPkg(String to_member_id, Double longitude, Double latitude, List<WiFiData> wifis) {
        addOutQ(new TrackerWifiLocReq(to_member_id, longitude, latitude, wifis));
    }

    public static void addTrackerWifiLocQueryPkg(String imei) {
        addOutQ(new TrackerWifiLocQueryReq(imei));
    }

    public static void addTrackerTimeModeSetPkg(String from, int timeMode) {
        addOutQ(new TrackerTimeModeSetReq(from, timeMode));
    }

    public static void addClockDialDelReq(String from, List<String> ids) {
        addOutQ(new ClockDialDelReq(from, ids));
    }

    public static void addClockDialSetReq(String imei, String nickName, String pictureName, String pictureUrl, String localLocation, String thumbUrl, int operation) {
        // The six-argument overload below is the same request without thumbUrl.
        addOutQ(new ClockDialSetReq(imei, nickName, pictureName, pictureUrl, localLocation, thumbUrl, operation));
    }

    public static void addClockDialSetReq(String imei, String nickName, String pictureName, String pictureUrl, String localLocation, int operation) {
        addOutQ(new ClockDialSetReq(imei, nickName, pictureName, pictureUrl, localLocation, operation));
    }

    public static void addClockDialGetReq(String imei) {
        addOutQ(new ClockDialGetReq(imei));
    }

    /**
     * 去掉单聊或成员标识符
     */
    public static String receiverTarget(String target) {
        // replaceAll removes every "T" (or "M") in the string, not only the leading one. For
        // example, "T123" gives "123" and "T1T2" gives "12". A string starting with neither letter
        // is returned unchanged, and a null target throws NullPointerException.
        if (target.startsWith(TARGET_ID_TITILE)) {
            return target.replaceAll(TARGET_ID_TITILE, "");
        }
        return target.startsWith(MEMBER_ID_TITILE) ? target.replaceAll(MEMBER_ID_TITILE, "") : target;
    }

    /**
     * 为每个以";"分隔的目标加上单聊标识符
     */
    public static String sendTarget(String targets) {
        // Examples: "a" gives "Ta", and "a;b" gives "Ta;Tb" once the loop's trailing ';' is cut
        // off. String.split drops trailing empty tokens, so "a;" has one element and returns
        // "Ta;", and "" returns "T".
        String[] arr = targets.split(";");
        if (arr.length == 1) {
            return TARGET_ID_TITILE + targets;
        }
        StringBuffer buffer = new StringBuffer();
        for (String str : arr) {
            buffer.append(TARGET_ID_TITILE + str + ";");
        }
        if (buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - 1);
        }
        return TARGET_ID_TITILE + targets;
    }

    public static Object getValueFromPrefs(String key, Object defaultValue) {
        Object value = null;
        // defaultValue only chooses which typed getter runs and is never returned itself. Integers
        // are read with 0 as the fallback, whatever default was passed, and any other type returns
        // null.
        if (defaultValue instanceof Boolean) {
            value = Utils.getBooleanSharedPreferences(context, key, loginMethod);
        } else if (defaultValue instanceof String) {
            value = Utils.getStringSharedPreferences(context, key, loginMethod);
        } else if (defaultValue instanceof Integer) {
            value = Utils.getIntSharedPreferences(context, key, 0, loginMethod);
        }
        return value;
    }

    public static void setValue2Prefs(String key, Object value) {
        // Hands the value to Utils.setSharedPreferencesAll, which receives it as a plain Object.
        Utils.setSharedPreferencesAll(context, value, key, loginMethod);
    }

    //create a trust manager that does not validate certificate chains
    public static class MyX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

    /**
     * Runs sending() until it returns false. Each call blocks in outQ.poll for up to
     * currentKeepAliveTime, so the empty loop body does not spin.
     */
    private static final class Writer implements Runnable {
        private final SocketManager sm;

        public Writer(SocketManager sm) {
            this.sm = sm;
        }

        @Override
        public void run() {
            while (sm.sending()) {
            }
        }
    }

    /**
     * Runs delaying() until it returns false; each call blocks in DELAY_QUEUE.take.
     */
    private static final class Delay implements Runnable {
        private final SocketManager sm;

        public Delay(SocketManager sm) {
            this.sm = sm;
        }

        @Override
        public void run() {
            while (sm.delaying()) {
            }
        }
    }

    protected boolean delaying() {
        // Blocks until a bean's delay has run out, then calls its start on this thread, so a slow
        // callback holds back the ones behind it. A "STOP" bean or an interrupt ends the thread.
        try {
            //从队列里取出推送通知,获得时间id
            DelayTimeBean bean = DELAY_QUEUE.take();
            if (bean != null) {
                // stop queues this sentinel; it ends the loop without start being called.
                if ("STOP".equals(bean.getId())) {
                    return false;
                }
                bean.start();
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    protected boolean sending() {
        try {
            // Waits up to currentKeepAliveTime for the next packet; a timeout returns null.
            Packet p = outQ.poll(currentKeepAliveTime, TimeUnit.MILLISECONDS);

            //停止发送数据
            if (NULL_PACKET == p) {
                // stop queues NULL_PACKET to wake a blocked poll. Nothing is written for it, and
                // stop's interrupt then ends the thread on the next poll.
                return true;
            }
            //没有数据发送同时需要保持链接的情况下（连续时间：currentKeepAliveTime ）发送心跳
            if (p == null) {
                // If outQ stays empty for the whole wait, a heartbeat is sent: with
                // currentKeepAliveTime at 60 000 ms, an idle link writes roughly one ping per
                // minute.
                p = new PingReq();
                Log.i("PingReq", "---p == null ,send heart");
            }
            if (p != null) {
                // Writes to whatever os currently holds. reconnect replaces os and interrupts this
                // thread, and onConnected starts a new writer for the new stream.
                p.encode(os);
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        } catch (IOException e) {
            // A failed write drops that packet but keeps the thread running; reconnects are
            // triggered by failures on the read side.
            e.printStackTrace();
            return true;
        } catch (Exception e) {
            // Any other exception, for example from encode or a null stream, is ignored in the
            // same way.
            return true;
        }
    }

    public boolean isruning() {
        return SocketManager.isRunning.get();
    }

    private void processPackets() {
        log("");
        Packet response = null;
        int retryCount = 0;
        // Reads until isRunning goes false. Each successful decode resets retryCount, a read
        // timeout increments it and retries, and every other read error ends the connection at
        // once.
        while (isRunning.get()) {
            // Trace with mTryCount at 3: timeouts push retryCount to 1, 2, 3 and then 4, and at 4
            // this check stops the loop. With SO_TIMEOUT at 90 s, that is about 360 s of silence.
            if (retryCount > mTryCount) {
                log("retry over times, reconnecting", retryCount);
                isRunning.set(false);
                break;
            }
            try {
                Log.e(TAG, "阻塞准备读服务器数据");
                // Blocks for up to SO_TIMEOUT on the current input stream.
                response = Packet.decode(is);
                retryCount = 0;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e(TAG, "processPackets SocketTimeoutException==" + e.toString());
                log("read packet timeout in retry #%s", retryCount);
                retryCount++;
                continue;
            } catch (NullPointerException e) {
                Log.e(TAG, "processPackets NullPointerException==" + e.toString());
                isRunning.set(false);
                return;
            } catch (IOException e) {
                Log.e(TAG, "processPackets IOException==" + e.toString());
                isRunning.set(false);
                return;
            } catch (Throwable e) {
                Log.e(TAG, "processPackets Throwable==" + e.toString());
                isRunning.set(false);
                return;
            }

            try {
                // The decoded packet handles itself with access to this manager, and any reply
                // other than NULL_PACKET goes to outQ for the writer. respond must not return
                // null: LinkedBlockingQueue.put rejects null with NullPointerException, and the
                // catch below turns that into a disconnect.
                Packet responseMsg = response.respond(SocketManager.this);
                if (NULL_PACKET != responseMsg) {
                    Log.e(TAG, "添加进包队列");
                    outQ.put(responseMsg);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "processPackets InterruptedException==" + e.toString());
                isRunning.set(false);
                break;
            } catch (Throwable e) {
                log("receiving error: %s, isRunning=%b retry", e.toString(), isRunning.get());
                // Recording the time makes reconnect wait five seconds before dialing again. After
                // the continue, the loop condition is false, so processPackets returns.
                lastReconnect = System.currentTimeMillis();
                isRunning.set(false);
                continue;
            }
        }
    }

    private void log(String message, Object... arg) {
        // message is a String.format pattern, so any literal '%' in it must be doubled.
        Log.e(TAG, String.format(message, arg));
    }

    private void reconnect() throws InterruptedException, IOException, KeyManagementException, NoSuchAlgorithmException {
        long now = System.currentTimeMillis();
        // Waits in one-second steps while the link is down and less than 5000 ms have passed since
        // lastReconnect. Example: with a failure recorded at T and a call at T+1 200, it sleeps
        // four times until the clock passes T+5 000.
        for (; (isRunning.get() == false) && ((now - this.lastReconnect) < 5000); now = System.currentTimeMillis()) {
            log("wait 5s and retry");
            Thread.sleep(1000);

            reconnectCount++;
        }
        // Returns without dialing while isRunning is true. This also happens on the first call
        // after a constructor has set the flag true.
        if (isRunning.get()) {
            return;
        }
        // From here the old connection is torn down. Listeners are told of the disconnect and
        // queued packets are discarded. Both worker threads are interrupted and nulled so
        // onConnected starts new ones, and each stream and the socket are closed with errors
        // ignored.
        SendBroadcasts.SendSocketDisConnectBroadCast(context);
        // Stamped before dialing, so even a connect that fails quickly waits five seconds before
        // the next attempt.
        this.lastReconnect = now;

        if (!outQ.isEmpty()) {
            outQ.clear();
        } else {
            Log.i(TAG, "reconnect,outQ为空");
        }

        if (this.writeThread != null) {
            this.writeThread.interrupt();
            this.writeThread = null;
        }
        if (this.delayThread != null) {
            this.delayThread.interrupt();
            this.delayThread = null;
        }
        try {
            if (this.is != null) {
                this.is.close();
                this.is = null;
            }
        } catch (Throwable t) {
        }
        try {
            if (this.os != null) {
                this.os.close();
                this.os = null;
            }
        } catch (Throwable t) {
        }
        try {
            if ((this.socket != null) && (!this.socket.isClosed())) {
                this.socket.close();
                this.socket = null;
            }
        } catch (Throwable t) {
        }
        String ipStr = "";
        // When Utils.currentProducts equals "guanwang", the host comes from the stored
        // key_abardeen preference, defaulting to PreferenceUtil.getUrl. loopServerList and a
        // completed dial both write that preference.
        if (Utils.currentProducts.equals("guanwang")) {
            ipStr = Utils.getStringSharedPreferences(context, "key_abardeen", PreferenceUtil.getUrl(context), loginMethod);
        }
        if (!TextUtils.isEmpty(ipStr)) {
            this.host = ipStr;
        }
        log("connecting to %s:%d", this.host, this.port);
        log("reconnect()+准备连接new Socket();");
        if (isSupportSSL) {
            // Null key and trust managers make SSLContext.init use the platform defaults, so
            // startHandshake checks the server chain against the default trust store.
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = sslcontext.getSocketFactory();
            SSLSocket sslSocket = (SSLSocket) ssf.createSocket(this.host, this.port);
            this.socket = sslSocket;
            sslSocket.setSoTimeout(SO_TIMEOUT);
            sslSocket.startHandshake();
            // An SSLSocket handshake does not check the host name, so the default HTTPS hostname
            // verifier is applied to the session. A mismatch is thrown as
            // SSLPeerUnverifiedException, which loop treats as a certificate failure and answers
            // by moving to the next host.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("host name mismatch: " + this.host);
            }
        } else {
            this.socket = new Socket();
            // A connect timeout of 0 waits without limit.
            this.socket.connect(new InetSocketAddress(this.host, this.port), 0);
        }
        // Applies the 90 s read timeout to either kind of socket; processPackets counts the
        // SocketTimeoutExceptions this produces.
        this.socket.setSoTimeout(SO_TIMEOUT);

        log("connected to %s:%d", this.host, this.port);
        this.is = socket.getInputStream();
        this.os = socket.getOutputStream();
        // Login needs both the stored user name and the decrypted stored password.
        String pass = Utils.getStringSharedPreferences(context, "socket_pass", loginMethod);
        pass = Encrypt.decryptPwd(pass);
        String userName = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
        // Without them the flag stays false and reconnect returns normally. processPackets then
        // ends at once, and loop dials again about every five seconds.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass)) {
            isRunning.set(false);
            return;
        }
        String from = Utils.getStringSharedPreferences(context, "source", loginMethod);
        String tNameEx = userName;
        android.util.Log.e("reconnect", "ConnectReq");
        // The login request. Its reply arrives through processPackets like any other packet, and
        // onConnected is where the writer and delay threads start.
        ConnectReq con = new ConnectReq(userName, pass, Utils.getRegisterId(), Utils.getDeviceToken(context), tNameEx, from);
        con.encode(os);
        // Flushed directly because the writer thread, the usual sender, is not running at this
        // point.
        os.flush();

        // Marks the link live before the server answers, so processPackets starts reading and can
        // receive the login reply.
        isRunning.set(true);
        // A completed dial stores the host it reached for the next reconnect.
        if (Utils.currentProducts.equals("guanwang")) {
            Utils.setSharedPreferencesAll(context, host, "key_abardeen", loginMethod);
        }
    }

    public void loop() {
        log("SocketManager loop start,enableConn=" + enableConn);
        // Runs on the calling thread and does not return until enableConn is false, the network is
        // gone or the thread is interrupted. Each pass dials with reconnect and then blocks in
        // processPackets until the connection fails.
        while (enableConn) {
            try {
                // Without a network the loop ends for good, though stop and the receiver
                // unregistration below still run.
                if (!SocketUtils.hasNetwork(context)) {
                    log("has no network, stop");
                    isRunning.set(false);
                    break;
                }
                this.reconnect();
            } catch (InterruptedException e) {
                Log.e(TAG, "reconnect InterruptedException e==" + e.toString());
                isRunning.set(false);
                break;
            } catch (SSLException e) {
                // A certificate or host-name failure moves to the next host after the five-second
                // wait. Any other SSL failure turns SSL off for the rest of this instance's life
                // and retries with a plain socket.
                Log.e(TAG, "reconnect SSLException e==" + e.toString());
                isRunning.set(false);
                if (isCertificateFailure(e)) {
                    lastReconnect = System.currentTimeMillis();
                    loopServerList();
                    continue;
                }
                isSupportSSL = false;
                continue;
            } catch (ConnectException e) {
                // ConnectException is a subclass of SocketException, so Java requires its catch to
                // come first. Both of these, like the timeout and unknown-host cases, move to the
                // next server and retry.
                Log.e(TAG, "reconnect ConnectException e==" + e.toString());
                loopServerList();
                isRunning.set(false);
                continue;
            } catch (SocketException e) {
                Log.e(TAG, "reconnect SocketException e==" + e.toString());
                loopServerList();
                isRunning.set(false);
                continue;
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "reconnect SocketTimeoutException e==" + e.toString());
                loopServerList();
                isRunning.set(false);
                continue;
            } catch (UnknownHostException e) {
                Log.e(TAG, "reconnect UnknownHostException e==" + e.toString());
                loopServerList();
                isRunning.set(false);
                continue;
            } catch (Throwable e) {
                // Any other failure also stamps lastReconnect, so the next dial waits five
                // seconds.
                Log.e(TAG, "reconnect e==" + e.toString());
                log("connect error: %s, retry...", e.toString());
                lastReconnect = System.currentTimeMillis();

                loopServerList();
                isRunning.set(false);
                continue;
            }
            // Reached only when reconnect returned without throwing, including its early return
            // when isRunning was already true.
            SocketUtils.unlock(context);
            // Blocks reading until the link fails; the while condition then decides whether to
            // dial again.
            this.processPackets();
        }

        try {
            // stop ends the worker threads and closes the socket before the receiver is
            // unregistered.
            stop();
            context.unregisterReceiver(receiver);
        } catch (InterruptedException e) {
            isRunning.set(false);
        }
        log("ShakeAndVibrate loop end,enableConn=" + enableConn);
    }

    private static boolean isCertificateFailure(SSLException e) {
        // SSLPeerUnverifiedException counts directly, which covers the host-name mismatch thrown
        // in reconnect. Otherwise the cause chain is walked looking for a CertificateException.
        if (e instanceof SSLPeerUnverifiedException) {
            return true;
        }
        for (Throwable t = e.getCause(); t != null; t = t.getCause()) {
            if (t instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    //网络异常后，循环检测服务器列表
    private void loopServerList() {
        // Finds the current host in Utils.KT_HOSTS; a host not in the list leaves index at 0.
        int index = 0;
        for (int i = 0; i < Utils.KT_HOSTS.length; i++) {
            if (Utils.KT_HOSTS[i].equals(host)) {
                index = i;
                break;
            }
        }
        //如果当前是最后一台服务器，则回到第一台
        if (index == Utils.KT_HOSTS.length - 1) {
            // Wraps around: with three hosts, index 2 becomes (2 + 1) % 3 = 0, while index 0 or 1
            // simply increments. With two or more hosts, a host missing from the list advances to
            // entry 1, and a one-entry list stays at 0.
            int max = Utils.KT_HOSTS.length;
            index = (index + 1) % max;
        } else {
            index++;
        }
        // Only the stored preference changes here. reconnect reads it on the next dial when the
        // product is "guanwang"; for other products this.host stays as it was.
        if (Utils.currentProducts.equals("guanwang")) {
            Utils.setSharedPreferencesAll(context, Utils.KT_HOSTS[index], "key_abardeen", loginMethod);
        }
        isRunning.set(false);
    }

    protected void stop() throws InterruptedException {
        // Marks the link down, then wakes each worker so it can exit: NULL_PACKET for a writer
        // blocked in poll and a "STOP" bean for the delay thread, each followed by an interrupt.
        // Closing the socket also closes its streams.
        isRunning.set(false);
        this.onDisconnected();

        if (this.writeThread != null) {
            outQ.put(NULL_PACKET);
            if (this.writeThread != null) {
                this.writeThread.interrupt();
            }
            this.writeThread = null;
        }
        if (this.delayThread != null) {
            DELAY_QUEUE.put(new DelayTimeBean("STOP"));
            if (this.delayThread != null) {
                this.delayThread.interrupt();
            }
            this.delayThread = null;
        }
        if( this.socket != null ) {
            try {
                this.socket.close();
            }catch ( Exception e ){
            }
            this.socket = null;
            log("soc is null");
        }
        log("soc manager stopped");
    }

    public void onDisconnected() {
        isConnected.set(false);
    }

    public synchronized void onConnected(String userId) {
        // synchronized, so two concurrent calls cannot both see a null writer and start two
        // writers. Threads are created only when reconnect or stop has cleared the fields.
        isConnected.set(true);
        Utils.thread_flag = true;
        Utils.login_ok = true;
        if (this.writeThread == null) {
            writeThread = new Thread(new Writer(this));
            writeThread.start();
        }
        if (this.delayThread == null) {
            this.delayThread = new Thread(new Delay(this));
            delayThread.start();
        }

        // With a non-null user id, listeners get the connect-success broadcast and
        // Utils.is_login_state is set.
        if (null != userId) {
            Log.i(TAG, "onConnected ToJson.parseContectMessage");

            Log.i(TAG, "查询工作模式");
            SendBroadcasts.sendConnectSuccess(context);
            boolean is_login_state = Utils.is_login_state;
            Utils.is_login_state = true;

        }
    }

    /**
     * 踢下线回调
     */
    public void onKot(final String userId) {
        // Setting enableConn false stops loop after its current pass. The key_kot preference and
        // the exit state are stored, so getConnectData then skips cached replays, and both flags
        // are cleared before LoveSdk ends the socket.
        enableConn = false;
        Utils.setSharedPreferencesAll(context, true, "key_kot", loginMethod);
        PreferenceUtil.setExitState(context, true);
        isRunning.set(false);
        isConnected.set(false);

        LoveSdk.endSocket(context);
        LoveSdk.getLoveSdk().setUuid("");

        // The session is cleared on a separate thread after 500 ms. If
        // LoveAroundService.isActivityPager is set, only a broadcast goes out; otherwise a
        // notification is shown as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    LoveSdk.getLoveSdk().clearSession();

                    if (LoveAroundService.isActivityPager) {
                        Log.e(TAG, "踢掉发广播");
                        SendBroadcasts.sendSocketKot(context, userId);
                    } else {
                        Log.e(TAG, "踢掉发通知,notification");
                        NoticeMessage.notifyKotOffLine(context);
                        SendBroadcasts.sendSocketKot(context, userId);
                    }

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }).start();
        try {
            // Playback is paused, and any failure is ignored.
            AudioPlayer.get().pause();
        } catch (Exception e) {

        }
    }

    /**
     * 收到发送语音
     */
    public void onStartReceiverRecord(String target, String packetId, int voiceLength, int voiceCount, long recordTime, String type, long sendTime, String groupId, int isGroup, String from) {
        // Creates the incoming slot for voiceCount chunks under "R"+packetId, replacing any
        // earlier transfer with the same id. onReceiverRecord fills it later.
        RecordVoice re = new RecordVoice(voiceCount);
        re.setTarget(target);
        re.setRecordTime(recordTime);
        re.setFileLength(voiceLength);
        re.setType(type);
        re.setGroupId(groupId);
        re.setSendTime(sendTime);
        re.setGroup(isGroup);
        re.setFrom(from);
        FACTORY_VOICE.put(RECEIVE_VOICE + packetId, re);
    }

    /**
     * 收到录音片段
     */
    public void onReceiverRecord(String packetId, String index, byte[] datas) {
        RecordVoice re = FACTORY_VOICE
                .get(RECEIVE_VOICE + packetId);
        // Chunks for an unknown or already saved transfer are dropped. index is the chunk's
        // decimal position; a non-numeric value throws NumberFormatException to the caller.
        if (re != null) {
            byte[] bs = datas;
            int i = Integer.parseInt(index);
            re.setByte(i, bs);
        }
    }

    /**
     * 对方录音结束
     */
    public AudioMsgEndRes onReceiveVoiceEnd(String packetId) {
        RecordVoice re = FACTORY_VOICE
                .get(RECEIVE_VOICE + packetId);
        // Returns null when no transfer was announced for packetId.
        if (re == null) {
            return null;
        }
        String need = re.getNeed();
        // An empty need string saves the message and answers CODE_OK. Otherwise the entry stays in
        // FACTORY_VOICE and the need string goes back with CODE_ERR, so later chunks can still
        // fill the entry.
        if ("".equals(need)) {
            // save file
            saveVoice(re, packetId);
            return new AudioMsgEndRes(SocketManager.CODE_OK, packetId, need);
        } else {
            return new AudioMsgEndRes(SocketManager.CODE_ERR, packetId, need);
        }
    }

    private void saveVoice(final RecordVoice re, final String packetId) {
        // A 15-character target with no wearer name in LoveSdk is discarded together with its
        // buffered chunks.
        if (re.getTarget().length() == 15) {
            if (re.getTarget() == null || TextUtils.isEmpty(LoveSdk.getLoveSdk().getWearerName(re.getTarget()))) {
                FACTORY_VOICE.remove(RECEIVE_VOICE + packetId);
                return;
            }
        }
        String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
        String uuid = LoveSdk.getLoveSdk().getUuid();
        // The sender's time is used when it is positive, otherwise the current time. The same
        // value names the saved file and is later compared with LoveSdk's extraText time before a
        // notification is raised.
        long sendTime = System.currentTimeMillis();
        if (re.getSendTime() > 0) {
            sendTime = re.getSendTime();
        }
        final ChatBean chat = new ChatBean(0, re.getTarget(), nameEx, 0,
                re.getRecordTime(), sendTime, 0, packetId, re.getGroupId(), re.getGroup(), re.getFrom());
        //默认是录音格式
        if (re.getType().equals("DF")) {
            // Type codes map to voice and file types: DF 0, HJ 3, DI 2/2, EI 1/1, PI 6/6, VF 10/10
            // and RV 7, where DF, HJ and RV set only a voice type. DF, HJ and RV are saved as
            // recorder files, DI, EI and PI at an image path, and VF as a video file.
            re.saveFile(Utils.getRecorderFile(uuid, "" + sendTime));
            chat.setVoiceType(0);
        } else if (re.getType().equals("HJ")) {
            re.saveFile(Utils.getRecorderFile(uuid, "" + sendTime));
            chat.setVoiceType(3);
        } else if (re.getType().equals("DI")) {
            re.saveFile(Utils.getImageFilePath(uuid, "" + sendTime, re.getTarget()));
            chat.setVoiceType(2);
            chat.setFileType(2);
        } else if (re.getType().equals("EI")) {
            re.saveFile(Utils.getImageFilePath(uuid, "" + sendTime, re.getTarget()));
            chat.setVoiceType(1);
            chat.setFileType(1);
        } else if (re.getType().equals("PO")) {
            // PO, TM and IM carry no file. After getPosition, mPositionMsg fills the address,
            // coordinates and text, with types 5, 8 and 9. If mPositionMsg stays null, the chat
            // keeps its default types.
            re.getPosition();
            // local position
            RecordVoice.PositionMsg pm = re.mPositionMsg;
            if (pm != null) {
                chat.setPositionAddr(pm.address);
                chat.setPositionLat(re.mPositionMsg.lat);
                chat.setPositionLon(re.mPositionMsg.lon);
                chat.setContent(re.mPositionMsg.content);
                chat.setContentType(re.mPositionMsg.txtType);
                chat.setVoiceType(5);
                chat.setFileType(5);
            }
        } else if (re.getType().equals("TM")) {
            re.getPosition();
            // local position
            RecordVoice.PositionMsg pm = re.mPositionMsg;
            if (pm != null) {
                chat.setPositionAddr(pm.address);
                chat.setPositionLat(re.mPositionMsg.lat);
                chat.setPositionLon(re.mPositionMsg.lon);
                chat.setContent(re.mPositionMsg.content);
                chat.setContentType(re.mPositionMsg.txtType);
                chat.setVoiceType(8);
                chat.setFileType(8);
            }
        } else if (re.getType().equals("IM")) {
            re.getPosition();
            // local position
            RecordVoice.PositionMsg pm = re.mPositionMsg;
            if (pm != null) {
                chat.setPositionAddr(pm.address);
                chat.setPositionLat(re.mPositionMsg.lat);
                chat.setPositionLon(re.mPositionMsg.lon);
                chat.setContent(re.mPositionMsg.content);
                chat.setContentType(re.mPositionMsg.txtType);
                chat.setVoiceType(9);
                chat.setFileType(9);
            }
        } else if (re.getType().equals("PI")) {
            re.saveFile(Utils.getImageFilePath(uuid, "" + sendTime, re.getTarget()));
            chat.setVoiceType(6);
            chat.setFileType(6);
        } else if (re.getType().equals("VF")) {
            re.saveFile(Utils.getVideoFile(uuid, "" + sendTime));
            chat.setVoiceType(10);
            chat.setFileType(10);
        } else if (re.getType().equals("RV")) {
            re.saveFile(Utils.getRecorderFile(uuid, "" + sendTime));
            chat.setVoiceType(7);
        }
        Log.v("tag", sendTime + ";re.getType()=" + re.getType());

        // A type code not listed above saves no file and keeps the default types, but the chat is
        // still stored below.
        chat.setSourceID(packetId);
        android.util.Log.e("saveVoice-PAU", chat.getFileType() + "");
        final long name = sendTime;
        // The FACTORY_VOICE entry is removed only once the database reports the save; if err is
        // called, the entry stays.
        LoveAroundDataBase.getInstance(context).saveVoice(context, chat, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... args) {
                        SocketManager.FACTORY_VOICE.remove(RECEIVE_VOICE + packetId);
                        // Types 6, 7 and 10 send only their own broadcast. Every other type goes
                        // through receiverVoiceOk and may raise a notification.
                        if (chat.getVoiceType() == 6) {// 图片
                            SendBroadcasts.sendBoastcasts("com.teldalia.kt.pimsgpush", context, chat.getImei());
                        } else if (chat.getVoiceType() == 7) {// 专属录音
                            SendBroadcasts.sendBoastcasts("com.teldalia.kt.rvmsgpush", context, chat.getImei());
                        } else if (chat.getVoiceType() == 10) {// 视频
                            SendBroadcasts.sendBoastcasts("com.teldalia.kt.vfmsgpush", context, chat.getImei());
                        } else {
                            // Type 9 notifies only when LiveChatActivity is not in the foreground
                            // and the unplayed count is below 2, that is, at most one unplayed
                            // message.
                            if (chat.getVoiceType() == 9) {
                                SendBroadcasts.receiverVoiceOk(context, chat);
                                //判断新消息
                                if (!(ActivityTaskUtil.isTopActivity(context, "com.teldalia.kt.loc.activity.LiveChatActivity") && LoveAroundService.isActivityPager)) {
                                    String phone = re.getTarget();
                                    int count = LoveAroundDataBase.getInstance(context).countUnplayedVoice(Utils.getStringSharedPreferences(context, "key_nameex", loginMethod), phone);
                                    if (count < 2) {
                                        // The notification id is the last four characters of the
                                        // target read as a number, or 300 when FunUtils.isN300
                                        // matches; "13800001234" gives 1234. The target needs at
                                        // least four characters, and its last four must be digits
                                        // when isN300 does not match.
                                        String lastPhone = phone.substring(phone.length() - 4, phone.length());
                                        int result = FunUtils.isN300(phone) ? 300 : Integer.parseInt(lastPhone);
                                        NoticeMessage.notifyXdChat(context, result, phone);
                                    }
                                }
                            } else {
                                SendBroadcasts.receiverVoiceOk(context, chat);
                                // Other types notify when AsxChatActivity is not in the foreground
                                // and the message time is later than the time parsed from
                                // LoveSdk's extraText.
                                if (!(ActivityTaskUtil.isTopActivity(context, "com.teldalia.kt.loc.activity.AsxChatActivity") && LoveAroundService.isActivityPager)) {
                                    String phone = re.getTarget();
                                    String lastPhone = phone.substring(phone.length() - 4, phone.length());
                                    int result = FunUtils.isN300(phone) ? 300 : Integer.parseInt(lastPhone);
                                    long currentTime = name;
                                    long lastTime = DateUtil.formatDate4Second2(LoveSdk.getLoveSdk().extraText);
                                    if (currentTime - lastTime > 0) {
                                        //本次接收到的消息晚于历史时间才生成通知
                                        NoticeMessage.notifyVoice(context, result, phone, re.getGroup());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void err(int... errType) {
                    }
                }

        );
    }

    /**
     * 对方收到录音结束
     */
    public void onUpdateVoiceRead(final String packetId, final String target) {
        String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);
        // Marks the message read in the database, and listeners are told only after the write
        // succeeds.
        LoveAroundDataBase.getInstance(context).markVoiceRead(nameEx, target, packetId, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... args) {
                SendBroadcasts.sendVoiceHasRead(context, target, packetId);
            }

            @Override
            public void err(int... errType) {
            }
        });
    }

    /**
     * 修改输出队列与延时队列的扩展方法
     */
    public DelayTimeBean removeDelayQ(String packetId) {
        // Linear scan of DELAY_QUEUE. Its iterator does not wait for delays, so a bean can be
        // removed whether or not its delay has run out. Returns the first bean with packetId as
        // its id, or null when none matches.
        for (DelayTimeBean db : DELAY_QUEUE) {
            if (db.getId().equals(packetId)) {
                DELAY_QUEUE.remove(db);
                return db;
            }
        }
        return null;
    }

    /**
     * 重新发送没收到的数据
     */
    public void repeatSendVoice(String packetId, String not) {
        // not lists chunk indexes separated by '-': "2-5" resends chunks 2 and 5 and then an end
        // packet. An unknown packetId sends nothing, not even the end packet. An empty string
        // yields one empty token, which Integer.parseInt rejects.
        String[] arr = not.split("-");
        RecordVoice re = FACTORY_VOICE
                .get(SEND_VOICE + packetId);
        if (re != null) {
            for (String str : arr) {
                int index = Integer.parseInt(str);
                addOutQ(new AudioMsgSendReq(packetId, "" + index, re
                        .getByte(index)));
            }
            addOutQ(new AudioMsgEndReq(packetId));
        }
    }

    /**
     * 开始发送语音分片
     */
    public void startSendVoice(String packetId) {
        RecordVoice re = FACTORY_VOICE
                .get(SEND_VOICE + packetId);
        if (re != null) {
            // Sends every chunk from 0 to getAllCount() − 1 in order, then the end packet; the end
            // packet is queued even when no entry exists. The entry stays in FACTORY_VOICE so
            // repeatSendVoice can resend chunks later.
            int len = re.getAllCount();
            for (int i = 0; i < len; i++) {
                addOutQ(new AudioMsgSendReq(packetId, "" + i, re
                        .getByte(i)));
            }
        }
        addOutQ(new AudioMsgEndReq(packetId));
    }

    /**
     * 语音发送时对方不在线
     */
    public void sendVoiceNotOnline(final String target, final String packetId) {

        //记录下该离线语音
        String nameEx = Utils.getStringSharedPreferences(context, "key_nameex", loginMethod);

        // Writes send state 2, where the timeout in addRecordPacket writes 1. The broadcast
        // follows the database write.
        LoveAroundDataBase.getInstance(context).updateVoiceSendState(nameEx, target, packetId, 2, new LoveAroundDataBase.InotifyDBhasChange() {
            @Override
            public void onChange(Object... args) {
                SendBroadcasts.sendVoiceNotOnLine(context, target, packetId);
            }

            @Override
            public void err(int... errType) {
            }
        });
    }

    interface IConnect {
        void success(Object... object);
    }



}
