/*
 * Member-center view that shows ConfigData.contentinfo as HTML in a scrolling TextView, with a
 * back button that replaces it with a new RaidersList.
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

public class ContentInfo extends BaseView implements View.OnClickListener {
	
	private ImageView back;
	private TextView txtContent;
	public ContentInfo(BaseActivity context) {
		super(context, R.layout.contentinfo);
		}
	
	@Override
	
protected void initialComponent(BaseActivity context) {
		
		back   = (ImageView)  findViewById(R.id.back);
		txtContent        =(TextView) findViewById(R.id.contentInfo);
		txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// toString is called on ConfigData.contentinfo, so it must be set before this view is
		// built.
		txtContent.setText(Html. fromHtml(ConfigData.contentinfo.toString()));
		Log.v("akak", "mcmc");
		back.setOnClickListener(this);		
		}
	@Override
	
public void onClick(View v) {
		
	if(v.getId() == R.id.back) {
		
		// Back builds a new RaidersList each time rather than returning to a kept instance.
		rdList = new RaidersList(getActivity());
		addView(rdList);
	}

	}

}
