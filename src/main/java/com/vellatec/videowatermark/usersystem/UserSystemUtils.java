/*
 * Keeps the app's account state in step with a Bmob backend, using the LoginUser cached on
 * ApplicationLL as the shared state that most methods read, change and write back. Login either
 * comes from stored credentials in autoLogin or is requested by opening USLoginActivity, and
 * needLoginAgain clears the cache and turns auto-login off. The point methods (integral,
 * experience, VIP flag, head image) change the cached user first and then push it to the server by
 * its objectId, so local state changes whatever the server answers. verificationUser and
 * checkIsVip gate features on SystemConst.adIsOpen, and when ads are off every user passes.
 * Lookups by device id or object id always end in a callback, with a placeholder user or null when
 * nothing is found.
 */
package com.vellatec.videowatermark.usersystem;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppMetaDataUtil;
import com.vellatec.platform.utils.DevicesUtil;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.MoneyUtils;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.common.IConstant;
import com.vellatec.videowatermark.common.NameData;
import com.vellatec.videowatermark.common.OnLoadDataListener;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.entity.OrderInfo;
import com.vellatec.videowatermark.entity.UserInfo;

import java.util.List;

public class UserSystemUtils implements IConstant {
    /**
     * 服务用户协议
     */
    public static final String APP_USER_URL = "http://www.app-site.example/AppHtml/syfAppYhzcxy.html";

    /**
     * 隐私政策
     */
    public static final String APP_PRIVACY_URL = "http://www.app-site.example/AppHtml/syfAppYscl.html";

    /**
     * 自动登录 key
     */
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    /**
     * 自动登录 账号 key
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    /**
     * 自动登录 密码 key
     */
    public static final String LOGIN_PASSWORD = "login_password";
    /**
     * 视频任务 key
     */
    public static final String TASK_TAG_VIDEO = MoneyUtils.getCurTimeInt() + "_look_video";
    /**
     * Log tag used by queryUserIsOldAndMove.
     */
    public static final String TAG = "USLoginActivity";

    public UserSystemUtils() {
    }

