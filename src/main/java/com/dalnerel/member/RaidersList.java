/*
 * Shows the names in ConfigData.list in a ListView. Tapping a row stores its position in
 * ConfigData.position and POSTs the id at the same index of ConfigData.content_id to
 * ConfigData.raiders_list_URL on a worker thread. The response's "content" is stored in
 * ConfigData.contentinfo, and the worker's Message tells handler whether to add a ContentInfo view
 * or show a toast. The back image adds a new RaidersGame view.
 */
package com.dalnerel.member;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak")
public class RaidersList extends BaseView implements View.OnClickListener{

	private ListView lwRaider;
	private MyAdapter adapter;
	private ImageView btnBack;
	
	public RaidersList(BaseActivity context) {
		super(context, R.layout.raiderlist);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		lwRaider=(ListView) findViewById(R.id.lwraider);
		btnBack=(ImageView) findViewById(R.id.back);
		lwRaider.setDivider(null);
		lwRaider.setVerticalScrollBarEnabled(true);			 
		// The adapter holds the ConfigData.list reference itself rather than a copy made here, so
		// it reads whatever that list contains when the rows are drawn.
		adapter = new MyAdapter(context, ConfigData.list);
		lwRaider.setAdapter(adapter);
		lwRaider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes both ConfigData.list and content_id, which getContentJson fills
				// in step; if content_id is shorter than the tapped position, get throws
				// IndexOutOfBoundsException here.
				ConfigData.position = position;
				Log.v("position","RaidersList");
				System.out.println(ConfigData.position);
				 map = new HashMap<String, String>();
				 Log.v("position", ConfigData.content_id.get(ConfigData.position));
				 map.put("id", ConfigData.content_id.get(ConfigData.position));
				// The worker reports to this class's handler: what 1 when "content" was read, 0
				// when it could not be, and -1 when the response is empty.
				new Thread() {
					private String res = "", result;
					@Override
					public void run() {
						try {
						res = HttpUtils.HttpPost(ConfigData.raiders_list_URL, map, 2);
						Log.v("resjr", "sssJJJtester");
						System.out.println(res);
						} catch (Exception e1) {
						e1.printStackTrace();
						}
						Message message = new Message();
						// A failed post leaves res empty, which gives what = -1.
						if(!"".equals(res)){
							try {
								JSONObject obj=JsonUtils.getObject(res);
								// result is set before "content" is read; a response missing
								// "content" clears it again and gives what = 0.
								result="0";
								Log.v("xcv", "T_MAC");
								ConfigData.contentinfo = obj.getString("content");
								System.out.println(ConfigData.contentinfo);
																						
							} catch (JSONException e) {
								e.printStackTrace();
								result = null;
							}
							if("0".equals(result)){
								message.what = 1;
							}else{
								message.what = 0;
							}
						}else{	
							message.what = -1;
						}
						handler.sendMessage(message);
					}
				}.start();
				adapter.notifyDataSetChanged();
			}
		});
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back adds a new RaidersGame instance, which copies YayaWan.yayaCallback again when it is
		// built.
		if(v.getId()==R.id.back){
			rsView = new RaidersGame(getActivity());
			addView(rsView);
		}
	}
	
	/**
	 * Adapter over a supplied list of names; rows are known only by position, since getItem
	 * returns null and getItemId returns 0.
	 */
	private class MyAdapter extends BaseAdapter {
		public List<String> list;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<String> data) {
			this.mInflater = LayoutInflater.from(context);
			list = data;
		}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; on reuse, the ViewHolder
			// stored in the tag saves the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.listview, null);
				holder.ItemImage = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				holder.ItemText = (TextView) convertView
						.findViewById(R.id.ItemText);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ItemText.setText(list.get(position));
			return convertView;
		}
	}
	
	/**
	 * Codes come from the row-click worker: 1 adds a ContentInfo view, 0 and -1 show toasts.
	 */
	private Handler handler = new Handler(){
		
	  	@Override
	  	public void handleMessage(Message msg) {
	  		super.handleMessage(msg);
	  		if(msg.what == 0){
	  			Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
	  		}else if(msg.what == 1){
	  			ctinfo = new ContentInfo(getActivity());
	  			addView(ctinfo);
	  		} else if(msg.what == -1){
	  			Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
	  		}
	  	}
	  };
	  
	private final class ViewHolder {
		public ImageView ItemImage;
		public TextView ItemText;
		
	}
}
