/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: an Activity whose onCreate sets as content
 * view what onCreateView() returns. The real engine also drives the renderer, which is not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
