/*
 * Gives native game code a set of static Java entry points and gives Java a set of native
 * callbacks to call. Most entry points cast CurrentContext to GameActivity or Cocos2dxActivity, so
 * SetCurrentContext must receive the game activity before they are used. Calls that touch views,
 * toasts, intents or the clipboard post a runnable with runOnUiThread. Calls into native code that
 * need the renderer go through glSurfaceView.queueEvent. The shared static state is the context,
 * the account strings reset by ClearVars, the app info stored by SetAppInfo and the log flags,
 * which are scanned only once.
 */
package com.evdetix.sdkbridge;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evdetix.myGame.OpenUDID.OpenUDID_manager;
import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.myGame.sdkItem.umengGameItem;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.GameActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("ShowToast")
public final class SharedManager {
	/**
	 * Only GamePdId, GameVersion, GameSign and GameTokenId are assigned in this class, by
	 * SetAppInfo; any field not yet set makes its getter return null.
	 */
	public static  String acode;
	public static  String osValue;
	public static  String osVersion;
	public static  String sequence;
	public static  String macAddress;
	public static  String GameVersion;
	public static  String GamePdId;
	public static  String GameSign;
	public static  String GameTokenId;
	public static  String ua;
	
	public static String GetAcode() {
		return acode;
	}

	public static String GetOsValue() {
		return osValue;
	}

	public static String GetOsVersion() {
		return osVersion;
	}

	public static String GetSequence() {
		return sequence;
	}

	public static String GetMacAddress() {
		return macAddress;
	}

	public static String GetGameVersion() {
		return GameVersion;
	}

	public static String GetUA() {
		return ua;
	}
	
	/**
	 * Goes through the shared umeng item, so that item's myContext must have run or its fb and
	 * context are null.
	 */
	public static void ContactCustomerService() {
		Log.d("SharedManager", "ContactCustomerService + ");
		umengGameItem.create().sendUserInfo();
	}

	/**
	 * Must be the GameActivity, because many methods below cast it without checking.
	 */
	public static Context CurrentContext = null;
	/**
	 * WaitForUiThread polls this flag; ClearVars and LogAccountToPlatform reset it to false.
	 */
	public static boolean IsOver = false;
	public static int ResultOfRunning = 0;

	public static String OurPalmToken;
	public static String OurPalmMessage;
	public static String OurPalmUserInfo;
	public static String OurPalmSSID;
	public static String OurPalmPBID;

	// Clipboard
	private static String clipboardContent = "";

	public static String GetOurPalmToken() {
		return OurPalmToken;
	}

	public static String GetOurGameSign() {
		return GameSign;
	}

	public static String GetOurPalmMessage() {
		return OurPalmMessage;
	}

	public static String GetOurPalmUserInfo() {
		return OurPalmUserInfo;
	}

	public static String GetOurPalmSSID() {
		return OurPalmSSID;
	}

	public static String GetOurPalmPBID() {
		return OurPalmPBID;
	}

	// 清空全局变量
	private static void ClearVars() {
		// The account strings are reset to empty rather than null, so their getters return ""
		// after a reset.
		IsOver = false;
		ResultOfRunning = 0;
		OurPalmToken = "";
		OurPalmMessage = "";
		OurPalmUserInfo = "";
		OurPalmSSID = "";
		OurPalmPBID = "";
	}

