/*
 * Holds the description of one plugin package: where its APK is downloaded and unpacked, its
 * native libraries and their checksums, version and signature data, process settings, component
 * bundles and the vendor it belongs to. Instances are filled through setters and add methods, then
 * passed between processes as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. equals and hashCode identify a plugin only by package name,
 * signature, library list, implementation class and vendor info, so paths and versions do not
 * affect identity.
 */
package com.vivo.iot.sdk.core.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.iot.sdk.compact.ParsedPackage;

import java.util.ArrayList;
import java.util.Objects;

public class SdkPluginInfo implements Parcelable {
    private String apkDownloadPath;

    private int processArchecture;

    private String mVerifyKey;

    private SdkVendorInfo sdkVendorInfo;

    private String apkDestination;

    private String apkOptPath;
    private String libraryPath;//so库路径
    /**
     * Defaults to 1, and isSepreateProcess to true, only when built from a vendor info; the Parcel
     * constructor overwrites both with the sender's values.
     */
    private int pluingType = 1;
    private int versionCode;
    private String versionName;
    private String signature;
    private int minIotSdkLevel;
    private boolean isSepreateProcess = true;
    private String iotAppImplClass;
    /**
     * Not written to the parcel, so a copy received through a Parcel has no application bean until
     * setApplicationBean is called on it.
     */
    private ParsedPackage mApplicationBean;
    /**
     * Both lists start empty and have no setters; they grow only through addLibrary, addLibMd5Json
     * or the live lists returned by their getters.
     */
    private ArrayList<String> libraries = new ArrayList<>();
    private ArrayList<String> librariyMD5s = new ArrayList<>();
    private String pkgName;

    /**
     * Like mApplicationBean, this is not parcelled, so a received copy reads 0 here.
     */
    private long lastestRun;

    private Bundle options;
    /**
     * No setter or add method exists for the component lists, so they are filled through the lists
     * returned by getActivityInfos and getServiceInfos.
     */
    private ArrayList<Bundle> mActivityInfos = new ArrayList<>();
    private ArrayList<Bundle> mServiceInfos = new ArrayList<>();
    private Bundle services;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the result.
     */
    protected SdkPluginInfo(Parcel in) {
        apkDownloadPath = in.readString();
        processArchecture = in.readInt();
        mVerifyKey = in.readString();
        sdkVendorInfo = in.readParcelable(SdkVendorInfo.class.getClassLoader());
        apkDestination = in.readString();
        apkOptPath = in.readString();
        libraryPath = in.readString();
        pluingType = in.readInt();
        versionCode = in.readInt();
        versionName = in.readString();
        signature = in.readString();
        minIotSdkLevel = in.readInt();
        // Any int other than 1 reads as false, matching the 1 or 0 that writeToParcel stores.
        isSepreateProcess = in.readInt() == 1 ? true : false;
        iotAppImplClass = in.readString();
        // These reads replace the empty lists set by the field initialisers with the lists taken
        // from the parcel.
        libraries = in.readArrayList(getClass().getClassLoader());
        librariyMD5s = in.readArrayList(getClass().getClassLoader());
        pkgName = in.readString();
        options = in.readBundle();
        mActivityInfos = in.readArrayList(getClass().getClassLoader());
        mServiceInfos = in.readArrayList(getClass().getClassLoader());
        services = in.readBundle();
    }

    /**
     * Every field other than the vendor keeps its default; callers fill the rest through the
     * setters.
     */
    public SdkPluginInfo(SdkVendorInfo sdkVendorInfo) {
        this.sdkVendorInfo = sdkVendorInfo;
    }

    public ParsedPackage getApplicationBean() {
        return mApplicationBean;
    }

    /**
     * 只能赋值一次，不能重复赋值
     */
    public void setApplicationBean(ParsedPackage mApplicationBean) {
        // A null argument leaves the field unset, so a later call may still assign it; once a
        // non-null bean is stored, any further call throws, even with the same bean.
        if (this.mApplicationBean != null) {
            throw new RuntimeException("can not assign application bean again");
        }
        this.mApplicationBean = mApplicationBean;
    }

    public String getVendorID() {
        // Returns null instead of failing when no vendor info was supplied.
        if (sdkVendorInfo == null) {
            return null;
        }
        return sdkVendorInfo.getVendorID();
    }

    public SdkVendorInfo getSdkVendorInfo() {
        return sdkVendorInfo;
    }

    public static final String FLAG_CONFIG_CHANGE = "configChange";

    public static final String COMPONENT_ACTION = "action";
    public static final String COMPONENT_CLASS = "class";
    public static final String COMPONENT_FLAG = "flag";
    public static final String COMPONENT_INDEX = "index";

    public static final Creator<SdkPluginInfo> CREATOR = new Creator<SdkPluginInfo>() {
        @Override
        public SdkPluginInfo createFromParcel(Parcel in) {
            return new SdkPluginInfo(in);
        }

        @Override
        public SdkPluginInfo[] newArray(int size) {
            return new SdkPluginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkDownloadPath);
        dest.writeInt(processArchecture);
        dest.writeString(mVerifyKey);
        // The vendor info is nested through its own writeToParcel, and the constructor reads it
        // back with SdkVendorInfo's class loader.
        dest.writeParcelable(sdkVendorInfo, flags);
        dest.writeString(apkDestination);
        dest.writeString(apkOptPath);
        dest.writeString(libraryPath);
        dest.writeInt(pluingType);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(signature);
        dest.writeInt(minIotSdkLevel);
        dest.writeInt(isSepreateProcess ? 1 : 0);
        dest.writeString(iotAppImplClass);
        dest.writeList(libraries);
        dest.writeList(librariyMD5s);
        dest.writeString(pkgName);
        dest.writeBundle(options);
        dest.writeList(mActivityInfos);
        dest.writeList(mServiceInfos);
        dest.writeBundle(services);
    }

