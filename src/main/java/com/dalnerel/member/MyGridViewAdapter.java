/*
 * Supplies the home grid's cells: the count comes from the image array, and each cell's icon and
 * two texts are chosen by position, with cell 0's subtitle following the phone binding status held
 * in the shared PersonInfo1. Views are recycled through a ViewHolder kept in each view's tag.
 */
package com.dalnerel.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalnerel.R;
import com.dalnerel.PersonInfo1;

public class MyGridViewAdapter extends BaseAdapter{
	int[] itemimages;
	LayoutInflater mInflater=null;

	public MyGridViewAdapter(Context ctx, int[] itemImages) {
		mInflater = LayoutInflater.from(ctx);
		itemimages=itemImages;
	}

	@Override
	public int getCount() {
		// HomePage passes a three-entry array, so the grid has three cells, matching the three
		// positions handled in getView.
		return itemimages.length;
	}

	@Override
	public Object getItem(int position) {
		return itemimages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh view is inflated and its children looked up once; a recycled view brings its
		// holder back from the tag, skipping the lookups.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mygridadapter, null);
			holder.imageHead = (ImageView)convertView.findViewById(R.id.imagehead);//图片
			holder.textContent = (TextView)convertView.findViewById(R.id.textviewcontent);//标题

			holder.textContent1 = (TextView)convertView.findViewById(R.id.textviewcontent1);//说明
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		//显示需要数据
		if(position == 0) {//手机
			holder.imageHead.setBackgroundResource(R.drawable.commission);
			holder.textContent.setText(R.string.commission);
			//获取已绑定还是未绑定手机的状态

			PersonInfo1 personInfo = PersonInfo1.getPersonInstance();
			String phoneActive = personInfo.getSessionID();
			// The literal string "null" and a real null are both turned into an empty string, so
			// only an exact "0" selects the troublestatus text.
			if("null".equals(phoneActive) || phoneActive == null) {
				phoneActive = "";
			}
			// The singleton is read on every call, so after HomePage's notifyDataSetChanged this
			// text follows the value just fetched.
			if("0".equals(phoneActive)) {
				holder.textContent1.setText(R.string.troublestatus);
			} else {
				holder.textContent1.setText(R.string.troubletype);
			}

		} else if(position == 1) {//密码
			holder.imageHead.setBackgroundResource(R.drawable.hitchsearch);
			holder.textContent.setText(R.string.hitch_search);
			holder.textContent1.setText(R.string.sign_accept);
		} else if(position == 2) {

			holder.imageHead.setBackgroundResource(R.drawable.hitchsearch1);
			holder.textContent.setText(R.string.commission_list);
			holder.textContent1.setText(R.string.sign_ordertime);
		
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageHead;
		public ImageView imageHead1;
		public TextView textContent;
		public TextView textContent1;
	}

}
