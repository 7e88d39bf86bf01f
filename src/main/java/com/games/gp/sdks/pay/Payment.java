/*
 * Wraps Google Play in-app billing through IabHelper as static entry points for the game,
 * including Unity. InitPay reads the billing key from config and posts an init message, and Buy
 * posts a purchase message. OnHandlerMessage then runs DoInit or DoBuy on HandlerAble's handler.
 * After setup, products recorded in local preferences are looked up and at most one still owned is
 * consumed. The activity must forward onActivityResult to HandleActivityResult so the purchase
 * flow can report back.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class Payment extends HandlerAble {
	private static IabHelper mHelper;
	/**
	 * Eagerly created instance used only as the message target; all billing state lives in static
	 * fields.
	 */
	private static Payment Instance = new Payment();
	private static final int MSG_INIT = 1;
	private static final int MSG_BUY = 2;

	private static Activity mAct;

	/**
	 * Empty means not configured; InitPay then logs an error and never posts init, so every Buy
	 * fails.
	 */
	private static String base64EncodedPublicKey = "";

	private Payment() {

	}

	public static void InitPay(Activity act){
		Logger.d("InitPay:" + act);
		mAct = act;
		base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
		if("".equals(base64EncodedPublicKey)){
			Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
		}else{
			Instance.SendEmptyMessage(MSG_INIT);
		}
	}

	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Logger.d("Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				return;
			}
			Logger.d("Query inventory was successful.");
			ArrayList<String> allGoods = GetGoods();
			// Only products recorded by DoBuy are checked; the first one still owned is consumed
			// and the method returns, leaving any others for a later setup.
			if (allGoods != null && allGoods.size() > 0) {
				for (int i = 0; i < allGoods.size(); i++) {
					final String goodsId = allGoods.get(i).trim();
					if ("".equals(goodsId)) {
						continue;
					}

					Purchase gasPurchase = inventory.getPurchase(goodsId);

					if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
						mHelper.consumeAsync(inventory.getPurchase(goodsId), mConsumeFinishedListener);
						return;
					}
				}
			}
		}
	};

	static boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Logger.d("Consumption successful. Provisioning.");
			}
			Logger.d("End consumption flow.");
		}
	};

	/**
	 * Unity entry point: results go to the GameObject named callbackName, success with the product
	 * id, failure with a JSON string holding goodsId and msg.
	 */
	public static void Buy(String goodsId, final String callbackName) {
		PayCallback callback = new PayCallback() {
			@Override
			public void OnSuccess(String goodid) {
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", goodid);
			}

			@Override
			public void OnFail(String goodid,String msg) {
				JSONObject data = new JSONObject();
				try {
					data.put("goodsId", goodid);
					data.put("msg", msg);
				}catch(Exception e ){

				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail", data.toString());
			}
		};
		Buy(goodsId, callback);
	}

	public static void Buy(String goodsId, PayCallback callback) {
		// Rejected at once when setup has not completed; DoBuy checks the helper again because it
		// may change before the message is handled.
		if (mHelper == null || !mHelper.mSetupDone) {
			if (callback != null) {
				callback.OnFail(goodsId, "初始化失败");
			}
			return;
		}

		Message msg = new Message();
		msg.what = MSG_BUY;
		BuyInfo data = new BuyInfo();
		data.goodsId = goodsId;
		data.callback = callback;
		msg.obj = data;

		Instance.SendMessage(msg);
	}

	private static void DoInit() {
		Logger.d("Creating IAB helper.");
		// A new helper is created for each init message.
		mHelper = new IabHelper(mAct, base64EncodedPublicKey);

		if (mHelper != null) {
			// enable debug logging (for a production application, you
			// should set this to false).
			mHelper.enableDebugLogging(true, "GPSDK");

			// Initial the IabHelper.
			Logger.d("Starting setup.");
			try {
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					/** Called when a call to startSetup() has completed */
					public void onIabSetupFinished(IabResult result) {

						Logger.d("Setup finished.");

						// A failed setup alerts the user and skips the inventory query.
						if (!result.isSuccess()) {
							// there was a problem.
							Utils.Alert(mAct, "onIabSetupFinished Fail: " + result);
							return;
						}

						// Have we been disposed of in the meantime? If so, quit.
						if (mHelper == null || !mHelper.mSetupDone) {
							return;
						}

						Logger.d("Setup successful. Querying inventory.");
						// The inventory query, and any consumption it starts, runs only after a
						// successful setup.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			} catch (Exception e) {// 初始化失败
				// Clearing the helper makes Buy report failure and HandleActivityResult return
				// false.
				mHelper = null;
				Logger.printStackTrace(e);
			}
		}

	}

	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Returns false when no helper exists, so the caller knows the result was not taken.
		if (mHelper == null)
			return false;
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private static void AddBuyItem(String goodsId) {
		try {
			// Stores products as a comma list in this activity's private preferences: starting
			// empty, buying a then b gives ",a,b"; an id already contained in the string is not
			// appended again.
			SharedPreferences data = mAct.getPreferences(Activity.MODE_PRIVATE);
			String goods = data.getString("_buy_goods", "");
			if (!goods.contains(goodsId)) {
				goods += "," + goodsId;
				data.edit().putString("_buy_goods", goods).commit();
			}
		} catch (Exception e) {

		}
	}

	private static ArrayList<String> GetGoods() {
		ArrayList<String> resultList;
		try {
			SharedPreferences data = mAct.getPreferences(Activity.MODE_PRIVATE);
			String goods = data.getString("_buy_goods", "");
			resultList = new ArrayList<String>();
			// Splitting ",a,b" yields an empty first piece, which the blank check drops, giving
			// [a, b]; any exception yields an empty list.
			String[] strs = goods.split(",");
			if (strs != null) {
				for (int i = 0; i < strs.length; i++) {
					if (!"".equals(strs[i].trim())) {
						resultList.add(strs[i].trim());
					}
				}
			}
		} catch (Exception e) {
			resultList = new ArrayList<String>();
		}

		return resultList;
	}

	/**
	 * Request code handed to launchPurchaseFlow and matched by handleActivityResult.
	 */
	public static final int REQUEST_BUY = 7901;

	private void DoBuy(final BuyInfo data) {
		Logger.d("Buy:" + data.goodsId);
		// Checked again because setup state can change between Buy posting the message and this
		// handler running.
		if (mHelper == null || mHelper.mService == null) {
			if (data.callback != null) {
				data.callback.OnFail(data.goodsId, "初始化失败");
			}
			return;
		}

		try {
			mHelper.launchPurchaseFlow(mAct, data.goodsId, REQUEST_BUY, new IabHelper.OnIabPurchaseFinishedListener() {
				/**
				 * Callback that notifies when a purchase is finished.
				 */
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					Logger.d("onIabPurchaseFinished:" + result.isSuccess());
					// With a null callback the whole branch is skipped, so neither consumption nor
					// recording happens.
					if (data.callback != null)
						if (result.isSuccess()) {
							// Success is reported before consumption starts, and the product is
							// recorded so the inventory query after a later setup checks it.
							data.callback.OnSuccess(info == null ? data.goodsId : info.getSku());
							mHelper.consumeAsync(info, mConsumeFinishedListener);
							AddBuyItem(data.goodsId);
						} else {
							data.callback.OnFail(info == null ? data.goodsId : info.getSku(),result.getMessage());
						}
				}
			});
		} catch (Exception e) {
			if (data.callback != null) {
				// Exceptions thrown while launching the flow are reported with a fixed message
				// instead of a result message.
				data.callback.OnFail(data != null ? data.goodsId : "","调用计费发生异常");
			}
		}
	}

	@Override
	protected void OnHandlerMessage(Message msg) {
		// Unknown message codes are ignored.
		switch(msg.what){
			case MSG_INIT:{
				DoInit();
				break;
			}
			case MSG_BUY:{
				DoBuy((BuyInfo) msg.obj);
				break;
			}
		}

	}
}
