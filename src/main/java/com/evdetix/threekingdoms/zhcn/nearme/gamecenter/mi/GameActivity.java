/*
 * Hosts the cocos2d-x game in a landscape activity and connects it to the Xiaomi game SDK and the
 * SharedManager bridge. Game code calls public methods such as logAccount and Pay_MI, which store
 * request data in payStruct and post a message code to nd_Handler. nd_Handler then makes the SDK
 * call on the main thread. SDK results are passed back through glSurfaceView.queueEvent, so
 * SharedManager callbacks run on the GL thread. Lifecycle methods forward to MyApplication and
 * toggle Alarm and screenshot state. A full-screen layout over the GL view shows web pages opened
 * by openWebView and closed by closeWebView.
 */
package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdetix.myGame.alarmmanager.Alarm;
import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.sdkbridge.SharedManager;
import com.umeng.fb.FeedbackAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("ShowToast")
public class GameActivity extends Cocos2dxActivity implements OnLoginProcessListener, OnPayProcessListener{
    /**
     * Set to the latest instance in onCreate; getInstance returns null until the first onCreate
     * has run.
     */
    static private GameActivity mInstance;
    static public GameActivity getInstance() {
        return mInstance;
    }

    /**
     * Assigned only when login returns code 0; until then they hold 0 and the empty string, and no
     * code here clears them.
     */
    public static long uid = 0L;
    public static String session = "";

    private static String GAME_PDID = "YOUR_GAME_PDID";
    private static String GAME_SIGN = "YOUR_GAME_SIGN";
    /**
     * Assigned in initSDK just before being passed to MiAppInfo.
     */
    private static String appID = "";
    private static String appKEY = "";

    private ActivityManager activityManager;
    private List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;

    private FeedbackAgent fb;

    private Activity ctx;
    /**
     * Pay result for the game: 1 success, 2 failure, 3 cancel. The queued GL runnables read this
     * field when they run, not when they are queued.
     */
    int resultPay = 0;

    public Handler nd_Handler;
    public Cocos2dxGLSurfaceView glSurfaceView;

    private WebView m_webView;
    private LinearLayout m_webLayout = null;
    /**
     * Wall-clock milliseconds of the last openWebView call; closeWebView compares against it to
     * ignore a close tap within 2000 ms.
     */
    private long m_webViewOpenTime = 0;
    /**
     * Starts true and is assigned again only in onStop, where it becomes false if no foreground
     * process of this package is found.
     */
    private boolean isAppForeground = true;

