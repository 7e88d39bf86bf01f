/*
 * Tracks a list view's scroll position and, when scrolling stops near the end of the adapter,
 * sends a Handler message asking for more data. onScroll records the latest visible range and
 * total count, and onScrollStateChanged reads those values once the state becomes idle. The
 * message carries startFlag as what and the tag as obj. Thresholds come from the four-argument
 * constructor defaults or from the setters.
 */
package com.games.gp.sdks.account;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	public static final int LOAD_MORE_APP_DATA_START = 300001;
	public static final int LOAD_MORE_APP_DATA_FINISH = 300002;

	private Handler handler;
	private BaseAdapter adapter;
	private int currentCountItem;// 目前显示的item
	private int totalCount = 0;// 总共有多少条数据适配器
	private String tag = null;//随消息发送的标记
	private boolean needLoadMore = true;//是否需要加载更多数据
	private int showNums = 0;//总显示多少数据后不再加载更多
	private int numBottomWhenSendMsg = 0;//当剩多少个item显示时开始自动加载更多
	private int startFlag = -1;//启动加载更多的标志INFO
	private int hideCount;//向上滚动后被隐藏起来的条目个数
	
	/**
	 * This constructor keeps the field defaults: startFlag stays -1 and showNums stays 0, so a
	 * message goes out only when totalCount is 0, unless setShowNums is called.
	 */
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter) {
		this.handler = handler;
		this.adapter = adapter;
	}
	
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter,String tag,boolean needLoadMore) {
		this.handler = handler;
		this.adapter = adapter;
		this.tag = tag;
		this.needLoadMore = needLoadMore;
		this.showNums = 50;//默认最多能显示50条数据
		this.numBottomWhenSendMsg = 1;//默认仅仅剩一条数据显示时才加载更多
		
		this.startFlag = LOAD_MORE_APP_DATA_START;
	}
	
	public void setShowNums(int n) {
		this.showNums = n;
	}
	
	public void setStartFlag(int n) {
		this.startFlag = n;
	}
	
	public void setNumBottomWhenSendMsg(int n) {
		this.numBottomWhenSendMsg = n;
	}
	
	/**
	 * 当前窗口显示的条目为first ～ first+count
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		hideCount = firstVisibleItem;
		// Example: first visible 5 with 4 visible rows gives 8, the index of the last visible row.
		currentCountItem = firstVisibleItem + visibleItemCount - 1;//总共显示的条数，减去1是因为下标从0开始的缘故
		totalCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//下滑到底部不在移动时才开始去加载更多
		if (needLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With 20 adapter items and numBottomWhenSendMsg 1 the bound is 19, so the check
			// passes once the last row, index 19, is visible.
			if (currentCountItem>=adapter.getCount() - numBottomWhenSendMsg) {
				// Loading stops once the list holds more than showNums rows; with the default 50,
				// a 51-row list sends nothing.
				if (totalCount <= showNums) {
					if (handler != null) {
						Message msg = new Message();
						msg.what = startFlag;
						msg.obj = tag;
						handler.sendMessage(msg);
					}
				} 
			}
		}
	}
	
	/**
	 * 获取隐藏的条目个数
	 */
	public int getHideCount() {
		return hideCount;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTag() {
		return this.tag;
	}
	
	public void setNeedLoadMore(boolean needLoadMore) {
		this.needLoadMore = needLoadMore;
	}
	public boolean getNeedLoadMore() {
		return needLoadMore;
	}


}
