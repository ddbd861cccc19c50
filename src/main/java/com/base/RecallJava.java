/*
 * Static entry points that hand requests to the running CrazyHordeActivity. Most methods store
 * their arguments in public static fields and then call GameAction on the activity's singleton
 * with an integer code, so the stored values are already in place when that action runs. Others
 * forward straight to a named activity method. Several entry points reuse the same fields for
 * unrelated data, so each call overwrites what an earlier one stored. Every method that touches
 * the activity needs GetInstance to return a live instance.
 */
package com.base;

import android.util.Log;

import com.zalrero.YYwan.CrazyHordeActivity;
import com.zalrero.YYwan.GameActionType;
import com.zalrero.YYwan.GameEditView;

public class RecallJava {
	
	/**
	 * Reused beyond purchases: OnOpenEmoney, SetEditText and InitKunlunServer all write here
	 * before their GameAction call, so it holds whichever of them ran last.
	 */
	public static String m_strSerial 			= "";
	public static String m_strProductID 		= "";
	public static String m_strName 				= "";
	public static String m_strProductSerial		= "";
	/**
	 * Also overwritten by SetInputSoftShow with its show type just before action 9.
	 */
	public static int 	 m_nPrice				= 0;
	public static int 	 m_nAmount				= 0;
	public static String m_strServerName		= "";
	public static String m_strPlayerName		= "";
	public static int	 m_nPlayerId			= 0;
	public static int	 m_nServerId			= 0;
	/**
	 * Set by CopyContentToPasteboard just before the activity is told to copy; that activity call
	 * takes no argument.
	 */
	public static String mStrCopyText = "";
	
	public static int nVibrateTime					= 0;
	public static int nVibrateTimes					= 0;
	
	/**
	 * Starts at 0; GetSDCardAvailableSize returns it after asking the activity to refresh.
	 */
	public static long mSDCardAvailableSize = 0;

	public static void OnLogOut(){
		Log.v("zalrero","注销登录");
		CrazyHordeActivity.GetInstance().GameAction(7);
	}
	
	public static void OnOpenForum(){
		Log.v("zalrero","个人中心");
		CrazyHordeActivity.GetInstance().GameAction(12);
	}
	
	public static void OpenUserFeedback(){
		CrazyHordeActivity.GetInstance().GameAction(13);
	}
	
	/**
	 * All six values are stored before GameAction(4), so they are set when that action runs; the
	 * log line formats the fields rather than the parameters, so it shows what was actually
	 * stored.
	 */
	public static void OnOpenEmoney(String strSerial, String strProductID, String strName, String strProductSerial, int nPrice, int nAmount){
		Log.v("zalrero","充值");
		
		m_strSerial			= strSerial;
		m_strProductID		= strProductID;
		m_strName			= strName;
		m_strProductSerial	= strProductSerial;
		m_nPrice			= nPrice;
		m_nAmount			= nAmount;
		Log.v("zalrero",String.format("Emoney=%s(%s %s %s %d %d)", m_strSerial, m_strProductID, 
				m_strName, m_strProductSerial, m_nPrice, m_nAmount));
		CrazyHordeActivity.GetInstance().GameAction(4);
	}
	
	public static void OnOpenScoreMall(){
		Log.v("zalrero","91积分汇");
		CrazyHordeActivity.GetInstance().GameAction(6);
	}
	
	public static void OnOpenScoreWall(){
		Log.v("zalrero","91积分汇");
		CrazyHordeActivity.GetInstance().GameAction(GameActionType.GAME_ACTION_TYPE_OPEN_JIJINWALL);
	}
	
	public static void OnAdd91Score(int ruleId, String strOperate){
		
	}
	
	public static void SharedToThirdPlatform(String strContent){

	}
	
	public static void ProcessEdit(){
		
		CrazyHordeActivity.GetInstance().GameAction(3);
	}
	
	/**
	 * Edit text travels in m_strSerial, replacing any purchase serial stored there earlier.
	 */
	public static void SetEditText( String strText )
	{
		m_strSerial = strText;
		Log.d("zalrero", "SetEditText:" + m_strSerial);
		CrazyHordeActivity.GetInstance().GameAction(8);
	}
	
	public static void SetInputSoftShow( int nShowType )
	{
		m_nPrice = nShowType;
		CrazyHordeActivity.GetInstance().GameAction(9);
	}
	
	public static void GetEditInputText( )
	{
		CrazyHordeActivity.GetInstance().GameAction(10);
	}
	
	public static boolean IsKeyBoardInputMode()
	{
		return GameEditView.IsKeyBoardInputMode();
	}
	
	public static void InitKunlunServer( String strServerID )
	{
		m_strSerial = strServerID;
		CrazyHordeActivity.GetInstance().GameAction(11);
	}
	
	public static void ProcessEditEx(){
			
		GameEditView.ProcessEditEx();

	}
	
	public static void OpenUrl( String strUrl )
	{
		CrazyHordeActivity.GetInstance().OpenMyUrl(strUrl);
	}
	
	public static void DeviceVibrate(int nTimes,int nTime)
	{
		nVibrateTime = nTime;
		nVibrateTimes = nTimes;
		// The first parameter, nTimes, is stored in nVibrateTimes and the second, nTime, in
		// nVibrateTime; both are also passed on to the activity in the same order.
		CrazyHordeActivity.GetInstance().DeviceVibrate(nTimes,nTime);
	}
	
	public static void CopyContentToPasteboard(String strContent)
	{
		mStrCopyText = strContent;
		CrazyHordeActivity.GetInstance().CopyContentToPasteboard();
	}
	
	public static void NotifyPurchaseSuccess( int nAwardEmoney ){
		
	}
	
	public static void NotifyLoginGameServerOK( int idPlayer )
	{
		Log.d("zalrero", "------NotifyLoginGameServerOK idPlayer:-------" + idPlayer);
		
		CrazyHordeActivity.GetInstance().NotifyLoginGameServerOK(idPlayer);
	}
	
	public static long GetSDCardAvailableSize()
	{
		// The refresh runs before the read, so any update it makes to mSDCardAvailableSize is what
		// gets returned.
		CrazyHordeActivity.GetInstance().RefreshSDCardAvailableSize();
		
		return mSDCardAvailableSize;
	}
	
	public static void DeviceStartShake(int nTime)
	{
		CrazyHordeActivity.GetInstance().DeviceStartShake(nTime);
	}
	
	public static void DeviceEndShake()
	{
		CrazyHordeActivity.GetInstance().DeviceEndShake();
	}
	
	public static int GetDeviceShakeTimes()
	{
		return CrazyHordeActivity.GetInstance().GetDeviceShakeTimes();
	}
	
	public static void onNativeHandle(){
		
	}
	
	public static void APPVersionCheckOK(){
		Log.d("zalrero","---------APPVersionCheckOK---------");
		CrazyHordeActivity.GetInstance().AppVersionCheckOK();
	}
	public static void InstallAPK(String strApk){
		CrazyHordeActivity.GetInstance().InstallAPK(strApk);
	}
	
	public static boolean IsWifiNetwork()
	{
		return CrazyHordeActivity.GetInstance().IsWifiNetwork();
	}

}
