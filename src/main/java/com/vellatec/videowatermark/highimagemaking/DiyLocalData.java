/*
 * Supplies fixed option lists that the constructor builds once per instance: ten colors, eight
 * fonts and nine font sizes, each a DiyAttrBean. The getters hand out the lists themselves.
 * Separately, isCache checks a tag against a static map shared by every instance.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DiyLocalData {

	/**
	 * Null or empty tags give false. Otherwise the result is true only when the map holds a
	 * non-empty value under tag; the loop repeats that one lookup once per map entry, so an empty
	 * map also gives false.
	 */
	public boolean isCache(String tag){
		if(TextUtils.isEmpty(tag)){
			return false;
		}
		boolean cached = false;
		for (int index = 0; index < DiyLocalData.diyImageCaches.size(); index++) {
			String cache = DiyLocalData.diyImageCaches.get(tag);
			if(!TextUtils.isEmpty(cache)){
				cached = true;
			}
		}
		return cached;
	}
	/**
	 * Static, so one map serves all instances; its values are only tested for emptiness here.
	 */
	private static HashMap<String, String> diyImageCaches=new HashMap<String, String>();
	
	/**
	 * Each instance owns its three lists; the getters return them directly, so a caller that edits
	 * or reorders one changes it for every later reader of this instance.
	 */
	private ArrayList<DiyAttrBean> colorAttrs = new ArrayList<DiyAttrBean>();
	private ArrayList<DiyAttrBean> fontAttrs = new ArrayList<DiyAttrBean>();
	private ArrayList<DiyAttrBean> fontSizeAttrs = new ArrayList<DiyAttrBean>();
	
	
	/**
	 * Building the lists here means every new DiyLocalData allocates fresh copies of all 27 beans.
	 */
	public DiyLocalData(){
		loadWordColorAndFront();
	}

	/**
	 * Private and called only from the constructor, so the lists end with 10, 8 and 9 entries
	 * respectively.
	 */
	private void loadWordColorAndFront() {
		colorAttrs.clear();
		fontAttrs.clear();
		
		// The first two colors share "#0f0f0f" and are the only ones with a specialColor; the
		// other eight leave it null.
		DiyAttrBean fzttiti = new DiyAttrBean();
		fzttiti.name = "\u56de\u9000";
		fzttiti.extendColor = "#0f0f0f";
		fzttiti.specialColor="#FFFFFF";
		colorAttrs.add(fzttiti);

		DiyAttrBean heitiText = new DiyAttrBean();
		heitiText.name = "\u9ed1";
		heitiText.extendColor = "#0f0f0f";
		heitiText.specialColor="#FFFFFF";
		colorAttrs.add(heitiText);

		DiyAttrBean graytyText = new DiyAttrBean();
		graytyText.name = "\u7070";
		graytyText.extendColor = "#8b8b8b";
		colorAttrs.add(graytyText);

		DiyAttrBean whiteText = new DiyAttrBean();
		whiteText.name = "\u767d";
		whiteText.extendColor = "#ffffff";
		colorAttrs.add(whiteText);

		DiyAttrBean orangeText = new DiyAttrBean();
		orangeText.name = "\u6a59";
		orangeText.extendColor="#f99154";
		colorAttrs.add(orangeText);

		DiyAttrBean yellowText = new DiyAttrBean();
		yellowText.name = "\u9ec4";
		yellowText.extendColor = "#f8e654";
		colorAttrs.add(yellowText);

		DiyAttrBean greenText = new DiyAttrBean();
		greenText.name = "\u7eff";
		greenText.extendColor = "#cbe198";
		colorAttrs.add(greenText);

		DiyAttrBean qingText = new DiyAttrBean();
		qingText.name = "\u9752";
		qingText.extendColor = "#54f9ef";
		colorAttrs.add(qingText);

		DiyAttrBean lanzText = new DiyAttrBean();
		lanzText.name = "\u84dd";
		lanzText.extendColor = "#549ef9";
		colorAttrs.add(lanzText);

		DiyAttrBean ziText = new DiyAttrBean();
		ziText.name = "\u7d2b";
		ziText.extendColor = "#f954ef";
		colorAttrs.add(ziText);
		
		
		// Font entries set only name and path; the same eight paths reappear, in order, in the
		// size entries below.
		DiyAttrBean font1 = new DiyAttrBean();
		font1.name = "\u5b57\u4f531";
		font1.path="fonts/ziti1.ttf";
		fontAttrs.add(font1);
		
		DiyAttrBean font2 = new DiyAttrBean();
		font2.name = "\u5b57\u4f532";
		font2.path="fonts/ziti2.ttf";
		fontAttrs.add(font2);
		
		DiyAttrBean font3 = new DiyAttrBean();
		font3.name = "\u5b57\u4f533";
		font3.path="fonts/ziti3.ttf";
		fontAttrs.add(font3);
		
		DiyAttrBean font4 = new DiyAttrBean();
		font4.name = "\u82f1\u65871";
		font4.path="fonts/yingwen1.ttf";
		fontAttrs.add(font4);
		
		DiyAttrBean font5 = new DiyAttrBean();
		font5.name = "\u82f1\u65872";
		font5.path="fonts/yingwen2.ttf";
		fontAttrs.add(font5);
		
		DiyAttrBean font6 = new DiyAttrBean();
		font6.name = "\u82f1\u65873";
		font6.path="fonts/yingwen3.ttf";
		fontAttrs.add(font6);
		
		DiyAttrBean font7 = new DiyAttrBean();
		font7.name = "\u82f1\u65874";
		font7.path="fonts/yingwen4.ttf";
		fontAttrs.add(font7);
		
		DiyAttrBean font8 = new DiyAttrBean();
		font8.name = "\u82f1\u65875";
		font8.path="fonts/yingwen5.ttf";
		fontAttrs.add(font8);
		
		
		// Sizes run down from 32 to 10; the last two entries share the same font path and
		// fontSizeContent and differ only in fontSize, 11 versus 10.
		DiyAttrBean fontSizeAttr1 = new DiyAttrBean();
		fontSizeAttr1.fontSizeContent = "\u5b57\u4f531";
		fontSizeAttr1.fontSize = 32;
		fontSizeAttr1.path = "fonts/ziti1.ttf";
		fontSizeAttrs.add(fontSizeAttr1);
		
		DiyAttrBean fontSizeAttr2 = new DiyAttrBean();
		fontSizeAttr2.fontSizeContent = "\u5b57\u4f532";
		fontSizeAttr2.fontSize = 28;
		fontSizeAttr2.path = "fonts/ziti2.ttf";
		fontSizeAttrs.add(fontSizeAttr2);
		
		DiyAttrBean fontSizeAttr3 = new DiyAttrBean();
		fontSizeAttr3.fontSizeContent = "\u5b57\u4f533";
		fontSizeAttr3.fontSize = 24;
		fontSizeAttr3.path = "fonts/ziti3.ttf";
		fontSizeAttrs.add(fontSizeAttr3);
		
		DiyAttrBean fontSizeAttr4 = new DiyAttrBean();
		fontSizeAttr4.fontSizeContent = "\u82f1\u65871";
		fontSizeAttr4.fontSize = 22;
		fontSizeAttr4.path = "fonts/yingwen1.ttf";
		fontSizeAttrs.add(fontSizeAttr4);
		
		DiyAttrBean fontSizeAttr5 = new DiyAttrBean();
		fontSizeAttr5.fontSizeContent = "\u82f1\u65872";
		fontSizeAttr5.fontSize = 20;
		fontSizeAttr5.path = "fonts/yingwen2.ttf";
		fontSizeAttrs.add(fontSizeAttr5);
		
		DiyAttrBean fontSizeAttr6 = new DiyAttrBean();
		fontSizeAttr6.fontSizeContent = "\u82f1\u65873";
		fontSizeAttr6.fontSize = 18;
		fontSizeAttr6.path = "fonts/yingwen3.ttf";
		fontSizeAttrs.add(fontSizeAttr6);
		
		DiyAttrBean fontSizeAttr7 = new DiyAttrBean();
		fontSizeAttr7.fontSizeContent = "\u82f1\u65874";
		fontSizeAttr7.fontSize = 13;
		fontSizeAttr7.path = "fonts/yingwen4.ttf";
		fontSizeAttrs.add(fontSizeAttr7);
		
		DiyAttrBean fontSizeAttr8 = new DiyAttrBean();
		fontSizeAttr8.fontSizeContent = "\u82f1\u65875";
		fontSizeAttr8.fontSize = 11;
		fontSizeAttr8.path = "fonts/yingwen5.ttf";
		fontSizeAttrs.add(fontSizeAttr8);
		
		DiyAttrBean fontSizeAttr9 = new DiyAttrBean();
		fontSizeAttr9.fontSizeContent = "\u82f1\u65875";
		fontSizeAttr9.fontSize = 10;
		fontSizeAttr9.path = "fonts/yingwen5.ttf";
		fontSizeAttrs.add(fontSizeAttr9);

	}
	
	public ArrayList<DiyAttrBean> getColorAttrs() {
		return colorAttrs;
	}

	public ArrayList<DiyAttrBean> getFontAttrs() {
		return fontAttrs;
	}
	
	public ArrayList<DiyAttrBean> getFontSizeAttrs() {
		return fontSizeAttrs;
	}
	
	
	

}
