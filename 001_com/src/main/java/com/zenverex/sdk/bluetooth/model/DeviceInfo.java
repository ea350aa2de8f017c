/*
 * A mutable record of one input device's identity and capability fields. Each field starts at a
 * sentinel (-1, the text "null", "unknown", or a null array) until a setter fills it. setHandlers
 * also scans the handler names to fill EventId, getDescriptor builds a vendor/product string in
 * hex, and toString prints every field.
 */
package com.zenverex.sdk.bluetooth.model;

import java.util.Arrays;

public class DeviceInfo {
    /**
     * Unset ints are -1 and unset strings hold the literal text "null"; Num starts at 1 and
     * DeviceType at "unknown".
     */
    private int Bus = -1;

    private int Vendor = -1;

    private int Product = -1;

    private int Version = -1;

    private String Name = "null";

    private String Phys = "null";

    private String DeviceType = "unknown";

    private int DeviceId = -1;

    private String Uniq = "null";

    private String[] Handlers;

    private int EventId = -1;

    private int PROP = -1;

    private String EV = "null";

    private String[] KEY;

    private int REL = -1;

    private String[] ABS = null;

    private int MSC = -1;

    private int LED = -1;

    private boolean ishcidev = false;

    private int Num = 1;

    public DeviceInfo() {
    }

    public String[] getABS() {
        return ABS;
    }

    public int getBus() {
        return Bus;
    }

    /**
     * Uses unpadded lowercase hex, e.g. Vendor 1118 and Product 654 give "Vendor_45e_Product_28e";
     * an unset -1 becomes "ffffffff".
     */
    public String getDescriptor() {
        return "Vendor_" + Integer.toHexString(Vendor).toLowerCase()
                + "_Product_"
                + Integer.toHexString(Product).toLowerCase();
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getEV() {
        return EV;
    }

    public int getEventId() {
        return EventId;
    }

    public String[] getHandlers() {
        return Handlers;
    }

    public String[] getKEY() {
        return KEY;
    }

    public int getLED() {
        return LED;
    }

    public int getMSC() {
        return MSC;
    }

    public String getName() {
        return Name;
    }

    public int getNum() {
        return Num;
    }

    public int getPROP() {
        return PROP;
    }

    public String getPhys() {
        return Phys;
    }

    public int getProduct() {
        return Product;
    }

    public int getREL() {
        return REL;
    }

    public String getUniq() {
        return Uniq;
    }

    public int getVendor() {
        return Vendor;
    }

    public int getVersion() {
        return Version;
    }

    public boolean getishcidev() {
        return ishcidev;
    }

    public void setABS(String[] aBS) {
        ABS = aBS;
    }

    public void setBus(int bus) {
        Bus = bus;
    }

    public void setDeviceId(int d) {
        DeviceId = d;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setEV(String eV) {
        EV = eV;
    }

    /**
     * For each name containing "event", parses the text after its first five characters, so
     * "event12" gives 12 and "js0" is skipped. The last match wins. A name such as "xevent3"
     * leaves "t3" and throws NumberFormatException, and a null array throws NullPointerException.
     */
    protected void setEventId(String[] input) {
        for (String string : input) {
            if (string.indexOf("event") != -1)
                EventId = Integer.valueOf(string.substring(5));
        }
    }

    /**
     * Stores the array reference first and then derives EventId, so Handlers is already set even
     * if the parse throws.
     */
    public void setHandlers(String[] handlers) {
        Handlers = handlers;
        setEventId(Handlers);
    }

    public void setKEY(String[] kEY) {
        KEY = kEY;
    }

    public void setLED(int lED) {
        LED = lED;
    }

    public void setMSC(int mSC) {
        MSC = mSC;
    }

    public void setName(String string) {
        Name = string;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setPROP(int pROP) {
        PROP = pROP;
    }

    public void setPhys(String phys) {
        Phys = phys;
    }

    public void setProduct(int product) {
        Product = product;
    }

    public void setREL(int rEL) {
        REL = rEL;
    }

    public void setUniq(String uniq) {
        Uniq = uniq;
    }

    public void setVendor(int vendor) {
        Vendor = vendor;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public void setishcidev(boolean ishcidev) {
        this.ishcidev = ishcidev;
    }

    /**
     * Arrays.toString prints "null" for the arrays that were never set.
     */
    @Override
    public String toString() {
        return "DeviceInfo [Bus=" + Bus + ", Vendor=" + Vendor + ", Product="
                + Product + ", Version=" + Version + ", Name=" + Name
                + ", Phys=" + Phys + ", DeviceType=" + DeviceType
                + ", DeviceId=" + DeviceId + ", Uniq=" + Uniq + ", Handlers="
                + Arrays.toString(Handlers) + ", EventId=" + EventId
                + ", PROP=" + PROP + ", EV=" + EV + ", KEY="
                + Arrays.toString(KEY) + ", REL=" + REL + ", ABS="
                + Arrays.toString(ABS) + ", MSC=" + MSC + ", LED=" + LED
                + ", ishcidev=" + ishcidev + ", Num=" + Num + "]";
    }

}
