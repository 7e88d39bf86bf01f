/*
 * Static relay from the SDK to the game: each method forwards to the callback interface held in
 * mInf and does nothing while it is null.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class SDKCallbacks {

	/**
	 * Set from outside this class; until it is assigned, every forward here is dropped.
	 */
	public static SDKCallbackInf mInf = null;
	public static MailCloseListener mMailListener = null;

	/**
	 * 邮件列表发生变化的时候，回调给游戏SDK
	 */
	public static void OnMailCountChanged() {
		if (mInf != null) {
			int num = MailBiz.getInstance().getNeverReadMailNum();
			mInf.onMailCountChanged(num);
		}
	}

	/**
	 * SDK调用游戏接口，让游戏发放奖励特定奖励
	 * 
	 * @param rewardInfo
	 *            ,json格式
	 */
	public static void giveUserReward(String rewardInfo) {
		if (mInf != null) {
			mInf.giveUserReward(rewardInfo);
		}
	}

	/**
	 * SDK调用游戏接口，让游戏扣除特定奖励
	 * 
	 * @param reduceInfo
	 *            ,json格式
	 */
	public static void reduceUserItems(String reduceInfo) {
		if (mInf != null) {
			mInf.reduceUserItems(reduceInfo);
		}
	}

	/**
	 * SDK调用游戏接口，将所有消息走这一个
	 * 
	 * @param commonMessage
	 * @param json
	 */
	public static void commonMethod(String commonMessage, String json) {
		if (mInf != null) {
			mInf.commonMethod(commonMessage, json);
		}
	}

	public static void onGotPackListData(String json) {
		// uitype defaults to 1 and stays 1 when the JSON is invalid or has no "uitype", while
		// {"uitype":2} gives UseUIMode(2). The mode is set before the raw JSON is passed on.
		int uitype = 1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("uitype")) {
				uitype = jsonObject.getInt("uitype");
			}
		} catch (Exception e) {
		} finally {
			Logger.d("uiType:"+uitype);
			if (mInf != null) {
				mInf.UseUIMode(uitype);
			}
		}
		if (mInf != null) {
			mInf.onGotPackListData(json);
		}
	}

	public static void onGotCDKey(String json) {
		if (mInf != null) {
			mInf.onGotCDKey(json);
		}
	}

	public static void jumpPage(String msgInfo) {
		if (mInf != null) {
			mInf.jumpPage(msgInfo);
		}
	}

	/**
	 * 同步数据到游戏服务器
	 */
	public static void synchronizeDataToServer() {
		if (mInf != null) {
			mInf.getUserData();
		}
	}
}
