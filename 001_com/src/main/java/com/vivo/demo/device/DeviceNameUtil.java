/*
 * Maps a raw controller name to one of four canonical model strings by case-insensitive substring
 * checks, and returns an empty string for anything it does not recognise; isSameDevice compares
 * two names through that mapping.
 */
package com.vivo.demo.device;

import android.text.TextUtils;

/**
 * 设备名称标准化工具
 * 用于处理不同设备名称格式的统一化
 */
public class DeviceNameUtil {
    
    /**
     * 将设备名称标准化为统一的型号名称
     */
    public static String normalizeDeviceName(String originalName) {
        if (originalName == null) {
            return "";
        }
        
        // GameSir-Z3 变体
        if (originalName.toLowerCase().contains("gamesir") 
                && originalName.toLowerCase().contains("z3")) {
            return "GameSir-Z3";
        }
        
        // vivo变体
        if (originalName.toLowerCase().contains("gamesir") 
                && originalName.toLowerCase().contains("vivo_GP2031".toLowerCase())) {
            return "vivo_GP2031";
        }
        
        // iQOO变体
        if (originalName.toLowerCase().contains("gamesir") 
                && originalName.toLowerCase().contains("iQOO_iGP2031".toLowerCase())) {
            return "iQOO_iGP2031";
        }
        
        // GameSir-G6 变体
        if (originalName.toLowerCase().contains("gamesir") 
                && originalName.toLowerCase().contains("g6")) {
            return "GameSir-G6";
        }
        
        // 默认返回空
        return "";
    }
    
    /**
     * 判断两个设备名称是否为同一设备
     */
    public static boolean isSameDevice(String name1, String name2) {
        String normalized1 = normalizeDeviceName(name1);
        String normalized2 = normalizeDeviceName(name2);
        
        // An unrecognised or null first name never matches, even when the second name also
        // normalises to the empty string.
        if (TextUtils.isEmpty(normalized1)) {
            return false;
        }
        
        return normalized1.equals(normalized2);
    }
}
