/*
 * Main tab screen: a bottom RadioGroup of three generated buttons drives a ViewPager holding three
 * fragments, and the id of each button is its page index, so a checked id goes straight to
 * setCurrentItem. During setup it runs auto-login under a loading dialog, builds pages and tabs,
 * and closes every activity when the MD5 of the first signing certificate is non-empty but lacks
 * an expected prefix or suffix. Back opens an exit dialog, and onFileSelected sends a picked file
 * path to an editing or preview screen chosen by request code.
 */
package com.vellatec.videowatermark;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellatec.platform.common.ViewPagerAdapter;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.videowatermark.base.ABaseActivity;
import com.vellatec.videowatermark.base.ABaseFragment;
import com.vellatec.videowatermark.common.PageJumpUtils;
import com.vellatec.videowatermark.fragment.FragmentMine;
import com.vellatec.videowatermark.fragment.HomeFragemnt;
import com.vellatec.videowatermark.highimagemaking.HighEditImageActivity;
import com.vellatec.videowatermark.highvideomaking.CutVideoActivity;
import com.vellatec.videowatermark.highvideomaking.HighEditVideoActivity;
import com.vellatec.videowatermark.highvideomaking.RemoveImageWaterActivity;
import com.vellatec.videowatermark.highvideomaking.RemoveVideoWaterActivity;
import com.vellatec.videowatermark.highvideomaking.VideoCutTimeActivity;
import com.vellatec.videowatermark.highvideomaking.VideoRemoveAudioActivity;
import com.vellatec.videowatermark.jointimage.MyJointImageFragemnt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MainActivity extends ABaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.main_bottom_btn_layout)
    private RadioGroup main_bottom_btn_layout; // 底部切换Button
    @ViewInject(R.id.main_pager_main)
    private ViewPager main_pager_main;
    private HomeFragemnt homeFragemnt;
    private FragmentMine fragmentMine;
    private MyJointImageFragemnt myJointImageFragemnt;

    /**
     * Holds the checked button id, which equals the pager index because createButtomTabItems gives
     * each button its loop index as id.
     */
    private int mParentCurrentPosition = 0; // 当前选中位置
    /**
     * Set in initWidget once pages and tabs exist; it stays null until then.
     */
    public static MainActivity instance = null; // 当前实例
    private ArrayList<ABaseFragment> fragmentsList = new ArrayList<>();

    /**
     * Titles, top drawables and text color selectors are parallel arrays; the title array's length
     * decides how many tabs are created.
     */
    private final String[] mTxtTitles = new String[]{"工具大全", "拼图世界", "我的"};
    private final int[] mTxtDrawable = new int[]{R.drawable.bottom_tab_sign_selector, R.drawable.bottom_tab_find_selector, R.drawable.bottom_tab_user_selector};
    private final int[] mTxtColors = new int[]{R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector, R.drawable.bule_grey_txt_selector};

    public void addViewIntoContent() {
        addView(R.layout.activity_main);
        initHeaderView();

        // The dialog is opened just before the autoLogin call and closed as soon as that call
        // returns.
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.doInitTip));
        userSystemUtils.autoLogin(ApplicationLL.getContext(), spUtils);
        LProgressLoadingDialog.closeDialog();

        enableBack();
        initWidget();
        // 签名校验不通过时关闭全部页面
        String sMd5Str = getSMd5Str();
        // The check is skipped when the hash is empty, which getSMd5Str returns on lookup failure;
        // otherwise the digest must both start and end with the fixed fragments or all activities
        // are finished.
        if(!TextUtils.isEmpty(sMd5Str)&&(!sMd5Str.startsWith("b2cb98")||!sMd5Str.endsWith("ce6eca"))){
            AppManager.getAppManager().finishAllActivity();
        }
    }
    /**
     * Hashes only the first certificate from the GET_SIGNATURES lookup; a NameNotFoundException is
     * logged and yields "".
     */
    public String getSMd5Str(){
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            String encryptionMD5 = encryptionMD5(signatures[0].toByteArray());
            return encryptionMD5;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a lowercase hex string, two chars per byte, so a 16-byte MD5 digest gives 32 chars;
     * if MD5 is unavailable the buffer stays empty and "" is returned.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF makes the byte unsigned, so -1 becomes "ff"; single-digit
                // values such as 0x0A ("a") get a leading zero to become "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Pages must exist before the tabs, because building the tabs can check the first button and
     * move the pager.
     */
    protected void initWidget() {
        initFragment();
        createButtomTabItems();
        instance = this;
    }

    private void initFragment() {
        homeFragemnt = new HomeFragemnt();
        myJointImageFragemnt = new MyJointImageFragemnt();
        fragmentMine = new FragmentMine();
        fragmentsList.add(homeFragemnt);
        fragmentsList.add(myJointImageFragemnt);
        fragmentsList.add(fragmentMine);
        // Fragments are appended in list order, so the pager index matches the button index: 0
        // home, 1 joint image, 2 mine.
        ViewPagerAdapter mTabPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mTabPagerAdapter.appendFragment(fragmentsList.get(0));
        mTabPagerAdapter.appendFragment(fragmentsList.get(1));
        mTabPagerAdapter.appendFragment(fragmentsList.get(2));

        main_pager_main.setAdapter(mTabPagerAdapter);
        // The limit equals the page count (3), so every page is kept alive instead of being
        // destroyed and rebuilt when the user switches tabs.
        main_pager_main.setOffscreenPageLimit(mTabPagerAdapter.getCount());
    }

    @SuppressLint("InflateParams")
    private void createButtomTabItems() {
        main_bottom_btn_layout.setOnCheckedChangeListener(this);
        main_bottom_btn_layout.setVisibility(View.VISIBLE);
        LayoutInflater _inflater = getLayoutInflater();
        for (int i = 0; i < mTxtTitles.length; i++) {
            RadioButton rb_item = (RadioButton) _inflater.inflate(R.layout.base_layout_buttom_radiobutton, null);
            // Zero width with weight 1 splits the bar evenly among the buttons.
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
            rb_item.setLayoutParams(param);
            // The id is the loop index, which onCheckedChanged uses directly as the pager
            // position.
            rb_item.setId(i);
            rb_item.setText(mTxtTitles[i]);
            // Drawables and colors are applied only when their arrays hold an entry for this
            // index, so shorter arrays just leave later tabs plain.
            if (mTxtDrawable != null && mTxtDrawable.length > i) {
                rb_item.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawable[i], 0, 0);
            }
            if (mTxtColors != null && mTxtColors.length > i) {
                try {
                    // The color selector is read as XML into a ColorStateList; any parse failure
                    // is swallowed and the button keeps its default text color.
                    XmlResourceParser parser = this.getResources().getXml(mTxtColors[i]);
                    ColorStateList csl = ColorStateList.createFromXml(this.getResources(), parser);
                    if (csl != null) {
                        rb_item.setTextColor(csl);
                    }
                } catch (Exception e) {
                }
            }
            // The first button is clicked before it is added to the group, so the bar starts on
            // tab 0.
            if (i == 0) {
                rb_item.performClick();
            }
            main_bottom_btn_layout.addView(rb_item);
        }
    }

    /**
     * Clicks the child at the given position, stopping at the first match; an out-of-range index
     * clicks nothing.
     */
    private void setCurrentBottomTab(int index) {
        int childCount = main_bottom_btn_layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton childAt = (RadioButton) main_bottom_btn_layout.getChildAt(i);
            if (i == index) {
                childAt.performClick();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id doubles as the page index, so switching is immediate with no animation
        // (false).
        mParentCurrentPosition = checkedId;
        setCurrentBottomTab(mParentCurrentPosition);
        main_pager_main.setCurrentItem(mParentCurrentPosition, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back with true stops the default finish, so the screen only closes through the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 在主界面按返回键退出
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        LDialog.openMessageDialog(resources.getString(R.string.exit_ok), resources.getString(R.string.exit_cancel), "温馨提示", resources.getString(R.string.exit_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The cancleView button clears the logged-in user on the application instance,
                    // when one exists, and then finishes every activity.
                    case R.id.cancleView:// 确定退出
                        LDialog.closeLDialog();
                        if (ApplicationLL.instance != null) {
                            ApplicationLL.instance.setLoginUser(null);
                        }
                        AppManager.getAppManager().finishAllActivity();
                        break;
                    // The okView button only closes the dialog and opens the rating page for this
                    // app; the app stays open.
                    case R.id.okView:
                        LDialog.closeLDialog();
                        AppInstallationUtil.pingjiaMyApp(mActivity);
                        break;
                    default:
                        break;
                }
            }
        }, mActivity);
    }

    /**
     * Dispatches on the request code used when the picker was opened; video codes pass the path as
     * "video_path", image codes as "image_path", and an unmatched code does nothing.
     */
    @Override
    public void onFileSelected(int requestCode, String filePath) {
        if (requestCode == 10087) {// 选择视频以后跳入 裁剪视频
            Intent intent = new Intent(mActivity, CutVideoActivity.class);
            // "is_simple_cut" marks this as the simple cut flow in CutVideoActivity.
            intent.putExtra("is_simple_cut", true);
            intent.putExtra("video_path", filePath);
            startActivity(intent);
        } else if (requestCode == 10887) {// 选择视频以后跳入 去除视频水印
            Intent intent = new Intent(mActivity, RemoveVideoWaterActivity.class);
            intent.putExtra("video_path", filePath);
            startActivity(intent);
        } else if (requestCode == 10088) {// 选择视频以后跳入 复杂裁剪
            Intent intent = new Intent(mActivity, HighEditVideoActivity.class);
            intent.putExtra("video_path", filePath);
            startActivity(intent);
        } else if (requestCode == 10089) {// 选择视频以后跳入 播放视频
            Intent intent = new Intent(mActivity, VideoPlayActivity.class);
            intent.putExtra("video_path", filePath);
            // "only_look" true opens the player for viewing only.
            intent.putExtra("only_look", true);
            startActivity(intent);
        } else if (requestCode == 10066) {// 选择图片以后跳入裁剪页面
            // Image cropping goes through PageJumpUtils instead of a direct Intent.
            PageJumpUtils.ZoomCrop(mActivity, filePath);
        } else if (requestCode == 10808) {// 复杂图片编辑
            Intent intent = new Intent(mActivity, HighEditImageActivity.class);
            intent.putExtra("image_path", filePath);
            // Unlike the preview code 10067, the editor is opened with "only_look" false.
            intent.putExtra("only_look", false);
            startActivity(intent);
        } else if (requestCode == 10067) {// 预览图片
            Intent intent = new Intent(mActivity, ImageFinishActivity.class);
            intent.putExtra("image_path", filePath);
            intent.putExtra("only_look", true);
            startActivity(intent);
        } else if (requestCode == 10091) {// 去除图片水印
            Intent intent = new Intent(mActivity, RemoveImageWaterActivity.class);
            intent.putExtra("image_path", filePath);
            startActivity(intent);
        } else if (requestCode == 10068) {// 视频裁剪
            Intent intent = new Intent(mActivity, VideoCutTimeActivity.class);
            intent.putExtra("video_path", filePath);
            startActivity(intent);
        } else if (requestCode == 10090) {// 视频去音
            Intent intent = new Intent(mActivity, VideoRemoveAudioActivity.class);
            intent.putExtra("video_path", filePath);
            startActivity(intent);
        }
    }
}
