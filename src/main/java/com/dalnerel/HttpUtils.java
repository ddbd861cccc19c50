/*
 * Sends form-style POST requests and returns the response body as one string. Both methods join
 * the parameter map into key=value pairs and sign them with SHA-1 over the joined text plus
 * ConfigData.KEY. Each request also gets a SEED header and, except for requestType 1, the stored
 * session as a COOKIE header. On a login (requestType 1), HttpPost stores the session header it
 * receives in ConfigData.sessionid, and later calls of either method read it back. Both methods
 * are synchronized static, so calls from different threads run one at a time.
 */
package com.dalnerel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;

public final class HttpUtils {

	/** 连接地址时间 */
	private static final int CONNECT_TIMEOUT = 5000;
	/** 读取数据时间 */
	private static final int READ_TIMEOUT = 15000;

	/** 连接客户端服务器 */
	public synchronized static String HttpPostTwo(String strURL,
			Map<String, String> param, Integer requestType)
			throws MalformedURLException, IOException {

		StringBuffer dataOutput = new StringBuffer();// 需要加密的参数拼接的请求字符串
		StringBuilder dataInput = new StringBuilder();// 获取返回的数据
		// 拼接请求参数
		for (Entry<String, String> entry : param.entrySet()) {

			// Pairs follow the map's iteration order, and the signature is computed over that same
			// text.
			if (dataOutput.length() > 0) {
				dataOutput.append("&").append(entry.getKey()).append("=")
						.append(entry.getValue());
			} else {
				dataOutput.append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
		}
		// 将请求参数加密后拼接到请求字符串中
		if (!param.isEmpty()) {
			Log.i("", dataOutput.toString());
			// Given {a=1, b=2}, the body a=1&b=2 is signed as SHA1 of a=1&b=2&key=<KEY> and sent
			// as a=1&b=2&signiture=<hash>. An empty map sends an empty body with no signature.
			String signature = CryptoUtil.SHA1(dataOutput.toString() + "&key="
					+ ConfigData.KEY);
			dataOutput.append("&").append("signiture").append("=")
					.append(signature);
		}

		Log.i("", strURL);
		Log.i("", dataOutput.toString());

		HttpURLConnection conn = (HttpURLConnection) new URL(strURL)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);

		// 设置连接超时为5秒
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		// 设置读取数据时间为15秒
		conn.setReadTimeout(READ_TIMEOUT);

		// 把sessionId存到请求头中
		if (requestType != null && ConfigData.sessionid != null && requestType != 1
				&& !"".equals(ConfigData.sessionid)) {

			// The cookie is sent only when requestType is given and is not 1, and a non-empty
			// session is stored.
			conn.setRequestProperty("COOKIE", ConfigData.sessionid);
			Log.i("", "把sessionId放到请求头中");
		}
		
		// SEED goes on every request, login included.
		conn.setRequestProperty("SEED",ConfigData.SEED);

		conn.connect();

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(dataOutput.toString().getBytes("UTF-8"));
		out.flush();
		out.close();

		// Only a 200 reply is read; any other status returns an empty string rather than throwing.
		// The body is decoded as GB2312 and its lines are joined without separators.
		if (conn.getResponseCode() == 200) {
			BufferedReader b = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "GB2312"));
			String line;

