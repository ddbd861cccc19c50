/*
 * Fills a list row for each Trouble record and reuses recycled rows through a ViewHolder stored as
 * the row's tag, so findViewById runs only when a row is first inflated. The list is held by
 * reference, so the caller's later changes show after notifyDataSetChanged.
 */
package com.dalnerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalnerel.R;

import java.util.ArrayList;

/**
 * One cell a recharge record: order id (clientType), channel (clientName), amount (telephone),
 * time (faultCode) and status (clientAccount, "2" is paid).
 */
public class SignForAdapter1 extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<Trouble> list;

	public SignForAdapter1(Context context, ArrayList<Trouble> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Android hands back an earlier row when one can be recycled, so only a null convertView
		// needs a fresh layout and holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commission_sign_adapter, null);
			holder.ordernum = (TextView) convertView.findViewById(R.id.ordernum);
			holder.way = (TextView) convertView.findViewById(R.id.way);
			holder.cash = (TextView) convertView.findViewById(R.id.cash);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Trouble trouble = list.get(position);
		holder.ordernum.setText(trouble.clientType);
		holder.way.setText(trouble.clientName);
		holder.cash.setText(trouble.telephone);
		holder.time.setText(trouble.faultCode);
		// Only the exact string "2" shows success ("成功"); null or any other status shows failure
		// ("失败").
		holder.status.setText("2".equals(trouble.clientAccount) ? "成功" : "失败");
		return convertView;
	}

	private final class ViewHolder {
		public TextView ordernum, way, cash, time, status;
	}
}
