/*
 * Lists the strings in ConfigData.experc. A tap posts the matching id from ConfigData.experc_id to
 * ConfigData.raiders_list_URL on a worker thread. The reply's "content" field goes into
 * ConfigData.expercinfo, and a result code travels through handler to the handler's thread. There,
 * code 1 builds an ExperContentInfo, which reads that field. experc and experc_id are read by the
 * same index, so they must stay the same length and order.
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

public class ExperInfoList extends BaseView implements View.OnClickListener{

	private ListView lwexperinfo;
	private ImageView btnBack;
	private MyAdapter adapter;
	
	public ExperInfoList(BaseActivity context) {
		super(context, R.layout.experiencelist);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		lwexperinfo = (ListView) findViewById(R.id.lwexperinfo);
		btnBack = (ImageView) findViewById(R.id.back);
		lwexperinfo.setDivider(null);
		lwexperinfo.setVerticalScrollBarEnabled(true);
		Log.v("1", "cccccxx");
		// The adapter keeps the ConfigData.experc list reference itself, so later changes to that
		// list appear after notifyDataSetChanged.
		adapter = new MyAdapter(context,ConfigData.experc);
		Log.v("2","ccffff");
		lwexperinfo.setAdapter(adapter);
		lwexperinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is stored globally as well as used right away as the index
				// into experc_id.
				ConfigData.position = position;
				Log.v("position", "RaidersList");
				System.out.println(ConfigData.position);
				map = new HashMap<String, String>();
				Log.v("jR", "smith");
				// get throws IndexOutOfBoundsException if experc_id is shorter than experc.
				Log.v("position", ConfigData.experc_id.get(ConfigData.position));
				map.put("id", ConfigData.experc_id.get(ConfigData.position));
				// The post runs off the main thread because Android refuses network I/O there. Its
				// outcome reaches the UI only through handler.
				new Thread()
				{
					private String result;
					private String res = "";

					@Override
					public void run() {
						try {
							// If the post throws, res stays "", so the code below reports -1.
							res = HttpUtils.HttpPost(ConfigData.raiders_list_URL, map,2);
							Log.v("resjr", "sssJJJakhero");
							System.out.println(res);
						} catch (Exception e1) {
							e1.printStackTrace();
						} // 得到返回结果
						Message message = new Message();
						// Codes: -1 for an empty reply or failed post, 0 when the reply is not
						// valid JSON or lacks "content", 1 when expercinfo was stored.
						if (!"".equals(res)) {
							try {
								JSONObject obj = JsonUtils.getObject(res);
								result = "0";
								Log.v("xcv","T_MAC");
								// getString throws JSONException when "content" is missing, which
								// sets result to null and leads to code 0.
								ConfigData.expercinfo = obj.getString("content");
								System.out.println(ConfigData.expercinfo);
							} catch (JSONException e) {
								e.printStackTrace();
								result = null;
							}
							if ("0".equals(result)) {
								message.what = 1;
							} else {
								message.what = 0;
							}
						} else {
							// 连接错误
							message.what = -1;
						}
						handler.sendMessage(message);
					}
				}.start();
				// Runs right after start, not after the request finishes.
				adapter.notifyDataSetChanged();
			}
			
		});
		
		btnBack.setOnClickListener(this);
	}
	private class MyAdapter extends BaseAdapter {  
	    public List<String> list;
	  
	    private LayoutInflater mInflater;  
	  
	    public MyAdapter(Context context,List<String> list) {  
	        mInflater = LayoutInflater.from(context);  
	        this.list=list;  
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return list.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {  
	        // getItem and getItemId return fixed values, so the id passed to onItemClick is always
	        // 0. The click handler relies on position instead.
	        return null;  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {  
	        return 0;  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHolder holder = null;  
	        // A recycled row already carries its ViewHolder in its tag, so inflation and
	        // findViewById happen only for new rows.
	        if (convertView == null) {  
	            holder = new ViewHolder();  
	            convertView = mInflater.inflate(R.layout.listview, null);  
	            holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);  
	            holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);  
	            convertView.setTag(holder);  
	        } else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }    
	        // Only the text is bound. ItemImage keeps whatever the listview layout gives it.
	        holder.ItemText.setText(list.get(position));  
	        return convertView;  
	    }  
	}  
	
	private final class ViewHolder {  
	    public ImageView ItemImage;  
	    public TextView ItemText;  
	}
	
	

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back) {
			// Back replaces this list with a new RaidersGame passed to addView.
			rsView = new RaidersGame(getActivity());
			addView(rsView);
		}
	}
	
	
	/**
	 * handleMessage runs on the looper this Handler was bound to when created. That is how the
	 * worker thread's code reaches UI calls such as Toast and addView.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 0){
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			}else if(msg.what == 1){
				 ectinfo=new ExperContentInfo(getActivity());
				addView(ectinfo);
			}else if(msg.what == -1){
				//连接错误
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			}
		}
	};
}
