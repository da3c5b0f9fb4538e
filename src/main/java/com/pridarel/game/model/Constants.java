/*
 * Groups app-wide constants: integer keys that getConstantsById hands to the native layer to fetch
 * payment and WX configuration strings, plus fixed flags and a user-agent suffix.
 */
package com.pridarel.game.model;

import com.pridarel.game.GameJNI;

public final class Constants
{
    /**
     * These are lookup indexes, not the values themselves; each is passed to
     * GameJNI.nativeGetConstants, and the string returned depends on how the native side maps that
     * index.
     */
    public static final class Id
    {
        /**
         * 支付宝商户账号
         */
        public static final int ALIPAY_PARTNER_ID = 0;
        /**
         * 支付宝卖家账号
         */
        public static final int ALIPAY_SELLER     = 1;
        /**
         * 支付宝商户账号密码：(分配的密钥)
         */
        public static final int ALIPAY_RSA_PRIVATE = 2;
        
        /**
         * EHOO 支付商户号
         */
        public static final int EHOO_MERID          = 3;
        /**
         * EHOO 支付 APP_ID
         */
        public static final int EHOO_OPENAPPID      = 4;
        /**
         * 微信服务商appId
         */
        public static final int WX_APP_ID_OPEN      = 5;
        /**
         * 微信服务商商户号partnerId
         */
        public static final int WX_PARTNER_ID       = 6;
    }
    
    // 常量值由 native 层按索引提供
    public static String getConstantsById(int id)
    {
        return GameJNI.nativeGetConstants(id);
    }
    
    public static final class SMS
    {
    }
    
    public static final class WXPay
    {
        //验签开关
        public static final boolean MD5_VERIFY = false;
    }
    
    public static final class Alipay
    {
    }
    
    public static final class UnionPay
    {
        /**
        *  "00":银联正式环境
        *  "01":银联测试环境,该环境中不发生真实交易
         */
        public static final String MODE = "00";
    }
    /**
     * Starts with a space, so appending it after another string leaves a separator between them.
     */
    public static final String WEB_USER_AGENT = " PridarelApp:yes PridarelVersion:3.5.5 UIVersion:4 PridarelChannel:201";
}
