/*
 * Lets the signed-in user change the password: the submit listener checks the three fields, then a
 * worker thread posts the old and new password with uid, app_id and token and sends a result code
 * to the handler. On success the handler stores the new password in ConfigData.personpassword and
 * in two local login tables, then shows a new HomePage. The back button and back key also return
 * to a new HomePage. accountName is read from the shared PersonInfo1, so it holds the username
 * that HomePage's lookup stored there.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.CryptoUtil;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.PersonInfo1;
import com.dalnerel.SharePrefer;
import com.dalnerel.Util;
import com.dalnerel.YywanDbHelper;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 
 * @Description:点击输入新密码界面。
 */
public class ModifyPasswd extends BaseView implements View.OnClickListener{
	public HashMap<String, String> map;
	private EditText oldpwd;//输入旧密码
	private EditText newpwd;//输入新密码
	private EditText renewpwd;//确认再次输入新密码
	private Button nowbind;//确认修改密码
	private ImageView back;
	private SharePrefer shareprefer;//存储登录密码变量。
	String accountName;//用户名
	/**
	 * Static, so it holds the last submitted old password across all instances.
	 */
	public static String oldPassword;//旧密码
	String newPassword;//新密码
	String confirmPassword;//确认新密码
	/**
	 * Used only in the handler, after a successful change, to update the stored login rows.
	 */
	YywanDbHelper yyDbHelper = new YywanDbHelper(getActivity());

	int screensize = 1;//判断分辨率

	//自定义属性
	private CommonUtils commonUtils;
	private float margin_top = 0;
	public PersonInfo1 personInfo;
	ProgressDialog progressDialog;


	public ModifyPasswd(BaseActivity context) {
		super(context, R.layout.modifypasswd);
	}


	@Override
	protected void initialComponent(final BaseActivity context) {

		//获取控件
		oldpwd = (EditText) findViewById(R.id.oldpwd);//输入旧密码
		newpwd = (EditText) findViewById(R.id.newpwd);//输入新密码
		renewpwd = (EditText) findViewById(R.id.renewpwd);//输入确认新密码
		back = (ImageView) findViewById(R.id.back);
		nowbind = (Button) findViewById(R.id.nowbind);//修改密码按钮
		//提交网络请求时显示的进度对话框
		progressDialog = new ProgressDialog(context);
		shareprefer = new SharePrefer(context);//创建存储数据对象
		//设置内容
		progressDialog.setMessage("正在登录...");

		personInfo = PersonInfo1.getPersonInstance();
		// Read once at setup; the table updates below match rows on this value, so it must be the
		// name those rows were stored under.
		accountName = personInfo.getName();

	}

