/*
 * Member-center view that shows the text of one activity, read as HTML from
 * ConfigData.activityinfo, in a scrolling TextView. The back button swaps in a fresh
 * ActivityInfoList.
 */
package com.dalnerel.member;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;

public class ActivityContentInfo extends BaseView implements View.OnClickListener {
	
	private ImageView back;
	private TextView txtContent;
	public ActivityContentInfo(BaseActivity context) {
		super(context, R.layout.activitycontentinfo);
		}
	
	@Override
	
protected void initialComponent(BaseActivity context) {
		
		back   = (ImageView)  findViewById(R.id.back);
		txtContent        =(TextView) findViewById(R.id.contentInfo);
		txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// ConfigData.activityinfo must be non-null here. ActivityInfoList fills it from the server
		// response before it creates this view.
		txtContent.setText(Html. fromHtml(ConfigData.activityinfo.toString()));
		Log.v("akak", "mcmc");
		back.setOnClickListener(this);		
		}
	@Override
	
public void onClick(View v) {
		
	if(v.getId() == R.id.back) {
		
		// A new list is built on each back press instead of an earlier one being reused.
		aifList = new ActivityInfoList(getActivity());
		addView(aifList);
	}

	}

}
