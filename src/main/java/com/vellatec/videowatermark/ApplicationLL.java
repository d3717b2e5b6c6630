/*
 * Process-wide application object: onCreate publishes the static instance, initialises
 * ApplicationCache, loads the saved rating flag into SystemConst and starts an asynchronous remote
 * config query. It holds the logged-in user in memory only and builds unique file paths under a
 * fixed external-storage folder; getContext and getRandomFileName need onCreate to have run.
 */
package com.vellatec.videowatermark;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.vellatec.platform.photopicker.ApplicationCache;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.utils.SPUtils;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.entity.ConfigInfo;
import com.vellatec.videowatermark.usersystem.LoginUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用入口：保存登录用户，启动时读取本地与远程配置
 */
public class ApplicationLL extends Application {
    private static final String TAG = "ApplicationLL";
    /**
     * 作品保存的根目录名
     */
    private static final String ROOT_FOLDER_NAME = "WaterMark";

    /**
     * Set in onCreate and read statically; null before the application is created.
     */
    public static ApplicationLL instance;

    private LoginUser loginUser;//当前登录用户

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationCache.initCache(this);
        // 评价奖励是否已领取，与页面使用同一个配置文件
        SPUtils spUtils = new SPUtils(this, "sp_syf");
        SystemConst.IS_PINGJIA_THIS = spUtils.getBoolean(SystemConst.IS_PINGJIA, false);
        loadConfigInfo();
    }

    public static Context getContext() {
        return instance;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    /**
     * 订单里可能记录的用户标识：用户的objectId，以及迁移过来的老用户绑定的设备ID
     */
    public List<String> getCompatibleUserIds() {
        List<String> ids = new ArrayList<>();
        // Not logged in gives an empty list. The device id is skipped when empty or equal to the
        // objectId, so objectId a1 with bindImei a1 yields just [a1].
        if (loginUser != null) {
            if (!TextUtils.isEmpty(loginUser.getObjectId())) {
                ids.add(loginUser.getObjectId());
            }
            if (!TextUtils.isEmpty(loginUser.bindImei) && !ids.contains(loginUser.bindImei)) {
                ids.add(loginUser.bindImei);
            }
        }
        return ids;
    }

    /**
     * 创建作品保存的根目录，返回其路径
     */
    public String createFileRootFolder() {
        // Placed at the top of the shared external storage, not in app-private storage.
        File rootFolder = new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER_NAME);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        return rootFolder.getAbsolutePath();
    }

    /**
     * 在根目录下生成一个新的文件路径，保留原文件名的后缀，如 temp.jpg -> temp_xxxx.jpg
     */
    public static String getRandomFileName(String name) {
        String baseName = name;
        String extension = "";
        int dotIndex = name.lastIndexOf('.');
        // Splits at the last dot: a.tar.gz keeps .gz, a name with no dot gets no extension, and
        // .nomedia gives an empty base.
        if (dotIndex >= 0) {
            baseName = name.substring(0, dotIndex);
            extension = name.substring(dotIndex);
        }
        String folder = instance.createFileRootFolder();
        File file;
        do {
            // Example: temp.jpg becomes temp_<millis>_<first 8 UUID characters>.jpg; the loop
            // retries until the path does not exist yet.
            file = new File(folder, baseName + "_" + System.currentTimeMillis() + "_"
                    + UUID.randomUUID().toString().substring(0, 8) + extension);
        } while (file.exists());
        return file.getAbsolutePath();
    }

    /**
     * 读取当前版本的远程配置：广告开关、首次免费、是否禁止使用
     */
    private void loadConfigInfo() {
        BmobQuery<ConfigInfo> bmobQuery = new BmobQuery<>();
        // Only rows for this build's config version match; the first match wins.
        bmobQuery.addWhereEqualTo("version", SystemConst.CONFIG_VERSION);
        bmobQuery.findObjects(new FindListener<ConfigInfo>() {
            @Override
            public void done(List<ConfigInfo> list, BmobException e) {
                if (e == null && list != null && list.size() > 0) {
                    ConfigInfo configInfo = list.get(0);
                    // Until this succeeds, the SystemConst flags keep whatever values they started
                    // with; a failed query leaves them unchanged.
                    SystemConst.adIsOpen = configInfo.adIsOpen;
                    SystemConst.enableFirstFree = configInfo.enableFirstFree;
                    // Note the inversion: use is forbidden when the remote enableFreeUse is false.
                    SystemConst.isForBidUse = !configInfo.enableFreeUse;
                    LogUtil.e(TAG, "配置读取成功! adIsOpen=" + SystemConst.adIsOpen + " enableFirstFree="
                            + SystemConst.enableFirstFree + " isForBidUse=" + SystemConst.isForBidUse);
                } else {
                    LogUtil.e(TAG, "配置读取失败!");
                }
            }
        });
    }
}
