/*
 * Holds app-wide settings as static fields. These are fixed request addresses, the content type,
 * login parameters and image request codes. Alongside them sit mutable login, card and user state
 * that any class can read or reset.
 */
package com.calnotra.android.constants;

import android.graphics.Bitmap;

import com.calnotra.android.bean.AccountBean;

/**
 * 全局变量
 * 
 * 
 */
public class Const {

    public final static String charset = "UTF-8";

    /**
     * The distinct values 1, 2 and 3 let the three image actions be told apart by their code.
     */
    public final static int CAPTURE_IMAGE = 1;
    public final static int GET_LOCAL_IMAGE = 2;
    public final static int CROP_IMAGE = 3;

    /**
     * 数据请求——基础数据
     */

    public static final String SERVER_URL = "http://203.0.113.1:8080/server";

    public static final String NEWS_URL = "http://203.0.113.2:8081/website/";

    /**
     * Names the same UTF-8 encoding as charset above.
     */
    public final static String ContentType = "application/xml;charset=UTF-8";
    public final static String SERVER_HOST = "http://203.0.113.4:8080";

    public final static String SERVER_ENCRYPTKEY = "CHANGEME";

    /**
     * 登录界面
     */
    public final static String ver = "TYYDYSB_ZQ1.1.1.0";
    public final static String pno = "ZQ01";
    /**
     * Mutable login state that starts as empty strings; clear() resets only phone_number and
     * login_key.
     */
    public static String phone_number = "";
    public static String card_num = "";
    public static String vip_code = "";
    public static String pwd = "";
    public final static String PARTNER_ID = "PARTNER_ID_PLACEHOLDER";
    public final static String ACCOUNTTYPE = "1";
    public final static String CLIENTTYPE = "android_1.0.9";
    public final static String SERVER_NEW_URL = "http://partner.example/PartnerWeb/PartnerInterface.aspx";
    public final static String SERVER_REG_URL = "http://203.0.113.2:8081/website/";

    public static String login_key = "";
    public static boolean isActivationError = true;
    public static String tempCard;
    public static String tempCardPwd;
    public static String UserRole = "0";

    /**
     * Sets isActivationError back to its initial value of true and blanks both temporary card
     * fields to empty strings, although they start as null.
     */
    public static void clearCardInfo() {
        isActivationError = true;
        tempCard = "";
        tempCardPwd = "";
    }

    public static void clear() {
        phone_number = "";
        login_key = "";
    }

    /**
     * Not final, and the array's contents can be changed at run time by any caller.
     */
    public static String[] SupportExt = {"txt", "epub", "doc", "html"};
    /**
     * 用户信息
     */
    public static AccountBean user = null;
    /**
     * Null until it is assigned, so callers have to check it before use.
     */
    public static Bitmap userHeadBitmap = null;
    /**
     * Null until assigned, unlike the login fields above, which start as empty strings.
     */
    public static String mAccount = null;
    public static String mPassword = null;
}
