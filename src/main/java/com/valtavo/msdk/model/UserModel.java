/*
 * Holds the logged-in account with its token and flags, mapped to and from JSON by fastjson. The
 * JSONField names keep the underscore keys, even where accessor names differ from them
 * (getAccessToken for accesstoken, isIs_report for is_report). The plain getters can return null;
 * is_newuser() is the one accessor that maps null to "". toString prints only the identity fields
 * and the flags.
 */
package com.valtavo.msdk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The logged-in account, built from the login data's userentity and kept in the saved-accounts list.
 */
public class UserModel extends BaseModel {

    /**
     * Plain getters and setters below return stored values as they are, null included.
     */
    private String openid;
    private String accesstoken;
    private String sign;
    private String times;
    private String phone;
    private String username;
    private String password;
    /**
     * Kept as text, not as a boolean, so any value the server sends is stored as given.
     */
    @JSONField(name = "is_newuser")
    private String is_newuser;
    /**
     * The boolean flags are false when the JSON has no such key.
     */
    @JSONField(name = "is_report")
    private boolean is_report;
    @JSONField(name = "is_next_retain")
    private boolean is_next_retain;
    @JSONField(name = "is_login_report")
    private boolean is_login_report;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * The annotation binds the camel-case accessors to the key accesstoken.
     */
    @JSONField(name = "accesstoken")
    public String getAccessToken() {
        return accesstoken;
    }

    @JSONField(name = "accesstoken")
    public void setAccessToken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @JSONField(name = "is_newuser")
    public String getIs_newuser() {
        return is_newuser;
    }

    @JSONField(name = "is_newuser")
    public void setIs_newuser(String is_newuser) {
        this.is_newuser = is_newuser;
    }

    /**
     * Unlike getIs_newuser, gives "" in place of null.
     */
    public String is_newuser() {
        return retString(is_newuser);
    }

    @JSONField(name = "is_report")
    public boolean isIs_report() {
        return is_report;
    }

    @JSONField(name = "is_report")
    public void setIs_report(boolean is_report) {
        this.is_report = is_report;
    }

    /**
     * serialize = false keeps this accessor out of the JSON output; the flag is written once,
     * under is_report, through isIs_report.
     */
    @JSONField(serialize = false)
    public boolean is_report() {
        return is_report;
    }

    @JSONField(name = "is_next_retain")
    public boolean isIs_next_retain() {
        return is_next_retain;
    }

    @JSONField(name = "is_next_retain")
    public void setIs_next_retain(boolean is_next_retain) {
        this.is_next_retain = is_next_retain;
    }

    @JSONField(name = "is_login_report")
    public boolean isIs_login_report() {
        return is_login_report;
    }

    @JSONField(name = "is_login_report")
    public void setIs_login_report(boolean is_login_report) {
        this.is_login_report = is_login_report;
    }

    /**
     * Leaves the password out, since logging is always on.
     */
    @Override
    public String toString() {
        // Besides the password, accesstoken, sign and times are left out as well.
        return "UserModel{openid='" + openid + "', username='" + username + "', phone='" + phone
                + "', is_newuser='" + is_newuser + "', is_report=" + is_report + ", is_next_retain=" + is_next_retain
                + ", is_login_report=" + is_login_report + "}";
    }
}
