/*
 * Checks role data for missing fields and remembers which role states have been seen. Each state
 * is stored as a boolean flag through SPUtil, so a later call with the same key reports it as
 * already recorded.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.valtavo.msdk.model.RoleModel;

/**
 * 功能:角色验证、上报工具类
 */
public class RoleAuthUtils {
    private static RoleAuthUtils instance;

    public static RoleAuthUtils getInstance() {
        if (instance == null) {
            synchronized (RoleAuthUtils.class) {
                if (instance == null) {
                    instance = new RoleAuthUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 验证或设置记录角色标识
     * @param type 类型
     * @return 是否上报过角色
     */
    public Boolean verificationOrSet(Activity activity, String type, RoleModel model) {
        // The key joins type, server id, role id and level with colons; e.g. type "up", server 3,
        // role 7, level 10 gives "up:3:7:10", so each new level produces a new key.
        String roleIdent = type + ":" + model.getServerid() + ":" + model.getRoleid() + ":" + model.getRolelevel();
        // Returns false on first sight and saves the flag; any later call with the same key
        // returns true.
        if (!SPUtil.isRoleExist(activity, roleIdent)) {//未上报过该角色标识
            SPUtil.setRoleExist(activity, roleIdent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证角色信息是否合法
     * @param model 角色model
     * @return 是否非法
     */
    public boolean verifyRole(RoleModel model) {
        // Returns true, meaning invalid, when any of the five fields is null or empty.
        return TextUtils.isEmpty(model.getServerid()) || TextUtils.isEmpty(model.getServername())
                || TextUtils.isEmpty(model.getRoleid()) || TextUtils.isEmpty(model.getRolename()) || TextUtils.isEmpty(model.getRolelevel());
    }
}
