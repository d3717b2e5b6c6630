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

import java.util.ArrayList;

public class AddImageAdapter extends RecyclerViewAdapterBase<MaterialBean> {

    private boolean isManageMode = true;
    private ArrayList<MaterialBean> selectImageList = new ArrayList<MaterialBean>();

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller show up in the
     * adapter.
     */
    public ArrayList<MaterialBean> getSelectList() {
        return selectImageList;
    }

    /**
     * Flags are cleared before the list is emptied so that the redrawn cells show unchecked, and
     * the fragment is then told the selection is empty.
     */
    public void clearSelectList() {
        for (MaterialBean bean : selectImageList) {
            bean.isSelected = false;
        }
        selectImageList.clear();
        notifyDataSetChanged();
        fragemnt.addImageToContent();
    }

    /**
     * 拼图材质adapter
     */
    public AddImageAdapter(JointImageFragemnt fragemnt) {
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
     * Only the isSelected flags change here: selectImageList is left as it is and the fragment is
     * not notified.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelected = true;

        }
        notifyDataSetChanged();

    }

    private JointImageFragemnt fragemnt;

    /**
     * Matches by path, not by identity, and removes only the last matching entry. For example, if
     * two entries share a path, one of them stays.
     */
    public void removeThis(MaterialBean bean) {
        int removeIndex = -1;
        for (int i = 0; i < selectImageList.size(); i++) {
            MaterialBean currentBean = selectImageList.get(i);
            if (currentBean.path.equals(bean.path)) {
                removeIndex = i;
            }
        }
        if (removeIndex != -1) {
            selectImageList.remove(removeIndex);
        }
    }

    class DetailListener implements View.OnClickListener {
        MaterialBean bean;

        public DetailListener(MaterialBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The flag flips first, and then the bean is added to or removed from the ordered list
            // to match it.
            bean.isSelected = !bean.isSelected;
            if (bean.isSelected) {
                selectImageList.add(bean);
            } else {
                removeThis(bean);
            }
            notifyDataSetChanged();
            fragemnt.addImageToContent();

        }
    }

    /**
     * Cell width is the screen width minus the margin, split evenly over the columns; height is
     * width divided by rate. For example, on a 1080px screen, if dp2px turns 10dp into 30px, the
     * result is 1050/3 = 350 wide and 350/0.75 = 466 tall. The existing params object is edited in
     * place during binding.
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

            MaterialBean item = getItem(position);
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            daynamicCalImageWH(viewHolder.ivDesignItemImage, 10, 3, 0.75);


            if (TextUtils.isEmpty(item.visit_url) && !TextUtils.isEmpty(item.path)) {

                String path = "file://" + item.path;

                Glide.with(mContext).load(path).into(viewHolder.ivDesignItemImage);

            } else {

                Glide.with(mContext).load(item.visit_url).into(viewHolder.ivDesignItemImage);
            }


            if (isManageMode) {
                viewHolder.ivDesignItemSelect.setVisibility(View.VISIBLE);
                if (item.isSelected) {
                    viewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_checked);
                } else {

                    viewHolder.ivDesignItemSelect.setImageResource(R.drawable.ic_check);
                }
                // Both the mark and the image get their own listener for the same bean, so a tap
                // on either toggles the same selection.
                viewHolder.ivDesignItemSelect.setOnClickListener(new DetailListener(item));
                viewHolder.ivDesignItemImage.setOnClickListener(new DetailListener(item));
            } else {
                viewHolder.ivDesignItemSelect.setVisibility(View.GONE);
            }

        }

    }


    /**
     * The fields are filled by ViewUtils.inject, matching the view ids in the inflated item
     * layout.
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