	@Override
	protected void setComponentListener(final BaseActivity context) {
		//添加点击事件监听
		back.setOnClickListener(this);
		//确认修改密码按钮的响应
		nowbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Raw field text feeds the empty and equality checks, but the length checks use
				// trimmed text; for example "  ab12 " is 7 characters raw but 4 trimmed, so it is
				// rejected as shorter than six.
				oldPassword = oldpwd.getText().toString();//旧密码
				newPassword = newpwd.getText().toString();//新密码
				confirmPassword = renewpwd.getText().toString();//确认新密码

				if(oldPassword.equals("")) {
					//旧密码非空判断

					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();

				}else if(newPassword.equals("")){
					//判断新密码是否存在
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
				}else if(oldpwd.getText().toString().trim().length() < 6) {
					//旧密码长度判断
					Toast.makeText(activity, "密码不能小于六位", Toast.LENGTH_LONG).show();
				}else if(oldpwd.getText().toString().trim().length() > 20) {
					//旧密码长度判断
					Toast.makeText(activity, "密码不能大于20位", Toast.LENGTH_LONG).show();
				}   
				else if(newpwd.getText().toString().trim().length() < 6) {
					//新密码长度判断
					Toast.makeText(activity, "新密码不能小于六位", Toast.LENGTH_LONG).show();
				}else if(newpwd.getText().toString().trim().length() > 20) {
					//新密码长度判断
					Toast.makeText(activity, "新密码不能大于20位", Toast.LENGTH_LONG).show();
				}
				else if(renewpwd.getText().toString().trim().length() < 6) {

					Toast.makeText(activity, "确认新密码不能小于六位", Toast.LENGTH_LONG).show();
				}else if(renewpwd.getText().toString().trim().length() > 20) {

					Toast.makeText(activity, "确认新密码不能大于20位", Toast.LENGTH_LONG).show();
				}	
				else if(confirmPassword.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
				} else if(!oldPassword.equals(ConfigData.personpassword)) {
					//旧密码判断
					Toast.makeText(activity, "旧密码不正确", Toast.LENGTH_LONG).show();
				} else if(oldPassword.equals(confirmPassword)) {
					//新密码判断(旧密码和新密码一样，无法更新)
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();
				}else if(!newPassword.equals(confirmPassword)) {//判断新密码和确认密码是否一样
					//判断新密码不一致
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();
				}else if(oldPassword.equals(newPassword)) {
					//判断新密码和旧密码一样
					Toast.makeText(activity, "新密码不正确", Toast.LENGTH_LONG).show();
				}
				else {
					// The request map is built on the UI thread and read by the worker thread
					// started below.
					progressDialog.show();//提示信息 “正在登录...”
					map = new HashMap<String, String>();
					map.put("oldpassword", oldPassword);
					map.put("newpassword", newPassword);//新密码
					map.put("uid", ConfigData.uid);
					map.put("app_id", Util.getGameId(getContext()));
					map.put("token", ConfigData.token);
					try {
						//开启新线程，上传参数。并等待后台的返回码。
						new Thread(new Runnable() {
							//处理上传参数
							@Override
							public void run() {
								try {
									String URL = ConfigData.change_password_URL;
									String res = "";
									String success = "";
									// An empty reply or an exception outside the JSON parse sends
									// 0; a success field of "0" sends 1; any other value,
									// including the empty string left when parsing throws
									// JSONException, sends -1.
									res = HttpUtils.HttpPost(URL, map, 2);
									Message msg = new Message();
									if (!"".equals(res)) {
										try {

											success = JsonUtils.getObject(res).getString("success");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if ("0".equals(success)) {
											msg.what = 1;
											System.out.println("success");
										}else{
											System.out.println("error");
											msg.what = -1;
										}
										handler.sendMessage(msg);
										System.out.println(res);
									} else {
										handler.sendEmptyMessage(0);
									}

								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
							}
						}).start();
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}

		});

	}

	private Handler handler = new Handler() {
		/**
		 * handler接收传递过来的信息
		 * 什么时候会调用这个方法:当接收消息时
		 */
		@Override
		public void handleMessage(Message msg) {
			// Every code first dismisses the progress dialog shown on submit.
			super.handleMessage(msg);
			//将dialog进行关闭
			progressDialog.dismiss();
			//判断消息码
			if(msg.what == 0) {
				//用户名或密码错误
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			} else if(msg.what == 1) {
				//修改成功时，更新本地保存的登录信息
				Toast.makeText(activity, "恭喜您,修改密码成功.", Toast.LENGTH_LONG).show();
				// The local copy changes first, so a later submit's old-password check compares
				// against the new value.
				ConfigData.personpassword = newPassword;

				// Both tables are matched by the CryptoUtil.encryptBASE64 form of the account
				// name; update changes only matching rows and inserts none, so an account with no
				// stored row gets no row.
				SQLiteDatabase yywanDb = yyDbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("yyname", CryptoUtil.encryptBASE64(accountName));
				values.put("yypwd", CryptoUtil.encryptBASE64(newPassword));
				yywanDb.update("yywanlogin", values,"yyname = ?", new String[] {CryptoUtil.encryptBASE64(accountName)});


				ContentValues lastvalues = new ContentValues();
				lastvalues.put("lastname", CryptoUtil.encryptBASE64(accountName));
				lastvalues.put("lastpwd", CryptoUtil.encryptBASE64(newPassword));

				yywanDb.update("lasttable", lastvalues,"lastname = ?", new String[] {CryptoUtil.encryptBASE64(accountName)});
				yywanDb.close();

				//返回首页
				hpview = new HomePage(getActivity());
				addView(hpview);

			} else if(msg.what == -1) {
				//修改密码失败
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			}

		}
	};
	/**
	 * The 确定 listener is empty, so both buttons simply close the dialog, since AlertDialog
	 * dismisses itself after a button listener runs.
	 */
	public void dialogShow(Context context) {
		new AlertDialog.Builder(context)

		//设置标题
		.setTitle("退出")
		//设置提示信息
		.setMessage("确定退出吗")
		//设置图标 
		.setIcon(R.drawable.ic_launcher)
		//设置确定按钮，设置单击事件，会触发DialogInterface.OnClickListener
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		//设置取消按钮，设置单击事件，会触发DialogInterface.OnClickListener
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//关掉当前会话框
				dialog.dismiss();
			}
		})
		//根据以上的设置生成AlertDialog
		.create()
		//显示会话框对象
		.show();

	}

	@Override
	public void onClick(View v) {
		// The back button replaces this view with a new HomePage, without the success callback
		// that HomePage's own back path sends.
		switch (v.getId()) {
		case R.id.back:
			//返回主界面
			hpview = new HomePage(getActivity());
			addView(hpview);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Same return as the back button; the key is still passed to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK) { // 当按下了回退键时
			hpview = new HomePage(getActivity());
			addView(hpview);
		}


		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			}
		}
	}
}
