/*
 * Stand-in for Umeng feedback's conversation (see FeedbackAgent). sync hands its listener, on the
 * main thread, the developer replies that arrived since the last sync and the user replies it sent
 * (none are queued here). No server is reached: a test's own call to receiveDevReply delivers a developer reply.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> devReplies);

		void onSendUserReply(List<Reply> replies);
	}

	private final List<DevReply> arrived = new ArrayList<DevReply>();

	/** A test's own call: a developer reply reaches this conversation. */
	public synchronized void receiveDevReply(DevReply reply) {
		arrived.add(reply);
	}

	public synchronized void sync(final SyncListener listener) {
		final List<DevReply> devReplies = new ArrayList<DevReply>(arrived);
		arrived.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onReceiveDevReply(devReplies);
				listener.onSendUserReply(new ArrayList<Reply>());
			}
		});
	}
}
