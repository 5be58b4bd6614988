/*
 * Defines fixed string constants for event names plus one user id key, so callers share identical
 * spellings.
 */
package com.pelrovia.tukhaidang.sdk.practical.data_pool;

public class AnalyticsTag {
    /** 首次打开游戏 */
    public static final String OPEN_FIRST = "first_open";
    /** 登录 */
    public static final String IN_LOGIN = "login";
    /** 角色创建 */
    public static final String CREATE_ROLE = "create_game_role";
    /**
     * The string value is sign_up, not the constant's name.
     */
    public static final String GAME_SIGN_IN = "sign_up";
    /** 点击充值按钮 */
    public static final String CLICK_PAY_DIALOG = "click_purchase_dialog";
    public static final String RECHARGE = "purchase";
    public static final String PURCHASE_USER = "purchase_user";

    /**
     * Holds a key, not an event name.
     */
    public static final String USER_ID = "userid";


}