	/**
	 * Sleeps in 100 ms steps with no time limit and returns only after another thread sets IsOver
	 * to true.
	 */
	private static void WaitForUiThread() {
		while (IsOver == false) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				Log.e("GameActivity", ex.getMessage());
			}
		}
	}

	public static void LogAccountToPlatform() {
		IsOver = false;
	}

	public static void LogOut() {
		Log.i("SharedManager", "keyback");
	}

	/**
	 * Toast must be shown from the UI thread, so the call is posted there; any failure is logged
	 * instead of thrown.
	 */
	public static void ShowToastShort(final String strTip) {
		Log.i("GameActivity", strTip);
		((Cocos2dxActivity) CurrentContext).runOnUiThread(new Runnable() {
			public void run() {

				try {
					Toast.makeText(CurrentContext, strTip, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception ex) {
					Log.e("GameActivity", ex.getMessage());
				}
			}
		});
	}

	public static void ShowToastLong(final String strTip) {
		Log.i("GameActivity", strTip);
		((Cocos2dxActivity) CurrentContext).runOnUiThread(new Runnable() {
			public void run() {

				try {
					Toast.makeText(CurrentContext, strTip, Toast.LENGTH_LONG)
							.show();
				} catch (Exception ex) {
					Log.e("GameActivity", ex.getMessage());
				}
			}
		});
	}

	/**
	 * Returns an empty string until the OpenUDID manager reports that it is initialized.
	 */
	public static String GetOpenUDID() {
		if (!OpenUDID_manager.isInitialized()) {
			return "";
		}
		return OpenUDID_manager.getOpenUDID();
	}

	public static void SetCurrentContext(Context contextCurrent) {
		CurrentContext = contextCurrent;
	}
	 

	/**
	 * Only these four fields get values from this method.
	 */
	public static void SetAppInfo(String strGamePdId, String strGameVersion,
			String strGameSign, String strGameTokenId) {
		GamePdId = strGamePdId;
		GameVersion = strGameVersion;
		GameSign = strGameSign;
		GameTokenId = strGameTokenId;
	}
	
	/**
	 * s_bLogFileScanned makes GetLogEnabled check storage only once, and s_bLogEnabled keeps the
	 * result of that check.
	 */
	private static boolean s_bLogFileScanned = false;
	private static boolean s_bLogEnabled = false;
	private static boolean s_isOpenLog = false;
	
	public static void EnableLog(Boolean Enabled) {
	}

	public static void SetAuthorityChangeListener() {
		// The variables are cleared on the calling thread right away; the runnable posted to the
		// main thread does nothing.
		ClearVars();
		Handler mainThread = new Handler(Looper.getMainLooper());

		mainThread.post(new Runnable() {
			public void run() {

			}

		});
	}
	
	
	/**
	 * 该部分为通用接口，
		 必须实现
		 */
		public static void ShowPlatFormFloatFrame() {
			// 展现平台悬浮框
	    	Log.i("java", "show 91 platform float frame");
		}

		/**
		 * 该部分为通用接口，
		 隐藏平台悬浮框
		 */
		public static void ClosePlatFormFloatFrame() {
			// 隐藏平台悬浮框
	    	Log.i("java", "close 91 platform float frame");
		}
	
		/**
		 * Forwards every argument to GameActivity.Pay_MI on the calling thread, with no switch to
		 * the UI thread.
		 */
		public static void Pay_MI(String OrderID,int GoodsID,String GoodsName,int Price,String ServerID,int VipLV,String NickName,int UserLV ,int CoinNum,String userID)
		{
			// 打印订单信息
			Log.d("pay", "java pay start");
			Log.i("orderID", OrderID);
			((GameActivity)CurrentContext).Pay_MI(OrderID, GoodsID, GoodsName, Price, ServerID, VipLV, NickName, UserLV, CoinNum, userID);
		}


	/**
	 * These are implemented in the native library; calling one before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void callBackInit(int result);

	public static native void callBackLogin(int result);

	public static native void callBackPay(int result);

	public static native void callBackRegister(int result);

	public static native void callBackFreeze();

	public static native void callBackUnFreeze();
	
	public static native void Test();
	
	public static native void CloseWebViewAnnouncement();
	
	public static native void UmengUserMessageSum(int Sum);
	
	// 初始化
	public static void Init() {
		((GameActivity)CurrentContext).sendMessageToUI(1001);		
	}

	// 登录
	public static void Login() {
		((GameActivity)CurrentContext).sendMessageToUI(1002);
		
	}

	/**
	 * Sends the same message code, 1002, as Login.
	 */
	public static void Logout() {
		((GameActivity)CurrentContext).sendMessageToUI(1002);
	}

	public static void UserCenter() {
		((GameActivity)CurrentContext).sendMessageToUI(110);
	}
	
	public static String GetUid(){
		
		// uid is turned into text with String.valueOf, so the caller always gets a string, not a
		// number.
		return String.valueOf(((GameActivity)CurrentContext).uid);
	}
	
	public static String GetNickName(){
		return "";
	}
	
	public static String GetToken(){
		return ((GameActivity)CurrentContext).session;
	}

	/**
	 * Returns "" when no context is set or when the lookup throws.
	 */
	public static String GetPackageName() {

		String strPackageName = "";
		try {
			if (CurrentContext == null)
				return "";

			strPackageName = CurrentContext.getPackageName();
			return strPackageName;
		}

		catch (Exception ex) {
			ex.printStackTrace();
			return strPackageName;
		}
	}

	/**
	 * A debuggable build always enables logging. Otherwise the first call looks for a file named
	 * after the package at the root of external storage; for package a.b that is
	 * <storage>/a.b.txt. The result is cached, and s_isOpenLog can also turn logging on.
	 */
	public static boolean GetLogEnabled()
	{
		if (MyApplication.s_bDebuggable == true)
			return true;

		if (s_bLogFileScanned == false) {		
			try {
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				if (sdCardExist) {
					String strSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String strLogTxtPath = strSdPath + "/" + CurrentContext.getPackageName() + ".txt";

					Log.w("SD Card log file path", strLogTxtPath);
					File fTxt = new File(strLogTxtPath);
					if (fTxt.exists())
					{
						s_bLogEnabled = true;
					}
					else
					{
						s_bLogEnabled = false;
					}
				}
				else
				{
					s_bLogEnabled = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				s_bLogEnabled = false;
			}
			
			// Set even after an exception, so a failed check is never retried and logging stays
			// off unless s_isOpenLog is set.
			s_bLogFileScanned = true;
		}
		
		if (s_bLogEnabled == true || s_isOpenLog == true) {
			return true;
		}
			return false;	
	}
	
	public static void OpenUri(final String url) {
		((Cocos2dxActivity) CurrentContext).runOnUiThread(new Runnable() {
			public void run() {
				Log.d("SharedManager", "OpenUri + "+url);
				// The URI is handled by whatever activity resolves ACTION_VIEW; startActivity runs
				// on the UI thread because of the post.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				CurrentContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns the storage root with a trailing slash, or "" when storage is not mounted or the
	 * lookup fails.
	 */
	public static String GetSdCardPath() {

		String strSdPath = "";
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				strSdPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				strSdPath += "/";

				Log.w("SD Card path", strSdPath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return strSdPath;
	}
	
	/**
	 * All five arguments are final so the posted runnable can capture them for
	 * GameActivity.openWebView.
	 */
	public static void OpenWebView(final String url,final int positionX,final int positionY,final int width,final int height) {
		((GameActivity)CurrentContext).runOnUiThread(new Runnable() {
            public void run() {
            	Log.d("SharedManager", "OpenWebView: "+url);
                ((GameActivity)CurrentContext).openWebView(url, positionX, positionY, width, height);
            }
        });   
	}
	
	/**
	 * Queued on the GL thread so the native screenshot call runs where the renderer's state lives;
	 * CloseScreenShot does the same.
	 */
	public static void ShowScreenShot(){
		
		((GameActivity)CurrentContext).glSurfaceView.queueEvent(new Runnable() {
		    @Override
		    public void run() 
		     {  
                 showScreenShot();
		     }   
		 });
	}
	
    public static void CloseScreenShot(){
		
		((GameActivity)CurrentContext).glSurfaceView.queueEvent(new Runnable() {
		    @Override
		    public void run() 
		     {  
                 closeScreenShot();
		     }   
		 });
	}
	
	public static native void showScreenShot();
	
	public static native void closeScreenShot();
	
	/**
	 * Reads the clipboard on the UI thread and hands the text back through the static
	 * clipboardContent, using a latch with a count of one.
	 */
	public static String GetStringFromClipboard(){
		Log.d("Sharedmanager", "GetStringFromClipboard");
		final CountDownLatch read = new CountDownLatch(1);
		((Cocos2dxActivity) CurrentContext).runOnUiThread(new Runnable() {
			public void run() {
				Log.d("Sharedmanager", "GetStringFromClipboard\trun");
				ClipboardManager clipboard = (ClipboardManager)CurrentContext.getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Returns "" in three cases: there is no clip description, the clip is not plain
				// text, or the first item has no text; appending "" turns the CharSequence into a
				// String.
				ClipDescription description = clipboard.getPrimaryClipDescription();
				if (description != null){
					if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
						ClipData clipData = clipboard.getPrimaryClip();
						ClipData.Item item = clipData.getItemAt(0);
						if (item.getText() == null){
							Log.d("Sharedmanager", "GetStringFromClipboard: can't get some string from clipboard.");
							clipboardContent = "";
						}
						else {
							Log.d("Sharedmanager", "GetStringFromClipboard: " + item.getText());
							clipboardContent = (item.getText() + "");
						}
					}
					else{
						Log.d("Sharedmanager", "GetStringFromClipboard: can't get some string from clipboard.");
						clipboardContent = "";
					}
				}
				else{
					Log.d("Sharedmanager", "GetStringFromClipboard: 未能取到ClipDescription对象.");
					clipboardContent = "";
				}
				// Reached on every branch, so the waiter is released; if something before it
				// throws, the wait below ends only when its one second runs out.
				read.countDown();
			}
		});
		// Off the UI thread the runnable is only posted, so the caller waits for its read; on the
		// UI thread it has already run. The wait is bounded because a pausing UI thread waits for
		// the GL thread in GLSurfaceView.onPause; then the last stored value comes back.
		try {
			// The timeout result is ignored, so a late read and a finished read both end in the
			// same return.
			read.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		return clipboardContent;
	}
}
