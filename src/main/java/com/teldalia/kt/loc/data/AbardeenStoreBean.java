/*
 * Models a store response made of a success flag and a DataBean that holds two lists: store apps
 * and per-device tracking records. Only AppStoreBean and its nested AppStoreShipListBean implement
 * Parcelable, so a single store entry and its ship list can be passed between Android components.
 * The wrapper, DataBean and TrackerAppBean stay plain objects with getters and setters.
 * AppStoreBean also has four boolean state flags, all starting false, which travel in the parcel
 * with the other fields.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AbardeenStoreBean  {

    /**
     * Defaults to false until set; the getters here return fields as stored, with no null checks
     * or copies.
     */
    private boolean success;
    /**
     * Stays null until setData is called, so callers of getData must allow for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Both lists are stored and returned by reference, so changes made through a returned list
     * show up in this object; either list is null if never set.
     */
    public static class DataBean {
        private List<AppStoreBean> appStore;
        private List<TrackerAppBean> trackerApp;

        public List<AppStoreBean> getAppStore() {
            return appStore;
        }

        public void setAppStore(List<AppStoreBean> appStore) {
            this.appStore = appStore;
        }

        public List<TrackerAppBean> getTrackerApp() {
            return trackerApp;
        }

        public void setTrackerApp(List<TrackerAppBean> trackerApp) {
            this.trackerApp = trackerApp;
        }

        /**
         * A plain holder with no Parcelable support, unlike AppStoreBean, so it cannot be written
         * to a Parcel through that path.
         */
        public static class TrackerAppBean {

            /**
             * id is a long while appId is an int, so the two have separate numeric ranges.
             */
            private long id;
            private String imei;
            private int appId;
            /**
             * A primitive boolean, so a value that was never set reads as false rather than null.
             */
            private boolean installed;
            /**
             * Dates and version strings are kept as text exactly as received; nothing here parses
             * or compares them.
             */
            private String createDate;
            private String updateDate;
            private String thirdAppVersion;
            private String installedVersion;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getImei() {
                return imei;
            }

            public void setImei(String imei) {
                this.imei = imei;
            }

            public int getAppId() {
                return appId;
            }

            public void setAppId(int appId) {
                this.appId = appId;
            }

            public boolean isInstalled() {
                return installed;
            }

            public void setInstalled(boolean installed) {
                this.installed = installed;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getThirdAppVersion() {
                return thirdAppVersion;
            }

            public void setThirdAppVersion(String thirdAppVersion) {
                this.thirdAppVersion = thirdAppVersion;
            }

            public String getInstalledVersion() {
                return installedVersion;
            }

            public void setInstalledVersion(String installedVersion) {
                this.installedVersion = installedVersion;
            }
        }

        /**
         * Holds one store entry with download link, package name, up to six intro images and a
         * ship list, and is Parcelable so a whole entry can be passed on at once.
         */
        public static class AppStoreBean implements Parcelable {

            private int id;
            private String name;
            private String icon;
            private String size;
            private String version;
            /**
             * The six image slots are independent fields; any of them may be null, and each has
             * its own write and read call in the parcel.
             */
            private String introImg1;
            private String introImg2;
            private String introImg3;
            private String introImg4;
            private String introImg5;
            private String introImg6;
            private String shortIntro;
            private String funcIntro;
            private String createDate;
            private String updateIntro;
            private String downloadUrl;
            private String appPackage;
            private String thirdAppVersion;
            /**
             * Each element is a Parcelable AppStoreShipListBean, written with writeList and read
             * back using that class's loader.
             */
            private List<AppStoreShipListBean> appStoreShipList;
            /**
             * The four flags start false and change only through their setters; each is sent as a
             * single byte in the parcel.
             */
            private boolean installed = false; // 安装状态
            private boolean needUpdate = false;// 更新安装状态
            private boolean waitInstall = false;// 等待安装状态
            private boolean waitUpdate = false;// 等待更新状态

            public boolean isWaitInstall() {
                return waitInstall;
            }

            public void setWaitInstall(boolean waitInstall) {
                this.waitInstall = waitInstall;
            }

            public boolean isInstalled() {
                return installed;
            }

            public void setInstalled(boolean installed) {
                this.installed = installed;
            }

            public boolean isNeedUpdate() {
                return needUpdate;
            }

            public void setNeedUpdate(boolean needUpdate) {
                this.needUpdate = needUpdate;
            }

            public boolean isWaitUpdate() {
                return waitUpdate;
            }

            public void setWaitUpdate(boolean waitUpdate) {
                this.waitUpdate = waitUpdate;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getIntroImg1() {
                return introImg1;
            }

            public void setIntroImg1(String introImg1) {
                this.introImg1 = introImg1;
            }

            public String getIntroImg2() {
                return introImg2;
            }

            public void setIntroImg2(String introImg2) {
                this.introImg2 = introImg2;
            }

            public String getIntroImg3() {
                return introImg3;
            }

            public void setIntroImg3(String introImg3) {
                this.introImg3 = introImg3;
            }

            public String getIntroImg4() {
                return introImg4;
            }

            public void setIntroImg4(String introImg4) {
                this.introImg4 = introImg4;
            }

            public String getIntroImg5() {
                return introImg5;
            }

            public void setIntroImg5(String introImg5) {
                this.introImg5 = introImg5;
            }

            public String getIntroImg6() {
                return introImg6;
            }

            public void setIntroImg6(String introImg6) {
                this.introImg6 = introImg6;
            }

            public String getShortIntro() {
                return shortIntro;
            }

            public void setShortIntro(String shortIntro) {
                this.shortIntro = shortIntro;
            }

            public String getFuncIntro() {
                return funcIntro;
            }

            public void setFuncIntro(String funcIntro) {
                this.funcIntro = funcIntro;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateIntro() {
                return updateIntro;
            }

            public void setUpdateIntro(String updateIntro) {
                this.updateIntro = updateIntro;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public String getAppPackage() {
                return appPackage;
            }

            public void setAppPackage(String appPackage) {
                this.appPackage = appPackage;
            }

            public String getThirdAppVersion() {
                return thirdAppVersion;
            }

            public void setThirdAppVersion(String thirdAppVersion) {
                this.thirdAppVersion = thirdAppVersion;
            }

            public List<AppStoreShipListBean> getAppStoreShipList() {
                return appStoreShipList;
            }

            public void setAppStoreShipList(List<AppStoreShipListBean> appStoreShipList) {
                this.appStoreShipList = appStoreShipList;
            }

            /**
             * Returns 0 because none of the parcelled fields holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Values go into the parcel without names. The order is appPackage first, then mostly
             * alphabetical, with updateIntro placed between needUpdate and waitInstall, and it
             * must stay identical to the reads in the Parcel constructor. A new field has to go in
             * at the same position on both sides.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.appPackage);
                dest.writeString(this.createDate);
                dest.writeString(this.downloadUrl);
                dest.writeString(this.funcIntro);
                dest.writeString(this.icon);
                dest.writeInt(this.id);
                dest.writeString(this.introImg1);
                dest.writeString(this.introImg2);
                dest.writeString(this.introImg3);
                dest.writeString(this.introImg4);
                dest.writeString(this.introImg5);
                dest.writeString(this.introImg6);
                dest.writeString(this.name);
                dest.writeString(this.shortIntro);
                dest.writeString(this.size);
                dest.writeString(this.thirdAppVersion);
                dest.writeString(this.version);
                // writeList records the list size and then each element together with its class
                // name, which is why the reader needs a class loader to rebuild the elements.
                dest.writeList(this.appStoreShipList);
                // Each boolean becomes one byte, 1 for true and 0 for false; for example
                // installed=true and needUpdate=false give the bytes 1 then 0.
                dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
                dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
                dest.writeString(this.updateIntro);
                dest.writeByte(this.waitInstall ? (byte) 1 : (byte) 0);
                dest.writeByte(this.waitUpdate ? (byte) 1 : (byte) 0);
            }

            /**
             * Leaves every string and the list null and every flag false, so an entry can be
             * filled in field by field through the setters.
             */
            public AppStoreBean() {
            }

            /**
             * Reads the fields back in the same order writeToParcel wrote them; one value out of
             * place shifts every later value into the wrong field or type.
             */
            protected AppStoreBean(Parcel in) {
                this.appPackage = in.readString();
                this.createDate = in.readString();
                this.downloadUrl = in.readString();
                this.funcIntro = in.readString();
                this.icon = in.readString();
                this.id = in.readInt();
                this.introImg1 = in.readString();
                this.introImg2 = in.readString();
                this.introImg3 = in.readString();
                this.introImg4 = in.readString();
                this.introImg5 = in.readString();
                this.introImg6 = in.readString();
                this.name = in.readString();
                this.shortIntro = in.readString();
                this.size = in.readString();
                this.thirdAppVersion = in.readString();
                this.version = in.readString();
                // A fresh list is made first because readList only appends to an existing list; a
                // list that was null when written comes back as this empty list, not as null.
                this.appStoreShipList = new ArrayList<AppStoreShipListBean>();
                // This class's loader lets the parcel find AppStoreShipListBean when it rebuilds
                // each element.
                in.readList(this.appStoreShipList, AppStoreShipListBean.class.getClassLoader());
                // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
                this.installed = in.readByte() != 0;
                this.needUpdate = in.readByte() != 0;
                this.updateIntro = in.readString();
                this.waitInstall = in.readByte() != 0;
                this.waitUpdate = in.readByte() != 0;
            }

            /**
             * Android uses this static CREATOR to rebuild entries from a Parcel and to allocate
             * typed arrays; newArray only sizes the array and leaves every slot null.
             */
            public static final Creator<AppStoreBean> CREATOR = new Creator<AppStoreBean>() {
                @Override
                public AppStoreBean createFromParcel(Parcel source) {
                    return new AppStoreBean(source);
                }

                @Override
                public AppStoreBean[] newArray(int size) {
                    return new AppStoreBean[size];
                }
            };

            /**
             * Holds one ship-list row linked to an app by appId, with a product string, two int
             * bounds named From and To, and a creation date string; the int fields default to 0.
             */
            public static class AppStoreShipListBean implements Parcelable {

                private int id;
                private int appId;
                private String notSupportProduct;
                private int notSupportVersionFrom;
                private int notSupportVersionTo;
                private String createDate;

                /**
                 * Leaves the product and date strings null and the ints 0 until the setters are
                 * called.
                 */
                public AppStoreShipListBean() {
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getAppId() {
                    return appId;
                }

                public void setAppId(int appId) {
                    this.appId = appId;
                }

                public String getNotSupportProduct() {
                    return notSupportProduct;
                }

                public void setNotSupportProduct(String notSupportProduct) {
                    this.notSupportProduct = notSupportProduct;
                }

                public int getNotSupportVersionFrom() {
                    return notSupportVersionFrom;
                }

                public void setNotSupportVersionFrom(int notSupportVersionFrom) {
                    this.notSupportVersionFrom = notSupportVersionFrom;
                }

                public int getNotSupportVersionTo() {
                    return notSupportVersionTo;
                }

                public void setNotSupportVersionTo(int notSupportVersionTo) {
                    this.notSupportVersionTo = notSupportVersionTo;
                }

                public String getCreateDate() {
                    return createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * The write order is appId, createDate, id, notSupportProduct and then the two
                 * bounds, and the Parcel constructor must read in this same order.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.appId);
                    dest.writeString(this.createDate);
                    dest.writeInt(this.id);
                    dest.writeString(this.notSupportProduct);
                    dest.writeInt(this.notSupportVersionFrom);
                    dest.writeInt(this.notSupportVersionTo);
                }

                /**
                 * Follows writeToParcel step by step; reading an int where a string was written
                 * would misalign every field after it.
                 */
                protected AppStoreShipListBean(Parcel in) {
                    this.appId = in.readInt();
                    this.createDate = in.readString();
                    this.id = in.readInt();
                    this.notSupportProduct = in.readString();
                    this.notSupportVersionFrom = in.readInt();
                    this.notSupportVersionTo = in.readInt();
                }

                /**
                 * Reached by readList through the class loader passed in AppStoreBean, to rebuild
                 * each element of the ship list.
                 */
                public static final Creator<AppStoreShipListBean> CREATOR = new Creator<AppStoreShipListBean>() {
                    @Override
                    public AppStoreShipListBean createFromParcel(Parcel source) {
                        return new AppStoreShipListBean(source);
                    }

                    @Override
                    public AppStoreShipListBean[] newArray(int size) {
                        return new AppStoreShipListBean[size];
                    }
                };
            }
        }
    }
}