    private TextView textTestView;
    private TextView screenTextView;
    private Button aliPayBtn;
    private Button loginBtn;
    private Button screenButton;
    public boolean LittleBallState =false;
    /**
     * Must run before any sendMessageToUI call, because nd_Handler is null until then; onCreate
     * calls it before initSDK.
     */
    private void initNdHandler() {
        ctx = this;
        // This handler runs on the main looper, so every SDK call below runs on the UI thread
        // whichever thread posted the message. 1001 answers init, 1002 starts login, 110 opens the
        // entrance page, and 1100 starts payment from payStruct.
        nd_Handler = new Handler(ctx.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        runCallBackInitInGLSurface();
                        break;
                    case 1002:
                        Log.i("Login","prepare to Login");
                        // The SDK reports through this anonymous listener, not through the
                        // activity's own finishLoginProcess, which stays empty.
                        MiCommplatform.getInstance().miLogin(GameActivity.this.ctx, new OnLoginProcessListener() {

                            @Override
                            public void finishLoginProcess(int code, MiAccountInfo arg1) {
                                Log.i("code",String.valueOf(code));
                                // Code 0 maps to game result 1, and codes -102 and -12 both map to
                                // 2. Any other code sends no login result to the game.
                                switch (code) {
                                    case 0:
                                        // 调用成功，处理返回的信息
                                        uid = arg1.getUid();
                                        session = arg1.getSessionId();
                                        //登陆成功，更新ui
                                        runCallBackLoginInGLSurface(1);
                                        break;
                                    case -102:
                                        runCallBackLoginInGLSurface(2);
                                        break;
                                    case -12:
                                        runCallBackLoginInGLSurface(2);
                                        break;
                                }
                                Log.i("code","prepare to code");
                            }
                        });
                        break;
                    case 110:
                        // If the SDK reports the entrance page unavailable, only a toast is shown
                        // and no intent is sent.
                        boolean ok = MiCommplatform.getInstance().canOpenEntrancePage();
                        if (ok) {
                            Intent intent = new Intent();
                            intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(ctx, "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 1100:
                        // Logs the whole request; the int fields GoodsID and Price go through %s
                        // as their decimal text.
                        String str = String.format("OrderID = %s, GoodsID = %s, GoodsName = %s, Price = %s, ServerID = %s, VipLV = %s, NickName = %s,UserLV = %s,CoinNum = %s",
                                payStruct.OrderID,
                                payStruct.GoodsID,
                                payStruct.GoodsName,
                                payStruct.Price,
                                payStruct.ServerID,
                                payStruct.VipLV,
                                payStruct.NickName,
                                payStruct.UserLV,
                                payStruct.CoinNum);
                        Log.d("What",str);
                        //真实订单信息
                         MiBuyInfoOnline onlineBuyInfo = new MiBuyInfoOnline();
                         // payStruct was filled by Pay_MI before it posted 1100. A second Pay_MI
                         // before this message is handled overwrites it, so this order then uses
                         // the newer data.
                         onlineBuyInfo.setCpOrderId(payStruct.OrderID);
                         onlineBuyInfo.setCpUserInfo("cpUserInfo");
                         // Integer division truncates: Price 65 gives setMiBi(6), and any Price
                         // below 10 gives 0.
                         onlineBuyInfo.setMiBi(payStruct.Price/10);
                         //收货方信息（须如实填写）
                         Bundle mBundle = new Bundle();
                         mBundle.putString("balance", payStruct.CoinNum);// * 虚拟货币余额（必传） 
                         mBundle.putString("vip", payStruct.VipLV); // * Vip等级(必传)
                         mBundle.putString("lv", payStruct.UserLV);// * 角色等级（必传） 
                         mBundle.putString("partyName", "");// * 工会或朋友圈名称，若无请传空 不要用null
                         mBundle.putString("roleName", payStruct.NickName);// * 角色名称（必传） 
                         // roleId takes payStruct.userID, the last Pay_MI argument, while roleName
                         // takes the nickname.
                         mBundle.putString("roleId", payStruct.userID); // * 角色id（必传） 
                         mBundle.putString("serverName", payStruct.ServerID);// * 所在服务器（必传）
                         MiCommplatform.getInstance().miUniPayOnline(GameActivity.this.ctx,
                                 onlineBuyInfo, 
                                 mBundle, 
                                 new OnPayProcessListener() {
                                     @Override
                                     public void finishPayProcess(int code) {
                                        Log.e("GameActivity","finishPayProcess");
                                         // Codes 0, -18004 and -18003 each set resultPay and queue
                                         // SharedManager.callBackPay on the GL thread. Code -18006
                                         // and any other code only log, so the game gets no pay
                                         // result for them.
                                         switch (code) {
                                         case 0:
                                             // 购买成功
                                             Log.i("success", "购买成功");
                                             resultPay = 1;
                                             ((GameActivity)ctx).glSurfaceView.queueEvent(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     Log.i("GameActivity", "callBackPay");
                                                     SharedManager.callBackPay(resultPay); 
                                                 } 

                                             });                
                                             break;
                                         case -18004:
                                             // 取消购买
                                             Log.i("remove", "取消购买");
                                             resultPay = 3;
                                             Log.e("GameActivity","queueEvent");
                                             ((GameActivity)ctx).glSurfaceView.queueEvent(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     Log.i("GameActivity", "callBackPay");
                                                     SharedManager.callBackPay(resultPay); 
                                                 } 

                                             });      
                                             break;
                                         case -18003:
                                             // 购买失败
                                             Log.i("faild", "购买失败");
                                             resultPay = 2;
                                             Log.e("GameActivity","queueEvent");
                                             ((GameActivity)ctx).glSurfaceView.queueEvent(new Runnable() {

                                                 @Override
                                                 public void run() {
                                                     Log.i("GameActivity", "callBackPay");
                                                     SharedManager.callBackPay(resultPay); 
                                                 } 

                                             });      
                                             break;
                                         case -18006:
                                             // 支付正在进行
                                             Log.i("ing...", "支付正在进行");
                                             break;
                                         default:
                                             Log.i("other", "购买失败的其他情况");
                                             break;
                                         }
                                     }
                                 });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Carries the login result to the game thread. The final parameter is captured by the
     * runnable, so each queued call reports its own value, unlike the pay path, which reads the
     * shared resultPay.
     */
    private void runCallBackLoginInGLSurface(final int nResultOfRunning)
    {
        //在游戏线程中执行
        glSurfaceView.queueEvent(new Runnable(){
            @Override
            public void run() {
                Log.i("login_Check_runInGLSurface","checking...............");
                Log.i("nResultOfRunning", String.valueOf(nResultOfRunning));
                SharedManager.callBackLogin(nResultOfRunning);
            } });
    }
    /**
     * Answers message 1001 by always reporting 1 to SharedManager.callBackInit on the GL thread;
     * nothing here checks the SDK init outcome.
     */
    private void runCallBackInitInGLSurface()
    {
        //在游戏线程中执行
        glSurfaceView.queueEvent(new Runnable(){
            @Override
            public void run() {
                Log.i("login_Check_runInGLSurface","checking...............");
                SharedManager.callBackInit(1);
            } });
    }

