/*
 * Shows the HTML held in ConfigData.otherresinfo in a scrollable text view. Its back button adds a
 * new OtherResList.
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

/**
 * 详细攻略主界面
 */
public class OtherContentInfo extends BaseView implements View.OnClickListener {

	private ImageView back;
	private TextView txtContent;

	public OtherContentInfo(BaseActivity context) {
		super(context, R.layout.othercontentinfo);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		back = (ImageView) findViewById(R.id.back);
		txtContent = (TextView) findViewById(R.id.contentInfo);
		txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// ConfigData.otherresinfo must be filled before this view is built, as OtherResList does
		// before creating it. Calling toString on a null value would throw.
		txtContent.setText(Html.fromHtml(ConfigData.otherresinfo.toString()));
		Log.v("akak", "mcmc");
		back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Builds a new list view instead of returning to an earlier one. orList is not
			// declared in this class.
			orList= new OtherResList(getActivity());
			addView(orList);
			break;
		default:
			break;
		}
	}
}
