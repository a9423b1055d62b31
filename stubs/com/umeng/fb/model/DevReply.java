/* Stand-in for Umeng feedback's developer reply (see FeedbackAgent). */
package com.umeng.fb.model;

public class DevReply extends Reply {
	public DevReply(String content) {
		super(content);
	}
}
