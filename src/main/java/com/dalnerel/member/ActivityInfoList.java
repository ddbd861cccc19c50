/*
 * Member-center list of activity titles taken from ConfigData.infoact. Tapping a row records the
 * position and posts the matching ConfigData.activity_id to the server on a worker thread. The
 * worker stores the response's content field in ConfigData.activityinfo and sends a result code to
 * the handler. The handler runs on the thread that built the view and then opens
 * ActivityContentInfo or shows an error toast. The back button replaces the list with a new
 * RaidersGame.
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

public class ActivityInfoList extends BaseView implements View.OnClickListener {
	
	private ImageView btnBack;
	private ListView lwactivityinfo;
	private MyAdapter adapter;

	/**
	 * Created with no looper argument, so it runs on the thread that constructs this view. what 1
	 * opens the detail view, 0 and -1 show toasts, and other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			}
			else if(msg.what == 1) { 
				acinfo = new ActivityContentInfo(getActivity());
				addView(acinfo);	
			}
			else if(msg.what == -1) { 
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();						
			}
		};
	};
	
	public ActivityInfoList(BaseActivity context) {
		super(context, R.layout.activityinfo);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
	
		lwactivityinfo = (ListView) findViewById(R.id.lwactivityinfo);
		btnBack   = (ImageView)  findViewById(R.id.back);
		// A null divider removes the line between rows.
		lwactivityinfo.setDivider(null);
		lwactivityinfo.setVerticalScrollBarEnabled(true);	
		Log.v("1", "cccccxx");
		// The adapter holds the same ConfigData.infoact list object, so its rows follow that list.
		adapter = new MyAdapter(context, ConfigData.infoact);
		Log.v("2", "ccffff");
		lwactivityinfo.setAdapter(adapter);
		lwactivityinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConfigData.position    = position;
				Log.v("position", "RaidersList");
				System.out.println(ConfigData.position);
				map = new HashMap<String, String>();
				Log.v("jR", "smith");
				// ConfigData.activity_id is indexed by the same position as ConfigData.infoact, so
				// the two lists must line up.
				Log.v("position",ConfigData.activity_id.get(ConfigData.position)  );
				map.put("id", ConfigData.activity_id.get(ConfigData.position));
				Thread th = new Thread() {

					private String result;
					// Starts empty. If HttpPost throws, it stays empty and the handler gets what
					// -1.
					private String res = "";

					@Override
					public void run() {
						try {
							res = HttpUtils.HttpPost(ConfigData.raiders_list_URL,map, 2);
							Log.v("resjr", "sssJJJakhero");
							System.out.println(res);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message message = new Message();
						// An empty response skips parsing and sends what -1.
						if(!"".equals(res)) {
							try {
								JSONObject obj = JsonUtils.getObject(res);
								// result is set to "0" before getString; a missing "content" key
								// clears it again and produces what 0.
								result = "0";
								Log.v("xcv", "T_MAC");
								ConfigData.activityinfo = obj.getString("content");							
								System.out.println(ConfigData.activityinfo);
							} catch (JSONException e) {
								e.printStackTrace();
								result = null;
							}
									
								
							if("0".equals(result)) {	
								message.what = 1 ;
								
							}
							else {
								message.what = 0 ;
							}
						}
						else {
							message.what = -1;
						}
						handler.sendMessage(message);
					}
				};
				
				th.start();	
				// Redraws rows from the current list. The detail view appears later, through the
				// handler.
				adapter.notifyDataSetChanged();
			}
			
		});	
		
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back) {
			rsView = new RaidersGame(getActivity());
			addView(rsView);

	}

	}
	

	/**
	 * Caches a row's child views in the row's tag, so getView skips findViewById on reused rows.
	 */
	private final class ViewHolder {
		public ImageView ItemImage;
		public TextView ItemText;
	}

	private class MyAdapter extends BaseAdapter {

		public List<String> list;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<String> data) {
			mInflater = LayoutInflater.from(context);
			list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are provided; the click listener works from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A null convertView means a new row must be inflated. Otherwise the holder stored in
			// its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview, null);

				holder.ItemImage = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.ItemText = (TextView) convertView
						.findViewById(R.id.ItemText);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Only the text is set for each row; the image stays as the layout defines it.
			holder.ItemText.setText(list.get(position));

			return convertView;
		}
	}

}