    public String getApkDestination() {
        return apkDestination;
    }

    public void setApkDestination(String apkDestination) {
        this.apkDestination = apkDestination;
    }

    public String getApkOptPath() {
        return apkOptPath;
    }

    public void setApkOptPath(String apkOptPath) {
        this.apkOptPath = apkOptPath;
    }

    public String getmVerifyKey() {
        return mVerifyKey;
    }

    public void setmVerifyKey(String mVerifyKey) {
        this.mVerifyKey = mVerifyKey;
    }

    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public String getIotAppImplClass() {
        return iotAppImplClass;
    }

    public void setIotAppImplClass(String iotAppImplClass) {
        this.iotAppImplClass = iotAppImplClass;
    }

    public ArrayList<String> getLibraries() {
        // Returns the live list, not a copy, so changes made through it alter this object's equals
        // and hashCode.
        return libraries;
    }

    public void addLibrary(String libraryJson) {
        // Entries are appended in call order; equals compares the list in order, so the same
        // libraries added in a different order make two infos unequal.
        libraries.add(libraryJson);
    }

    public int getProcessArchecture() {
        return processArchecture;
    }

    public void setProcessArchecture(int processArchecture) {
        this.processArchecture = processArchecture;
    }

    public int getPluingType() {
        return pluingType;
    }

    public void setPluingType(int pluingType) {
        this.pluingType = pluingType;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    public void setLibraryPath(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getMinIotSdkLevel() {
        return minIotSdkLevel;
    }

    public void setMinIotSdkLevel(int minIotSdkLevel) {
        this.minIotSdkLevel = minIotSdkLevel;
    }

    public boolean isSepreateProcess() {
        return isSepreateProcess;
    }

    public void setSepreateProcess(boolean sepreateProcess) {
        isSepreateProcess = sepreateProcess;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public ArrayList<String> getLibrariyMD5s() {
        return librariyMD5s;
    }

    public void addLibMd5Json(String libMd5Json) {
        // Unlike libraries, this list takes no part in equals or hashCode.
        librariyMD5s.add(libMd5Json);
    }

    public long getLastestRun() {
        return lastestRun;
    }

    public void setLastestRun(long lastestRun) {
        this.lastestRun = lastestRun;
    }

    public Bundle getOptions() {
        return options;
    }

    public void setOptions(Bundle options) {
        this.options = options;
    }

    public ArrayList<Bundle> getActivityInfos() {
        return mActivityInfos;
    }

    public ArrayList<Bundle> getServiceInfos() {
        return mServiceInfos;
    }

    public Bundle getServices() {
        return services;
    }

    public void setServices(Bundle services) {
        this.services = services;
    }

    @Override
    public int hashCode() {
        // Sums the hashes of exactly the fields equals compares, skipping nulls, with int addition
        // wrapping on overflow. Example: with pkgName, signature, iotAppImplClass and the vendor
        // all null and libraries empty, the result is 37 + 1 (an empty list's hash) = 38.
        int result = 37;
        if (pkgName != null) {
            result += pkgName.hashCode();
        }
        if (signature != null) {
            result += signature.hashCode();
        }
        if (libraries != null) {
            result += libraries.hashCode();
        }
        if (iotAppImplClass != null) {
            result += iotAppImplClass.hashCode();
        }
        if (sdkVendorInfo != null) {
            result += sdkVendorInfo.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SdkPluginInfo other = (SdkPluginInfo) obj;
        // Objects.equals treats two nulls as equal. The vendor is compared with SdkVendorInfo's
        // equals, which that class does not override, so it matches only the same instance or two
        // nulls; a copy read from a Parcel therefore equals its source only if both vendors are
        // null.
        return Objects.equals(pkgName, other.pkgName) &&
                Objects.equals(signature, other.signature) &&
                Objects.equals(libraries, other.libraries) &&
                Objects.equals(iotAppImplClass, other.iotAppImplClass) &&
                Objects.equals(sdkVendorInfo, other.sdkVendorInfo);
    }

    @Override
    public String toString() {
        // Lists every field except the application bean.
        return "SdkPluginInfo{" +
                "apkDownloadPath='" + apkDownloadPath + '\'' +
                ", processArchecture=" + processArchecture +
                ", mVerifyKey='" + mVerifyKey + '\'' +
                ", sdkVendorInfo=" + sdkVendorInfo +
                ", apkDestination='" + apkDestination + '\'' +
                ", apkOptPath='" + apkOptPath + '\'' +
                ", libraryPath='" + libraryPath + '\'' +
                ", pluingType=" + pluingType +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", signature='" + signature + '\'' +
                ", minIotSdkLevel=" + minIotSdkLevel +
                ", isSepreateProcess=" + isSepreateProcess +
                ", iotAppImplClass='" + iotAppImplClass + '\'' +
                ", libraries=" + libraries +
                ", librariyMD5s=" + librariyMD5s +
                ", pkgName='" + pkgName + '\'' +
                ", lastestRun=" + lastestRun +
                ", options=" + options +
                ", mActivityInfos=" + mActivityInfos +
                ", mServiceInfos=" + mServiceInfos +
                ", services=" + services +
                '}';
    }

    public String getSimpleString() {
        // Unlike toString, this reads through sdkVendorInfo directly and so requires a non-null
        // vendor info.
        return "SdkPluginInfo{" +
                ", rpk=" + sdkVendorInfo.getRpkPackageName() +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", minIotSdkLevel=" + minIotSdkLevel +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
