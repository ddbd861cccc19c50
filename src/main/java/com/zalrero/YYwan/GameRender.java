/*
 * Connects the surface view's renderer callbacks to the native engine. The first successful
 * surface creation starts the engine with the screen size, storage path, native library folder and
 * MAC address. Size changes resize it, each frame renders it, and finishing destroys it. bInit
 * lets initialization succeed once; a failed InitEngine leaves it false, so the next surface
 * creation tries again.
 */
package com.zalrero.YYwan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import com.base.C3SurfaceView;
import com.base.RelayNative;

public class GameRender implements C3SurfaceView.Renderer{
    private String mStrDataDir = "";
    private boolean bInit = false;

    public GameRender(Context context)
    {
        ApplicationInfo info = context.getApplicationInfo();
        // Native library folder under the app's data directory, passed to InitEngine.
        mStrDataDir = info.dataDir + "/lib";
    }
    
    public String getMemInfo()
    {
	      int[] pids = { android.os.Process.myPid() };
	      ActivityManager am = (ActivityManager) CrazyHordeActivity.GetInstance().getSystemService(Context.ACTIVITY_SERVICE);
	      // 创建MemoryInfo对象
	      ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
	      am.getMemoryInfo(outInfo);
	      Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
	      Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];

    	  // PSS is in kilobytes and availMem in bytes, hence one and two divisions by 1024; a PSS
    	  // of 51200 KB prints as 50.0000m.
    	  float fMemUsed = pidMemoryInfo.getTotalPss();//  获得该进程占用的内存 (KB)
	      float fMemAvail = outInfo.availMem;// 可用内存 (字节)
	      return String.format("memory:%.4fm used %.4fm avail",fMemUsed/1024f,fMemAvail/1024f/1024f);
    }
    

    public void onSurfaceCreated(int w,int h)
    {
    	 if(bInit == false)
    	 {
             Log.d("crazyhorde",String.format("screen width=%d height=%d mStrDataDir=%s",w,h,mStrDataDir));         
             String SDPath = CrazyHordeActivity.getSDPath();
             String szMac = CrazyHordeActivity.GetInstance().getLocalMacAddress();
             Log.d("zalrero",SDPath);         
             int ExitApp = RelayNative.InitEngine(w,h, 0x00008034, false,SDPath, mStrDataDir,szMac);
             if (ExitApp != 0)
     		 {   
            	 bInit = false;
     			 Log.d("zalrero", "InitEngine failed!");
     		 } else
     		 {
     			bInit = true;
     			Log.v("zalrero","onSurfaceCreated");
     			// The version check runs only once the engine has started.
     			CrazyHordeActivity.GetInstance().CheckAppVersion();
     		 }
    	 }
       
    }

    public void onSurfaceChanged(int w,int h) {
    	 Log.d("zalrero",String.format("onSurfaceChanged screen width=%d height=%d",w,h));    
	      RelayNative.Resize(w, h);
    }

    public void onDrawFrame() {
    	RelayNative.Render();
    }
    
    public void onFinish()
    {
    	Log.v("zalrero","onFinish");
    	RelayNative.DestroyEngine();
    }

}
