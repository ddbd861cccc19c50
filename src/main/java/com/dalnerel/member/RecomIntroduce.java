/*
 * Shows a grid of recommended apps fetched from the server and lets the user download one through
 * DownloadService. initialComponent shows a progress dialog and binds the adapter at once to the
 * shared ConfigData.recintrolist. It then starts a worker thread that posts the page request,
 * fills that list from the JSON data array and reports the outcome to the handler as a message
 * code. The handler dismisses the dialog, shows a toast and refreshes the grid. Leaving by the
 * back arrow reports success to the YayaWan callback, while confirming the back-key dialog reports
 * cancel, and both finish the activity.
 */
package com.dalnerel.member;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RecomIntroduce extends BaseView implements View.OnClickListener{
	public static final int ID = 1;
    private ImageView back;	//返回
    String filePath = null;
    public static int fileSize;//下载文件的总长度
    private int len;//已下载的文件长度
    private String fileName;
    private GridView lwrecomprodu;
    private MyAdapter adapter;
	/**
	 * Taken from YayaWan.yayaCallback when the view is built; onSuccess clears it, so a success
	 * report reaches it at most once.
	 */
	private YayaWanCallback yayaCallback;
    private int _progress = 0;//通知栏显示的当前进度
    private int rate;
    private NotificationManager nm;
    private Notification notification;
    private int progress=0;
    private int notification_id = 1;
    private ProgressDialog pBar = null;//进度框
    private boolean downflag;//下载标志
    //下载地址
    private String apkurl1="http://c.uzzf.com//ddl/anzhuozhinenguanjia.apk";
    		
	private String apkurl2="http://file.liqucn.com/upload/2011/liaotian/Youni_3.4.1.3.apk";
    		
	private String apkurl3="http://gdown.baidu.com/data/wisegame/77dae776f870e572/PPTVjuli_61.apk";
    
	private String apkurl4="http://file-bak.liqucn.com/upload/2011/gouwu/cn.etouch.taoyouhui_3.1.3_liqucn.com.apk";
	private RemoteViews view = null;

	public RecomIntroduce(BaseActivity context) {
			super(context, R.layout.recomintroduce);
	}
	
	/* 初始化控件 */
	@Override
	protected void initialComponent(BaseActivity context) {
		progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("正在加载,请稍后...");
        progressDialog.show();
        map = new HashMap<String, String>();
        map.put("total", ConfigData.total);
        map.put("page", ConfigData.page);
        // The worker reads map and writes ConfigData.recintrolist off the main thread; the grid
        // only learns of new rows when the handler calls notifyDataSetChanged.
        final Thread fetch = new Thread() {
        	private String res = "";
        	private String result;
    		public void run() {
    			try {
					// Waits two seconds before the request; if HttpPost throws, res stays empty
					// and the outcome is reported as -1.
					Thread.sleep(2000);
					res = HttpUtils.HttpPost(ConfigData.recomintro_game_URL, map, 2);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			Message message = new Message();
    			if (!"".equals(res)) {
    				try {
    					JSONObject obj = JsonUtils.getObject(res);
    					result = "0";
    					JSONArray arr = obj.getJSONArray("data");
    					// Rows are appended only while the shared list is empty, so a later visit
    					// reuses the rows already there instead of duplicating them; the outcome
    					// is still reported as 1.
    					if(ConfigData.recintrolist.size() <=0){
    						for (int i = 0; i < arr.length(); i++) {
    							JSONObject temp = (JSONObject) arr.get(i);
    							HashMap<String, String> map = new HashMap<String, String>();
    							map.put("image", temp.getString("upfile"));
    							map.put("name", temp.getString("name"));
    							map.put("size", temp.getString("size"));
    							map.put("url_id", temp.getString("url_id"));
    							ConfigData.recintrolist.add(map);
    						}
    					}
    				} catch (JSONException e) {
    					// A missing key or a malformed element ends up here, leaving result null
    					// so the message becomes 0.
    					e.printStackTrace();
    					result = null;
    				}
    				if ("0".equals(result)) {
    					
    					message.what = 1;
    				
    				} else {
    					message.what =0;
    				}
    			}else{
    				message.what =-1;
    			}
    			handler.sendMessage(message);
    		}
    	};
		post(new Runnable() { public void run() { fetch.start(); } });
		lwrecomprodu = (GridView) findViewById(R.id.lwrecomprodu);
		back = (ImageView)findViewById(R.id.back);
		yayaCallback = YayaWan.yayaCallback;
		
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				 onSuccess(0, null);//把当前用户回调给游戏
				getActivity().finish();
			}});
			
		// The adapter holds the same list object the worker fills, so notifyDataSetChanged in the
		// handler is enough to show the new rows.
		adapter = new MyAdapter(context,ConfigData.recintrolist);
		System.out.println(ConfigData.recintrolist);
		lwrecomprodu.setAdapter(adapter);

	}
	public void onError(int errorCode, int detail) {
		if (yayaCallback != null) {
			yayaCallback.onError(errorCode);
		}
	}
	/**
	 * Builds a User from the stored login name, uid and token and stores it in Util.user before
	 * notifying. ConfigData.uid must be a decimal integer string, or the BigInteger constructor
	 * throws NumberFormatException.
	 */
	public void onSuccess(int resultCode, Bundle extras) {
		User user = new User();
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		user.setToken(ConfigData.token);
		Util.user = user;
		if(yayaCallback!=null){
			yayaCallback.onSuccess(user, resultCode);
		}
		yayaCallback = null;
	}
	public void onCancel() {
		if (yayaCallback != null) {
			yayaCallback.onCancel();
		}
	}
	//对返回键进行操作
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Consumes the back key by showing the exit dialog; the activity finishes only if the user
		// confirms, after onCancel has been reported.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialogShow(getActivity());
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void dialogShow(Context context){
		
        new AlertDialog.Builder(context).setTitle("退出个人中心").setMessage("确定退出吗").setIcon(R.drawable.ic_launcher).setPositiveButton(
                "确定", new DialogInterface.OnClickListener() { // 添加肯定按钮监听
                    public void onClick(DialogInterface dialog, int which) {
                    	onCancel();//通知取消
                    	getActivity().finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 添加取消按钮监听
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    }
                }).create().show();
	}
	/**
	 * Message codes: 1 means rows loaded and the grid is refreshed, 0 means the response could not
	 * be parsed, and -1 means no response. The dialog is dismissed for every code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(activity, "精品推荐", Toast.LENGTH_LONG).show();
				adapter.notifyDataSetChanged();
			} else if(msg.what ==-1){
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private final class ViewHolder {
		public ImageView HeadItemImage;
		public TextView HeadItemText;
		public TextView StyleItemText;
		public TextView StyleContent;
		public TextView SizeItemText;
		public TextView SizeContent;
		public ImageButton DownButton;
		public ImageView MiddleImage;
	}
	/**
	 * 进行绑定适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		public List<HashMap<String, String>> list;
		public MyAdapter(Context context, List<HashMap<String, String>> data) {
			this.mInflater = LayoutInflater.from(context);
			this.list = data;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and fills a holder only for a new row; a recycled convertView already
			// carries its holder as its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.recomlist, null);
				holder.HeadItemImage = (ImageView) convertView.findViewById(R.id.ivimage);
				holder.HeadItemText = (TextView) convertView.findViewById(R.id.txtTitle);
				holder.StyleItemText = (TextView) convertView.findViewById(R.id.txtStyle);
				holder.StyleContent = (TextView) convertView.findViewById(R.id.txtStyleCon);
				holder.SizeItemText = (TextView) convertView.findViewById(R.id.txtSize);
				holder.SizeContent = (TextView) convertView.findViewById(R.id.txtSizeCon);
				holder.DownButton = (ImageButton) convertView.findViewById(R.id.download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println(position);
			holder.HeadItemText.setText(list.get(position).get("name"));
			// size holds bytes as text. Dividing by 1048576 to two decimals, rounding half up,
			// gives megabytes: 1572864 becomes 1.50M. A non-numeric size throws
			// NumberFormatException.
			BigDecimal sizeBytes = new BigDecimal(Double.parseDouble(list.get(position).get("size")));//获取M大小
			BigDecimal bytesPerMegabyte = new BigDecimal(1048576);//换算
			BigDecimal result = sizeBytes.divide(bytesPerMegabyte, 2, BigDecimal.ROUND_HALF_UP);//除法结果
			holder.SizeContent.setText(result+"M");

			// 获得图片的URL
			String image_path = list.get(position).get("image");
			final String urlId = list.get(position).get("url_id");
			final String down_name = list.get(position).get("name");
			// 设置组件的Tag是防止组件的错位加载
            holder.HeadItemImage.setTag(image_path);

			// 将URL传给异步加载图片类做异步处理
			Drawable cachedImage = asyncImageLoader.loadDrawable(getActivity(),image_path,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String image) {

						// The loaded image goes to whichever view now carries that URL as its tag,
						// so a row recycled for another item in the meantime is left alone.
						ImageView imageViewByTag = lwrecomprodu.findViewWithTag(image);
						if (imageViewByTag != null&&imageDrawable!=null) {
							imageViewByTag.setImageDrawable(imageDrawable);

						}
					}
				});
			// 如果缓存过就会直接返回缓存中的图片
			if (cachedImage == null) {
				// Shows the logo until the asynchronous load finishes and the callback replaces
				// it.
				holder.HeadItemImage.setImageResource(R.drawable.yayalogo);
	           } else {
					holder.HeadItemImage.setImageDrawable(cachedImage);
				 }
			holder.DownButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		Intent intent= new Intent();  //服务方式下载文件
		    		intent.setClass(getContext(), DownloadService.class);
		    		// url_id is a 1-based index into the four download addresses, so "3" picks
		    		// apkurl3. A value outside 1 to 4 throws ArrayIndexOutOfBoundsException, and a
		    		// non-numeric one throws NumberFormatException.
		    		intent.putExtra("url", new String[] { apkurl1, apkurl2, apkurl3, apkurl4 }[Integer.parseInt(urlId) - 1]);
		    		intent.putExtra("name", down_name);
		    		getActivity().startService(intent);
				}});
			return convertView;
		}

		/**
		 * Swaps in another list; after this the adapter no longer shares ConfigData.recintrolist
		 * with the fetch thread.
		 */
		public void refreshData(List<HashMap<String, String>> listItems) {
			list = listItems;
			notifyDataSetChanged();
		}
	}
	/**
	 * Downloads an image on the calling thread and decodes it. A malformed URL or an I/O error
	 * yields the bundled logo. A response without a Content-Length yields null, as does data
	 * BitmapFactory cannot decode. Calls on one instance run one at a time.
	 */
	public synchronized Bitmap getBitMap(Context c, String path) {
		Bitmap bitmap = null;
		URL myFileUrl;
		try {
			myFileUrl = new URL(path);
		} catch (MalformedURLException e) {
			bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.yayalogo);
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			int length = conn.getContentLength();

			if (length != -1) {
				ByteArrayOutputStream imgData = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int readLen = 0;
				int destPos = 0;
				// Reads in 512-byte chunks and never past the declared length: for 1200 bytes the
				// reads are 512, 512 and 176. An early end of stream stops the loop, and whatever
				// arrived is decoded.
				while (destPos < length
						&& (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
					imgData.write(temp, 0, readLen);
					destPos += readLen;
				}
				byte[] data = imgData.toByteArray();
				bitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length);

			}
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			bitmap = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.yayalogo);
		}

		return bitmap;
	}
}
