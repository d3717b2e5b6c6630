/*
 * Lists every image, or every video when is_video is true, from the media store, newest first, as
 * thumbnails whose height is a third of the screen width. addViewIntoContent reads the extra,
 * builds the views, fills mPaths once through loadPaths, then binds ThumbAdapter, which reads that
 * same list for its count and thumbnails. Tapping cell n returns RESULT_OK with a one-element list
 * holding mPaths[n] under picker_result and closes the screen.
 */
package com.vellatec.platform.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.R;
import com.vellatec.platform.common.BaseTitleActivity;
import com.vellatec.platform.view.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择一张图片或一个视频（"is_video"为true时选视频），最新的在前；
 * 点击后返回 RESULT_OK，"picker_result" 为只含该文件路径的列表
 */
public class PhotoPickerActivity extends BaseTitleActivity {

    private static final String IS_VIDEO = "is_video";
    private static final String PICKER_RESULT = "picker_result";

    @ViewInject(R.id.picker_grid)
    private GridView gridView;
    @ViewInject(R.id.picker_empty)
    private TextView emptyView;
    private final List<String> mPaths = new ArrayList<>();
    private boolean isVideo;
    private int mCellSize;

    @Override
    public void addViewIntoContent() {
        // Must be read first, because the title, the empty text and the media store query all
        // depend on it.
        isVideo = getIntent().getBooleanExtra(IS_VIDEO, false);
        addView(R.layout.picker_activity);
        initHeaderView();
        enableBack();
        setTitle(isVideo ? "选择视频" : "选择图片");
        emptyView.setText(isVideo ? "没有找到视频" : "没有找到图片");
        // Thumbnail height: a third of the screen width, e.g. a 1080 px wide screen gives 360 px
        // tall cells.
        mCellSize = resources.getDisplayMetrics().widthPixels / 3;

        // The paths are loaded before the adapter is set, so the grid starts with the full list;
        // nothing reloads it while the screen is open.
        loadPaths();
        // Shown when the list is empty, e.g. no media on the device or the query returned no
        // cursor.
        gridView.setEmptyView(emptyView);
        gridView.setAdapter(new ThumbAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                // The adapter maps cell i to mPaths[i], so position indexes the list directly.
                result.add(mPaths.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra(PICKER_RESULT, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 从媒体库读出所有图片或视频的路径，按加入时间倒序；文件已不存在的跳过
     */
    private void loadPaths() {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is requested, which is why the loop below reads column 0.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves mPaths empty, and the grid then shows the empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Empty paths and files that were deleted after the media store indexed them are
                // left out.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }

    private class ThumbAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter hands out is an ImageView, so a recycled view can be cast
            // and reused.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PhotoPickerActivity.this);
                // Full column width and a fixed mCellSize height; CENTER_CROP fills that cell
                // without distortion.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(0xFFEEEEEE);
            }
            // Glide 对本地视频取一帧作缩略图
            Glide.with(PhotoPickerActivity.this).load(mPaths.get(position)).into(imageView);
            return imageView;
        }
    }
}
