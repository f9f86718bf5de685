/*
 * Holds about and agreement URLs plus the Tencent IM account type and app id.
 */
package com.jalrirex.sos.bean;

public class SystemConfigModel {
    public String aboutUrl;
    public String agreementUrl;
    public String tencentAccountType;
    public String tencentIMAppId;
}
