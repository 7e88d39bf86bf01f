/*
 * Holds a platform account's profile and login state, and orders accounts for display by online
 * status, then by how recently they logged in, then by nickname.
 */
package com.games.gp.sdks.account;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 类名: 用户账号
 */
public class User implements Comparable<User> {
	public static final int TYPE_GUEST = 0;
	public static final int TYPE_OTHER = 1;
	public static final String UPDATE_PARAM_NICKNAME = "nickname";
	public static final String UPDATE_PARAM_USERNAME = "username";
	public static final String UPDATE_PARAM_AVATAR = "avatar";
	public static final String UPDATE_PARAM_PROVINCE = "city";
	
	public int uid;
	public String username;
	public String password;
	public String nickname;
	public String email;
	public int userType;

	public int type;
	public Token token;

	public String signature;
	public String avatar;
	public long regTime;
	public long joyCoin;
	public int score;
	public long loginTime;
	public long lastLoginTime;
	public int systemAvatar = 0;
	public int gender = -1;
	public int province;
	public boolean isOnline; // is online user
	public ArrayList<String> hasSelectInfos;
	public SparseArray<String> playedAppNams;
	public String appName;

	public boolean isUpdateUsername=false;
	
	public boolean isRememberPwd = true;
	public boolean isAutoLogin = true;
	public boolean isGameboxOnline;

	/**
	 * Online accounts sort before offline ones. Within the same status, a later lastLoginTime
	 * comes first, and equal times fall back to nickname order. Example: two offline accounts with
	 * lastLoginTime 200 and 100 give -1, so the 200 account sorts first. With 100 and 200, no
	 * branch returns, so the final line gives 1.
	 */
	@Override
	public int compareTo(User another) {
		if (this.isOnline&&!another.isOnline) {
			return -1;
		} else if (this.isOnline&&another.isOnline) {
			if (this.lastLoginTime>another.lastLoginTime) {
				return -1;
			} else if (this.lastLoginTime==another.lastLoginTime) {
				return this.nickname.compareTo(another.nickname);
			}
		} else if (!this.isOnline&&another.isOnline) {
			return 1;
		} else {
			if (this.lastLoginTime>another.lastLoginTime) {
				return -1;
			} else if (this.lastLoginTime==another.lastLoginTime) {
				return this.nickname.compareTo(another.nickname);
			}
		}
		return 1;
	}
}
