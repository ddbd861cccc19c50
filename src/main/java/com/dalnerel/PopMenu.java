/*
 * Wraps a PopupWindow holding a ListView whose ArrayAdapter is backed by the items list. Callers
 * add item names, set a click listener, show the menu below an anchor view, and close it with
 * dismiss or by touching outside.
 */
package com.dalnerel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.dalnerel.R;

import java.util.ArrayList;

/**
 * A drop-down list of items under an anchor view.
 */
public class PopMenu {

	private final Context context;
	/**
	 * The adapter is built over this same list object, so names added by addItems become its rows.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final ListView listView;

	public PopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView, items));
		popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background, here transparent color 0, lets touches outside the window dismiss
		// it together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// A focusable popup takes key events, so Back closes it.
		popupWindow.setFocusable(true);
	}

	public void addItems(String[] names) {
		for (String name : names) {
			items.add(name);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		// An x offset of 0 lines the menu's left edge up with the anchor. The y offset is the
		// popmenu_yoff dimension converted to pixels.
		popupWindow.showAsDropDown(parent, 0,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
