/*
 * Builds the outgoing location-alert update request with id 9072 and command U_LOCATION_INFO. The
 * list given to the constructor is turned into a JSON array inside encodeArgs, and Packet.encode
 * then frames that text behind the command name.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.NewLocalertData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLocAlertUpdateReq extends Packet {

    /**
     * Alerts to send; when this is null or empty, the request carries an empty JSON array rather
     * than failing.
     */
    private List<NewLocalertData> locAlert;
    public final static String CMD = "U_LOCATION_INFO";

    public NewLocAlertUpdateReq() {
        super(9072, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (locAlert != null && locAlert.size() > 0) {
                for (int i = 0;i < locAlert.size();i++) {
                    JSONObject object = new JSONObject();
                    object.put("id",locAlert.get(i).id);
                    object.put("order",locAlert.get(i).order);
                    object.put("name",locAlert.get(i).name);
                    object.put("imei",locAlert.get(i).imei);
                    // Concatenation forces wearerId, latitude and longitude into strings in the
                    // JSON.
                    object.put("wearerId",locAlert.get(i).wearerId+"");
                    object.put("type",locAlert.get(i).order);
                    object.put("latitude",locAlert.get(i).latitude+"");
                    object.put("longitude",locAlert.get(i).longitude+"");
                    object.put("coordinateType",locAlert.get(i).coordinateType);
                    object.put("address",locAlert.get(i).address);
                    object.put("mac",locAlert.get(i).mac);
                    object.put("ssid",locAlert.get(i).ssid);
                    jsonArray.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Yields for example "&9072&[{...}]", or "&9072&[]" when there are no alerts.
        return String.format("&%s&%s", 9072, jsonArray);
    }

    public NewLocAlertUpdateReq(List<NewLocalertData> locAlert) {
        // Chains to the no-argument constructor so id and cmd are set before the list is stored.
        this();
        this.locAlert = locAlert;
    }
}
