/*
 * Streams a feature-configuration JSON document into a FunctionCofigBean with Gson's JsonReader,
 * walking the tokens by hand. readFunctionConfigFromStream wraps a UTF-8 reader around the stream
 * and passes it to readFunctionConfigFromReader, which walks one top-level object. There,
 * fileVersion becomes an int, and each recognised key whose value is not JSON null is read by
 * readConfigList into a list of ConfigBean, with one readConfigBean call per array element.
 * Unrecognised keys and null lists are skipped whole, so every method leaves the reader just past
 * the value it consumed and the caller's loop can continue.
 */
package com.teldalia.kt.utils;

import com.teldalia.kt.loc.data.FunctionCofigBean;
import com.teldalia.kt.loc.data.response.ConfigBean;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GsonReaderUtils {

    /**
     * Expects the reader to sit at a JSON array whose elements are all objects; anything else
     * makes beginArray or readConfigBean throw IllegalStateException. An empty array returns an
     * empty list, and the elements keep the array's order.
     */
    public List<ConfigBean> readConfigList(JsonReader reader) throws IOException {
        // A new list is made on every call, so each feature key gets its own list.
        List<ConfigBean> infoList = new ArrayList<>();
        
        reader.beginArray();
        while (reader.hasNext()) {
            // Each call consumes exactly one element object and leaves the reader at the next
            // element or at the closing bracket, where hasNext turns false.
            infoList.add(readConfigBean(reader));
        }
        // endArray consumes the closing bracket so the caller's object loop can go on to the next
        // name.
        reader.endArray();
        return infoList;
    }

    /**
     * Reads one object field by field, so keys may come in any order and a repeated key keeps its
     * last value. Missing keys keep the defaults below: an element {} yields type "NULL", sVer -1,
     * hv 0 and region "cn".
     */
    public ConfigBean readConfigBean(JsonReader reader) throws IOException {
        String type = "NULL";
        String region = "cn";
        int sVer = -1, hv = 0;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("type".equals(name)) {
                // A JSON null under "type" or "region" makes nextString throw
                // IllegalStateException, because only unknown keys are skipped here.
                type = reader.nextString();
            } else if ("sVer".equals(name)) {
                // nextInt also accepts a quoted integer such as "3" or a whole number such as 3.0,
                // but 2.5 or non-numeric text throws NumberFormatException.
                sVer = reader.nextInt();
            } else if ("region".equals(name)) {
                region = reader.nextString();
            } else if ("hv".equals(name)) {
                hv = reader.nextInt();
            } else {
                // Unknown keys are skipped with their whole value, nested objects and arrays
                // included, so extra fields in an element do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The constructor takes type, sVer, hv, region in that order, which differs from the order
        // in which the keys are matched above.
        return new ConfigBean(type, sVer, hv, region);
    }

    /**
     * The caller hands over the stream: it is closed here whether parsing succeeds or throws.
     */
    public FunctionCofigBean readFunctionConfigFromStream (InputStream in) throws IOException {
        // Bytes are decoded as UTF-8 regardless of the platform's default charset.
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            return readFunctionConfigFromReader(reader);
        } finally {
            // Closing the JsonReader also closes the InputStreamReader and the stream beneath it;
            // an IOException from parsing still propagates after this block runs.
            reader.close();
        }
    }

    /**
     * Expects the reader at the start of one JSON object and leaves it just past that object's
     * closing brace, so it can also parse an object nested inside a larger document. It starts
     * from a freshly constructed FunctionCofigBean, so any field whose key is absent keeps
     * whatever value that class gives it.
     */
    public FunctionCofigBean readFunctionConfigFromReader(JsonReader reader) throws IOException {
        FunctionCofigBean infoBean = new FunctionCofigBean();

        // beginObject throws IllegalStateException if the top-level value is not an object, before
        // any field is set.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("fileVersion".equals(name)) {
                // fileVersion has no null check, so a JSON null here makes nextInt throw
                // IllegalStateException instead of being skipped.
                infoBean.fileVersion = reader.nextInt();
            } else if ("generation_0".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_0 = readConfigList(reader);
            } else if ("generation_1".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_1 = readConfigList(reader);
            } else if ("generation_2".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_2 = readConfigList(reader);
            } else if ("generation_3".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_3 = readConfigList(reader);
            } else if ("generation_4".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_4 = readConfigList(reader);
            } else if ("generation_5".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_5 = readConfigList(reader);
            } else if ("generation_6".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_6 = readConfigList(reader);
            } else if ("generation_7".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_7 = readConfigList(reader);
            } else if ("generation_8".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.generation_8 = readConfigList(reader);
            } else if ("game".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.game = readConfigList(reader);
            } else if ("chat".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chat = readConfigList(reader);
            } else if ("positionTo".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.positionTo = readConfigList(reader);
            } else if ("homeSchool".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.homeSchool = readConfigList(reader);
            } else if ("step".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.step = readConfigList(reader);
            } else if ("antiLost".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.antiLost = readConfigList(reader);
            } else if ("story".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.story = readConfigList(reader);
            } else if ("videoChat".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.videoChat = readConfigList(reader);
            } else if ("ctts".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.ctts = readConfigList(reader);
            } else if ("historyLocation".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.historyLocation = readConfigList(reader);
            } else if ("safeZone".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.safeZone = readConfigList(reader);
            } else if ("crashAlarm".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.crashAlarm = readConfigList(reader);
            } else if ("offAlarm".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.offAlarm = readConfigList(reader);
            } else if ("picRec".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.picRec = readConfigList(reader);
            } else if ("ringMode".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.ringMode = readConfigList(reader);
            } else if ("SMSLoc".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.SMSLoc = readConfigList(reader);
            } else if ("autoAnswer".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.autoAnswer = readConfigList(reader);
            } else if ("faq".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.faq = readConfigList(reader);
            } else if ("reset".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.reset = readConfigList(reader);
            } else if ("osReset".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.osReset = readConfigList(reader);
            } else if ("whiteList".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.whiteList = readConfigList(reader);
            } else if ("bleFriends".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.bleFriends = readConfigList(reader);
            } else if ("findWatch".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.findWatch = readConfigList(reader);
            } else if ("homeSchoolNoon".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.homeSchoolNoon = readConfigList(reader);
            } else if ("silenceMode".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.silenceMode = readConfigList(reader);
            } else if ("weekRepeat".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.weekRepeat = readConfigList(reader);
            } else if ("bleUpdate".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.bleUpdate = readConfigList(reader);
            } else if ("upStep".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.upStep = readConfigList(reader);
            } else if ("queryCharge".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.queryCharge = readConfigList(reader);
            } else if ("thirdRelationHead".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.thirdRelationHead = readConfigList(reader);
            } else if ("homeNavigation".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.homeNavigation = readConfigList(reader);
            }  else if ("photoLoc".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.photoLoc = readConfigList(reader);
            } else if ("citySet".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.citySet = readConfigList(reader);
            } else if ("hour24".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.hour24 = readConfigList(reader);
            } else if ("alarm".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.alarm = readConfigList(reader);
            } else if ("wish".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.wish = readConfigList(reader);
            } else if ("upgradeWatch".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.upgradeWatch = readConfigList(reader);
            } else if ("autoPower".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.autoPower = readConfigList(reader);
            } else if ("autoPowerForce".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.autoPowerForce = readConfigList(reader);
            } else if ("walkToDisable".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.walkToDisable = readConfigList(reader);
            } else if ("connectWifi".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.connectWifi = readConfigList(reader);
            } else if ("postRemind".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.postRemind = readConfigList(reader);
            } else if ("WIFICorrection".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.WIFICorrection = readConfigList(reader);
            } else if ("chatExpress".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatExpress = readConfigList(reader);
            } else if ("chatCommonExpress".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatCommonExpress = readConfigList(reader);
            } else if ("chatTxt".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatTxt = readConfigList(reader);
            } else if ("chatMultitype".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatMultitype = readConfigList(reader);
            } else if ("videoChatLimit".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.videoChatLimit = readConfigList(reader);
            } else if ("tuCao".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.tuCao = readConfigList(reader);
            } else if ("monitorRespQuick".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.monitorRespQuick = readConfigList(reader);
            } else if ("callTime".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.callTime = readConfigList(reader);
            } else if ("allowCallInOut".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.allowCallInOut = readConfigList(reader);
            } else if ("chatLongVoice".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatLongVoice = readConfigList(reader);
            } else if ("timeCalibration".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.timeCalibration = readConfigList(reader);
            } else if ("locNavi".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.locNavi = readConfigList(reader);
            } else if ("antiAddictionRequest".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.antiAddictionRequest = readConfigList(reader);
            } else if ("antiAddiction".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.antiAddiction = readConfigList(reader);
            } else if ("appModeSet".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.appModeSet = readConfigList(reader);
            } else if ("dailyPush".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.dailyPush = readConfigList(reader);
            } else if ("SMSReceive".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.SMSReceive = readConfigList(reader);
            } else if ("userRecord".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.userRecord = readConfigList(reader);
            } else if ("functionWatch".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.functionWatch = readConfigList(reader);
            }  else if ("supportfrepos".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.supportfrepos = readConfigList(reader);
            }  else if ("tmProtocol".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.tmProtocol = readConfigList(reader);
            } else if ("xdzs".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.xdzs = readConfigList(reader);
            } else if ("jtq".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.jtq = readConfigList(reader);
            } else if ("tmall".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.tmall = readConfigList(reader);
            } else if ("appstore".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.appstore = readConfigList(reader);
            } else if ("wifistate".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.wifistate = readConfigList(reader);
            } else if ("allowcallinoutnew".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.allowcallinoutnew = readConfigList(reader);
            } else if ("chatnotimage".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.chatnotimage = readConfigList(reader);
            } else if ("thirdreadornot".equals(name) && reader.peek() != JsonToken.NULL) {
                infoBean.thirdreadornot = readConfigList(reader);
            } else {
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace and throws IllegalStateException if the object is
        // not properly closed.
        reader.endObject();
        return infoBean;
    }
}