			while ((line = b.readLine()) != null) {
				dataInput.append(line);
			}
			b.close();
		}
		conn.disconnect();
		Log.i("", dataOutput.toString());
		Log.i("", "返回数据：" + dataInput);
		return dataInput.toString();

	}

	/** 连接客户端服务器 */
	public synchronized static String HttpPost(String strURL,
			Map<String, String> param, Integer requestType) throws Exception {

		StringBuilder dataInput = new StringBuilder();// 获取返回的数据

		try {
			StringBuffer dataOutput = new StringBuffer();// 需要加密的参数拼接的请求字符串
			// dataOutput is the text that gets signed. dataOutput1 repeats the pairs, each with a
			// leading &, as the plain copy appended after the signature.
			StringBuffer dataOutput1 = new StringBuffer();// 参数拼接的请求字符串
			// 拼接请求参数
			String dataStr = "reqType=1";
			String dataStr2 = "";
			// With no parameters the loop adds nothing, so the body is just reqType=1.
			if (!param.isEmpty()) {
				dataStr = "dataStr=";
				dataStr2 = "";
			} else {
				dataStr = "reqType=1";
			}

			for (Entry<String, String> entry : param.entrySet()) {

				if (dataOutput.length() > 0) {
					Log.i("","签名前dataOutput：" + dataOutput);
					Log.i("","签名前dataOutput1：" + dataOutput1);

					// Login pairs are joined with &, others with :. For a login, dataOutput1 keeps
					// only the first pair, but that copy is not what a login sends.
					if (requestType != null && requestType == 1) {
						dataOutput.append("&").append(entry.getKey())
						.append("=").append(entry.getValue());
					}else {
						dataOutput.append(":").append(entry.getKey())
						.append("=").append(entry.getValue());
						dataOutput1.append("&").append(entry.getKey())
						.append("=").append(entry.getValue());
					}
				} else {
					dataOutput.append(entry.getKey()).append("=")
							.append(entry.getValue());
					dataOutput1.append("&").append(entry.getKey()).append("=")
					.append(entry.getValue());
				}
			}
			if (dataOutput.length() > 0) {
				dataStr += dataOutput.toString();
				dataStr2 += dataOutput1.toString();
				// 将请求参数加密后拼接到请求字符串中
				Log.i("", "签名前dataOutput：" + dataOutput);
				Log.i("", "签名前dataOutput1：" + dataOutput1);
				// For a non-login {a=1, b=2}: dataOutput is a=1:b=2 and dataOutput1 is &a=1&b=2.
				// The body becomes
				// dataStr=a=1:b=2&signiture=SHA1(a=1:b=2&key=<KEY>)&reqType=1&a=1&b=2.
				String signature = CryptoUtil.SHA1(dataOutput.toString()
						+ "&key=" + ConfigData.KEY);
				dataStr += "&signiture=" + signature + "&reqType=1"
						+ dataStr2;
			}

			Log.i("", "参数信息：" + dataStr);
			Log.i("", "url：" + strURL);
			Log.i("", "参数信息1：" + dataStr2);

			HttpURLConnection conn = (HttpURLConnection) new URL(strURL)
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 设置连接超时为5秒
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			// 设置读取数据时间为15秒
			conn.setReadTimeout(READ_TIMEOUT);
			// 把sessionId存到请求头中
			if (requestType != null && ConfigData.sessionid != null && requestType != 1
					&& !"".equals(ConfigData.sessionid)) {
				conn.setRequestProperty("COOKIE", ConfigData.sessionid);
				Log.i("", "把sessionId放到请求头中");
			}
			
			conn.setRequestProperty("SEED",ConfigData.SEED);

			conn.connect();
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Login (requestType == 1) sends the plain &-joined params without a signature.
			if (requestType != null && requestType == 1) {
				out.write(dataOutput.toString().getBytes("UTF-8"));
			} else {
				out.write(dataStr.getBytes("UTF-8"));
			}
			out.flush();
			out.close();

			if (requestType != null) {
				// 登录
				if (requestType == 1) {
					// A login stores the u6session response header, which is null if absent, as
					// the session that later requests send as COOKIE.
					ConfigData.sessionid = conn.getHeaderField("u6session");
					Log.i("", "登录时获取connection的sessionId");
				}
			}

			// As in HttpPostTwo, a non-200 reply yields an empty string.
			if (conn.getResponseCode() == 200) {
				BufferedReader b = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "GB2312"));
				String line;

				while ((line = b.readLine()) != null) {
					dataInput.append(line);
				}
				b.close();
			}
			conn.disconnect();

		} catch (Exception e) {
			// The exception is rethrown unchanged, so callers see the original IOException or
			// other failure.
			throw e;
		}
		Log.v("", "返回数据：" + dataInput.toString());
		return dataInput.toString();
	}
}
