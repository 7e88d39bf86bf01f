/*
 * Base list adapter that measures the screen once at construction and derives sizes from it: an
 * icon width from the pixel width and a scale factor from a band of the shorter side. Subclasses
 * attach the list view and a LoadMoreScrollListener, after which getView(long) can find the
 * visible row with a matching item id.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.games.gp.sdks.Logger;

public abstract class AbsBaseAdapter extends BaseAdapter {
	protected Context mContext = null;
	protected LoadMoreScrollListener scrollListener = null;
	protected AbsListView listView = null;
	protected SDKDrawableUtil util = null;
	
	protected int width = -1;
	protected int height = -1;
	protected int iconWidth = 72;
	protected float scale;
	
	public AbsBaseAdapter(Context mCtx)
	{
		mContext = mCtx;
		util = SDKDrawableUtil.getInstance(mContext);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Both helpers read width and height, so they must run after those fields are set.
		iconWidth = getIconWidth();
		scale = getScale();
	}
	
	public void setUser(AbsListView listV)
	{
		listView = listV;
	}
	
	public void setListener(LoadMoreScrollListener listener)
	{
		scrollListener = listener;
	}
	
	public void setUser(AbsListView listV,LoadMoreScrollListener listener)
	{
		listView = listV;
		scrollListener = listener;
	}
	
	/*
	 * 根据商品ID获取相应的listview item；
	 */
	protected View getView(long id){
		View view = null;
		// The method returns null until both the list and the listener are set; any exception also
		// yields null.
		if (scrollListener == null || listView == null)
			return view;
		int offset = scrollListener.getHideCount(); // 获得不可见的的item
		try {
			// Child i is matched against adapter position i plus the hidden count. For example,
			// with 5 hidden rows, child 0 is compared with getItemId(5).
			for (int i = 0; listView != null && i < listView.getChildCount(); i++) {
				view = listView.getChildAt(i);
				int itemId = (int) getItemId(i + offset); // listview.getItemId()返回的是选中项在adapter中的位置，非listview item的position，所以要做转换
				if (itemId == id) {
					break;
				}
				view = null;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			view = null;
		}
		return view;
	}

	/**
	 * 根据宽度自适应调整图片大小
	 */
	protected int adapterWidth(int w) {

		// Uses the shorter screen side. Below 720 px, w becomes 40%; from 720 to 999 px it becomes
		// 60% with integer division; at 1000 px and up it is unchanged. For example, w=100 on a
		// 1080x720 screen gives 100*6/10 = 60.
		if (width < height) {
			if (width < 1000) {
				if (width < 720) {
					w = w * 4 / 10;
				} else if (width >= 720 && width < 1000) {
					w = w * 6 / 10;
				}
			}
			
		} else {
			if (height < 1000) {
				if (height < 720) {
					w = w * 4 / 10;
				} else if (height >= 720 && height < 1000) {
					w = w * 6 / 10;
				}
			}
			
		}
		
		
		return w;
	}
	
	protected int getIconWidth(){
		// Widths up to 320, up to 480 and above 480 map to 60, 84 and 108.
		if(width<=320){
			return 60;
		}
		if(width<=480){
			return 84;
		}
		if(width>480){
			return 108;
		}
		return 108;
	}
	
	protected float getScale(){
		// Also stores the result in scale. Portrait uses width bands of 1.0, 0.6 and 0.4;
		// landscape uses height bands of 0.8, 0.5 and 0.3. The bands split at 1000 and 720 px.
		if (width < height) {
			if (width >= 1000) {
				scale = 1.0f;
			}else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			}else {
				scale = 0.4f;
			}
		}else{
			if(height>=1000){
				scale = 0.8f;
			}else if(height>=720&&height<1000){
				scale = 0.5f;
			}else{
				scale = 0.3f;
			}
		}
		
		return scale;
	}
	
}
