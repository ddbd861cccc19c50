/*
 * Shows ConfigData.expercinfo as scrollable HTML text, with a back image that builds a new
 * ExperInfoList and hands it to addView. initialComponent reads expercinfo, so the field must be
 * set before this view is built; ExperInfoList sets it from the server reply first.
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

public class ExperContentInfo extends  BaseView  implements View.OnClickListener{

	private ImageView back;
	private TextView txtContent;

	public ExperContentInfo(BaseActivity context) {
		super(context, R.layout.experinfo);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
        back =(ImageView) findViewById(R.id.back);
        txtContent = (TextView)findViewById(R.id.contentInfo);
        // Lets the TextView scroll its own text when the content is taller than the view.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // toString throws NullPointerException if expercinfo is still null.
        txtContent.setText(Html.fromHtml(ConfigData.expercinfo.toString()));
        Log.v("akak", "mcmc");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back) {
			eifList = new  ExperInfoList(getActivity());
			addView(eifList);
         }
    }
        
	
}
