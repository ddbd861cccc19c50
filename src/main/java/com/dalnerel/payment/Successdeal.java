/*
 * Loads the user's recharge records from ConfigData.pay_log_URL and shows the ones whose status is
 * "2" in a grid. initialComponent shows a progress dialog, then a worker thread posts the request,
 * parses the reply with getTroubles and filters the records into troubles1. The worker then
 * messages handler, which runs on the UI thread, dismisses the dialog and either builds the
 * adapter or shows an error. Request parameters come from ConfigData, and the page size comes from
 * LIMIT_PAGE_SIZE.
 */
package com.dalnerel.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.SignForAdapter1;
import com.dalnerel.Trouble;
import com.dalnerel.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Successdeal extends BaseActivity implements View.OnClickListener {
	public HashMap<String, String> map;
	public String res = "";
	public static String LIMIT_PAGE_SIZE = "10";
	public ProgressDialog progressDialog;
	public String limitSize;
	public int currentPage = 1;
	private GridView lwrecomprodu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.successdeal);

	}

	@Override
	protected void initialComponent(final BaseActivity context) {
		// A fresh list on each call, filled by the worker and read by the handler only after the
		// what = 1 message.
		troubles1 = new ArrayList<Trouble>();
		lwrecomprodu = (GridView) this.findViewById(R.id.lwrecomprodu);
		// The dialog has to exist before the thread starts, because every handler message
		// dismisses it.
		showProgressDialog(context);
		new Thread(new Runnable() {
			public void run() {
				map = new HashMap<String, String>();
				map.put("app_id", Util.getGameId(getBaseContext()));
				map.put("uid", ConfigData.uid);
				map.put("token", ConfigData.token);
				map.put("pageNo", ConfigData.page);
				map.put("status", ConfigData.status);
				map.put("limit", LIMIT_PAGE_SIZE);
				try {
					// The network call and parsing run off the UI thread. If anything throws, it
					// is printed and what = -1 reports the connection error.
					res = HttpUtils.HttpPost(ConfigData.pay_log_URL, map, 2);
					ArrayList<Trouble> resultList = getTroubles(res);// 从返回json数据中获取Trouble数据
					for (int i = 0; i < resultList.size(); i++) {
						// Keeps records whose status field, stored through setClientAccount,
						// equals "2"; all other records are dropped.
						if (resultList.get(i).clientAccount.equals("2")){
				        troubles1.add(resultList.get(i));
						}
					}
					// 利用Handler更新UI
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed whatever the code. Any code other than 1 and -1 only
			// refreshes the adapter, so an adapter must already have been set by an earlier what =
			// 1.
			progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(activity, "查询充值记录成功.", Toast.LENGTH_LONG)
						.show();
				adapter = new SignForAdapter1(getActivity(), troubles1);
				lwrecomprodu.setAdapter(adapter);
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			} else {
				adapter.notifyDataSetChanged();
				lwrecomprodu.postInvalidate();
			}
		}
	};

	public ArrayList<Trouble> getTroubles(String infos) throws JSONException,
			NumberFormatException {
		ArrayList<Trouble> resTroubles = new ArrayList<Trouble>();
		// 将字符串转换为json格式的 对象
		JSONObject obj = JsonUtils.getObject(infos);
		// A missing "success" or "total", or a non-numeric total, throws out of this method, so
		// the caller reports a connection error.
		ConfigData.resultchong = obj.getString("success");
		ConfigData.totalCount = Integer.parseInt(obj.getString("total"));
		JSONArray jsonArray = JsonUtils.getArray(obj.getString("data"));
		for (int i = 0; i < jsonArray.length(); i++) {
			// 逐条解析记录
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			Trouble trouble = new Trouble();
			// A record that lacks any of the six keys throws JSONException; it is printed and
			// skipped, and the loop goes on with the next record.
			try {
				String id = jsonObject.getString("id");
				// The literal text "null" from the server becomes an empty string.
				if ("null".equals(id) || id == null) {
					id = "";
				}
				String bankId = jsonObject.getString("bank_id");
				if ("null".equals(bankId) || bankId == null) {
					bankId = "";
				}
				String amount = jsonObject.getString("amount");
				if ("null".equals(amount) || amount == null) {
					amount = "";
				}
				String datetime = jsonObject.getString("date_time");
				if ("null".equals(datetime) || datetime == null) {
					datetime = "";
				}
				// The "status" field is stored as status, which the filter in
				// initialComponent reads.
				String status = jsonObject.getString("status");
				if ("null".equals(status) || status == null) {
					status = "";
				}
				String gameId = jsonObject.getString("game_id");
				if ("null".equals(gameId) || gameId == null) {
					gameId = "";
				}
				// The six values go to Trouble setters by position: id, bank_id, amount,
				// date_time, status and game_id, in that order.
				trouble.setClientType(id);
				trouble.setClientName(bankId);
				trouble.setTelephone(amount);
				trouble.setFaultCode(datetime);
				trouble.setClientAccount(status);
				trouble.setsStaffName(gameId);
				resTroubles.add(trouble);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resTroubles;
	}

	public void showProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据加载...");
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// Queued messages are removed before the dialog is dismissed and the activity is torn
		// down.
		handler.removeCallbacksAndMessages(null);
		progressDialog.dismiss();
		super.onDestroy();
	}
}
