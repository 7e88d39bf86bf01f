package com.games.gp.sdks.account;

/**
 * Implemented by the game. SDKCallbacks forwards calls to the instance stored in
 * SDKCallbacks.mInf.
 */
public interface SDKCallbackInf {
	/**
	 * 设置UI样式,取值来自大厅列表数据中的uitype
	 * 
	 * @param uiMode
	 */
	public void UseUIMode(int uiMode);

	/**
	 * 同步用户数据到服务器
	 * 
	 * @return
	 */
	public String getUserData();

	/**
	 * 扣除用户道具
	 * 
	 * @param reduceItems
	 */
	public void reduceUserItems(String reduceItems);

	/**
	 * 给用户赠予道具
	 * 
	 * @param rewardItems
	 */
	public void giveUserReward(String rewardItems);

	/**
	 * 公共事件回调
	 * 
	 * @param methodName
	 * @param json
	 */
	public void commonMethod(String methodName, String json);

	/**
	 * 当邮件列表发生改变的时候触发
	 * 
	 * @param count
	 */
	public void onMailCountChanged(int count);

	/**
	 * 当服务器返回大厅列表数据的时候返回可能需要的数据
	 * 
	 * @param json
	 */
	public void onGotPackListData(String json);

	/**
	 * 获取到兑换码数据时回调
	 * 
	 * @param json
	 */
	public void onGotCDKey(String json);

	public ActivityData GetActivityNeedData();

	public String GetActivityNeedDataJson();

	/**
	 * 跳转页面
	 * 
	 * @param msgInfo
	 */
	public void jumpPage(String msgInfo);
}
