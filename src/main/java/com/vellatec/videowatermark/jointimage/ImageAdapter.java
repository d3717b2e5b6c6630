/*
 * Shows MaterialBean images in the same three-column, three-by-four grid as AddImageAdapter, this
 * time for MyJointImageFragemnt. Each cell also shows the bean's time, formatted "yyyy-MM-dd
 * HH:mm", in the name text view. Clicking the image or its mark does not toggle selection; it
 * passes the bean's path to fragemnt.clickOneImage. Selection exists only as the isSelected flags
 * on the list items, and getSelectList rebuilds a list from those flags on every call.
 */
package com.vellatec.videowatermark.jointimage;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatec.platform.utils.SizeUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.view.ViewUtils;
import com.vellatec.platform.widget.recyclerview.RecyclerViewAdapterBase;
import com.vellatec.videowatermark.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerViewAdapterBase<MaterialBean> {

    private boolean isManageMode = true;


    /**
     * 拼图材质adapter
     */
    public ImageAdapter(MyJointImageFragemnt fragemnt) {
        super(fragemnt.getContext());
        this.fragemnt = fragemnt;

    }

    public void setManageMode(boolean manageMode) {
        isManageMode = manageMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(getLayoutInflater().inflate(R.layout.layout_list_item_common_image, parent, false));
    }

    /**
     * Sets every item's flag, so the next getSelectList call returns the whole list.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelected = true;

        }
        notifyDataSetChanged();

    }

    /**
     * Builds a new list on each call, in list order, holding only the beans whose flag is set.
     */
    public ArrayList<MaterialBean> getSelectList() {
        ArrayList<MaterialBean> selectList = new ArrayList<MaterialBean>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected) {
                selectList.add(mList.get(i));
            }

        }
        return selectList;

    }

    private MyJointImageFragemnt fragemnt;

    class DetailListener implements View.OnClickListener {
        MaterialBean bean;

        public DetailListener(MaterialBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Only forwards the path; the bean's isSelected flag is not changed here.
            fragemnt.clickOneImage(bean.path);
        }
    }

    /**
     * For example, on a 720px screen, if dp2px turns 10dp into 20px, each cell is 700/3 = 233 wide
     * and 233/0.75 = 310 tall, with both results truncated to int.
     */
    public void daynamicCalImageWH(View view, int margin, int column, double rate) {
        /**
         *
         *
         *
         * 宽高比设置为 3/4
         *
         * 则 计算高度
         * 计算 宽度
         */
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        int contentWidth = displayMetrics.widthPixels - SizeUtils.dp2px(mContext, margin);
        int itemWidth = contentWidth / column;
        int itemHeight = (int) (itemWidth / rate);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {

            MaterialBean bean = getItem(position);
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            daynamicCalImageWH(viewHolder.ivDesignItemImage, 10, 3, 0.75);

            if (TextUtils.isEmpty(bean.visit_url) && !TextUtils.isEmpty(bean.path)) {

                String path = "file://" + bean.path;

                Glide.with(mContext).load(path).into(viewHolder.ivDesignItemImage);

            } else {

                Glide.with(mContext).load(bean.visit_url).into(viewHolder.ivDesignItemImage);
            }



            // Set in every mode; in manage mode it is replaced below by an equal listener.
            viewHolder.ivDesignItemImage.setOnClickListener(new DetailListener(bean));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // bean.time goes to SimpleDateFormat.format, which accepts a Date or a Number of epoch
            // milliseconds and throws IllegalArgumentException for any other type.
            String time = simpleDateFormat.format(bean.time);
            viewHolder.tvDesignItemName.setText(time);
            viewHolder.tvDesignItemName.setVisibility(View.VISIBLE);


            // The mark only shows the flag's state, since its click also calls clickOneImage
            // instead of toggling it.
            if (isManageMode) {
                viewHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
                if (bean.isSelected) {
                    viewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_checked);
                } else {

                    viewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_check);
                }
                viewHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(bean));
                viewHolder.ivDesignItemImage.setOnClickListener(new DetailListener(bean));
            } else {
                viewHolder.ivDesignItemSelect.setVisibility(View.GONE);
            }

        }

    }


    /**
     * The fields are filled by ViewUtils.inject from the view ids in the inflated item layout.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ivDesignItemImage)
        public ImageView ivDesignItemImage;
        @ViewInject(R.id.tvDesignItemName)
        public TextView tvDesignItemName;
        @ViewInject(R.id.tvDesignItemDate)
        public TextView tvDesignItemDate;
        @ViewInject(R.id.ivDesignItemSelect)
        public ImageView ivDesignItemSelect;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
