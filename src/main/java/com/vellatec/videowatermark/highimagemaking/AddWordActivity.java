/*
 * Lets the user type a word, pick a text color from a grid and choose a line length, then hands
 * these back to the calling screen. The starting word arrives as the "add_word_tag" string extra.
 * addViewIntoContent loads the colors from two resource arrays, draws the grid and sets up the
 * seek bar. colorIndex and lineLength hold the current choices; confirming packs them with the
 * text into a DiyLayerBean returned with RESULT_OK.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AttrsUtils;
import com.vellatec.platform.utils.KeyboardUtils;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.ABaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddWordActivity extends ABaseActivity {

	@ViewInject(R.id.ivAddCancel)
	private ImageView ivAddCancel;
	
	@ViewInject(R.id.ivAddSure)
	private ImageView ivAddSure;
	
	@ViewInject(R.id.llWordColor)
	private LinearLayout llWordColor;

	@ViewInject(R.id.etAddWord)
	private EditText etAddWord;
	
	@ViewInject(R.id.sbLineLength)
	private SeekBar sbLineLength;
	
	@ViewInject(R.id.tvLineLength)
	private TextView tvLineLength;
	
	protected String word;
	protected int lineLength=10;

	@Override
	public void initApplicationData() {
		super.initApplicationData();
		// Held until addViewIntoContent, which copies it into the edit box only when it is
		// non-empty.
		word = getIntent().getStringExtra("add_word_tag");
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_add_word);

		if (!TextUtils.isEmpty(word)) {
			etAddWord.setText(word);
		}
		// The two arrays are read in parallel by index, so the name array needs at least as many
		// entries as the color array or get(i) throws; every entry gets white as its specialColor.
		List<String> someColor = AttrsUtils.getListFormArray(mActivity, R.array.seven_color);
		List<String> someColorName = AttrsUtils.getListFormArray(mActivity,
				R.array.seven_color_name);
		int size = someColor.size();
		for (int i = 0; i < size; i++) {
			DiyAttrBean data = new DiyAttrBean();
			data.name = someColorName.get(i);
			data.extendColor = someColor.get(i);
			data.specialColor="#FFFFFF";
			colorAttrs.add(data);
		}
		createColorAttrsList();
		initLineLength();
	}
	
	/**
	 * Forwards both colors to the shared helper along with two fixed leading arguments;
	 * createColorAttrsList passes black then the fill color for the selected cell, and the fill
	 * color twice otherwise.
	 */
	private GradientDrawable getGradientDrawable(int stoke, int color) {
		return pageJumpUtils.getGradientDrawable(4, 4, stoke, color);
	}

	private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<DiyAttrBean>();
	private ArrayList<View> viewCache = new ArrayList<View>();

	/**
	 * Index into colorAttrs of the chosen color; it stays 0, the first color, until the user taps
	 * a cell, and confirming reads it directly.
	 */
	private int colorIndex=0;
	/**
	 * Rebuilds the whole grid from scratch on every call and drops the old views, so each tap
	 * re-renders all cells from the isSelected flags.
	 */
	private void createColorAttrsList() {
		int size = colorAttrs.size();
		int padding = SizeUtils.dp2px(mActivity, 10);
		llWordColor.removeAllViews();

		llWordColor.setBackgroundColor(resources.getColor(R.color.white));
		llWordColor.setPadding(padding, padding, padding, padding);

		viewCache.clear();

		int columns = 6;
		// Six square cells per row, each with a margin of padding on every side, inside a
		// container padded on both sides: with padding 30 and contentWidth 1080, (1080 - 60 - 360)
		// / 6 = 110 px.
		int width = (contentWidth - padding * 2 - padding * (columns * 2)) / columns;
		int heigth = width;
		// 预先创建布局
		if (size > 0) {
			// Rows needed, rounded up: 7 colors give 7/6 + 1 = 2 rows, i.e. 12 cells.
			int lineSize = size / columns + (size % columns == 0 ? 0 : 1);
			for (int index = 0; index < lineSize; index++) {
				LinearLayout lineLinearLayout = new LinearLayout(mActivity);
				lineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				lineLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
				for (int i = 0; i < columns; i++) {
					View view = View.inflate(mActivity, R.layout.layout_diy_select_style_item, null);//添加选择项
					lineLinearLayout.addView(view);
					viewCache.add(view);
				}
				llWordColor.addView(lineLinearLayout);
			}
		}
		// 布局中装载器填充数据
		int index = 0;
		for (; index < viewCache.size(); index++) {
			View view = viewCache.get(index);
			LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(width, heigth);
			baseLayoutParams.setMargins(padding, padding, padding, padding);
			view.setLayoutParams(baseLayoutParams);

			// Cells past the last color are made INVISIBLE rather than GONE, so they keep their
			// width and the last row stays aligned with the grid.
			if (index >= size) {
				view.setVisibility(View.INVISIBLE);// 隐藏
				continue;
			} 
			
			final DiyAttrBean bean = colorAttrs.get(index);
			
			int extendColor =Color.parseColor(bean.extendColor);
			int specialColor = resources.getColor(R.color.black);
			
			final LinearLayout llDiyStyle = (LinearLayout) view.findViewById(R.id.llDiyStyle);
			final TextView tvDiyStyle = (TextView) view.findViewById(R.id.tvDiyStyle);
			
			GradientDrawable drawable;
			if(bean.isSelected){
				drawable = getGradientDrawable(specialColor, extendColor);
				if (index==0) {
					tvDiyStyle.setText("");
				}else {
					tvDiyStyle.setText("");
				}
			}else {
				drawable = getGradientDrawable(extendColor, extendColor);
				if (index==0) {
					tvDiyStyle.setText("");
				}else {
					tvDiyStyle.setText("");
				}
			}
			llDiyStyle.setBackgroundDrawable(drawable);
			tvDiyStyle.setBackgroundColor(extendColor);
			
				// Color.parseColor throws on a malformed string, so specialColor, when set, must
				// be a valid color such as "#FFFFFF".
				if (!TextUtils.isEmpty(bean.specialColor)) {
					tvDiyStyle.setTextColor(Color.parseColor(bean.specialColor));
				}
			
			
			final int fIndex = index;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Every flag is cleared before the tapped bean is set, so exactly one
						// entry is selected; the grid is then rebuilt and the edit text tinted,
						// and any exception, such as a bad color string, is caught and printed.
						colorIndex = fIndex;
						for (int index = 0; index < colorAttrs.size(); index++) {
							DiyAttrBean bean = colorAttrs.get(index);
							bean.isSelected = false;
						}
						bean.isSelected = true;
						createColorAttrsList();
						etAddWord.setTextColor(Color.parseColor(colorAttrs.get(colorIndex).extendColor));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

	}
	
	private void initLineLength() {
		tvLineLength.setText(resources.getString(R.string.addWordLengthTip, lineLength+""));
		sbLineLength.setMax(30);
		sbLineLength.setProgress(lineLength);
		sbLineLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 is clamped to 1, so with max 30 lineLength ranges from 1 to 30.
				lineLength = progress;
				if(progress<1){
					lineLength = 1;
				}
				tvLineLength.setText(resources.getString(R.string.addWordLengthTip, lineLength+""));
			}
		});
	}
		

	@OnClick({ R.id.ivAddCancel, R.id.ivAddSure })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAddCancel:
			onBackDo();
			break;
		case R.id.ivAddSure:
			String text = etAddWord.getText().toString();
			// Empty input shows a hint and keeps the screen open without setting a result.
			if(TextUtils.isEmpty(text)){
				AlertUtil.showShort(mActivity, resources.getString(R.string.input_hint));
				return;
			}
			DiyLayerBean layerItem = new DiyLayerBean();
			layerItem.editWord = text;
			layerItem.editWordColor = colorAttrs.get(colorIndex).extendColor;
			layerItem.editWordLineLength=lineLength;
			KeyboardUtils.hideSoftInput(mActivity);
			Intent intent = new Intent();
			// Same key as the incoming extra, but the value here is a Serializable DiyLayerBean
			// rather than a String.
			intent.putExtra("add_word_tag", layerItem);
			AddWordActivity.this.setResult(RESULT_OK, intent);
			AddWordActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	private void onBackDo() {
		KeyboardUtils.hideSoftInput(mActivity);
		// The RESULT_CANCELED result and finish are posted 300 ms after the keyboard hide request
		// rather than done at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AddWordActivity.this.setResult(Activity.RESULT_CANCELED);
				AddWordActivity.this.finish();
			}
		}, 300);
	}
	
	@Override
	public void onBackPressed() {
		// Runs the default back handling and then the same delayed cancel path as the cancel
		// button.
		super.onBackPressed();
		onBackDo();
	}


	/**
	 * Left empty: selected files are not used by this screen.
	 */
	@Override
	public void onFileSelected(int taskId, String filePath) {
		
	}

}
