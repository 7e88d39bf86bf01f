/*
 * Posts BaseNet's basic request parameters to a fixed config address and returns the reply body;
 * any failure is printed and an empty string is returned.
 */
package com.games.gp.sdks.shell;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ShellNet extends BaseNet {

	public ShellNet(Context context) {
		super(context);
	}

	public String LoadShellConfig() {
		ArrayList<BasicNameValuePair> params = getBasicParams();
		String result = "";

		try {
			result = HttpClientUtil.postString(
					"http://account.shellconfig.example:8100/apporder/gmgADIssue2",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
