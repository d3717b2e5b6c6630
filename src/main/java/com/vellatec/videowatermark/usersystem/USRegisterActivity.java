/*
 * Creates a new Bmob account from an account name and a password typed twice, and only after the
 * agreement checkbox is ticked. Validation in onClick leads to signUp, which first asks
 * queryUserIsOldAndMove for a legacy UserInfo record. If that record has not been migrated, its
 * data is copied into the new LoginUser. On success the legacy record is flagged as migrated and
 * the screen closes without logging in, so the user signs in on the login screen.
 */
package com.vellatec.videowatermark.usersystem;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.common.NameData;
import com.vellatec.videowatermark.entity.UserInfo;

public class USRegisterActivity extends ABaseActivity {
    @ViewInject(R.id.tvUserRegister)
    public TextView tvUserRegister;
    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.etPasswordAgain)
    public EditText etPasswordAgain;
    /**
     * Starts unticked each time the screen opens and is never saved. It only gates the submit
     * button.
     */
    boolean isAgree = false;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_register);
    }

    @Override
    public void onFileSelected(int requestCode, String playPath) {

    }

    @OnClick({R.id.btnSubmit, R.id.ivClose, R.id.tvUserRegister, R.id.tvUserRegisterYSWord,R.id.tvUserRegisterWord})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.btnSubmit:
                // Without agreement, a dialog is shown and no input is validated.
                if (isAgree) {
                    String etAccountS = etAccount.getText().toString();
                    String etPasswordS = etPassword.getText().toString();
                    String etPasswordAgainS = etPasswordAgain.getText().toString();
                    // Only the account and the first password are checked for emptiness, and
                    // before trimming. An empty confirmation is caught by the equality check
                    // instead.
                    if (!TextUtils.isEmpty(etAccountS) && !TextUtils.isEmpty(etPasswordS)) {
                        String userName = etAccountS.trim();
                        String userPassword = etPasswordS.trim();
                        String userPasswordAgain = etPasswordAgainS.trim();
                        // The trimmed lengths decide, and the account is checked first. For
                        // example, a password "pass1 " trims to 5 characters and is rejected.
                        if (userName.length() < 6) {
                            AlertUtil.showLong(mActivity, "账号至少6位!");
                            break;
                        }
                        if (userPassword.length() < 6) {
                            AlertUtil.showLong(mActivity, "密码至少6位!");
                            break;
                        }
                        // Both passwords are compared after trimming, so "secret1" and "secret1 "
                        // count as the same.
                        if (!userPassword.equals(userPasswordAgain)) {
                            AlertUtil.showLong(mActivity, "两次输入的密码不一致!");
                            break;
                        }
                        signUp(userName, userPassword);
                    } else {
                        AlertUtil.showLong(mActivity, "账号密码不能为空噢!");
                    }

                } else {
                    AlertUtil.showDialogAlert(mActivity, "请先同意用户协议和隐私政策!");
                }
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.app-docs.example/AppHtml/syfAppYhzcxy.html","用户协议");
                break;
            case R.id.tvUserRegisterYSWord:
                pageJumpUtils.jumpToH5Web("http://www.app-docs.example/AppHtml/syfAppYscl.html","隐私协议");
                break;
            case R.id.tvUserRegister:
                // Toggles agreement and redraws the checkbox drawable to match it.
                isAgree = !isAgree;
                if (isAgree) {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1), null, null, null);
                } else {
                    tvUserRegister.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0), null, null, null);
                }

                break;
            default:
                break;

        }
    }

    //注册
    private void signUp(final String username, final String password){
        // Registers the account after queryUserIsOldAndMove delivers any legacy UserInfo record to
        // loadSuccess. A new UserSystemUtils is made again inside that callback to build the safe
        // code.
        UserSystemUtils userSystemUtils=new UserSystemUtils();

        userSystemUtils.queryUserIsOldAndMove(mActivity, new OnQueryDataListener() {
            @Override
            public void loadSuccess(final UserInfo oldUser) {
                String safeCode=new UserSystemUtils().getSafeCodeString(password);
                final LoginUser user =new LoginUser();
                user.setUsername(username);
                user.setPassword(password);
                user.setSafeCode(safeCode);
                // A fresh LoginUser whose bindImei is empty gets the device id.
                if(TextUtils.isEmpty(user.bindImei)) {
                    String deviceID=DevicesUtil.getClientSingleId(mActivity);
                    user.setBindImei(deviceID);
                }
                // Unlike the QQ path, the name and avatar also come from the legacy record here.
                if(oldUser!=null&&!oldUser.isBindNew) {//未迁移过的旧用户，带入旧数据
                    user.setNickName(oldUser.name);
                    user.setHeadImageUrl(oldUser.headImageUrl);
                    user.setIntegral(oldUser.integral);
                    user.setExperience(oldUser.integral);
                    user.setVip(oldUser.isVip);
                    user.setUseCounts(oldUser.useCounts);
                    user.setSpentMoney(oldUser.spentMoney);
                    user.setRemainUseDay(oldUser.remainUseDay);
                }
                //初始化随机昵称
                if(TextUtils.isEmpty(user.nickName)) {
                    // Fills nickName only when it is still empty after the legacy copy.
                    user.nickName= NameData.getInstance().getRandomName();
                }
                user.signUp(new SaveListener<LoginUser>() {
                    @Override
                    public void done(LoginUser mUser, BmobException e) {
                        if (e == null) {
                            //老用户进来更新一下isBindNew
                            if(oldUser!=null&&!oldUser.isBindNew){
                                oldUser.isBindNew=true;
                                oldUser.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {

                                    }
                                });
                            }

                            // No login follows, so nothing is saved for auto-login.
                            AlertUtil.showLong(mActivity, "注册成功，快去登录体验吧！");
                            finish();
                        } else {

                            // Any sign-up error gets the same message saying the account may
                            // already be taken.
                            AlertUtil.showLong(mActivity, "注册失败,账号有可能被占用！");
                        }
                    }
                });
            }
        });

    }
}
