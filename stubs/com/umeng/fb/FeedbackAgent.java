/*
 * Stand-in for Umeng feedback's agent, which is not rebuilt: the conversation lives in this process
 * and the feedback screen is only reported in the log.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private static final Conversation defaultConversation = new Conversation();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity: feedback screen opens for " + context.getPackageName());
	}
}
