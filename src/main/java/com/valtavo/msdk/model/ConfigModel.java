/*
 * Holds the SDK configuration as one Serializable object: link strings, on/off switches, a status
 * interval, two announcement lists and three nested config models. Each field has a plain getter
 * and setter with no checks between fields. Most String getters pass the stored value through the
 * inherited retString. The policy pair, the booleans, the int, the lists and the nested models
 * come back exactly as stored. toString builds its text from the raw fields, so it can differ from
 * what the getters return.
 */
package com.valtavo.msdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization writes the lists and nested models along
 * with it. Every object stored in them must be serializable too, or writing the instance throws
 * NotSerializableException.
 */
public class ConfigModel extends BaseModel implements Serializable {

    /**
     * 海外游戏客户配置
     */
    private GameConfigModel game_outer_config;//海外游戏客户配置
    private String agreement_url;//用户协议
    private String agreement;//用户协议（备用）
    private String policy_url;//隐私协议
    private String policy;//隐私协议（备用）
    private String third_pay_url;//第三方支付链接
    private String pay_url;//支付链接
    private String help_url;//帮助链接
    private String password_url;//密码/账号处理链接
    private String suggest_url;//帮助建议链接
    private String identity_url;//防沉迷链接
    private String force_identity_url;//强制防沉迷链接
    private String community_url;//社区链接
    /**
     * The boolean switches default to false and are not tied to the URL fields. For example,
     * show_help can be true while help_url was never set, and nothing here objects.
     */
    private boolean show_help;//是否显示帮助
    private boolean show_suggest;//是否显示建议反馈
    private boolean use_randname;//是否使用随机名称
    private String randname_prefix;//随机名称前缀
    /**
     * Both lists are kept by reference: the getters hand back the same list the setter received. A
     * caller that adds or removes items changes this model, and a list that was never set comes
     * back as null rather than empty.
     */
    private List<BroadcastModel> broadcast;//公告信息
    private List<NoticeModel> notice;//公告信息
    private String anonymous_login;//游客转正跳转界面
    private String official_channel;//官方渠道链接
    private boolean show_logo;//是否显示游戏启动logo
    /**
     * Starts at 0 when never set. This class enforces no unit, minimum or maximum, so zero and
     * negative values pass through unchanged.
     */
    private int status_interval;//game status上传间隔时间
    private String heartbeat_url;//心跳上传地址
    private boolean is_enterprise;//是否企业版
    private boolean ysdk_report;//是否上传ysdk report
    private boolean hio_report;//是否上传hio report
    private String service_url;//用户信息上传地址
    private boolean switch_ysdk;//是否启用ysdk
    private boolean switch_third;//是否启用ysdk三方充值
    private boolean open_red_packet;//是否开启红包功能
    private String red_url;//红包地址
    /**
     * The three nested config objects are stored and returned by reference, with no copy and no
     * default. Each stays null until its setter runs, and edits made through a getter's result
     * show up in this model.
     */
    private DynamicBallModel ball_config;//游戏悬浮窗
    private QuitModel quit_config;//游戏退窗
	

	
    /**
     * The agreement getters route their values through the inherited retString, as do most String
     * getters below.
     */
    public String getAgreement_url() {
        return retString(agreement_url);
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getAgreement() {
        return retString(agreement);
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    /**
     * The policy link and the policy text getter below return the field directly, not through
     * retString, so a value that was never set reaches the caller as null.
     */
    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getThird_pay_url() {
        return retString(third_pay_url);
    }

    public void setThird_pay_url(String third_pay_url) {
        this.third_pay_url = third_pay_url;
    }

    public String getPay_url() {
        return retString(pay_url);
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getHelp_url() {
        return retString(help_url);
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getPassword_url() {
        return retString(password_url);
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getSuggest_url() {
        return retString(suggest_url);
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public String getIdentity_url() {
        return retString(identity_url);
    }

    public void setIdentity_url(String identity_url) {
        this.identity_url = identity_url;
    }

	public String getForce_identity_url() {
       return retString(force_identity_url);
    }

    public void setForce_identity_url(String force_identity_url) {
        this.force_identity_url = force_identity_url;
    }
	
    public String getCommunity_url() {
        return retString(community_url);
    }

    public void setCommunity_url(String community_url) {
        this.community_url = community_url;
    }

    public boolean isShow_help() {
        return show_help;
    }

    public void setShow_help(boolean show_help) {
        this.show_help = show_help;
    }

    public boolean isShow_suggest() {
        return show_suggest;
    }

    public void setShow_suggest(boolean show_suggest) {
        this.show_suggest = show_suggest;
    }

    public boolean isUse_randname() {
        return use_randname;
    }

    public void setUse_randname(boolean use_randname) {
        this.use_randname = use_randname;
    }

    /**
     * The prefix is returned through retString whatever use_randname holds; the two fields are
     * independent here.
     */
    public String getRandname_prefix() {
        return retString(randname_prefix);
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public List<BroadcastModel> getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(List<BroadcastModel> broadcast) {
        this.broadcast = broadcast;
    }

    public List<NoticeModel> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeModel> notice) {
        this.notice = notice;
    }

    public String getAnonymous_login() {
        return retString(anonymous_login);
    }

    public void setAnonymous_login(String anonymous_login) {
        this.anonymous_login = anonymous_login;
    }

    public String getOfficial_channel() {
        return retString(official_channel);
    }

    public void setOfficial_channel(String official_channel) {
        this.official_channel = official_channel;
    }

    public boolean isShow_logo() {
        return show_logo;
    }

    public void setShow_logo(boolean show_logo) {
        this.show_logo = show_logo;
    }

    public int getStatus_interval() {
        return status_interval;
    }

    public void setStatus_interval(int status_interval) {
        this.status_interval = status_interval;
    }

    public String getHeartbeat_url() {
        return retString(heartbeat_url);
    }

    public void setHeartbeat_url(String heartbeat_url) {
        this.heartbeat_url = heartbeat_url;
    }

    public boolean isIs_enterprise() {
        return is_enterprise;
    }

    public void setIs_enterprise(boolean is_enterprise) {
        this.is_enterprise = is_enterprise;
    }

    public boolean isYsdk_report() {
        return ysdk_report;
    }

    public void setYsdk_report(boolean ysdk_report) {
        this.ysdk_report = ysdk_report;
    }

    public boolean isHio_report() {
        return hio_report;
    }

    public void setHio_report(boolean hio_report) {
        this.hio_report = hio_report;
    }

    public String getService_url() {
        return retString(service_url);
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

	public boolean isSwitch_ysdk() {
        return switch_ysdk;
    }

    public void setSwitch_ysdk(boolean switch_ysdk) {
        this.switch_ysdk = switch_ysdk;
    }
	
	public boolean isSwitch_third() {
        return switch_third;
    }

    public void setSwitch_third(boolean switch_third) {
        this.switch_third = switch_third;
    }
	
	public boolean isOpen_red_packet() {
        return open_red_packet;
    }

    public void setOpen_red_packet(boolean open_red_packet) {
        this.open_red_packet = open_red_packet;
    }
	
	public String getRed_url() {
        return retString(red_url);
    }

    public void setRed_url(String red_url) {
        this.red_url = red_url;
    }

    public DynamicBallModel getBall_config() {
        return ball_config;
    }

    public void setBall_config(DynamicBallModel ball_config) {
        this.ball_config = ball_config;
    }
	
	public QuitModel getQuit_config() {
        return quit_config;
    }

    public void setQuit_config(QuitModel quit_config) {
        this.quit_config = quit_config;
    }
	
	public GameConfigModel getGame_outer_config() {
        return game_outer_config;
    }

    public void setGame_outer_config(GameConfigModel game_outer_config) {
        this.game_outer_config = game_outer_config;
    }
	
    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so unset strings print as
        // null. Lists and nested models print as whatever their own toString returns, and
        // game_outer_config, though declared first, is printed last.
        return "ConfigModel{" +
                "agreement_url='" + agreement_url + '\'' +
                ", agreement='" + agreement + '\'' +
                ", policy_url='" + policy_url + '\'' +
                ", policy='" + policy + '\'' +
                ", third_pay_url='" + third_pay_url + '\'' +
                ", pay_url='" + pay_url + '\'' +
                ", help_url='" + help_url + '\'' +
                ", password_url='" + password_url + '\'' +
                ", suggest_url='" + suggest_url + '\'' +
                ", identity_url='" + identity_url + '\'' +
                ", force_identity_url='" + force_identity_url + '\'' +
                ", community_url='" + community_url + '\'' +
                ", show_help=" + show_help +
                ", show_suggest=" + show_suggest +
                ", use_randname=" + use_randname +
                ", randname_prefix='" + randname_prefix + '\'' +
                ", broadcast=" + broadcast +
                ", notice=" + notice +
                ", anonymous_login='" + anonymous_login + '\'' +
                ", official_channel='" + official_channel + '\'' +
                ", show_logo=" + show_logo +
                ", status_interval=" + status_interval +
                ", heartbeat_url='" + heartbeat_url + '\'' +
                ", is_enterprise=" + is_enterprise +
                ", ysdk_report=" + ysdk_report +
                ", hio_report=" + hio_report +
                ", service_url='" + service_url + '\'' +
                ", switch_ysdk=" + switch_ysdk +
                ", switch_third=" + switch_third +
                ", open_red_packet=" + open_red_packet +
                ", red_url='" + red_url + '\'' +
                ", ball_config=" + ball_config +
                ", quit_config=" + quit_config +
                ", game_outer_config=" + game_outer_config +
                '}';
    }
}
