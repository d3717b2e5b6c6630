/*
 * Lets a user sign in either with an account and password or through QQ authorization, and both
 * ways end in the same Bmob login. On start it restores the saved auto-login flag and credentials
 * from spUtils, and it may log in straight away. A successful login saves the credentials, updates
 * usage and device fields on the current LoginUser, hands that user to ApplicationLL and closes
 * the screen. The QQ path runs loginQQ, then getQQInfo, then signUp, which registers the QQ openId
 * as a username with a fixed password and then calls login. onActivityResult must forward every
 * result to the Tencent SDK with the same listener for the QQ callbacks to fire.
 */
package com.vellatec.videowatermark.usersystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppMetaDataUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class USLoginActivity extends ABaseActivity {
    //QQ授权登录注册时使用的密码
    private final String QQ_AUTH_REGISTER_PW_D="YOUR_QQ_AUTH_REGISTER_PASSWORD";
    @ViewInject(R.id.etAccount)
    public EditText etAccount;
    @ViewInject(R.id.etPassword)
    public EditText etPassword;
    @ViewInject(R.id.tvAutoLogin)
    public TextView tvAutoLogin;
    //QQ
    private final String QQ_APP_ID="YOUR_QQ_APP_ID";
    /**
     * Created once in addViewIntoContent. The QQ branch of onClick calls isSessionValid on it
     * without a null check, and getQQInfo builds its request from the token and openId stored on
     * it by the login callback.
     */
    private Tencent mTencent;
    /**
     * Assigned by loginQQ and read by onActivityResult, so it stays null until the first QQ
     * authorization is started on this screen.
     */
    private IUiListener listener;
    //账号最长
    private final int ACCOUNT_MAX_LENGTH=18;
    /**
     * Defaults to true and is then overwritten by the stored is_auto_login value, which also reads
     * as true when it was never saved.
     */
    private boolean isAutoLogin=true;
    @Override
    public void addViewIntoContent() {
        addView(R.layout.us_activity_login);

        mTencent=Tencent.createInstance(QQ_APP_ID,this);

        // When spUtils is null, all the preference-based work is skipped: the checkbox is not
        // redrawn and no auto-login happens.
        if(spUtils!=null){
            isAutoLogin=spUtils.getBoolean("is_auto_login",true);
            refreshAutoLogin();

            String spAccount=spUtils.getString("login_account");


            // Both stored values must be non-empty. The login success callback writes them
            // together, after a successful login.
            if(!TextUtils.isEmpty(spAccount)&&!TextUtils.isEmpty(spUtils.getString("login_password"))){
                // A saved account longer than 18 characters is not put into the fields, yet the
                // auto-login below still uses it. For example, a 20-character account with
                // auto-login on leaves the fields empty and still logs in.
                if(spAccount.length()<=ACCOUNT_MAX_LENGTH) {
                    etAccount.setText(spAccount);
                    etPassword.setText(spUtils.getString("login_password"));
                }

                if(isAutoLogin) {
                    // Starts a network login at once. On success the activity finishes, often
                    // before the user touches anything.
                    login(spAccount,spUtils.getString("login_password"));
                }

            }
        }
    }

    @Override
    public void onFileSelected(int requestCode, String playPath) {

    }

    /**
     * Bound by the OnClick annotation to six views, and each case handles one view id.
     */
    @OnClick({R.id.btnSubmit,R.id.tvRegisterNew,R.id.ivClose,R.id.tvAutoLogin,R.id.tvUserRegisterWord,R.id.btnSubmitQQ})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitQQ:

                // Scans the installed packages. Without QQ installed, the user is told to install
                // it and nothing else happens.
                if(!hasApp(mActivity,"com.tencent.mobileqq")){
                    AlertUtil.showLong(mActivity,"未安装QQ应用，请先下载安装QQ!");
                    return;
                }
                // A tap does nothing while the Tencent session is still valid. getQQInfo logs out
                // after reading the profile, so a later tap starts a fresh authorization.
                if(!mTencent.isSessionValid()){
                    loginQQ();
                }

                break;

            case R.id.btnSubmit:
                String account=etAccount.getText().toString();
                String password=etPassword.getText().toString();
                // Emptiness is checked before trimming. Input made only of spaces passes here and
                // is then rejected below as a short account.
                if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
                    String userName=account.trim();
                    String userPassword=password.trim();
                    // The trimmed lengths decide. For example, "abc12 " trims to 5 characters and
                    // shows the account message without checking the password.
                    if(userName.length()<6){
                        AlertUtil.showLong(mActivity,"账号至少6位!");
                        break;
                    }
                    if(userPassword.length()<6){
                        AlertUtil.showLong(mActivity,"密码至少6位!");
                        break;
                    }
                    login(userName,userPassword);
                }else{
                    AlertUtil.showLong(mActivity,"账号密码不能为空噢!");
                }
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvAutoLogin:
                // Toggles, redraws and saves the flag. It only takes effect the next time this
                // screen starts.
                isAutoLogin=!isAutoLogin;
                refreshAutoLogin();
                if(spUtils!=null){
                    spUtils.putBoolean("is_auto_login",isAutoLogin);
                }
                break;
            case R.id.tvRegisterNew:
                goActivity(USRegisterActivity.class);
                break;
            case R.id.tvUserRegisterWord:
                pageJumpUtils.jumpToH5Web("http://www.app-docs.example/AppHtml/syfAppYhzcxy.html","用户注册协议");
                break;
            default:
                break;

        }
    }

    /**
     * Shows the checked or unchecked box drawable on the left of tvAutoLogin to match isAutoLogin.
     */
    private void refreshAutoLogin(){
        if(isAutoLogin){
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box1),null,null,null);
        }else{
            tvAutoLogin.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.us_check_box0),null,null,null);
        }
    }

    /**
     * Logs in with Bmob using the values exactly as given. On success, the same pair is what gets
     * saved and later replayed by auto-login.
     */
    private void login(final String username, final String password){
        final LoginUser user = new LoginUser();
        user.setUsername(username);
        user.setPassword(password);
        user.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loggedInUser, BmobException e) {
                // Credentials are saved only on success, so a failed attempt never overwrites the
                // stored pair.
                if (e == null) {
                    //设置账号密码进本地
                    if(spUtils!=null) {
                        spUtils.putString("login_account", username);
                        spUtils.putString("login_password", password);
                    }
                    // Uses the user cached by the login, not the local object, because the local
                    // object only holds the username and password.
                    final LoginUser currentUser=LoginUser.getCurrentUser(LoginUser.class);
                    currentUser.useCounts++;//使用次数
                    //统计设备信息
                    currentUser.downloadChannel= AppMetaDataUtil.getYMChannel(mActivity);
                    currentUser.currentVersion= PkgUtil.getAppVersionName(mActivity);
                    currentUser.mobileName= DevicesUtil.getPhoneName()+"_"+DevicesUtil.getPhoneType();
                    currentUser.lastImei= DevicesUtil.getClientSingleId(mActivity);
                    // The callback ignores its error. The session is replaced, the screen closes
                    // and success is shown even if this update failed.
                    currentUser.update(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            //更新本地的session信息
                            ApplicationLL.instance.setLoginUser(currentUser);
                            finish();
                            AlertUtil.showLong(mActivity,"登录成功");
                        }
                    });
                } else {
                    // Any non-null error shows the same wrong-credentials message.
                    AlertUtil.showLong(mActivity,"登录失败，请检查账号密码是否正确！");
                }
            }
        });
    }

    //qq授权登录
    private void loginQQ(){
        // Kept in the listener field so onActivityResult can hand this same callback back to the
        // SDK.
        listener=new IUiListener(){
            @Override
            public void onComplete(Object o) {
                LogUtil.e("USLoginActivity", "登录成功");
                JSONObject mJSONObject =((JSONObject) o) ;
                // getQQInfo runs only after the token, expiry and openId are all read and set on
                // mTencent, because it builds its request from that session.
                try {
                    //得到token、expires、openId三个参数值,并且设置参数：
                    String token = mJSONObject.getString("access_token");
                    String expires = mJSONObject.getString("expires_in");
                    String openId = mJSONObject.getString("openid");
                    mTencent.setAccessToken(token,expires);
                    mTencent.setOpenId(openId);
                    getQQInfo();
                }catch (Exception e){

                }

            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.e("USLoginActivity", "登录失败"+uiError.errorDetail);
                LogUtil.e("USLoginActivity", "登录失败"+uiError.errorMessage);
                LogUtil.e("USLoginActivity", "登录失败"+uiError.errorCode);
            }

            @Override
            public void onCancel() {
                LogUtil.e("USLoginActivity", "登录取消");
            }
        };
        // Requests all scopes. The result comes back through onActivityResult, which forwards it
        // to listener.
        mTencent.login(this,"all",listener);
    }
    //得到个人信息
    private void getQQInfo(){
        QQToken qqToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(this, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {

                try {
                    LogUtil.e("USLoginActivity", "个人信息："+response.toString());

                    //头像地址
                    String figureurl_2 =  ((JSONObject) response).getString("figureurl_2");
                    String nickName =  ((JSONObject) response).getString("nickname");
                    // The openId is read before logout clears the session, and it becomes the Bmob
                    // username.
                    String openId = mTencent.getOpenId();

                    mTencent.logout(mActivity);//注销掉授权信息
                    //执行注册登录等操作
                    signUp(openId,QQ_AUTH_REGISTER_PW_D,nickName,figureurl_2);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {
                AlertUtil.showLong(mActivity,"授权登录失败，请稍后再试！");
            }

            @Override
            public void onCancel() {

            }
        });
    }
    //直接注册登录操作
    private void signUp(final String username, final String password, final String nickName, final String avatar){
        // Registers the QQ user with the openId as username and the fixed password. This happens
        // after queryUserIsOldAndMove delivers any legacy UserInfo record to loadSuccess.
        UserSystemUtils userSystemUtils=new UserSystemUtils();
        userSystemUtils.queryUserIsOldAndMove(mActivity, new OnQueryDataListener() {
            @Override
            public void loadSuccess(final com.vellatec.videowatermark.entity.UserInfo oldUser) {
                // Computed from the password before it is set on the user, so for QQ sign-ups it
                // always comes from QQ_AUTH_REGISTER_PW_D.
                String safeCode=new UserSystemUtils().getSafeCodeString(password);
                final LoginUser user =new LoginUser();
                user.setUsername(username);
                user.setPassword(password);
                user.setSafeCode(safeCode);
                user.setNickName(nickName);
                user.setHeadImageUrl(avatar);
                // A freshly built LoginUser whose bindImei is empty gets the device id.
                if(TextUtils.isEmpty(user.bindImei)) {
                    String deviceID=DevicesUtil.getClientSingleId(mActivity);
                    user.setBindImei(deviceID);
                }
                // Only a legacy record that has not been migrated contributes its points, VIP
                // state, use counts, spending and remaining days. Nickname and avatar still come
                // from QQ.
                if(oldUser!=null&&!oldUser.isBindNew) {//未迁移过的旧用户，带入旧数据
                    user.setIntegral(oldUser.integral);
                    user.setExperience(oldUser.integral);
                    user.setVip(oldUser.isVip);
                    user.setUseCounts(oldUser.useCounts);
                    user.setSpentMoney(oldUser.spentMoney);
                    user.setRemainUseDay(oldUser.remainUseDay);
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
                            // Registration is followed by a normal login, which saves the openId
                            // and the fixed password for auto-login.
                            login(username,password);
                            LogUtil.e("USLoginActivity","注册成功，快去登录体验吧！");
                        } else {
                            // Error code 202 falls back to logging in with the same openId and
                            // password. Any other error shows a failure message.
                            if(e.getErrorCode()==202){
                                login(username,password);
                            }else{
                                AlertUtil.showLong(mActivity,"授权登录失败，请稍后再试！");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the SDK with listener, which is still null if no QQ
        // login was started here.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        //QQ登录结果
        if (requestCode == 10100) {
            if(resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        }


    }
    //检查rom是否存在应用
    private boolean hasApp(Context mContext, String name) {
        // Returns true when any installed package name equals name exactly. The loop keeps
        // scanning after a match, which does not change the result.
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);

        for (int i = 0; i < pakageinfos.size(); i++) {
            String pakageName = pakageinfos.get(i).packageName;
            if (pakageName.equals(name)) {
                installed = true;
            }
        }

        return installed;
    }
}
