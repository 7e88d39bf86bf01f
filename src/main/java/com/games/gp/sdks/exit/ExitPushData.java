/*
 * Plain holder for two lists of ExitPushItem entries, items and mores.
 */
package com.games.gp.sdks.exit;

import java.util.ArrayList;

/**
 * 推送数据
 *
 */
public class ExitPushData {

	/**
	 * 成员
	 */
	public ArrayList<ExitPushItem> items;
	public ArrayList<ExitPushItem> mores; //更多游戏
	
}
