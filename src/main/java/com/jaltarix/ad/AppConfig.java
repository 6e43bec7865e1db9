package com.jaltarix.ad;

import com.jaltarix.App;
import com.jaltarix.R;

/**
 * Ad and account state shared by the screens, most of it set from the server's config at launch.
 */
public final class AppConfig {

    public static boolean adClosed;
    public static int vacation;
    public static int meizuId;
    public static int baiduId;
    public static int loginState;
    public static int vipState;
    /** Cleared once VIP has been opened. */
    public static boolean vipLocked = true;
    /** This build's channel key and splash ad code id; read from the app's settings until set. */
    public static String channelKey;
    public static String codeId;

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;

    private AppConfig() {
    }

    public static String getChannelKey() {
        if (channelKey == null) {
            channelKey = App.getContext().getString(R.string.channel_key);
        }
        return channelKey;
    }

    public static String getCodeId() {
        if (codeId == null) {
            codeId = App.getContext().getString(R.string.ad_code_id);
        }
        return codeId;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }
}
