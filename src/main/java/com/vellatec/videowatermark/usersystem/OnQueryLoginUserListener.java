/*
 * Single-method callback that hands a LoginUser to querySuccess; it declares no failure method.
 */
package com.vellatec.videowatermark.usersystem;

public interface OnQueryLoginUserListener {
    void querySuccess(LoginUser loginUser);
}
