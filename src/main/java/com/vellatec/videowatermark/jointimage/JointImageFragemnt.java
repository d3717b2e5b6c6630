/*
 * Image-joining screen: a three-column grid lists the device's JPEG and PNG images, loaded through
 * a CursorLoader. The user picks some, chooses an orientation with the radio group, and taps the
 * right title. The tap checks how many are picked. A ThreadTask then shows a progress dialog,
 * passes the picked paths and isHor to BitmapReadUtils.newJointMuchBitmapPath, and opens
 * ImageFinishActivity with the returned path. The adapter's selection list is the shared state:
 * the click handler and addImageToContent read it, and both a loader reload and a finished join
 * clear it.
 */
package com.vellatec.videowatermark.jointimage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.platform.widget.recyclerview.PtrRecyclerView;
import com.vellatec.videowatermark.ImageFinishActivity;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图像拼接
 */
public class JointImageFragemnt extends ABaseFragment {
    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView ptrRecyclerView;
    /**
     * Created in initContentView with manage mode on; it holds the grid rows and the selection
     * list that the click handler, addImageToContent and the loader callback read or reset.
     */
    private AddImageAdapter mAdapter;
    @ViewInject(R.id.rgMakeImage)
    private RadioGroup rgMakeImage;
    /**
     * Orientation flag for the joiner: false for rbMakeImage0 and before any radio change, true
     * for rbMakeImage1; it is read when makeJointImagePath runs, not when the button is tapped.
     */
    private boolean isHor = false;
    @ViewInject(R.id.llMakeImageList)
    private LinearLayout llMakeImageList;

    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        initHeaderView(contentView);
        enableBack();
        setTitleBg(resources.getColor(R.color.theme_color));
        setTitle(resources.getString(R.string.image_joint_title));
        setRightTitle(resources.getString(R.string.image_joint_complete));
        ptrRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new AddImageAdapter(this);
        mAdapter.setManageMode(true);
        // Pull-to-refresh is disabled; rows arrive only through the loader started in
        // lazyLoadData.
        mAdapter.setMode(PtrRecyclerView.Mode.DISABLED);
        ptrRecyclerView.setAdapter(mAdapter);
        rgMakeImage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves isHor as it was.
                switch (checkedId) {
                    case R.id.rbMakeImage0:
                        isHor = false;
                        break;
                    case R.id.rbMakeImage1:
                        isHor = true;
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the strip of picked images from scratch: old children are removed first so repeated
     * calls don't stack duplicates, then one square thumbnail is added per selected item, in
     * selection order.
     */
    public void addImageToContent() {
        final ArrayList<MaterialBean> selectList = mAdapter.getSelectList();
        llMakeImageList.removeAllViews();
        for (int i = 0; i < selectList.size(); i++) {
            final MaterialBean materialBean = selectList.get(i);
            View itemView = View.inflate(mActivity, R.layout.layout_list_item_makeing_image, null);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Each tile is 10/34 of the screen width with integer division, e.g. 1080 px gives
            // 10800 / 34 = 317 px, so three tiles plus their 20 px margins (1011 px) fit across.
            int itemWidth = screenWidth * 10 / 34;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is raw pixels, not dp, so the gap looks smaller on denser screens.
            layoutParams.rightMargin = 20;
            llMakeImageList.addView(itemView, layoutParams);
            ImageView diyStyleImage = (ImageView) itemView.findViewById(R.id.iVDiyStyleImage);
            // The image's params are cast to FrameLayout params, so the item layout must keep a
            // FrameLayout as the image's parent; width and height both take the tile width to make
            // it square.
            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) diyStyleImage.getLayoutParams();
            imageLayoutParams.width = itemWidth;
            imageLayoutParams.height = itemWidth;
            TextView diyStyleName = (TextView) itemView.findViewById(R.id.tVDiyStyleName);
            Glide.with(mActivity).load(materialBean.path).into(diyStyleImage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }


    @Override
    public int getContentView() {
        return R.layout.fragment_joint_image;
    }


    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // restartLoader with id 0 drops any earlier query and runs a fresh one on each lazy load,
        // so photos added since the last visit appear.
        getActivity().getSupportLoaderManager().restartLoader(0, null, mLoaderCallback);
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column order matters: the selection and sort below use entries by index (2 date added, 3
        // MIME type, 4 size), so reordering this array changes the query.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID, };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Keeps only rows with size above zero and a MIME type of image/jpeg or image/png,
            // newest first; the two ? placeholders take the two type strings in order.
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    IMAGE_PROJECTION[4] + ">0 AND (" +
                            IMAGE_PROJECTION[3] + "=? OR " +
                            IMAGE_PROJECTION[3] + "=?) ",
                    new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[2] + " DESC");

        }

        // Returns false for a null or empty path without touching the file system; otherwise true
        // only if the file is on disk at the time of the call.
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                return (new File(path)).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the adapter and its selection as they were.
            if (data != null && data.getCount() > 0) {
                List<MaterialBean> list = new ArrayList<>();
                data.moveToFirst();
                // A do-while after moveToFirst also visits the first row; continue jumps to the
                // moveToNext condition, so skipped rows still advance the cursor.
                do {
                    String imgPath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String imgName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long time = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // Rows whose file is gone from disk or whose display name is empty are left
                    // out of the grid.
                    if (!fileExist(imgPath) || TextUtils.isEmpty(imgName)) {
                        continue;
                    }
                    MaterialBean materialBean = new MaterialBean();
                    materialBean.name = imgName;
                    materialBean.path = imgPath;
                    materialBean.time = time;
                    materialBean.isSelected=false;
                    list.add(materialBean);
                } while (data.moveToNext());
                // The list is replaced, not merged, so a reload drops earlier items and their
                // selection state, picks included.
                mAdapter.clearSelectList();
                mAdapter.clear();
                mAdapter.appendList(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Joins only when 1 to 9 images are picked; zero shows imageNotSelectedTip, and ten or more
     * show imageNotSelectedMaxTip without starting the task.
     */
    @OnClick({R.id.tvRight})
    private void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            ArrayList<MaterialBean> selects = mAdapter.getSelectList();
            if (selects.size() > 0) {
                if (selects.size() > 9) {//打印图限制9张图片
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.imageNotSelectedMaxTip));
                    return;
                }
                doImageJointAll(selects);
            } else {
                AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.imageNotSelectedTip));
            }
        }
    }

    /**
     * Wraps the join in a ThreadTask: onStart opens the loading dialog, onDoInBackground builds
     * the image and returns its path, and onResult gets that path, closes the dialog, clears the
     * picks and opens the result screen.
     */
    private void doImageJointAll(final ArrayList<MaterialBean> get_selectedList) {//批量拼接
        class JointImageTask extends ThreadTask<String> {
            @Override
            public void onStart() {
                super.onStart();
                String dialogLoadingText = mActivity.getString(R.string.jointImageDoing);
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, dialogLoadingText);
            }

            @Override
            public String onDoInBackground() {
                return makeJointImagePath(get_selectedList);
            }

            @Override
            public void onResult(String savePath) {
                super.onResult(savePath);
                LProgressLoadingDialog.closeDialog();
                mAdapter.clearSelectList();
                Intent intent = new Intent(mActivity, ImageFinishActivity.class);
                // ImageFinishActivity gets the path under the key image_path, the same key
                // MyJointImageFragemnt sends.
                intent.putExtra("image_path", savePath);
                startActivity(intent);
            }
        }

        new JointImageTask().execute();
    }
    /**
     * Collects the picked paths in selection order, skipping null or empty ones. It hands them and
     * the current isHor to BitmapReadUtils, then logs and returns the path that call gives back,
     * unchanged.
     */
    private String makeJointImagePath(final ArrayList<MaterialBean> get_selectedList) {
        ArrayList<String> sourceImageList = new ArrayList<>();
        for (int i = 0; i < get_selectedList.size(); i++) {
            if (!TextUtils.isEmpty(get_selectedList.get(i).path)) {
                sourceImageList.add(get_selectedList.get(i).path);
            }
        }
        String savePath = BitmapReadUtils.newJointMuchBitmapPath(sourceImageList, isHor);
        LogUtil.e("newJointMuchBitmapPath", "打印图执行拼接合成--->图片地址：" + savePath);
        return savePath;
    }
}
