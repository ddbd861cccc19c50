/*
 * Hosts the game's Android screen: it sets up a fullscreen RelativeLayout, sends the platform code
 * to RelayNative and starts Cocos2dxHelper. When a network is present it initializes
 * PlatformAdapter and runs InitGameMain. That either copies resources on a background
 * HandlerThread before adding the GameView, or adds the GameView at once and removes the logo
 * three seconds later. With no network it shows the logo and a failure prompt, and onResume
 * retries. Other callers reach the activity through the static instance, and most requests are
 * posted to mUiHandler, whose integer action codes select the UI-thread work.
 */
package com.zalrero.YYwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.BaseCode;
import com.base.RecallJava;
import com.base.RelayNative;
import com.base.ShakeListener;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CrazyHordeActivity extends Activity {

	/**
	 * Set to true only when InitRender creates the GameView; until then onTouchEvent does not
	 * forward touches to mTouchEventListener.
	 */
	private boolean mInitRender = false;

	public static final String MY_FILE_NAME = ".zalrero_YYwan"; // 资源目录名
	/**
	 * Evaluated once when the class loads; getSDPath falls back to this value when external
	 * storage is not mounted.
	 */
	private static final String RESFILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + MY_FILE_NAME; 

	public GameView mGameView = null;
	private MyTouchEventListener mTouchEventListener = null;
	private RelativeLayout mLayout = null;
	public static final int mPlatform = 8;

	/**
	 * Assigned at the start of onCreate; the static methods and the posted runnables read the
	 * activity through it.
	 */
	private static CrazyHordeActivity mInstance = null;

	/**
	 * Last keyboard height in pixels that was passed to GameEditView, or 0 once the keyboard is
	 * fully hidden.
	 */
	public static int keyBoardHeight = 0;
	public final static boolean mIsDebug = false;

	ShakeListener mShakeListener = null;

	/**
	 * Cached Wi-Fi state, refreshed only by Process, which onResume calls.
	 */
	private boolean mbWifiStatus = false;
	
	ImageView mLogo = null;
	
	/**
	 * Records whether PlatformAdapter.Init and InitGameMain have run; onResume retries them while
	 * this is false.
	 */
	private boolean mBnetworkConnected = false;
	
	/**
	 * Holds only the most recent dialog from showLoading, so hideLoading can cancel only that one.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mInstance = this;
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置平台
		RelayNative.SetAndroidPlatform(mPlatform);

		Cocos2dxHelper.init(this);
		mTouchEventListener = new MyTouchEventListener();
		mLayout = new RelativeLayout(this);
		
		//开启一个 SDK的线程
		mSDKSetupThread = new HandlerThread("init[sdk]", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		mSDKSetupThread.start();

		setContentView(mLayout);

		// 震动
		mShakeListener = new ShakeListener(this);

		// 屏幕常亮
		mLayout.setKeepScreenOn(true);

		// 监听 键盘的情况
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mLayout.getWindowVisibleDisplayFrame(r);
						int screenHeight = mLayout.getRootView().getHeight();
						// Height the keyboard covers, for example a root view of 1920 with a
						// visible frame of 1200 gives 720.
						int heightDifference = screenHeight - (r.bottom - r.top);
						Log.d("zalrero", "----Keyboard Size: ======"
								+ heightDifference);
						if (heightDifference > 0
								&& keyBoardHeight != heightDifference) {
							if (GameEditView.g_Edit != null) {
								int nDiff = keyBoardHeight - heightDifference;
								// Ignores changes of 80 pixels or less from the stored height, so
								// small layout shifts do not resize the edit view.
								if (nDiff > 80 || nDiff < -80) {
									keyBoardHeight = heightDifference;
									GameEditView.UpdateEditHeight(keyBoardHeight);
								}
							}

						} else if (heightDifference == 0) {
							// A full-height visible frame means the keyboard is gone, so the next
							// time it opens its height is reported afresh.
							keyBoardHeight = 0;
						}
					}
				});
		
		//设置logo
		mLogo = new ImageView(mInstance);
		mLogo.setImageResource(R.drawable.logo);
		mLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams
				(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mLogo.setLayoutParams(params);
		mBnetworkConnected = isNetworkConnected(this);
		if (mBnetworkConnected) {
			Log.v("zalrero", "首次初始化sdk");
			PlatformAdapter.Init();
			InitGameMain();
		}else {
			mLayout.addView(mLogo);
			// Sends action 2 with no bundle, so the handler shows the default network-failure
			// string from resources.
			GameAction(2);//提示失败
		}

		RefreshSDCardAvailableSize();
	}

	public void CheckAppVersion() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ApkVersionUpdate.SetSDPath(RESFILE_PATH);
				ApkVersionUpdate.CheckApkVersionUpdate(mInstance);
			}
		};
		// Posted so the version check runs on the UI thread whichever thread calls this.
		mUiHandler.post(r);
	}
	
	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		boolean bNetworkConnected = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
            	bNetworkConnected = mNetworkInfo.isAvailable();
            }
        }
        return bNetworkConnected;
    }

	public static CrazyHordeActivity GetInstance() {
		return mInstance;
	}

	private HandlerThread mSDKSetupThread;
	
	public void InitGameMain() {
		String strDstVersion = ResourceCopy.GetDstVersion(getSDPath());
		String strApkVersion = ResourceCopy
				.GetApkVersion(getPackagePath(getPackageName()));
		
		boolean bCopyNew = false;
		// If the package lookup throws, bCopyNew stays false and only the version comparison
		// decides.
		try {
			bCopyNew = ResourceCopy.bCopyResWithNewInstall(getSDPath());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Copies when no version is stored yet, when the stored version is below the APK version
		// ("1.9" is below "1.10"), or on a new install.
		if (strDstVersion == null || ResourceCopy.compareVersion(strDstVersion, strApkVersion) < 0 || bCopyNew) {
			mLayout.addView(mLogo);
			// Binds to the SDK thread's looper, so the copy runs off the UI thread and the logo
			// stays on screen meanwhile.
			Handler mSDKThreadHandler = new Handler(mSDKSetupThread.getLooper());
			mSDKThreadHandler.post(new Runnable() {
				public void run() {
					ResourceCopy.CheckVersion(
							getPackagePath(mInstance.getPackageName()),
							CrazyHordeActivity.getSDPath(),
							ResourceCopy.GetApkVersion(getPackagePath(mInstance.getPackageName())));
					// Both calls post to the UI handler, so the dialog is closed and the GameView
					// is created on the main thread after the copy finishes.
					hideLoading();
					GameAction(0);
				}
			});
		}else {
			// The GameView is added before the logo, so the logo is drawn on top of it until
			// action 100 removes it.
			InitRender();
			mLayout.addView(mLogo);
			// The two nested delays add up to 3000 ms before action 100 removes the logo.
			mUiHandler.postDelayed(new Runnable() { //延时2s
				@Override
				public void run() {
					mUiHandler.postDelayed(new Runnable() { //再延时1s
						@Override
						public void run() {
							GameAction(100);//移除logo
						}
					}, 1000);
				}
			}, 2000);
		}
	}

	public void RemoveLogoView() {
		mLayout.removeView(mLogo);
	}

	public void InitRender() {
		// Creates the GameView only once, so repeat calls from action 0 or from InitGameMain have
		// no further effect.
		if (mGameView == null) {
			mGameView = new GameView(this);
			mLayout.addView(mGameView);
			mInitRender = true;
		}
	}

	public RelativeLayout GetLayout() {
		return mLayout;
	}

	public void LoginGame() {
		PlatformAdapter.Login();
	}

	/**
	 * Queues an action code for mUiHandler, so callers on any thread get their UI work done on the
	 * main thread.
	 */
	public void GameAction(int nAction) {
		Message message = new Message();
		message.what = nAction;
		mUiHandler.sendMessage(message);
	}

	public void ShowString(String strTip) {
		Message message = new Message();
		// Uses the same code 2 as a network failure, but carries its own text under the "tip" key.
		message.what = 2;
		Bundle b = new Bundle();
		b.putString("tip", strTip);
		message.setData(b);
		mUiHandler.sendMessage(message);
	}
	
	/**
	 * Each call creates and shows a new non-cancellable dialog and replaces the reference in
	 * progressDialog.
	 */
	public void showLoading(final String strPrompt) {
		mUiHandler.post(new Runnable() {
			public void run() {
				if (mInstance != null) {

					progressDialog = new ProgressDialog(mInstance);
					progressDialog.setMessage(strPrompt);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}
	public void hideLoading() {
		// Posted to the same queue as showLoading, so a dialog whose show was posted earlier is
		// cancelled after it appears.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		Log.v("zalrero", "--onPause--");
		super.onPause();
		// Before InitRender runs there is no GameView, so the Cocos2dx helper is paused and
		// resumed only once rendering exists.
		if (mGameView != null) {
			mGameView.onPause();
			Cocos2dxHelper.onPause();
		}
	}

	@Override
	protected void onResume() {
		Log.v("zalrero", "--onResume--");
		super.onResume();
		Process();
		// Completes the startup that onCreate skipped for lack of a network, and removes the logo
		// and the failure dialog first.
		if (mBnetworkConnected == false) {
			if(isNetworkConnected(mInstance)){
				Log.v("zalrero", "首次初始化sdk");
				hideLoading();
				RemoveLogoView();
				PlatformAdapter.Init();
				mBnetworkConnected = true;
				InitGameMain();
			}
		}
		if (mGameView != null) {
			mGameView.onResume();
			Cocos2dxHelper.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("zalrero", "--onDestroy--");
		
		try{
			Looper looper = mSDKSetupThread.getLooper();
			if (looper != null) {
				looper.quit();
			}
			Cocos2dxHelper.end();
			super.onDestroy();
		}catch(Exception e){}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("zalrero", "=====onConfigurationChanged=======");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// The back key is consumed and opens the exit dialog. Type 0 means Cancel only closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onHintBox(0);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mInitRender) {
			mTouchEventListener.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * OK kills the process outright. Cancel also posts action 7 (Logout) when nType is not zero.
	 */
	public void onHintBox(final int nType) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setTitle(getString(R.string.dlg_exit_title));
		dlgAlert.setCancelable(false);
		dlgAlert.setMessage(getString(R.string.dlg_exit_message));
		dlgAlert.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		dlgAlert.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (nType != 0) {
							GameAction(7);
						}
						dialog.cancel();
					}
				});
		dlgAlert.create();
		dlgAlert.show();

	}

	public static void showMen() {

		// 显示APK占用内存
		int[] s = { android.os.Process.myPid() };

		// 获取系统信息
		ActivityManager am = (ActivityManager) mInstance
				.getSystemService(Context.ACTIVITY_SERVICE);

		Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(s);
		// getTotalPss is in kilobytes, so integer division by 1024 gives whole megabytes, for
		// example 153600 gives 150.
		int memorysize = memoryInfos[0].getTotalPss();
		Toast.makeText(mInstance, "内存占用为 " + memorysize / 1024 + " MB",
				Toast.LENGTH_SHORT).show();

	}

	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Returns the installed APK's file path. A failed lookup becomes a RuntimeException, so
	 * callers never receive null.
	 */
	protected String getPackagePath(String packageName) {
		PackageManager packageManager = getApplication().getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		String apkFilePath = applicationInfo.sourceDir;
		Log.w("apk path", apkFilePath);
		return apkFilePath;
	}

	public static String getSDPath() {
		// Both branches give the external storage directory plus MY_FILE_NAME. When storage is not
		// mounted, the path captured at class load is used.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		String str = null;
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			str = sdDir.toString() + "/" + MY_FILE_NAME;
		} else {
			str = RESFILE_PATH;
		}
		return str;
	}

	public static String FullPath(String Path){
		// For example, "res/a.png" resolves to getSDPath() + "/res/a.png".
		return getSDPath() +"/" +Path;
	}
	
	public void OpenMyUrl(String strURL) {
		Intent intent = new Intent();
		Log.d("fkbl========", strURL);
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(strURL);
		intent.setData(content_url);
		startActivity(intent);
	}

	public void DeviceVibrate(int nTimes, int nTime) {

		Runnable r = new Runnable() {
			@Override
			public void run() {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

				// Waits 100 ms, then vibrates for 400 ms. RecallJava.nVibrateTimes is the repeat
				// index passed to vibrate, where -1 plays the pattern once.
				long[] pattern = { 100, 400 }; // 停止 开启
				// 第二个参数是重复的起始下标
				vibrator.vibrate(pattern, RecallJava.nVibrateTimes);
			}
		};
		mUiHandler.post(r);

	}

	public void CopyContentToPasteboardAPI_11() {

	}

	@SuppressLint("NewApi")
	public void CopyContentToPasteboard() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The ClipboardManager and ClipData used here need API 11 or later, so older
				// devices only get a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) mInstance
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData.newPlainText(null, RecallJava.mStrCopyText);
					clipboard.setPrimaryClip(cd);
				} else {
					Toast.makeText(mInstance, getString(R.string.copy_vesion_hinit), Toast.LENGTH_SHORT).show();
				}
			}
		};
		mUiHandler.post(r);
	}

	// 通知sdk游戏服登陆成功
	public void NotifyLoginGameServerOK(int idPlayer) {

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Sets the flag on the UI thread, in queue order with the other posted
				// PlatformAdapter work.
				PlatformAdapter.bSucLogin = true;
			}
		};
		mUiHandler.post(r);

	}

	public void RefreshSDCardAvailableSize() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					RecallJava.mSDCardAvailableSize = 0;
					return;
				}
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes equal free blocks times block size, for example 1000 × 4096 =
				// 4,096,000. The value is 0 when storage is not mounted.
				RecallJava.mSDCardAvailableSize = availableBlocks * blockSize;
			}
		};
		mUiHandler.post(r);
	}

	// 结束震动
	public void DeviceEndShake() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mShakeListener.stop();
			}
		};
		mUiHandler.post(r);
	}

	// 开始震动
	public void DeviceStartShake(int nTime) {
		final int nShakeTime = nTime;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				mShakeListener.SetShakeTime(nShakeTime);
				// Each call installs a new listener that stops the ShakeListener itself once
				// OnShakeTimesFinish fires.
				mShakeListener.setOnShakeListener(new ShakeListener.OnMyShakeListener() {

					@Override
					public void onShake() {
					}

					@Override
					public void OnShakeOneTimes() {

					}

					@Override
					public void OnShakeTimesFinish() {

						mShakeListener.stop();
					}
				});

				mShakeListener.start();

			}
		};
		mUiHandler.post(r);

	}

	public int GetDeviceShakeTimes() {

		// Reads directly on the caller's thread; unlike the other shake methods, it is not posted.
		return mShakeListener.GetDeviceShakeTimes();
	}

	public void AppVersionCheckOK() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				LoginGame();
			}
		};
		// Login goes through the UI handler so PlatformAdapter.Login runs on the main thread.
		mUiHandler.post(r);
	}

	public void InstallAPK(final String strApk) {

		Runnable r = new Runnable() {
			@Override
			public void run() {
				ApkVersionUpdate.InstallApk(strApk);
			}
		};
		mUiHandler.post(r);

	}

	public boolean IsWifiNetwork() {

		return mbWifiStatus;
	}

	public void Process() {

		// Stores the result so IsWifiNetwork can answer later without querying again.
		mbWifiStatus = BaseCode.isWifiActive(this);
	}

	static {

		try {
			// Runs once when the class is first loaded, before any instance exists.
			System.loadLibrary("GameZcq");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and every case below runs there.
	 */
	private Handler mUiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 初始化C3
			{
				Log.d("zalrero", "初始化C3 渲染");
				InitRender();
				break;
			}
			case 1:
				Log.d("zalrero", "SDK登录");
				LoginGame();
				break;
				
			case 2: 
				// Uses the bundle's "tip" text when ShowString sent one, and otherwise the
				// resource failure message.
				showLoading(msg.getData().getString("tip", getString(R.string.netwokr_fail)));
				break;
			case 3: // edit end type
			{
				GameEditView.ProcessEdit();
				break;
			}
			case 8: {
				if (GameEditView.g_Edit != null) {
					GameEditView.SetEditText(RecallJava.m_strSerial);
				}
			}
				break;
			case 9: {
				InputMethodManager imm = (InputMethodManager) mInstance
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// RecallJava.m_nPrice selects the mode here: 0 hides the keyboard, 1 shows it and
				// focuses the edit view, and any other value hides the edit text.
				if (0 == RecallJava.m_nPrice) {
					imm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
				} else if (1 == RecallJava.m_nPrice) {
					imm.showSoftInputFromInputMethod(mLayout.getWindowToken(), 0);
					if (GameEditView.g_Edit != null) {
						imm.showSoftInput(GameEditView.g_Edit, 0);
					}
				} else {
					GameEditView.HideEditText();
				}

			}
				break;
			case 4: // 支付
			{

				// Amount times price is multiplied by 100, for example amount 2 at price 6 gives
				// 1200.
				PlatformAdapter.PayEmoney((RecallJava.m_nAmount * RecallJava.m_nPrice) * 100,
						RecallJava.m_strSerial, RecallJava.m_strProductSerial);

				break;
			}
			case 7: // 退出SDK
			{
				PlatformAdapter.Logout();
				break;
			}

			case 10: {
				// 通知框输入值
				GameEditView.GetEditInputText();
				break;
			}
			case 12:
				PlatformAdapter.EnterUserCenter();
				break;
			case 100:
				RemoveLogoView();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
