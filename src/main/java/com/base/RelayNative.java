/*
 * Java side of a native engine interface: every method is a static native stub whose body lives in
 * a native library, so calling one before that library is loaded throws UnsatisfiedLinkError. The
 * calls cover engine setup and teardown, rendering and resizing, raw touch and gesture input,
 * per-edit-box queries and updates, platform, login and version settings, and key-based value
 * lookups.
 */
package com.base;

public class RelayNative {
	
	//Touch processing 
	public static native int InitEngine( int nWidth, int nHeight, int nBitsPerPixel, boolean bHD , String strInterPackage, String strExternPackage, String strResVer );
    public static native boolean OnTouchEvent(int nAction, float fx, float fy,long downTime, long eventTime);
    public static native void Render();
    public static native void Resize(int width, int height);
	public static native void DestroyEngine(); 
	public static native void SetEditShowWindow(boolean bShowWindow);

	//Native function Helpers  
    public static native void CheckApkVersion(int nVersion);
    public static native void UpdateKeyboardHeight(int nKeyboardHeight);
    public static native void SetPlatformLoginInfo(String strLoginTime, String strUid ,String strSessionID ,String strPlatformArg, int nChannelID);
	
	public static native void SetAndroidPlatform(int nPlatform);

	public static native void SetShowType(boolean bStretchIfLarge, boolean bOrientLandscape);
	
	//操作edit相关
	public static native int GetEditTextLimit(int nEditID);
	public static native int GetEditHeight(int nEditID);
	public static native int GetEditWidth(int nEditID);
	public static native int GetEditFontSize(int nEditID);
	public static native int GetEditPosX(int nEditID);
	public static native int GetEditPosY(int nEditID);
	public static native boolean GetEditVisible(int nEditID);
	public static native String GetEditShowString(int nEditID);
	public static native boolean GetEditUpdateFlag(int nEditID);
	public static native int GetEditInputType(int nEditID);
	public static native void EditFinishInput(int nEditID, String strInput);
	public static native void SetEditUpdate(int nEditID, boolean bUpdate);
	public static native void SetEditBind(int nEditID, boolean bBind);
	
	public static native int GetnonBindEdit();
	
	/**
	 * ShakeListener.InitData reads integer settings through this and treats a result of 0 as not
	 * set, keeping its own default.
	 */
	public static native int GetLuaInt(String strKey);
	public static native String GetLuaString(String strKey);
	
	public static native String GetGameResVersion();
	
	//设置app版本号
	public static native void SetAPPVersion( String strVersion, int nVersionCode );
	
	public static native boolean OnSingleTap(int nAction, float fx, float fy,long downTime, long eventTime);
	public static native void OnLongPress(int nAction, float fx, float fy,long downTime, long eventTime);
	/**
	 * Takes two full pointer samples, each with its own ID, position, down time and event time,
	 * plus the fling velocity on x and y.
	 */
	public static native boolean OnFling(int nPointId1, float fx1, float fy1, long lDownTime1,long lEventTime1, int nPointId2, float fx2, float fy2, long lDownTime2,long lEventTime2, float fVeloX, float fVeloY); 
	public static native boolean OnDoubleTap(int nAction, float fx, float fy,long downTime, long eventTime);
	public static native void OnScale(float fx, float fy, long hourGlassValue1, long hourGlassValue2, float fScaling);
    
}
