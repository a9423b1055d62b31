/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView. With no renderer there is no GL
 * thread, so queueEvent runs each event at once, in the order they are queued, in its place.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable event) {
		event.run();
	}
}
