package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's QQToken (plain stand-in, see com.tencent.tauth.Tencent): the
 * sign-in state that Tencent hands to UserInfo; sign-in never succeeds here, so it holds nothing.
 */
public class QQToken {
}
