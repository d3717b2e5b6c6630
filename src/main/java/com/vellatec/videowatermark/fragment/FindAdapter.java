/*
 * Binds feed items to list rows, each showing text, a source and a full-width image loaded by
 * Glide. Rows are recycled through a holder kept in the view tag. Tapping a row opens the item's
 * web page, unless the global ban flag in SystemConst is set, in which case an alert is shown
 * instead. The fragment that owns the list fills this adapter and calls notifyDataSetChanged after
 * each fetch.
 */
package com.vellatec.videowatermark.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.ScreenUtils;
import com.vellatec.videowatermark.R;
import com.vellatec.videowatermark.base.AdapterBase;
import com.vellatec.videowatermark.common.SystemConst;
import com.vellatec.videowatermark.entity.FangInfo;

/**
 * Description:发现页适配器
 */
public class FindAdapter extends AdapterBase<FangInfo> {

    public Activity mActivity;

    public FindAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so the layout is inflated and its three
        // views are looked up once and cached in the holder.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.layout_find_new_item, parent, false);
            holder = new ViewHolder();
            holder.fangImage=(ImageView) convertView.findViewById(R.id.fangImage);
            holder.fangContent=(TextView) convertView.findViewById(R.id.fangContent);
            holder.fangSource=(TextView) convertView.findViewById(R.id.fangSource);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       final FangInfo entity = getItem(position);
        holder.fangContent.setText(entity.content);
        holder.fangSource.setText(entity.source);
        // The image is as wide as the screen and half as tall; on a 1080-pixel-wide screen, for
        // example, it is 1080 by 540.
        int screenWidth=ScreenUtils.getScreenWidth(mContext);
        int fangImageHeight=screenWidth/2;
        RelativeLayout.LayoutParams layoutParams=
                new RelativeLayout.LayoutParams(screenWidth,
                        fangImageHeight);
        // These are RelativeLayout params, so the image's parent in the item layout is expected to
        // be a RelativeLayout.
        holder.fangImage.setLayoutParams(layoutParams);
        Glide.with(mContext).load(entity.imageUrl).into(holder.fangImage);

        // The listener is set again on every bind, so a recycled row's click always refers to the
        // item now shown in it, not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, not at bind time, so a ban set after the list
                // was drawn still blocks the tap.
                if (SystemConst.isForBidUse) {
                    AlertUtil.showDialogAlert(mActivity,mContext.getResources().getString(R.string.vip_service_error_tip));
                } else {
                    mPageJumpUtils.jumpToH5Web(entity.H5Url,entity.content);
                }

            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView fangImage;
        private TextView fangContent;
        private TextView fangSource;

    }

}
