/*
 * Holds the settings that host code passes to Init. They are filled either through fields and
 * setters or from a JSON string carrying appId, env and showLog. ToJsonString turns the settings
 * plus a device-info map into one JSON string. It gathers the device values from Build, Locale and
 * the MirotroLogic singleton at the moment it is called. The private flags reach the outside only
 * through getters and that JSON.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import android.os.Build;
import android.util.Log;

import com.mirotro.sdk.android.MirotroLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class MirotroUserConfig {
    public String MirotroAppId;

    /**
     * 包名
     */
    public String PackageName;

    /**
     * 显示日志
     */
    public boolean ShowLog = false;

    /** 开发环境 */
    public static final int dev = 0;
    /** 测试环境 */
    public static final int beta = 1;
    /** 生产环境 */
    public static final int gold = 2;
    /** 海外beta环境*/
    public static final int osBeta = 3;
    /** 海外环境*/
    public static final int os = 4;

    /** 网络请求环境 */
    public int env = gold;

    /** 是否自动显示浮动按钮,默认为true*/
    private boolean autoShowFloatBall = true;
    /** 是否展示选区+一键登录界面*/
    private boolean showSelectGameLogin = false;
    /** 平台用户协议**/
    private String userAgreementUrl = "";
    /** 平台隐私协议**/
    private String privacyPolicyUrl = "";
    /** 设备ID**/
    public String deviceId;

    /**
     * Starts empty and is not included in the ToJsonString output.
     */
    public List<String> loginChannel = new ArrayList<>();

    protected String distinctId = "";  // 默认为“”

    public void setShowSelectGameLogin(boolean enabled) {
        showSelectGameLogin = enabled;
    }

    public void setAutoShowFloatBall(boolean autoShow) {
        autoShowFloatBall = autoShow;
    }

    public boolean getAutoShowFloatBall() {
        return autoShowFloatBall;
    }

    public void setUserAgreementUrl(String url) {
        userAgreementUrl = url;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setPrivacyPolicyUrl(String url) {
        privacyPolicyUrl = url;
    }


    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public MirotroUserConfig() {
    }

    /**
     * Keys are read in order, so parsing stops at the first missing or mistyped one. A JSON
     * holding only "appId" keeps that id, while env stays gold and ShowLog stays false. Errors are
     * logged and swallowed, so construction never fails.
     */
    public MirotroUserConfig(String json) {
        try {
            JSONObject userJson = new JSONObject(json);
            MirotroAppId = userJson.getString("appId");
            env = userJson.getInt("env");
            ShowLog = userJson.getBoolean("showLog");
        } catch (JSONException e) {
            Log.e("", "MirotroUserConfig: " + e);
        }

    }

    protected String ToJsonString() {
        Map<String, Object> data = new HashMap<>();
        // The input key is "appId", but the output key is "mirotroAppId".
        data.put("mirotroAppId", MirotroAppId);
        // Reads the MirotroLogic singleton each time this is serialized.
        data.put("baseUrl", MirotroLogic.getInstance().GetBaseUrl());
        data.put("showLog", ShowLog);
        data.put("env", env);
        data.put("showSelectGameLogin", showSelectGameLogin);
        data.put("userAgreementUrl", getUserAgreementUrl());
        data.put("privacyPolicyUrl", getPrivacyPolicyUrl());
        data.put("info", getInfo());
        // The info map becomes a nested object under "info". Key order in the output is not fixed,
        // since both maps are HashMaps.
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }

    /**
     * 注册设备信息
     */
     private HashMap<String, String> getInfo(){
        HashMap<String, String> info = new HashMap<String, String>();

        info.put("deviceLocal", getLocale());
        info.put("systemName", getSystemName());
        info.put("systemVersion", getSystemVersion());
        info.put("manufacturer", getManufacturer());
        info.put("model", getModel());
        // deviceId is whatever the public field holds, so it stays null until the host assigns it.
        info.put("deviceId", getDeviceId());
        info.put("deviceIdMirotro", getDeviceIdMirotro());
        info.put("packageName", getPackageName());
        info.put("sdkVersion", MirotroUser.GetVersion());

        return info;
    }

    /** 国家和地区编码 */
    private String getLocale() {
        return Locale.getDefault().toString();
    }

    /** 系统名称 */
    private String getSystemName() {
        // Returns the OS release string, such as "13", rather than a system name.
        return Build.VERSION.RELEASE;
    }

    /** 系统版本号 */
    private String getSystemVersion() {
        // The integer API level is turned into text, so 33 becomes "33".
        return Build.VERSION.SDK_INT + "";
    }

    /** 设备制造商 */
    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** 设备型号 */
    private String getModel() {
        return Build.MODEL;
    }

    /** 设备ID */
    private String getDeviceId() {
        return deviceId;
    }

    /**
     * 设备的 distinctId
     */
    private String getDeviceIdMirotro(){
        return distinctId;
    }

    /** 应用包名 */
    private String getPackageName() {
        // MirotroLogic must already hold a non-null context, or this line throws.
        return MirotroLogic.getInstance().getContext().getPackageName();
    }
}
