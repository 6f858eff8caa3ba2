/*
 * Every touch event, intercepted or not, goes through track(), which reads the drag distance from
 * the last ACTION_DOWN. Once the drag passes the touch slop, the mode allows that direction and
 * the child can scroll no further that way, track() picks the header or the footer as mPulling. It
 * then switches that view between its pull and release labels. Letting go in the release state
 * calls startRefresh, which sets mRefreshing and calls the listener. No new pull starts until
 * onRefreshComplete clears mRefreshing.
 */
package com.bratanor.library.cqx.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view T. Pulling down at its top refreshes (onPullDownToRefresh), pulling up
 * at its end loads more (onPullUpToRefresh), as far as the Mode allows. A pull counts once it
 * passes 60dp; the header or footer then shows the refreshing label until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * These values index each LoadingLayout's label array, so they must match the order in which
     * the constructor passes the three labels.
     */
    private static final int PULL = 0;
    private static final int REFRESHING = 1;
    private static final int RELEASE = 2;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * DISABLED allows neither direction; for example, PULL_FROM_END.allows(true) is false and
         * BOTH.allows(true) is true.
         */
        boolean allows(boolean fromStart) {
            return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
        }
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    /**
     * A drag shorter than this never starts a pull, so taps and small jitters still reach the
     * child.
     */
    private final float mTouchSlop;
    /**
     * In pixels: 60dp times the density, so 120px at density 2.
     */
    private final float mReleaseDistance;
    /** BOTH unless set: MySeekHelpActivity pages by pull-up without calling setMode. */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    /**
     * Set only by startRefresh and cleared only by onRefreshComplete; while it is true, neither a
     * drag nor setRefreshing starts a refresh.
     */
    private boolean mRefreshing;
    /**
     * Y of the last ACTION_DOWN in this layout's coordinates; each move's dy is measured from it.
     */
    private float mDownY;
    /** The header or footer being pulled out, or null. */
    private LoadingLayout mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = 60 * getResources().getDisplayMetrics().density;
        mHeader = new LoadingLayout(context, "下拉刷新", "正在刷新...", "放开刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多", "加载数据中...", "放开加载");
        mRefreshableView = createRefreshableView(context);
        // super.addView is used so that an override of addView (PullToRefreshScrollView sends its
        // children into the ScrollView) cannot redirect it. Height 0 with weight 1 makes the child
        // fill whatever space the header and footer leave.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // This runs after mRefreshableView is assigned, so an override may call
        // getRefreshableView().
        addLoadingViews(mHeader, mFooter);
    }

    protected abstract T createRefreshableView(Context context);

    /** Puts the header above and the footer below the refreshable view. */
    protected void addLoadingViews(View header, View footer) {
        // Index 0 puts the header before the refreshable view, and -1 appends the footer after it.
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Starts a pull-down refresh as a pull would, if the mode allows one and none is running. */
    public void setRefreshing() {
        if (!mRefreshing && mMode.allows(true)) {
            startRefresh(true);
        }
    }

    /** Ends the running refresh and hides the header and footer. */
    public void onRefreshComplete() {
        // The listener is not called here, and both views are hidden whichever one was refreshing.
        mRefreshing = false;
        mHeader.hide();
        mFooter.hide();
    }

    /** Labels of the header (includeStart) and/or the footer (includeEnd). */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Each call writes straight through to mHeader and/or mFooter; with both flags false, the
        // setters do nothing.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                set(PULL, label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                set(REFRESHING, label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                set(RELEASE, label);
            }

            private void set(int state, CharSequence label) {
                if (includeStart) {
                    mHeader.setLabel(state, label);
                }
                if (includeEnd) {
                    mFooter.setLabel(state, label);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true once a pull has started takes the rest of the gesture away from the
        // child, and later moves arrive at onTouchEvent.
        track(event);
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Keeping the gesture when the child did not take it lets later moves reach track(),
        // unless the mode is DISABLED.
        return mMode != Mode.DISABLED;
    }

    private void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // canScrollVertically(-1) asks whether the child can still scroll up, so a
                // pull-down needs the child at its top. For example, with dy = 30px, a slop of
                // 16px, mode BOTH and the list at its top, the header is chosen.
                if (mPulling == null && !mRefreshing && Math.abs(dy) > mTouchSlop && mMode.allows(dy > 0)
                        && !mRefreshableView.canScrollVertically(dy > 0 ? -1 : 1)) {
                    mPulling = dy > 0 ? mHeader : mFooter;
                }
                if (mPulling != null) {
                    // Distance is measured in the pull's own direction. For a footer with dy =
                    // -130 and a release distance of 120, the state is RELEASE; moving back below
                    // 120 returns it to PULL.
                    mPulling.show((mPulling == mHeader ? dy : -dy) >= mReleaseDistance ? RELEASE : PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null) {
                    // Only ACTION_UP in the release state refreshes; a cancel or a short pull just
                    // hides the view.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mPulling.mState == RELEASE) {
                        startRefresh(mPulling == mHeader);
                    } else {
                        mPulling.hide();
                    }
                    // Cleared so that the next intercept returns false and the child gets events
                    // again.
                    mPulling = null;
                }
                break;
        }
    }

    private void startRefresh(boolean fromStart) {
        // Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
        // the state cleared.
        mRefreshing = true;
        (fromStart ? mHeader : mFooter).show(REFRESHING);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /** A header or footer line showing the label of its state; hidden when idle. */
    private static class LoadingLayout extends TextView {

        /**
         * The constructor's varargs array itself; setLabel overwrites entries in it.
         */
        private final CharSequence[] mLabels;
        /**
         * -1 while hidden; otherwise the index of the label being shown.
         */
        private int mState = -1;

        LoadingLayout(Context context, CharSequence... labels) {
            super(context);
            mLabels = labels;
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            // GONE takes no space, so the idle header and footer do not push the content.
            setVisibility(GONE);
        }

        void show(int state) {
            mState = state;
            setText(mLabels[state]);
            setVisibility(VISIBLE);
        }

        void hide() {
            mState = -1;
            setVisibility(GONE);
        }

        void setLabel(int state, CharSequence label) {
            mLabels[state] = label;
            // The text changes at once only if this state is showing; otherwise the new label
            // appears at the next show().
            if (mState == state) {
                setText(label);
            }
        }
    }
}
