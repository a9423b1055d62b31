/*
 * Wraps a game analytics agent and a user-feedback agent as one shared SDK item. init starts
 * analytics and OnExit reports process shutdown. myContext stores the context and starts a
 * feedback sync that repeats every three minutes on the main looper; each sync stores the
 * developer-reply count in userMessageSum and passes it to native code on the GL thread.
 * sendUserInfo runs a single sync and opens the feedback screen once the user's replies are sent.
 * myContext must run first, because the later calls use fb and cast the stored context to the game
 * activity.
 */
package com.evdetix.myGame.sdkItem;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdetix.myGame.myApplication.MyApplication;
import com.evdetix.sdkbridge.SharedManager;
import com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi.GameActivity;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class umengGameItem extends AbstractSdkItem {
	public Context context=null;
	
	//反馈+推送
	private FeedbackAgent fb;
	private Handler handlerUser;
	public int userMessageSum=0;
	int sum = 0;

    /**
     * Builds the instance on the first call and returns the same one after that; fb and context
     * are set only on the instance that myContext was called on.
     */
    public static umengGameItem create()
    {
    	if (item == null) {
    		item = new umengGameItem();
		}
        return item;
    }
    public static umengGameItem item = null;
	/**
	 * Must run before sendUserInfo or sendUserMessageSum, which cast this context to
	 * Cocos2dxActivity or GameActivity and use fb.
	 */
	public void myContext(Context applicationContext) {
		context=applicationContext;
		contactServiceInit(context);
	}
	@Override
	public void init(Context applicationContext,ApplicationInfo ai){
				
		//初始化统计分析
		UMGameAgent.setDebugMode(MyApplication.s_bDebuggable);
		UMGameAgent.init(applicationContext);

	}

    @Override
	public void OnStart(Activity activity) {
	}
	@Override
	public void OnStop(Activity activity) {
	}
	@Override
	public void OnPause(Activity activity) {
	}
	@Override
	public void OnResume(Activity activity) {
	}	
    @Override
	public void OnExit(Activity activity) {
		UMGameAgent.onKillProcess(activity);	
	}
    
    
    
  //反馈
    public void contactServiceInit(Context _context)
    {
    	// fb must exist before getUserMsg schedules the runnable that reads it.
    	fb=new FeedbackAgent(_context);
        getUserMsg();
    }

    //意见反馈
	public void getUserMsg()
	{
		// The main looper is used so the scheduled syncs run on the main thread whichever thread
		// calls this.
		handlerUser = new Handler(Looper.getMainLooper());
		Runnable r = new Runnable(){
		@Override
		public void run()
		{
		  	
		// Inside this anonymous Runnable, this refers to the task itself, so reposting it at the
		// end keeps the sync repeating with no code shown that cancels it.
		fb.getDefaultConversation().sync(new Conversation.SyncListener()
		{
	        @Override
	        public void onReceiveDevReply(List<DevReply> devReplies) 
	        {
	        	// Each sync replaces the count instead of adding to it; two replies in one sync
	        	// send 2, even if earlier syncs saw more.
	        	userMessageSum = devReplies.size();
	        	 Log.d("sendUserInfo", "sendUserInfo 222222222222222222222");
	        	 sendUserMessageSum();//开发者回复的消息条数
	        	
	        }
	    
	        @Override
	        public void onSendUserReply(List<Reply> replies) 
	        {
	        	
	        }
	    });
		  	
		  	//设定同步的时间间隔为3分钟
		    handlerUser.postDelayed(this, 180000);     
		}
			};
			// Both the first sync and each later one wait 180000 ms.
			handlerUser.postDelayed(r,180000);//设定一定的时间间隔再开始第一次同步
	}
	
		/**
		 * Hops to the UI thread and then waits 100 ms before syncing; the feedback screen opens
		 * only from the onSendUserReply callback.
		 */
		public void sendUserInfo() 
		{

			((Cocos2dxActivity)context).runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					Runnable r = new Runnable()
					{
					public void run() 
					{
			      		fb.getDefaultConversation().sync(new Conversation.SyncListener()
			      		{
			      			@Override
			      			public void onReceiveDevReply(List<DevReply> devReplies) 
			      			{
			      				Log.d("sendUserInfo", "sendUserInfo 222222222222222222222");
			                }
			      		
			      			@Override
			      			public void onSendUserReply(List<Reply> replies)
			      			{
			      				Log.d("sendUserInfo", "sendUserInfo 11111111111111111");
			      				fb.startFeedbackActivity();
			      			}
			              });	 
					}
				};
				// A Handler created with no argument binds to the current thread's looper, which
				// here is the UI thread.
				new Handler().postDelayed(r, 100);
				}
			});	 
	   }
		
		public void sendUserMessageSum(){

			GameActivity gameActivity=(GameActivity)context;
			
			// The native call is queued on the GL renderer thread instead of running on the thread
			// that made the callback.
			gameActivity.glSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() 
				{
					
					SharedManager.UmengUserMessageSum(userMessageSum);	
				}
			});
		};	

}
