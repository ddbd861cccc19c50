/*
 * Hands the app's installed version code to native code for an update check, and installs a
 * downloaded APK from a preset directory. InstallApk resolves its file name against mStrSDPath, so
 * SetSDPath must be called before it. After starting the package installer, it terminates the
 * app's own process.
 */
package com.zalrero.YYwan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.base.RelayNative;

import java.io.File;

public class ApkVersionUpdate 
{
	public static String mStrSDPath = "";

	public static void SetSDPath(String strPath)
	{
		mStrSDPath = strPath;
	}

	public static void CheckApkVersionUpdate(Context context)
	{
		int nVersionCode = getVersionCode(context);

		RelayNative.CheckApkVersion(nVersionCode);
	}
	
	private static int getVersionCode(Context context) {
		// If the package lookup fails, the trace is printed and 0 is reported as the version code.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					CrazyHordeActivity.GetInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void InstallApk(String strApkFile)
	{
		File apkfile = new File(mStrSDPath, strApkFile); 
		// A missing file makes the install a silent no-op.
		if (!apkfile.exists()) 
		{ 
			return; 
		} 
		
		Intent i = new Intent(Intent.ACTION_VIEW);

		// This flag is needed because the launch is not tied to an existing task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		i.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		i.setDataAndType(Uri.fromFile(apkfile), type);  
		
		CrazyHordeActivity.GetInstance().startActivity(i);
			
		// The process is killed right after the installer activity is launched, so nothing after
		// this line runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
