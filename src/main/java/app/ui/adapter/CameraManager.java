/*
 * Opens the device's default camera, configures it through CameraConfigurator and releases it.
 * open reuses a camera that is already held and runs the configurator's initFromCameraParameters
 * only on the first open. It then applies parameters, and if the camera rejects them, restores the
 * saved parameters and retries in safe mode. release drops the handle, so the next open opens a
 * new camera.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

public final class CameraManager {
	
	private static final String TAG = CameraManager.class.getSimpleName();
	
	private final CameraConfigurator configurator;
	private Camera               camera;
	/**
	 * Never reset, so initFromCameraParameters runs once per CameraManager, even across release
	 * and reopen.
	 */
	private boolean              opened;
	
	public CameraManager(final Context context) {
		this.configurator = new CameraConfigurator(context);
	}
	
	public synchronized void open() throws IOException {
		Camera theCamera = this.camera;
		if (theCamera == null) {
			// We don't have a camera open. Open the default camera.
			theCamera = Camera.open();

			if (theCamera == null) {
				// Camera.open returns null when the device has no back-facing camera; that case is
				// reported as an IOException.
				throw new IOException();
			}
			this.camera = theCamera;
		}

		if (!this.opened) {
			this.opened = true;
			this.configurator.initFromCameraParameters(theCamera);
		}

		Camera.Parameters parameters = theCamera.getParameters();
		// Snapshots the parameters before the configurator changes them, so they can be restored
		// if applying fails.
		final String parametersFlattened = (parameters == null) ? null
				: parameters.flatten(); // Save these, temporarily
		try {
			this.configurator.applyParameters(theCamera, false);
		} catch (final RuntimeException re) {
			// Reset:
			Log.w(TAG,
					"Camera rejected parameters. Setting only minimal safe-mode parameters");
			Log.i(TAG,
					"Resetting to saved camera params: "
							+ parametersFlattened);
			if (parametersFlattened != null) {
				parameters = theCamera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					theCamera.setParameters(parameters);
					// The second apply passes true, which the log messages call safe mode; a
					// failure here or in setParameters is only logged.
					this.configurator.applyParameters(theCamera, true);
				} catch (final RuntimeException re1) {
					Log.w(TAG,
							"Camera rejected even safe-mode parameters! No configuration");
				}
			}
		}
	}
	
	/**
	 * Not synchronized; returns null before open and after release.
	 */
	public Camera getCamera() {
		return camera;
	}
	
	public synchronized void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
	
	public Point getPreviewSize() {
		return this.configurator.getPreviewSize();
	}
}
