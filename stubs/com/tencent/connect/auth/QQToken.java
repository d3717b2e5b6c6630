package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's QQToken (plain stand-in, see com.tencent.tauth.Tencent): the
 * sign-in state (app id, access token, openid) that Tencent hands to UserInfo.
 */
public class QQToken {

    public final String appId;
    public final String accessToken;
    public final String openId;

    public QQToken(String appId, String accessToken, String openId) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
