// Stand-in for the video SDK's camera capture (com.netease.rtc.video.render.CaptureDevice), over
// android.hardware.Camera: NV21 preview frames go to the CaptureListener.
package com.netease.rtc.video.render;

import android.hardware.Camera;
import android.view.SurfaceView;

public final class CaptureDevice {
	public final Settings settings = new Settings();
	private final int cameraId;
	private final CaptureListener listener;
	private Camera camera;

	CaptureDevice(int cameraId, int facing, CaptureListener listener) {
		this.cameraId = cameraId;
		this.settings.facing = facing;
		this.listener = listener;
	}

	/** 0 when the preview runs, -1 when the camera could not be opened or configured. */
	public synchronized int startCapture(int width, int height, int fps, int rotation, SurfaceView view) {
		try {
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			if (fps > 0) {
				parameters.setPreviewFrameRate(fps);
			}
			camera.setParameters(parameters);
			camera.setDisplayOrientation(rotation);
			if (view != null) {
				camera.setPreviewDisplay(view.getHolder());
			}
			camera.setPreviewCallback((data, cam) -> listener.onPreviewFrame(data, width, height));
			camera.startPreview();
			return 0;
		} catch (Exception e) {
			release();
			return -1;
		}
	}

	public synchronized void release() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public static final class Settings {
		/** 1 = front camera (mirrored), 0 = back. */
		public int facing;
	}

	public interface CaptureListener {
		void onPreviewFrame(byte[] data, int width, int height);
	}
}
