/*
 * Single-method callback that receives a UserInfo through loadSuccess; it declares no failure
 * method.
 */
package com.vellatec.videowatermark.usersystem;

import com.vellatec.videowatermark.entity.UserInfo;

public interface OnQueryDataListener {
    void loadSuccess(UserInfo userInfo);
}
