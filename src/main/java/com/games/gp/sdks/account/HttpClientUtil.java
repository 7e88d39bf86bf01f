/*
 * A blocking form POST helper. postString encodes the parameters, sends them with a fixed length,
 * reads the whole reply as UTF-8 and logs it, and postJSON parses that reply. Both throw instead
 * of returning an error value, and on Android they must run off the main thread.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类：表单POST（UTF-8），网络异常直接抛出
 */
public class HttpClientUtil {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * POST表单，返回响应内容
	 */
	public static String postString(String url, List<BasicNameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair p : params) {
			// Pairs are joined with & and a null value sends the bare name, so a=1, b=null, c="x
			// y" becomes a=1&b&c=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(p.getName(), "UTF-8"));
			if (p.getValue() != null) {
				form.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the encoded byte count, which fixed-length mode requires to match
			// exactly what is written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			// HttpURLConnection throws here for status 400 and above, so error pages are never
			// returned as text.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			is.close();
			String result = bos.toString("UTF-8");
			Logger.d("post " + url + " -> " + result);
			return result;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST表单，响应内容解析为JSONObject
	 */
	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws IOException, JSONException {
		// A reply that is not a JSON object throws JSONException.
		return new JSONObject(postString(url, params));
	}
}