    /**
     * Returns the installed versionName, or "1.0.0" if the package lookup throws
     * NameNotFoundException. onCreate passes the result to SharedManager.SetAppInfo.
     */
    private String getVersionName() {    
        PackageManager packageManager = getPackageManager();    
        String version = "1.0.0";
        try {    
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);    
            version = packInfo.versionName;   
        } catch (PackageManager.NameNotFoundException e) {    
            e.printStackTrace();    
        }    
        return version;    
    }    

    /**
     * Runs last in onCreate. It records horizontal orientation, builds MiAppInfo from appID and
     * appKEY, and calls MiCommplatform.Init before the first getInstance() call here.
     */
    private void initSDK() { 
        Log.i("initSDK","initSDK");
        orientation = ScreenOrientation.horizontal;
        appID = "YOUR_MI_APP_ID";
        appKEY = "YOUR_MI_APP_KEY";
        MiAppInfo appInfo = new MiAppInfo();
        // 必选参数，appid
        appInfo.setAppId(appID);  
        // 必选参数，appkey
        appInfo.setAppKey(appKEY);  
        // 必选参数，应用类型
        appInfo.setAppType(MiAppType.online); 
        MiCommplatform.Init(this, appInfo);
        MiCommplatform.getInstance().update_screen_orientation(ScreenOrientation.horizontal);
    }

    /**
     * Posts a new Message that carries only the code. Handler.sendMessage may be called from any
     * thread, and handleMessage then runs on the main looper.
     */
    public void sendMessageToUI(int msgId) {
        Message Msg = new Message();
        Msg.what = msgId;
        nd_Handler.sendMessage(Msg);
    }

    /**
     * Does not log in directly: message 1002 makes the main thread call miLogin, and the result
     * reaches the game through SharedManager.callBackLogin.
     */
    public void logAccount() {
        sendMessageToUI(1002);
    }

    public void Pay(String pbid, String pbname, String ordId, String uid,String serverId, 
            String loginId,String roleid, String rolename, String roleLv, String thirdPartyId) {
    }



    /**
     * Converts game values into the strings the pay bundle needs, stores them in the shared
     * payStruct, then posts 1100. Example: VipLV 3, UserLV 42 and CoinNum 500 become "vip3", "42"
     * and "500". GoodsID and Price stay ints, and Price is divided by 10 when the order is built.
     */
    public void Pay_MI(String OrderID,
            int GoodsID,
            String GoodsName,
            int Price,
            String ServerID,
            int VipLV,
            String NickName,
            int UserLV,
            int CoinNum,
            String userID) {
        payStruct.OrderID = OrderID;
        payStruct.GoodsID = GoodsID;
        payStruct.GoodsName =  GoodsName;
        payStruct.Price = Price;
        payStruct.ServerID = ServerID;
        payStruct.VipLV =  "vip"+VipLV;
        payStruct.NickName = NickName;
        payStruct.UserLV = String.valueOf(UserLV);
        payStruct.CoinNum = String.valueOf(CoinNum);
        payStruct.userID = userID;
        sendMessageToUI(1100);
    }

    /**
     * SharedManager.CloseScreenShot runs after super.onResume, mirroring onPause, which calls
     * ShowScreenShot before super.onPause.
     */
    @Override
    protected void onResume() {
        Log.e("processkiller::",
                "onResume");
        super.onResume();
        Log.w("processkiller::",
                "begin");
        SharedManager.CloseScreenShot();
        MyApplication.myActivityOnResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is locked before the content is built, matching the horizontal orientation
        // given to the SDK in initSDK.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        MyApplication.myActivityOnCreate(this);
        MyApplication.SetCurrentContext(this);
        
        // mInstance and nd_Handler are ready before SharedManager setup and before initSDK runs at
        // the end of onCreate.
        mInstance = this;
        initNdHandler();
        Log.i("GameActivity", "onCreate");
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        String strGameVersion = this.getVersionName();

        try {

            Class cl = Build.class;
            Field field = cl.getDeclaredField("CPU_ABI2");
            String model = (String) field.get(null);

        } catch (Exception e) {
            Log.e("GameActivity", e.getMessage());
        }

        // SharedManager gets its listener, context and app info before logging is enabled and the
        // update check starts. The app info includes the version from getVersionName.
        SharedManager.SetAuthorityChangeListener(); 
        SharedManager.SetCurrentContext(this);
        SharedManager.SetAppInfo(GAME_PDID, strGameVersion, GAME_SIGN, "");
        SharedManager.EnableLog(true);
        XiaomiUpdateAgent.update(this);

        // A full-screen LinearLayout is added on top of the existing content. openWebView places
        // its panels inside it, and closeWebView empties it.
        m_webLayout = new LinearLayout(this);
        addContentView(m_webLayout , new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.initSDK();
    }

    @Override
    protected void onPause() {
        Log.e("info..............", "onPause...");
        SharedManager.ShowScreenShot();
        super.onPause();
        MyApplication.myActivityOnPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.myActivityOnStart(this);
        // Alarm is turned on while the activity is started and turned off again in onStop.
        Alarm.turnOn(true);
        // Both runnables are handed to MyApplication.killBgProcesses. m_runningTrainerFound shows
        // the blocking dialog, and m_runningTrainerNotFound only logs.
        MyApplication.killBgProcesses(m_runningTrainerNotFound, m_runningTrainerFound);
    }

    @Override
    protected void onStop() {
        Log.e("info..............", "onStop...");
        super.onStop();
        // The foreground check runs after super.onStop and looks at process importance, not at
        // this activity alone.
        if (!isAppOnForeground()) {
            isAppForeground = false;
        }
        MyApplication.myActivityOnStop(this);
        Alarm.turnOn(false);
    }

    private Runnable m_runningTrainerNotFound = new Runnable() {
        @Override
        public void run() {
            Log.w(toString(), "m_runningTrainerNotFound");
        }
    };

    private Runnable m_runningTrainerFound = new Runnable() {
        @Override
        public void run() {
            Log.w(toString(), "m_runningTrainerFound");

            // runOnUiThread puts the dialog on the main thread whatever thread runs this runnable.
            // The dialog cannot be cancelled or dismissed by an outside touch, so its one button,
            // which finishes the activity, is the only way to close it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog isExit = new AlertDialog.Builder(GameActivity.this).create();
                    isExit.setMessage("检测到疑似外挂的程序，请您清理后再次登录。");
                    isExit.setButton("确定", exitOK_NOWindows);
                    isExit.setCancelable(false);
                    isExit.setCanceledOnTouchOutside(false);
                    isExit.show();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        Log.i("GameActivity", "onDestroy");
        super.onDestroy();
        // myApplicationOnExit must stay ahead of killProcess, which ends the whole process.
        MyApplication.myApplicationOnExit(this);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * finish() starts the normal close, then System.exit(0) ends the process at once.
     */
    public void exit() {
        Log.i("GameActivity", "about to finish");
        this.finish();
        System.exit(0);
    }

    // 处理按键事件
    @SuppressWarnings("static-access")
    public boolean dispatchKeyEvent(KeyEvent event) {

        Log.i("GameActivity", String.format("dispatchKeyEvent：%s", event.getKeyCode()));

        // Only the first ACTION_DOWN of a press is handled, so holding Back (repeat count above 0)
        // does not stack dialogs. Other keys and events go to super.
        if (event.getAction() == event.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Log.i("GameActivity", "KEYCODE_BACK");
                    // Both buttons share exitOK_NOWindows. Only the positive one finishes; the
                    // negative one just closes the dialog.
                    AlertDialog isExit = new AlertDialog.Builder(this).create();
                    isExit.setMessage("亲，真的要退出咩？");
                    isExit.setButton("确定", exitOK_NOWindows);
                    isExit.setButton2("取消", exitOK_NOWindows);
                    isExit.show();

                    // return true meanings the event is used and over
                    // processing, won't throw the event to system.
                    return true;
            }
        }

        // only return false event will be processed by system,
        // so other call is performed.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shared by the Back-key exit dialog and the trainer dialog. Only BUTTON_POSITIVE acts: it
     * calls finish(), which leads to onDestroy and the process kill there.
     */
    DialogInterface.OnClickListener exitOK_NOWindows = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Log.d("GameActivity", "finish");
                    finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Cocos2dxActivity calls this to create the GL view. The reference is kept in glSurfaceView,
     * which every queueEvent call in this class relies on.
     */
    public Cocos2dxGLSurfaceView onCreateView() {

        Log.i("GameActivity", "onCreateView");

        // The chooser arguments are red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits.
        glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // cocos-2d use RGB565 as default
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Returns true only if a running process has exactly this package name and
     * IMPORTANCE_FOREGROUND. A null process list or no match gives false, and a process named with
     * a suffix such as "package:remote" does not match.
     */
    public boolean isAppOnForeground() {

        boolean bRet = false;
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(this.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {

            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return bRet;
    }

    /**
     * Mutable order record shared between Pay_MI, on the caller's thread, and case 1100 on the
     * main thread. String fields default to "" so the pay bundle never gets null from an unset
     * field.
     */
    class PayStruct {
        public String pbid = "";
        public String pbName = "";
        public String uid = "";
        public String loginId = "";
        public String roleId = "";
        public String roleName = "";
        public String roleLv = "";
        public String diyParam = "";
        public String OrderID = "";
        public int GoodsID = 0;
        public String GoodsName = "";
        public String ServerID ="";
        public int Price = 0;
        public String VipLV = "";
        public String NickName = "";
        public String UserLV = "";
        public String CoinNum = "";
        public String userID = "";
    }
    private PayStruct payStruct = new PayStruct();
    /**
     * Starts vertical and is switched to horizontal in initSDK.
     */
    private ScreenOrientation orientation = ScreenOrientation.vertical;
    /**
     * The handler's SDK calls pass anonymous listeners, so these interface methods get nothing
     * from those calls and are left empty.
     */
    @Override
    public void finishPayProcess(int arg0) {}

    @Override
    public void finishLoginProcess(int arg0, MiAccountInfo arg1) {
      
    }
    
    /**
     * Builds one panel from R.layout.webview_page and adds it to m_webLayout; m_webView points at
     * the newest panel's WebView. The page stays hidden until onPageFinished, which shows it
     * scaled to 70% width and 60% height.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void openWebView(String url, int positionX, int positionY, int width, int height) {
        m_webViewOpenTime = new Date().getTime();
        Log.d("SharedManager", "openWebView1");
        View view = View.inflate(this, R.layout.webview_page, null);
        Log.d("SharedManager", "openWebView2");
        Button closeBtn = (Button)view.findViewById(R.id.close_btn);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeWebView();
            }
        });

        LinearLayout.LayoutParams layoutParams = 
                new LinearLayout.LayoutParams(width, height);

        // Margins are in pixels: positionX from the left and positionY from the bottom, since
        // gravity is BOTTOM.
        layoutParams.leftMargin = positionX;
        layoutParams.bottomMargin = positionY;
        layoutParams.gravity = Gravity.BOTTOM;

        view.setLayoutParams(layoutParams);

        m_webView = (WebView) view.findViewById(R.id.webview);
        // Kept hidden until a page finishes loading, so a half-drawn page is not shown.
        m_webView.setVisibility(View.GONE);
        m_webView.setBackgroundColor(Color.TRANSPARENT);
        
        final WebViewClient linkClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                boolean bResult = false;
                if (url.indexOf("tel:") < 0) {
                    Log.i("prepare::", "准备加载");
                    view.loadUrl(url);
                    bResult = true;
                }
                return bResult;
            }
        };
        m_webView.setWebViewClient(linkClient);

        Log.d("SharedManager", "openWebView3");

        m_webView.loadUrl(url);
        Log.d("SharedManager", "openWebView4");

        // This client replaces the first one, so it hands links to the first one's rule.
        m_webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return linkClient.shouldOverrideUrlLoading(view, url);
            }

            // Runs for every finished page, including links loaded through the client, so
            // visibility and scale are set again each time. The null check covers a close that has
            // already cleared m_webView.
            public void onPageFinished(WebView webView, String url) {

                Log.i("finish1::", "加载完成");
                try{
                    if (null != m_webView) {
                        m_webView.setVisibility(View.VISIBLE);
                        m_webView.setScaleX(0.7f);
                        m_webView.setScaleY(0.6f);
                    }
                    super.onPageFinished(webView, url);
                }catch(Exception Ex) {
                    Ex.printStackTrace();
                }
            }
            
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Log.i("statrd1::", "开始加载网页1");
                try{
                    super.onPageStarted(webView, url, favicon);
                }catch(Exception Ex) {
                    Ex.printStackTrace();
                }                
            }
        });
 
        m_webLayout.addView(view);
    }
        
    /**
     * Jumps back to the first history entry: current index 3 gives goBackOrForward(-3), reaching
     * entry 0, and at index 0 the view moves by 0.
     */
    public void WebViewGoBack(){
        Log.i("WebViewGoBack", "step Here");
        if (m_webView != null) {
            int homeIndex = 0 - m_webView.copyBackForwardList().getCurrentIndex();
            m_webView.goBackOrForward(homeIndex);
        }
    }
    public void closeWebView() {
        long timeCurrent = new Date().getTime();
        Log.e("WebView", "m_webViewOpenTime: " + m_webViewOpenTime);
        Log.e("WebView", "timeCurrent: " + timeCurrent);
        // Taps within 2000 ms of the last open are ignored. If the view opened at 10000 ms, a tap
        // at 11500 ms is dropped and one at 12000 ms closes it.
        if (timeCurrent < m_webViewOpenTime + 2000) {
            Log.e("WebView", "点击过于频繁！");
        }
        else {
            // Loading stops, every panel in m_webLayout is removed and m_webView is cleared before
            // the game thread is told through CloseWebViewAnnouncement.
            m_webView.stopLoading();
            m_webLayout.removeAllViews();
            m_webView = null;
            glSurfaceView.queueEvent(new Runnable(){
                                    @Override
                                    public void run() {
                                        Log.e("SharedManager", "CloseWebViewAnnouncement");
                                        SharedManager.CloseWebViewAnnouncement();
                                    } });        
        }
    }
}
