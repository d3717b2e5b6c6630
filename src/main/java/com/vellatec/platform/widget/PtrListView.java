/*
 * Puts a ListView inside a classic pull-to-refresh frame. Pulling down at the top reaches
 * onPullDownToRefresh through the PtrHandler. Coming to rest with the last row visible reaches
 * onPullUpToRefresh to load more. A footer row shows either a loading spinner or an all-loaded
 * message. After either kind of load the caller must call comPleteRefresh, which ends the frame's
 * refresh, clears the flag that blocks further load-more calls and updates the footer from
 * mHasMore. setMode turns the pull-down gesture and the footer on or off.
 */
package com.vellatec.platform.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatec.platform.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrListView extends PtrClassicFrameLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * True from the moment a load-more callback fires until comPleteRefresh runs; while it is
     * true, reaching the bottom starts nothing.
     */
    private boolean mIsRefreshMore;
    /**
     * When false, reaching the bottom starts no load-more, and comPleteRefresh shows the
     * all-loaded text.
     */
    private boolean mHasMore = true;
    /**
     * Starts as BOTH, which matches the enabled frame and attached footer that init sets up;
     * setMode compares against it to decide what to undo.
     */
    private Mode mMode = Mode.BOTH;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    /**
     * Outer listener that receives both scroll callbacks forwarded from this view, which is the
     * inner list's own scroll listener.
     */
    private OnScrollListener onScrollListener;
    private ProgressBar pbMoreLoading;
    private TextView tvMoreMsg;

    public PtrListView(Context context) {
        super(context);
        init();
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mListView = new ListView(getContext());
        mProgressBar = new ProgressBar(getContext());
        addView(mListView);

        mListView.setFooterDividersEnabled(false);
        // An empty ColorDrawable removes the visible press highlight on rows.
        mListView.setSelector(new ColorDrawable());
        mListView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        // Load-more detection depends on this view staying the list's scroll listener; outside
        // code should register through setOnScrollListener here instead.
        mListView.setOnScrollListener(this);

        //加载更多
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, mListView, false);
        // Stays hidden until the first comPleteRefresh makes it visible.
        footerView.setVisibility(View.GONE);
        // Null data and isSelectable false keep the footer from acting as a clickable list item.
        mListView.addFooterView(footerView, null, false);
        pbMoreLoading = (ProgressBar) footerView.findViewById(R.id.footer_to_refresh_pb_loading);
        tvMoreMsg = (TextView) footerView.findViewById(R.id.footer_to_refresh_tv_msg);

        setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down only starts when the list content can be pulled down, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Acts on the change from the current mode. DISABLED turns off pull-down and detaches the
     * footer, PULL_FROM_END turns off pull-down only, and PULL_FROM_START detaches the footer
     * only. BOTH re-enables whichever side the previous one-sided mode turned off: for example,
     * BOTH to PULL_FROM_START removes the footer, and returning to BOTH re-adds it with the same
     * arguments as init. MANUAL_REFRESH_ONLY has no branch and only updates mMode.
     */
    public void setMode(Mode newMode) {
        // Returning early for the same mode keeps the footer from being added or removed twice.
        if (mMode == newMode) return;
        if (newMode == Mode.DISABLED) {
            setEnabled(false);
            mListView.removeFooterView(footerView);
        } else if (newMode == Mode.PULL_FROM_END) {
            setEnabled(false);
        } else if (newMode == Mode.PULL_FROM_START) {
            mListView.removeFooterView(footerView);
        } else if (newMode == Mode.BOTH) {
            if (mMode == Mode.PULL_FROM_END) {
                setEnabled(true);
            } else if (mMode == Mode.PULL_FROM_START) {
                mListView.addFooterView(footerView, null, false);
            }
        }
        mMode = newMode;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Load-more needs all of these: scrolling has stopped, the mode allows pull-up, no
        // pull-down refresh or earlier load-more is running, and the last position is on screen.
        // getCount includes the footer, so with 20 rows the count is 21 and position 20, the
        // footer row, must be visible.
        if (scrollState == SCROLL_STATE_IDLE
                && (mMode == Mode.BOTH || mMode == (Mode.PULL_FROM_END))
                && !isRefreshing()
                && !mIsRefreshMore
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // With nothing left to load, this returns without setting the flag or calling the
            // listener, so each later stop at the bottom returns here too.
            if (!mHasMore) {
                return;
            }
            // Set before the callback, so a listener that calls comPleteRefresh synchronously
            // clears it again.
            mIsRefreshMore = true;
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * Read at the next bottom check and by comPleteRefresh; set it before calling comPleteRefresh
     * so the footer text matches.
     */
    public void setHasMore(boolean mHasMore) {
        this.mHasMore = mHasMore;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        this.onRefreshListener = l;
    }

    public OnRefreshListener getOnRefreshListener() {
        return this.onRefreshListener;
    }

    /**
     * Stores the listener that onScrollStateChanged and onScroll forward to; the inner list keeps
     * this view as its listener.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    // 刷新完成
    public void comPleteRefresh() {
        // Called after both kinds of load: the frame's refresh ends, load-more is allowed again,
        // and the footer is shown with either the all-loaded text and no spinner or the spinner
        // and loading text.
        super.refreshComplete();
        mIsRefreshMore = false;
        footerView.setVisibility(View.VISIBLE);
        if (!mHasMore) { //没有更多数据完毕
            pbMoreLoading.setVisibility(View.GONE);
            tvMoreMsg.setText("已经全部加载完毕");
            footerView.setEnabled(true);
        } else {
            pbMoreLoading.setVisibility(View.VISIBLE);
            tvMoreMsg.setText("正在加载...");
            footerView.setEnabled(false);
        }
    }

    /**
     * Gives callers the inner list for ListView methods that are not wrapped here.
     */
    public ListView getRefreshableView() {
        return mListView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * Both callbacks come from this view, and each load should end with comPleteRefresh.
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新时回调的方法
         */
        void onPullDownToRefresh();

        /**
         * 加载更多时回调的方法
         */
        void onPullUpToRefresh();
    }


    /**
     * 模式
     */
    public enum Mode {
        /**
         * 不做任何操作
         */
        DISABLED(0x0),
        /**
         * 只允许下拉
         */
        PULL_FROM_START(0x1),
        /**
         * 只允许上拉
         */
        PULL_FROM_END(0x2),
        /**
         * 允许上拉和下拉
         */
        BOTH(0x3),

        /**
         * 只能手动下拉
         */
        MANUAL_REFRESH_ONLY(0x4);

        /**
         * Maps an int to a specific mode.
         *
         * @param modeInt - int to map a Mode to
         * @return Mode that modeInt maps to, or PULL_FROM_START by default.
         */
        static Mode mapIntToValue(final int modeInt) {
            // Linear search on the stored codes: 2 returns PULL_FROM_END, while 5 matches nothing
            // and falls back to getDefault().
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        /**
         * The codes 0 to 4 are distinct, so mapIntToValue matches at most one constant.
         */
        private int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        /**
         * @return true if the mode permits Pull-to-Refresh
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        /**
         * @return true if this mode wants the Loading Layout Header to be shown
         */
        public boolean showHeaderLoadingLayout() {
            return (this == PULL_FROM_START || this == BOTH);
        }

        /**
         * @return true if this mode wants the Loading Layout Footer to be
         * shown
         */
        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY counts as showing the footer even though permitsPullToRefresh
            // refuses it.
            return (this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY);
        }

        int getIntValue() {
            return mIntValue;
        }

    }
}
