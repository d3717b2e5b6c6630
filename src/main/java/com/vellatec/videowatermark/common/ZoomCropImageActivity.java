/*
 * Lets the user crop an image whose file path arrives in the intent, with a crop-frame aspect
 * ratio taken from intent extras and then adjustable by two seek bars. addViewIntoContent resolves
 * the path to a media-store Uri and initializes the CropView, and each ratio change reinitializes
 * it with the same source. Pressing finish crops and saves a JPEG on a worker thread, records its
 * path in spUtils under "crop_path", then returns RESULT_OK on the UI thread.
 */
package com.vellatec.videowatermark.common;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;
import com.vellatec.platform.utils.LogUtil;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.ApplicationLL;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

/***
 * 裁剪图片
 */
public class ZoomCropImageActivity extends ABaseActivity {
	@ViewInject(R.id.rlBack)
	private RelativeLayout rlBack;// "返回"按钮
	@ViewInject(R.id.tvFinish)
	private TextView tvFinish;// "完成"按钮
	@ViewInject(R.id.cropView)
	private CropView cropView;// 裁剪界面
	
	@ViewInject(R.id.tvSeekBarY)
	private TextView tvSeekBarY;
	@ViewInject(R.id.myCustomSeekBarY)
	private SeekBar myCustomSeekBarY;
	@ViewInject(R.id.tvSeekBarX)
	private TextView tvSeekBarX;
	@ViewInject(R.id.myCustomSeekBarX)
	private SeekBar myCustomSeekBarX;

	// 路径
	private String path;
	// 源图
	private Uri source;
	// 截取图片
	private Bitmap croppedBitmap;
	// 固定高宽
	private int mAspectX = 1, mAspectY = 1;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_corp_image_view);
		path = this.getIntent().getStringExtra("image_path");
		mAspectX = this.getIntent().getIntExtra("image_aspect_x", 1);
		mAspectY = this.getIntent().getIntExtra("image_aspect_y", 1);
		// Ratios below 1 are raised to 1 so withAspect never receives zero or a negative value
		// here, e.g. an extra of 0 becomes 1:1.
		if (mAspectX < 1) {
			mAspectX = 1;
		}
		if (mAspectY < 1) {
			mAspectY = 1;
		}
		initSeekBar();
		// A path not found in the media store leaves source null, and that null is what the
		// CropView and later ratio changes receive.
		source = FilePathToUri(mActivity, path);
		cropView.of(source).withAspect(mAspectX, mAspectY).initialize(this);
	}

	private void initSeekBar() {
		tvSeekBarX.setText("宽:" + mAspectX);
		tvSeekBarY.setText("高:" + mAspectY);
		myCustomSeekBarX.setOnSeekBarChangeListener(onSeekBarChangeListener);
		myCustomSeekBarY.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	@Override
	public void initApplicationData() {
		super.initApplicationData();
	}

	/**
	 * 根据文件路径在媒体库中查找图片的 Uri，找不到时返回 null
	 */
	private Uri FilePathToUri(Context context, String filePath) {
		Uri uri = null;
		LogUtil.d("TAG", "filePath is " + filePath);
		if (filePath != null) {
			String path2 = Uri.decode(filePath);
			LogUtil.d("TAG", "path2 is " + path2);
			ContentResolver cr = context.getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
					.append("?").append(")");
			Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID },
					buff.toString(), new String[] { path2 }, null);
			// index doubles as the found id: if several rows match, the last row's _ID wins, and 0
			// means no row matched, so the method returns null.
			int index = 0;
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				// set _id value
				index = cur.getInt(index);
			}
			if (index != 0) {
				Uri uri_temp = Uri
						.parse("content://media/external/images/media/" + index);
				LogUtil.d("TAG", "uri_temp is " + uri_temp);
				if (uri_temp != null) {
					uri = uri_temp;
				}
			}
			// The cursor is closed whether or not a match was found.
			if (!cur.isClosed()) {
				cur.close();
				cur = null;
			}
		}
		return uri;
	}

	@Override
	public void onFileSelected(int reqCode, String selectPath) {
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.rlBack, R.id.tvFinish })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.tvFinish:
			makeCorpImage();
			break;
		}
	}

	/**
	 * 输出裁剪的图片
	 */
	private void makeCorpImage() {
		final ProgressDialog dialog = ProgressDialog.show(this, null,
				"Please wait…", true, false);
		new Thread() {
			@Override
			public void run() {
				// Cropping and the file write run off the UI thread while the non-cancelable
				// dialog blocks input; only the dialog dismissal and the result go back through
				// runOnUiThread.
				croppedBitmap = cropView.getOutput();
				String fileName =  ApplicationLL.getRandomFileName("temp.jpg");
				spUtils.putString("crop_path", fileName);
				// The caller must read the saved file path from spUtils key "crop_path", since
				// setResult is called with no result intent.
				Uri destination = Uri.parse("file://" + fileName);
				CropUtil.saveOutput(ZoomCropImageActivity.this, destination,
						croppedBitmap, 90);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}.start();
	}

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// x and y hold this listener's own last value for each bar, clamped to a minimum of 1
		// before comparison.
		int x, y;

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (seekBar.getId() == myCustomSeekBarX.getId()) {
				x = seekBar.getProgress();
			} else if (seekBar.getId() == myCustomSeekBarY.getId()) {
				y = seekBar.getProgress();
			}
			if (x < 1) {
				x = 1;
			}
			if (y < 1) {
				y = 1;
			}
			// The CropView is rebuilt only when the ratio actually changes, e.g. moving X from 2
			// to 3 with Y at 1 reinitializes it at 3:1.
			if (x != mAspectX || y != mAspectY) {
				mAspectX = x;
				mAspectY = y;
				tvSeekBarX.setText("宽:" + mAspectX);
				tvSeekBarY.setText("高:" + mAspectY);
				cropView.of(source).withAspect(mAspectX, mAspectY)
						.initialize(ZoomCropImageActivity.this);
			}
		}
	};
}
