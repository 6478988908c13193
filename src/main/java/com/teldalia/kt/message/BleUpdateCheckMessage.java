/*
 * Checks the TMS base URL for a Bluetooth update, passing the tracker type, software version and
 * Bluetooth version as query parameters inside the interface name. A response whose "data" object
 * has "btFileUrl" fills the new version and file URL, which the two getters then return.
 */
package com.teldalia.kt.message;

import android.content.Context;
import android.text.TextUtils;

import com.teldalia.kt.network.KtMessage;
import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//蓝牙升级信息
public class BleUpdateCheckMessage extends KtMessage {
    public String productId;
    public String sVersion;//手表软件版本
    public String bVer;//蓝牙版本

    public String bleNewVersion;
    public String bleFileUrl;

    public BleUpdateCheckMessage() {
    }

    public BleUpdateCheckMessage(Context context, String productId, String version, String bVer) {
        this.productId = productId;//trackerType
        this.sVersion = version;//trackerSoftVersion
        this.bVer = bVer;//btVersion
    }

    public String getInterfaceName() {
        // E.g. productId "A1", version "2.0" and bVer "3" give
        // "bluetoothUpdate?trackerType=A1&trackerSoftVersion=2.0&btVersion=3".
        return "bluetoothUpdate?trackerType=" + productId + "&trackerSoftVersion=" + sVersion + "&btVersion=" + bVer;
    }

    public String getOpt() {
        return "10";
    }

    public String getRequestInfo() {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    public String getURL() {
        return Utils.getTmsUrlStr() + getInterfaceName();
    }

    protected void parseJSON(JSONObject json) throws JSONException {
        if (json != null) {
            JSONObject bObj = json.optJSONObject("data");
            // A missing "data" yields null, which isEmpty treats as empty, so bObj is non-null
            // whenever the inner block runs.
            String bUri = bObj == null ? null : bObj.toString();
            if (!TextUtils.isEmpty(bUri)) {
                if (bObj.has("btFileUrl")) {
                    // btVersion is read only once btFileUrl is present, and getString throws if
                    // btVersion is absent at that point.
                    bleNewVersion = bObj.getString("btVersion");
                    bleFileUrl = bObj.getString("btFileUrl");
                }
            }
        }
    }

    public String getBleUpdateUrl() {
        return bleFileUrl;
    }

    public String getBleNewVersion() {
        return bleNewVersion;
    }

}
