/*
 * Drives the device's front camera as a single shared video recorder that shows a live preview
 * while it records. prepare(path) opens the camera, attaches this object as callback on the
 * preview's SurfaceHolder, and then configures a MediaRecorder that writes to path; release()
 * tears these down in the reverse order. setPreview must be given a SurfaceView before prepare,
 * because the preview and the recorder steps both need it. The camera, holder and recorder fields
 * are shared between these steps, so each setup method refuses to run while its field is already
 * set.
 */
package com.evmerel.Evmerel;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.List;

class FNPCameraController implements SurfaceHolder.Callback
{
	/// The minimum duration of the video.
	static final int MIN_VIDEO_DURATION = 10;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private Camera camera;

	private MediaRecorder mediaRecorder;

	Boolean isRecording = false;

	private static FNPCameraController sharedInstance;

	static FNPCameraController sharedInstance()
	{
		if (null == sharedInstance) sharedInstance = new FNPCameraController();

		return sharedInstance;
	}

	private FNPCameraController() {}

	void purge()
	{
		// Only the static reference is cleared; the camera and recorder stay open, and the next
		// sharedInstance() call builds a fresh controller with empty fields.
		sharedInstance = null;
	}

	private boolean setupCamera()
	{
		// A camera that is already open makes this return false, so prepare fails until release()
		// has run.
		if (null != this.camera) return false;

		Camera.CameraInfo info = new Camera.CameraInfo();

		// Try to connect to the front camera.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, info);

			// Only front-facing cameras are tried. The first one that opens ends the loop, and one
			// that throws is logged so the next can be tried.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				try {
					camera = Camera.open(i);
					break;
				} catch (RuntimeException e) {
					Log.e("++ Camera:", "Camera failed to open: " + e.getLocalizedMessage());
				}
			}
		}

		if (null == camera)
		{
			Log.e("++ Camera:",
				  "No Camera found.");

			return false;
		}
		else
		{
			camera.setDisplayOrientation(90);

			Log.i("++ Camera:",
				  "Camera set up");

			return true;
		}
	}

	private void releaseCamera()
	{
		if (null != camera)
		{
			// getParameters throws once the camera has been released elsewhere; in that case the
			// method returns early and leaves the field set.
			try { camera.getParameters(); } catch (Exception e) { return; }

			camera.unlock();
			camera.release();
			camera = null;

			Log.i("++ Camera:",
				  "Camera released");
		}
	}

	private boolean setupMediaRecorder(String path)
	{
		if (null == mediaRecorder && null != camera && null != surfaceHolder)
		{
			Camera.Size maxSizeVideo = null;
			List<Camera.Size> videoSizes = camera.getParameters().getSupportedVideoSizes();
			if (null != videoSizes && 0 < videoSizes.size())
			{
				Camera.Size smallSize = videoSizes.get(0);
				Camera.Size bigSize = videoSizes.get(videoSizes.size() - 1);

				// Only the first and last entries are compared, so the larger size is taken from
				// whichever end of the list is wider, e.g. 176x144 versus 1920x1080 picks
				// 1920x1080.
				maxSizeVideo = (smallSize.width > bigSize.width) ? smallSize : bigSize;
			}

			mediaRecorder = new MediaRecorder();

			Log.i("++ Camera:",
				  "Unlock");

			// The camera must be unlocked before setCamera so the recorder process can use it.
			camera.unlock();

			Log.i("++ Camera:",
				  "Set Camera");
			mediaRecorder.setCamera(camera);

			Log.i("++ Camera:",
				  "Set Preview");
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

			Log.i("++ Camera:",
				  "Set Source");
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			Log.i("++ Camera:",
				  "Set Profile");
			mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

			Log.i("++ Camera:",
				  "Set Video Size");
			// This overrides the frame size from the profile; 1280x720 is used when the camera
			// reports no video sizes.
			mediaRecorder.setVideoSize(null != maxSizeVideo ? maxSizeVideo.width : 1280,
									   null != maxSizeVideo ? maxSizeVideo.height : 720);

			Log.i("++ Camera:",
				  "Set Orientation");
			mediaRecorder.setOrientationHint(270);

			Log.i("++ Camera:",
				  "Set Output");
			mediaRecorder.setOutputFile(path);

			try {
				Log.i("++ Camera:",
					  "Prepare");
				mediaRecorder.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				// The recorder field stays set here, so a later setup returns false until
				// releaseMediaRecorder runs.
				return false;
			}

			Log.i("++ Camera:",
				  "Recorder set up");

			return true;
		}
		else
		{
			return false;
		}
	}

	private void releaseMediaRecorder()
	{
		if (null != mediaRecorder)
		{
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;

			Log.i("++ Camera:",
				  "Recorder released");
		}
	}

	private boolean setupPreview()
	{
		if (null == camera || null == surfaceView)
			return false;

		// The callback is attached only once; a second call returns false, and prepare then fails.
		if (null == surfaceHolder)
		{
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);

			fitPreviewToPictureSize();

			Log.i("++ Camera:",
				  "Preview set up");

			return true;


		}
		else
		{

			return false;
		}
	}

	private void releasePreview()
	{
		if (null != surfaceHolder)
		{
			surfaceHolder.removeCallback(this);
			surfaceHolder = null;

			Log.i("++ Camera:",
				  "Preview released");

		}
	}

	void setPreview(SurfaceView preview)
	{
		surfaceView = preview;
	}

	public void surfaceChanged(SurfaceHolder holder,
							   int format,
							   int width,
							   int height)
	{
		Log.i("++ Camera:",
			  "Surface Changed");

		fitPreviewToPictureSize();
	}

	private void fitPreviewToPictureSize()
	{
		Camera.Size pictureSize = camera.getParameters().getPictureSize();

		// The picture width and height are swapped because the display is rotated 90 degrees, e.g.
		// a 1080-wide view with a 4000x3000 picture gets height 1080*4000/3000 = 1440.
		float previewHeight = (float) surfaceView.getWidth() * pictureSize.width / pictureSize.height;

		// The cast requires the SurfaceView's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams)(surfaceView.getLayoutParams());
		newLayoutParams.height = (int)(previewHeight);

		surfaceView.setLayoutParams(newLayoutParams);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.i("++ Camera:",
			  "Surface Created");
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i("++ Camera:",
			  "Surface Destroyed");

		camera.stopPreview();

		// Releasing and then setting up again re-attaches the callback to the same SurfaceView's
		// holder.
		releasePreview();
		setupPreview();
	}

	boolean prepare(String path)
	{
		// Order matters: the preview needs the camera, and the recorder needs both the camera and
		// the holder.
		if (!setupCamera())
		{
			Log.i("++ Camera:",
				  "Setup Camera FAILED.");

			return false;
		}

		if (!setupPreview())
		{
			Log.i("++ Camera:",
				  "Setup Preview FAILED.");

			return false;
		}

		if (!setupMediaRecorder(path))
		{
			Log.i("++ Camera:",
				  "Setup Media Recorder FAILED.");

			return false;
		}

		return true;
	}

	void release()
	{
		releaseMediaRecorder();

		releasePreview();

		releaseCamera();
	}

	boolean startRecording()
	{
		Log.i("++ Camera:",
			  "Start");

		if (null == mediaRecorder) return false;

		try
		{
			mediaRecorder.start();
		}
		catch (Exception e)
		{
			return false;
		}

		// Alpha 0 makes the background fully transparent so the camera frames show through.
		surfaceView.setBackgroundColor(0x00FFFFFF);

		isRecording = true;

		return true;
	}

	void stopRecording()
	{
		if (null == mediaRecorder || null == camera) return;

		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// A stop failure is only logged, so the preview is still stopped and the flag still
			// cleared.
			Log.e("++ Camera:", "Recorder failed to stop: " + e.getLocalizedMessage());
		}
		camera.stopPreview();

		isRecording = false;

		Log.i("++ Camera:",
			  "Stop");
	}

	Boolean isRecording()
	{
		return isRecording;
	}
}
