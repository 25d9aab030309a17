/*
 * Touch handling drives both the header and the footer. Move events resize the header content
 * through its layout params and add up upward pulls. Release or cancel then decides whether to
 * start a refresh or a load. mPullRefreshing and mPullLoading stay set until the owner calls
 * stopRefresh or stopLoadMore, and while either is set it blocks a second start of its kind. The
 * footer content stays hidden until setPullLoadEnable(true), and removeFooter can detach the
 * footer.
 */
package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

/**
 * ListView with a pull-to-refresh header (always position 0) and a load-more footer. Pulling the
 * header down past its height and releasing calls onRefresh(); tapping the footer or pulling up at
 * the end of the list calls onLoadMore().
 */
public class XListView extends ListView {

	/**
	 * Drag damping. The header grows by the finger's movement divided by this value, e.g. a 90 px
	 * move adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the current raw y as the
	 * starting point.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in px, added up while the last row is visible. It is compared with
	 * mHeaderHeight on release and cleared at the end of every gesture.
	 */
	private float mPullUp;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	/**
	 * The height the header must exceed to start a refresh, and the height it stays at while
	 * refreshing. It is also the pull-up distance needed to load more.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	protected View mFooterView;
	/**
	 * Whether mFooterView is attached to the list. Pull-up travel is counted only while this is
	 * set.
	 */
	protected boolean mFooterAdded;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progress);
		// 60 dp in pixels, e.g. 120 px at density 2.0.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部内容高度为 0 时隐藏 (ListView 把高度 0 的子项当作自适应)
		setHeaderHeight(0);
		// Passing false makes the header unselectable. As the first header it sits at adapter
		// position 0, which the getFirstVisiblePosition() == 0 check in onTouchEvent relies on.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progress);
		// A tap on the footer goes through the same enable and busy checks as a pull-up.
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mFooterAdded = true;
		// The footer content starts hidden, so loading more stays off until a caller enables it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the header content is hidden here; the drag itself is blocked in onTouchEvent
		// through mEnablePullRefresh.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears a load in progress and resets the footer to its idle state, so
			// no separate stopLoadMore is needed.
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterProgress.setVisibility(View.GONE);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so repeated calls have no effect. When one is
		// running, it collapses the header to zero height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			mHeaderProgress.setVisibility(View.GONE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		// Does nothing unless a load is running; the footer stays visible with its idle text.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	/** 去掉底部的加载更多 */
	public void removeFooter(boolean remove) {
		// Acts only when remove is true and the footer is attached. The view object is kept, so
		// MyListView.addFooter can attach it again.
		if (remove && mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	private int getHeaderHeight() {
		// Reads the height from the layout params instead of measuring, so the value reflects the
		// last setHeaderHeight call straight away.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0 so an upward drag cannot produce a negative height, e.g. 20 + (-45 / 1.8) =
		// -5 becomes 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	/**
	 * Called only from the release branch of onTouchEvent, after the header has been set to
	 * mHeaderHeight. The owner ends the refresh with stopRefresh.
	 */
	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while disabled or while a load is running, so repeated taps or pulls give a
		// single onLoadMore until stopLoadMore or setPullLoadEnable(true).
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose first event here is not ACTION_DOWN: its first delta becomes 0
		// instead of being measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is resized only when the list is at the top and the finger is either
			// pulling down or the header is already open. This way, pushing up shrinks an open
			// header back toward 0.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				// The hint switches once the header is taller than the threshold, e.g. 130 px
				// against 120 px.
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
			} else if (mFooterAdded && deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				mPullUp -= deltaY;
			}
			break;
		// ACTION_UP, ACTION_CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			// Skipped during a refresh so the running refresh keeps its header. Otherwise a
			// release past the threshold snaps the header to mHeaderHeight and refreshes, and a
			// shorter one collapses it.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					setHeaderHeight(mHeaderHeight);
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// Needs more than mHeaderHeight of upward travel, e.g. 150 px against a 120 px
			// threshold starts a load.
			if (mPullUp > mHeaderHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Every event is still passed to ListView, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Each callback sets a busy flag first; the owner clears it with stopRefresh or stopLoadMore
	 * once its work is done.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
