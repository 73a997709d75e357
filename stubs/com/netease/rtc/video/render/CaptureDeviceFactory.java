// Stand-in for the video SDK's camera list (com.netease.rtc.video.render.CaptureDeviceFactory), over
// android.hardware.Camera: one device per camera, named "camera<id>".
package com.netease.rtc.video.render;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public final class CaptureDeviceFactory {
	public final List<DeviceInfo> devices = new ArrayList<>();

	public CaptureDeviceFactory(Context context) {
	}

	public void init() {
		devices.clear();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(id, info);
			devices.add(new DeviceInfo("camera" + id, id, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0));
		}
	}

	public CaptureDevice createDevice(String name, CaptureDevice.CaptureListener listener) {
		DeviceInfo info = find(name);
		return info == null ? null : new CaptureDevice(info.id, info.facing, listener);
	}

	/** The camera's preview sizes at its highest preview frame rate; null when it cannot be opened. */
	public VideoSize[] getFormats(String name) {
		DeviceInfo info = find(name);
		if (info == null) {
			return null;
		}
		Camera camera = null;
		try {
			camera = Camera.open(info.id);
			Camera.Parameters parameters = camera.getParameters();
			int fps = 15;
			List<Integer> rates = parameters.getSupportedPreviewFrameRates();
			if (rates != null) {
				for (int rate : rates) {
					fps = Math.max(fps, rate);
				}
			}
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			VideoSize[] formats = new VideoSize[sizes.size()];
			for (int i = 0; i < formats.length; i++) {
				formats[i] = new VideoSize(sizes.get(i).width, sizes.get(i).height);
				formats[i].fps = fps;
			}
			return formats;
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}

	private DeviceInfo find(String name) {
		for (DeviceInfo info : devices) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}

	public static final class DeviceInfo {
		public final String name;
		final int id;
		/** 1 = front camera. */
		public final int facing;

		DeviceInfo(String name, int id, int facing) {
			this.name = name;
			this.id = id;
			this.facing = facing;
		}
	}
}
