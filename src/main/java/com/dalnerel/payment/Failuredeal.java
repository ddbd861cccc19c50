/*
 * Loads one page of payment records from ConfigData.pay_log_URL on a background thread and shows
 * the entries with status "1" or "0" in a grid through SignForAdapter1. initialComponent opens a
 * progress dialog and starts the request. getTroubles parses the JSON reply into Trouble objects,
 * and handler dismisses the dialog, then binds the adapter or shows a connection error.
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

public class Failuredeal extends BaseActivity implements View.OnClickListener {
	private GridView lwrecomprodu;
	public HashMap<String, String> map;
	public ProgressDialog progressDialog;
	public String res = "";
	public String limitSize;
	public static String LIMIT_PAGE_SIZE = "10";
	public int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failuredeal);
	}
	@Override
	protected void initialComponent(BaseActivity context) {
		// The list is made new on each call, so a repeated load does not add duplicates.
		troubles2 = new ArrayList<Trouble>();
		lwrecomprodu = (GridView) findViewById(R.id.lwrecomprodu);
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				map = new HashMap<String, String>();
				map.put("app_id", Util.getGameId(Failuredeal.this.getBaseContext()));
				map.put("uid", ConfigData.uid);
				map.put("token", ConfigData.token);
				// The page number and status filter come from ConfigData, with pages of
				// LIMIT_PAGE_SIZE (10) records.
				map.put("pageNo", ConfigData.page);
				map.put("status", ConfigData.status);
				map.put("limit", LIMIT_PAGE_SIZE);
				try {
					res = HttpUtils.HttpPost(ConfigData.pay_log_URL, map, 2);
					ArrayList<Trouble> resultList = getTroubles(res);
					// Only records whose status, stored as clientAccount, is "1" or "0" are shown.
					for (int i = 0; i < resultList.size(); i++) {
						if (resultList.get(i).clientAccount.equals("1") || resultList.get(i).clientAccount.equals("0")) {
							troubles2.add(resultList.get(i));
						}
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
	 * 用于获取Trouble故障列内容
	 */
	public ArrayList<Trouble> getTroubles(String infos) throws JSONException,
			NumberFormatException {
		// Reads success and total into ConfigData, then maps each data element. A JSON null read
		// with getString comes back as "null", so it is replaced by an empty string. Fields are
		// stored through the setters in this order: id, bank_id, amount, date_time, status,
		// game_id. A record missing any of these keys is skipped.
		ArrayList<Trouble> resTroubles = new ArrayList<Trouble>();
		JSONObject obj = JsonUtils.getObject(infos);

		ConfigData.resultchong =obj.getString("success");
		// A total that isn't numeric throws NumberFormatException to the caller, which gives code
		// -1.
		ConfigData.totalCount = Integer.parseInt(obj
				.getString("total"));

		JSONArray jsonArray = JsonUtils.getArray(obj.getString("data"));

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			Trouble trouble = new Trouble();
			try {	
				String id = jsonObject.getString("id");
				if("null".equals(id)||id==null)id = "";
				String bankId =jsonObject.getString("bank_id");
				if("null".equals(bankId)||bankId==null)bankId = "";
				String amount = jsonObject.getString("amount");
				if("null".equals(amount)||amount==null)amount = "";
				String datetime = jsonObject.getString("date_time");
				if("null".equals(datetime)||datetime==null)datetime = "";
				String status = jsonObject.getString("status");
				if("null".equals(status)||status==null)status = "";
				String gameId =jsonObject.getString("game_id");
				if("null".equals(gameId)||gameId==null)gameId = "";
				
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

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog closes whatever code arrives.
			progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(activity, "查询充值记录成功.",
						Toast.LENGTH_LONG).show();
				adapter= new SignForAdapter1(Failuredeal.this.getActivity(),troubles2);
				lwrecomprodu.setAdapter(adapter);
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			} else {
				// Any other code refreshes the adapter that is already bound, so a code 1 must
				// have arrived first.
				adapter.notifyDataSetChanged();
				lwrecomprodu.postInvalidate();
			}
		}
	};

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
		// Pending messages are removed so handler won't touch views after the activity is
		// destroyed; the dismiss needs showProgressDialog to have run first.
		handler.removeCallbacksAndMessages(null);
		progressDialog.dismiss();
		super.onDestroy();
	}
}