    /**
     * 获得用户信息
     */
    public void queryUserIsOldAndMove(Context context, final OnQueryDataListener listener) {
        // Matches on the device's client id, so this finds the record for this handset rather than
        // for a logged-in account.
        BmobQuery<UserInfo> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereEqualTo("userID", DevicesUtil.getClientSingleId(context));
        bmobQuery.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                // Stays null when the query fails or finds no row, and loadSuccess is still called
                // with it, so the listener must handle null.
                UserInfo userInfo = null;
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Only the first match is used if several rows share the same device id.
                        userInfo = list.get(0);
                        LogUtil.e(TAG, "用户信息读取成功!");
                    }
                }
                if (listener != null) {
                    listener.loadSuccess(userInfo);
                }
            }
        });
    }

    @NonNull
    public String getSafeCodeString(String nameString) {
        // Each index is passed to charAt on the same string, so getRandomNumber must return a
        // value below that string's length.
        int first = NameData.getInstance().getRandomNumber("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".length());
        int second = NameData.getInstance().getRandomNumber("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".length());
        int third = NameData.getInstance().getRandomNumber("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".length());

        String firstString = "" + ("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(first));
        String secondString = "" + ("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(second));
        String threeString = "" + ("0123456789abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".charAt(third));

        // The name is copied in reverse, and the second random char is inserted after the third
        // copied char. Example: "abcde" gives "edc", then X, then "ba", so the result is first +
        // "edcXba" + third. Names shorter than three chars never get the middle char, and an empty
        // name yields just two chars.
        String resultString = "";
        for (int i = nameString.length() - 1; i >= 0; i--) {
            resultString += nameString.charAt(i);
            if (resultString.length() == 3) {
                resultString += secondString;
            }
        }
        return firstString + resultString + threeString;
    }

    /**
     * 获取登录用户信息
     */
    public void loadUserInfo(String userID, final OnQueryLoginUserListener onQueryLoginUserListener) {
        // With no id, the callback runs at once and synchronously with an unsaved placeholder user
        // that has only a random nickname.
        if (TextUtils.isEmpty(userID)) {
            LoginUser loginUser = new LoginUser();
            loginUser.nickName = NameData.getInstance().getRandomName();
            if (onQueryLoginUserListener != null) {
                onQueryLoginUserListener.querySuccess(loginUser);
            }
        } else if (userID.length() <= 10) {
            BmobQuery<LoginUser> bmobQuery = new BmobQuery<>();
            bmobQuery.addWhereEqualTo("objectId", userID);
            bmobQuery.findObjects(new FindListener<LoginUser>() {
                @Override
                public void done(List<LoginUser> list, BmobException e) {
                    LoginUser loginUser;
                    if (e == null && list != null && list.size() > 0) {
                        loginUser = list.get(0);
                    } else {
                        loginUser = new LoginUser();
                        loginUser.nickName = NameData.getInstance().getRandomName();
                    }
                    if (onQueryLoginUserListener != null) {
                        onQueryLoginUserListener.querySuccess(loginUser);
                    }
                }
            });
        } else {
            BmobQuery<UserInfo> bmobQuery = new BmobQuery<>();
            bmobQuery.addWhereEqualTo("userID", userID);
            bmobQuery.findObjects(new FindListener<UserInfo>() {
                @Override
                public void done(List<UserInfo> list, BmobException e) {
                    // The fields are copied from the UserInfo row into a fresh LoginUser that is
                    // not saved. Experience is filled from userInfo.integral.
                    LoginUser loginUser = new LoginUser();
                    if (e == null && list != null && list.size() > 0) {
                        UserInfo userInfo = list.get(0);

                        if (userInfo != null) {
                            loginUser.setBindImei(userInfo.userID);
                            loginUser.setNickName(userInfo.name);
                            loginUser.setHeadImageUrl(userInfo.headImageUrl);
                            loginUser.setIntegral(userInfo.integral);
                            loginUser.setExperience(userInfo.integral);
                            loginUser.setVip(userInfo.isVip);
                            loginUser.setUseCounts(userInfo.useCounts);
                            loginUser.setSpentMoney(userInfo.spentMoney);
                        }
                    } else {
                        loginUser = new LoginUser();
                        loginUser.nickName = NameData.getInstance().getRandomName();
                    }

                    if (onQueryLoginUserListener != null) {
                        onQueryLoginUserListener.querySuccess(loginUser);
                    }
                }
            });
        }

    }

    public void updateUserIntegral(final float integral, final OnLoadDataListener onLoadDataListener) {
        // Changes the cached user in place and stores it back before the server replies, so the
        // local total includes the change even if the update fails.
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.integral += integral;
            loginUser.experience += integral;
            // The callback does not check e, so onLoadDataListener.loadSuccess fires on failure as
            // well.
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("IConstant", "用户签名币变动!" + integral);

                    if (onLoadDataListener != null) onLoadDataListener.loadSuccess();
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    public void spentUserIntegral() {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            // A fixed cost of 50 per use, matching the threshold checked in verificationUser.
            loginUser.integral -= 50.0F;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("IConstant", "用户币变动!");
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    public void toBeVip(final double money, final int buyVipDay, final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            // Money is scaled by 100 and truncated to int before being added. For example, 6.0
            // adds 600 points and 0.5 adds 50.
            loginUser.integral += (int) (money * 100);
            loginUser.remainUseDay += buyVipDay;
            loginUser.spentMoney += money;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    LogUtil.e("IConstant", "用户成功成为Vip,花费!" + money);

                    if (onLoadDataListener != null) onLoadDataListener.loadSuccess();
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        } else {
            // With no logged-in user the listener is still called, so callers always continue, but
            // nothing is recorded.
            if (onLoadDataListener != null) onLoadDataListener.loadSuccess();
        }
    }

    public void updateUserHead(final Context mContext, String imagePath, final OnUpdateHeadListener onUpdateHeadListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // Skips the upload when the path is unchanged. imagePath must be non-null because equals
        // is called on it.
        if (loginUser != null && !imagePath.equals(loginUser.headImageUrl)) {
            loginUser.headImageUrl = imagePath;
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // On failure a toast is shown and onUpdateHeadListener is not called, yet the
                    // cached user already holds the new path.
                    if (e != null) {
                        AlertUtil.showLong(mContext, "更新头像失败!");
                        return;
                    }
                    AlertUtil.showLong(mContext, "更新头像成功!");
                    LogUtil.e("IConstant", "用户成功更新头像");

                    if (onUpdateHeadListener != null) onUpdateHeadListener.success();
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * 成为Vip - 任务
     */
    public void toBeVipTask(final OnLoadDataListener onLoadDataListener) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            loginUser.setVip(true);
            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    ApplicationLL.instance.setLoginUser(loginUser);
                    // An order is written once the server has answered, whether or not e is set,
                    // and it is recorded as 0.5 money for 1 VIP day.
                    createOrderId(loginUser, "任务奖励天卡", 0.5, 1);
                    LogUtil.e("IConstant", "用户兑换成功成为Vip!");

                    if (onLoadDataListener != null) onLoadDataListener.loadSuccess();
                }
            });
            ApplicationLL.instance.setLoginUser(loginUser);
        }
    }

    /**
     * 插入订单信息
     */
    public void createOrderId(LoginUser loginUser, String descript, double money, int buyVipDay) {
        // 创建订单
        OrderInfo orderInfo = new OrderInfo();
        // Every order gets the same fixed id, and the status is always the success text.
        orderInfo.oderId = "2222222222222";
        orderInfo.orderStatus = "成功兑换";
        orderInfo.money = money;
        orderInfo.buyVipDay = buyVipDay;
        orderInfo.isZfb = true;
        orderInfo.descript = descript;
        orderInfo.downloadChannel = SystemConst.CONFIG_VERSION;

        // Falls back to a random nickname so the order always carries a name.
        String nickName = "";
        if (loginUser.nickName != null) {
            nickName = loginUser.nickName;
        } else {
            nickName = NameData.getInstance().getRandomName();
        }
        orderInfo.nickName = nickName;
        // The imei field holds the user's object id, not a device id.
        orderInfo.imei = loginUser.getObjectId();

        // The save result is ignored, and failures are silent.
        orderInfo.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {

            }
        });
    }

    /**
     * 增加或扣除用户积分
     */
    public void updateUserScore(boolean isAdd, int score) {
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            // Only additions raise experience, and deductions lower integral alone. Unlike
            // updateUserIntegral, this method does not pass the user back to setLoginUser.
            if (isAdd) {
                // 增加积分
                loginUser.integral += score;
                loginUser.experience += score;
            } else {
                loginUser.integral -= score;
            }

            loginUser.update(loginUser.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    LogUtil.e("IConstant", "更新成功:");
                }
            });
        }
    }

    /**
     * 检测用户是否有剩余积分
     */
    public boolean verificationUser() {
        // When ads are off, every caller passes with no charge.
        if (SystemConst.adIsOpen) {
            // Needs a logged-in user here, because the fields are read without a null check.
            LoginUser loginUser = ApplicationLL.instance.getLoginUser();
            // The check is strictly greater than 50. An integral of 50.0 is refused, while 50.5
            // passes and drops to 0.5 after the 50-point charge. VIP users are never charged.
            if (loginUser.isVip || loginUser.integral > 50.0F) {
                if (!loginUser.isVip) {
                    spentUserIntegral();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 判断是否是VIP用户
     */
    public boolean checkIsVip() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // Reduces to true when ads are off, or when a logged-in user has isVip set.
        if (!SystemConst.adIsOpen || (SystemConst.adIsOpen && loginUser != null && loginUser.isVip)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkIsOpenVipOld() {
        // The check is strictly greater than 1, so a user who spent exactly 1.0 returns false.
        if (ApplicationLL.instance.getLoginUser() != null && ApplicationLL.instance.getLoginUser().spentMoney > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Context mContext, SPUtils spUtils) {
        if (spUtils != null) {
            final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
            // Does nothing if a user is already cached, so repeated calls do not log in twice.
            if (loginUser != null) {
                return;
            }
            // Defaults to true, so auto-login runs unless needLoginAgain or something else has
            // stored false.
            boolean isAutoLogin = spUtils.getBoolean(IS_AUTO_LOGIN, true);
            String account = spUtils.getString(LOGIN_ACCOUNT);
            String password = spUtils.getString(LOGIN_PASSWORD);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && isAutoLogin) {
                LoginUser user = new LoginUser();
                user.setUsername(account);
                user.setPassword(password);
                user.login(new SaveListener<LoginUser>() {
                    @Override
                    public void done(LoginUser loggedInUser, BmobException e) {
                        if (e == null) {
                            // Reads the session user from the Bmob SDK instead of the callback
                            // argument, then records one more use, the channel, the app version
                            // and the device before saving.
                            final LoginUser currentUser = LoginUser.getCurrentUser(LoginUser.class);
                            currentUser.useCounts++;
                            currentUser.downloadChannel = AppMetaDataUtil.getYMChannel(mContext);
                            currentUser.currentVersion = PkgUtil.getAppVersionName(mContext);
                            currentUser.mobileName = DevicesUtil.getPhoneName() + "_" + DevicesUtil.getPhoneType();
                            currentUser.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    // Caches the user inside the update callback without checking
                                    // e, so a failed update still counts as logged in locally.
                                    ApplicationLL.instance.setLoginUser(currentUser);
                                    LogUtil.e("IConstant", "自动登录成功");
                                }
                            });
                        } else {
                            LogUtil.e("IConstant", "自动登录失败，请检查账号密码是否正确！");
                        }
                    }
                });
            }
        }
    }

    public void needLoginAgain(Context context) {
        ApplicationLL.instance.setLoginUser(null);
        // Writes to the "sp_syf" preferences. autoLogin only sees this flag if its SPUtils reads
        // the same file.
        SPUtils spUtils = new SPUtils(context, "sp_syf");
        spUtils.putBoolean(IS_AUTO_LOGIN, false);
        Intent intent = new Intent(context, USLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as an
        // Application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);// 跳转到登录页面
    }

    public void needLogin(Context context) {
        Intent intent = new Intent(context, USLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);// 跳转到登录页面
    }

    /**
     * Returns false and opens the login screen with a toast at the same time, so callers only need
     * to stop their own action.
     */
    public boolean checkUserLoginStatus(Context context) {
        if (ApplicationLL.instance.getLoginUser() != null) {
            return true;
        } else {
            // 跳转登录界面
            needLogin(context);
            AlertUtil.showLong(context, "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)");
            return false;
        }
    }

    /**
     * Called only after a head image update succeeds on the server.
     */
    public interface OnUpdateHeadListener {
        void success();
    }
}
