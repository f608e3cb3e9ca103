/*
 * Shows the live camera preview on a surface. The surface callbacks drive the camera's life: the
 * camera is opened when the surface is created, the preview is restarted with the chosen
 * orientation each time the surface changes, and the camera is released when the surface goes
 * away. releaseCamera lets the owner release it early and hide the view. The orientation is fixed
 * at construction from MainActivity.portrait, so a later change of that flag does not reach this
 * view.
 */
package com.torravan.iphone6di.dpx;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mHolder;
	private Camera mCamera;
private int rotation;
	public CameraView(Context ctx) {
		super(ctx);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Portrait display needs the preview turned by 90 degrees, while landscape needs no turn.
		if (MainActivity.portrait)
		rotation = 90;
		else 
		rotation = 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		mCamera = Utils.getCameraInstance();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.d("CameraView",
					"Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		if (mHolder.getSurface() == null) {
			return;
		}
		try {
			// The preview has to be stopped before the display and orientation are changed. A
			// failure here only means no preview was running.
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setDisplayOrientation(rotation);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.i("CameraView", "CameraView: eror starting camera preview: "
					+ e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (mCamera != null) // check for null if you don't want a crash
			mCamera.release();
		Log.i("CameraView", "CameraView destroyed");
	}

	public void releaseCamera(boolean release) {
		try {
			if (release && mCamera != null) {
				mCamera.release();
				setVisibility(GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
