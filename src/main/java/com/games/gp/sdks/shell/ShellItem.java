/*
 * Holds one promo entry: a name string used as a package name or a link, its icon address, whether
 * it belongs in the carousel or the grid, and a click count used for ordering. ParseData builds an
 * entry from the first key of a JSON object and that key's string value, and returns null when the
 * object has no keys or reading fails.
 */
package com.games.gp.sdks.shell;

import com.games.gp.sdks.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public class ShellItem {

	private String pgName = "";

	private String icon = "";

	private boolean isBigImg = false;

	private boolean hasClicked = false;

	private int ignoreTime = 0;

	public String getPgName() {
		return pgName;
	}

	public void setPgName(String packageName) {
		this.pgName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isBigImg() {
		return isBigImg;
	}

	public void setBigImg(boolean bigImg) {
		isBigImg = bigImg;
	}

	public int getIgnoreTime() {
		return ignoreTime;
	}

	public void setIgnoreTime(int ignoreTime) {
		this.ignoreTime = ignoreTime;
	}

	public void addIgnoreTime() {
		this.ignoreTime++;
	}

	public static ShellItem ParseData(JSONObject json) {
		try {
			Iterator<String> it = json.keys();
			if (it.hasNext()) {
				ShellItem item = new ShellItem();
				item.setPgName(it.next());
				item.setIcon(json.getString(item.getPgName()));
				return item;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}
}
