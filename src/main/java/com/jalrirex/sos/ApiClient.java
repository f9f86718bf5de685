/*
 * Holds the production and test server base addresses and the full addresses of the user,
 * health-record, rescue-history, emergency-contact and nearby-hospital endpoints, each built by
 * appending a path to the production base.
 */
package com.jalrirex.sos;

public class ApiClient {
    /**
     * Not final, so it can be reassigned at runtime, but only code that reads it after that sees
     * the new value.
     */
    public static String URL_PREFIX = "https://api.helpline.example/v1/";
    /**
     * Chosen over URL_PREFIX by ApiManager.getUrl when the test-server preference is on.
     */
    public static String URL_PREFIX_FOR_TEST = "http://testapi.helpline.example/v1/";
    /**
     * Each constant below is concatenated once, when the class initializes, so all of them keep
     * the production base even when the test server is enabled through ApiManager.getUrl.
     */
    public static final String setXGtoken = URL_PREFIX + "api/User/QQXG_Token";//设置QQ信鸽推送token
    public static final String register = URL_PREFIX + "api/User/register";//注册
    public static final String login = URL_PREFIX + "api/User/Login";//登录
    public static final String logout = URL_PREFIX + "api/User/LoginOut";//注销
    public static final String setOnLine = URL_PREFIX + "api/User/OnLine";//在线状态上报
    public static final String getNearByUsers = URL_PREFIX + "api/User/Nearby";//获取附近用户
    public static final String getBodyInfo = URL_PREFIX + "api/Hospital/Get_user_health_record";//获取用户详细健康信息
    public static final String saveBodyInfo = URL_PREFIX + "api/Hospital/Set_user_health_record";//保存用户详细健康信息
    public static final String getMyCollections = "" + URL_PREFIX + "";//获取我的收藏
    public static final String getCallHistory = URL_PREFIX + "api/Sos/Get_Useraccount_Sosapply";//获取个人的呼叫记录(即我发起的救助)
    public static final String getHelpHistory = URL_PREFIX + "api/Sos/Get_Useraccount_Sosaccept";//获取个人的接单记录(即我接单的别人发起的救助)
    public static final String getMineInfo = URL_PREFIX + "api/Sos/Get_Mine";//我的页面
    public static final String getEmergencyContacts = URL_PREFIX + "api/User/Get_contacts";//获取我的紧急联系人
    public static final String addEmergencyContacts = URL_PREFIX + "api/User/Redact_contacts";//编辑我的紧急联系人
    public static final String getNearbyHospital = URL_PREFIX + "api/Hospital/Get_Hospital";//获取附近的医院
}
