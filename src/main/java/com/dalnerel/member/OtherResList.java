/*
 * Lists the titles in ConfigData.otherres. Tapping a row posts that row's id from
 * ConfigData.other_id to raiders_list_URL on a worker thread and stores the reply's "content" in
 * ConfigData.otherresinfo. The worker then sends a code to handler, which opens OtherContentInfo
 * on success or shows a toast on failure. The back button adds a new RaidersGame.
 */
package com.dalnerel.member;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细攻略主界面
 */
public class OtherResList extends BaseView implements View.OnClickListener {

	private ImageView btnBack;
	private MyAdapter adapter;
	private ListView lwotherlist;

	/**
	 * A Handler made without a Looper is bound to the thread that builds this view, and
	 * handleMessage runs there. Codes: 1 means content was read, 0 means the reply could not be
	 * parsed, -1 means the reply was empty.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				// octinfo is not declared in this class.
				octinfo = new OtherContentInfo(getActivity());
				addView(octinfo);
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			}
		};
	};

	public OtherResList(BaseActivity context) {
		super(context, R.layout.otherreslist);
	}

	@Override
	protected void initialComponent(final BaseActivity context) {
		lwotherlist = ((ListView) findViewById(R.id.lwotherlist));
		btnBack = (ImageView) findViewById(R.id.back);

		lwotherlist.setDivider(null);
		lwotherlist.setVerticalScrollBarEnabled(true);
		Log.v("1", "cccccxx");
		// The adapter uses ConfigData.otherres itself, not a copy, so later changes to that list
		// appear after notifyDataSetChanged.
		adapter = new MyAdapter(context, ConfigData.otherres);
		Log.v("2", "ccffff");
		lwotherlist.setAdapter(adapter);

		lwotherlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row index is kept in shared ConfigData. other_id must be in the same order
				// as otherres for the right id to be sent.
				ConfigData.position = position;
				Log.v("position", "RaidersList");
				System.out.println(ConfigData.position);

				// map is not declared in this class. It is filled on the UI thread before the
				// worker thread starts and reads it.
				map = new HashMap<String, String>();
				Log.v("jR", "smith");

				Log.v("position", ConfigData.other_id.get(ConfigData.position));
				map.put("id", ConfigData.other_id.get(ConfigData.position));

				new Thread() {
					private String result;
					private String res = "";

					public void run() {
						try {
							res = HttpUtils.HttpPost(ConfigData.raiders_list_URL, map, 2);

							Log.v("resjr", "sssJJJakhero");
							System.out.println(res);
						} catch (Exception e) {
							e.printStackTrace();
						}

						android.os.Message msg = new android.os.Message();
						// A failed request leaves res empty, which gives the -1 message.
						if (!"".equals(res)) {
							try {
								JSONObject obj = JsonUtils.getObject(res);
								result = "0";
								Log.v("xcv", "T_MAC");

								// A reply without "content" clears result again below.
								ConfigData.otherresinfo = obj.getString("content");
								System.out.println(ConfigData.otherresinfo);

							} catch (JSONException e) {
								e.printStackTrace();
								result = null;
							}

							// result is only kept once parsing succeeds. A JSONException leaves
							// it null and sends message 0.
							if ("0".equals(result)) {
								msg.what = 1;
							} else {
								msg.what = 0;
							}

						} else {
							msg.what = -1;
						}
						// Passes the result code back to the handler's thread, where the views can
						// be changed.
						handler.sendMessage(msg);
					}
				}.start();
				// This runs as soon as the thread starts, without waiting for the reply.
				adapter.notifyDataSetChanged();
			}
		});
		btnBack.setOnClickListener(OtherResList.this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			rsView = new RaidersGame(getActivity());
			addView(rsView);
			break;
		default:
			break;
		}
	}

	/**
	 * Row count is list.size(). getItem returns null and getItemId returns 0, so rows are shown
	 * only through getView.
	 */
	private class MyAdapter extends BaseAdapter {

		public List<String> list;

		public MyAdapter(Context context, List<String> myList) {
			this.mInflater = LayoutInflater.from(context);
			list = myList;
		}

		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 获得某一位置的视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view to reuse. Its holder is
			// stored in the tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.listview, null); // 获得ListView的每一行的视图
				holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
				holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);

				convertView.setTag(holder); // 是ViewHolder对象持有的view对象，可以通过getTag()方法得到ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag(); // 取回之前保存的holder对象
			}

			// Only the text is set. ItemImage keeps whatever the row layout gives it.
			holder.ItemText.setText(list.get(position)); // 获得text中的信息，然后
																	// 映射到ItemText中
			return convertView;

		}

	}

	/**
	 * Holds a row's two child views so they are looked up once, when the row is inflated.
	 */
	private final class ViewHolder {
		public TextView ItemText;
		public ImageView ItemImage;
	}
}
