package com.cmcc.server.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The watch as the multi-SIM app sees it: IMEI, eSIM id (EID), device type, product name and the
 * result code of the query. Crosses the binder as a Parcelable, fields in declaration order.
 */
public class MultiSimDeviceInfo implements Parcelable {

    private String deviceIMEI;
    private String EID;
    private int deviceType;
    private String productName;
    private int resultCode;

    public MultiSimDeviceInfo() {
    }

    protected MultiSimDeviceInfo(Parcel in) {
        deviceIMEI = in.readString();
        EID = in.readString();
        deviceType = in.readInt();
        productName = in.readString();
        resultCode = in.readInt();
    }

    public static final Creator<MultiSimDeviceInfo> CREATOR = new Creator<MultiSimDeviceInfo>() {
        @Override
        public MultiSimDeviceInfo createFromParcel(Parcel in) {
            return new MultiSimDeviceInfo(in);
        }

        @Override
        public MultiSimDeviceInfo[] newArray(int size) {
            return new MultiSimDeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceIMEI);
        dest.writeString(EID);
        dest.writeInt(deviceType);
        dest.writeString(productName);
        dest.writeInt(resultCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
