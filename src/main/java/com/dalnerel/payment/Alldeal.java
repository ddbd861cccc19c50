/*
 * Loads a page of the user's payment records from the server and shows them in a grid.
 * initialComponent shows a progress dialog and starts a thread that waits two seconds and then
 * posts the app id, user, token, page, status and page size. getTroubles turns the response into
 * Trouble objects, which are appended to the inherited troubles list. The handler dismisses the
 * dialog and then either sets a new adapter on the grid or shows a connection error. onDestroy
 * drops pending messages.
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

public class Alldeal extends BaseActivity implements View.OnClickListener{
	private GridView lwrecomprodu; 
	public ProgressDialog progressDialog;
	/**
	 * Sent as "limit", the number of records requested per page.
	 */
	public static String LIMIT_PAGE_SIZE ="10";
	public HashMap<String, String> map;
	public String res = "";
	public int currentPage = 1;
	public String limitSize;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alldeal);
		
	}

	@Override
	protected void initialComponent(final BaseActivity context) {
		this.troubles = new ArrayList<Trouble>();
		lwrecomprodu = (GridView) this.findViewById(R.id.lwrecomprodu);
		this.showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				map = new HashMap<String, String>();
				map.put("app_id", Util.getGameId(getBaseContext()));
				map.put("uid", ConfigData.uid);
				map.put("token", ConfigData.token);
				map.put("pageNo", ConfigData.page);
				map.put("status", ConfigData.status);
				map.put("limit", LIMIT_PAGE_SIZE);
				try {
					// Waits two seconds before the request. Any exception, including a parse
					// error, is only printed and sends what = -1, the connection error.
					Thread.sleep(2000);
					res = HttpUtils.HttpPost(ConfigData.pay_log_URL, map,2);


					// Records are appended to troubles on the worker thread before message 1 is
					// sent.
					ArrayList<Trouble> resultList = getTroubles(res);

					for (int i = 0; i < resultList.size(); i++) {
						troubles.add(resultList.get(i));
					}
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

	/**
	 * Also stores success in ConfigData.resultchong and total in ConfigData.totalCount. A
	 * non-numeric total throws NumberFormatException to the caller, which then sends -1.
	 */
	public ArrayList<Trouble> getTroubles(String infos) throws JSONException,
			NumberFormatException {

		ArrayList<Trouble> troubles = new ArrayList<Trouble>();
		// 使用JSON对结果进行解析
		JSONObject obj = JsonUtils.getObject(infos);
		ConfigData.resultchong = obj.getString("success");
		ConfigData.totalCount = Integer.parseInt(obj.getString("total"));
		JSONArray jsonArray = JsonUtils.getArray(obj.getString("data"));
		for (int i = 0; i < jsonArray.length(); i++) {
			// 遍历数组中的信息
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			Trouble trouble = new Trouble();
			// A missing key throws JSONException, which is caught for that record only, so the
			// record is skipped and the others are kept.
			try {
				String id = jsonObject.getString("id");
				// org.json's getString returns the text "null" for a JSON null, which is turned
				// into "".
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
				String status = jsonObject.getString("status");
				if ("null".equals(status) || status == null) {
					status = "";
				}
				String gameId = jsonObject.getString("game_id");
				if ("null".equals(gameId) || gameId == null) {
					gameId = "";
				}

				// Record fields map to setters as follows: id to clientType, bank_id to
				// clientName, amount to telephone, date_time to faultCode, status to clientAccount
				// and game_id to sStaffName.
				trouble.setClientType(id);
				trouble.setClientName(bankId);
				trouble.setTelephone(amount);
				trouble.setFaultCode(datetime);
				trouble.setClientAccount(status);
				trouble.setsStaffName(gameId);
				troubles.add(trouble);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return troubles;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(activity, "查询充值记录成功.", Toast.LENGTH_LONG).show();

				adapter = new SignForAdapter1(getActivity(), troubles);
				lwrecomprodu.setAdapter(adapter);
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			} else {
				adapter.notifyDataSetChanged();
				lwrecomprodu.postInvalidate();
			}

		}
	};
	public void showProgressDialog(Context contex) {
		progressDialog = new ProgressDialog(contex);
		progressDialog.setMessage("数据加载...");
		progressDialog.show();
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages so the handler does not act after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		progressDialog.dismiss();
		super.onDestroy();
	}
}
