/*
 * Captures screenshots with the Android MediaProjection API and saves each one as a JPEG on a
 * background worker thread. The calls must come in order: onCreate stores the activity and sets up
 * the config and log file. startMediaProject starts the worker and asks the user for capture
 * permission, the host activity passes the result to setStartMediaProjectionResult, and
 * DoScreenShot then queues requests. The worker takes each request from the shared queue, rebuilds
 * the ImageReader and virtual display, grabs the latest frame and writes it to the file named in
 * nameImage.
 */
package com.velberia.ubox.capturescreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class CaptureScreen{

	/**
	 * Request code for the permission dialog; the host activity's onActivityResult gets it back.
	 */
	private  int REQUEST_MEDIA_PROJECTION = 1;
	private MediaProjectionManager mMediaProjectionManager;
	private Activity currentActivity = null;
	private ImageReader mImageReader = null;
	private String nameImage = null;
	private boolean isRunning = false;
	
	private static CaptureScreen instance;

	private MediaProjection mMediaProjection = null;

	private DisplayMetrics metrics = null;
	private int mScreenDensity = 0;
	private int winWidth = 0;
	private int winHeight = 0;

	/**
	 * Carries requests from DoScreenShot on the caller's thread to CaptureThread; only whether an
	 * entry arrives matters, not its text.
	 */
	private BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	private CaptureThread thread;

	private File file = null;
	private boolean isWriteLog = false;
	
	private Intent intentResult = null;
	private int resultCode = 0;

	public static CaptureScreen GetInstance() {
		if (instance == null) {
			instance = new CaptureScreen();
		} 
		return instance;
	}
	
	public void onCreate(Activity activity, String logPath, boolean isWriteLog) {
		this.isWriteLog = isWriteLog;
		// A null or empty logPath falls back to a fixed file on the SD card; the file is only
		// written when isWriteLog is true.
		if ((logPath == null) || logPath.isEmpty())
			logPath = "/sdcard/data/com.xsj.capturescreen/log_android.txt";
		file = new File(logPath);
		currentActivity = activity;
		MyConfig config = MyConfig.GetInstance();
		config.LoadSetting(activity);

		// 获取程序路径
		String rootCommand = "chmod 777 " + activity.getPackageCodePath();

		config.PicturePath = activity.getFilesDir() + "/Picture";
		// An empty saved path defaults to the Pictures folder of external storage, which is then
		// created if missing.
		if (config.SavePicturePath.equals("")) {
			config.SavePicturePath = Environment
					.getExternalStorageDirectory().getPath() + "/Pictures/";
		}
		createDir(config.SavePicturePath);

		config.RootCommand = rootCommand;
		config.IsRoot = ScreenTool.isRoot();
		System.out.println("是否root = " + config.IsRoot);

		config.SDK_INT = Build.VERSION.SDK_INT;
	}

	public void startMediaProject() {
		// A second call while running only logs. isRunning is set even when the projection service
		// is missing, and DoScreenShot then returns false because no permission result is ever
		// stored.
		if (isRunning == true){
			Log.i("ScreenShot", "isRunning");
			return;
		}
		startCaptureThread();
		mMediaProjectionManager = (MediaProjectionManager) currentActivity
				.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		if (mMediaProjectionManager != null) {
			currentActivity
					.startActivityForResult(
							mMediaProjectionManager.createScreenCaptureIntent(),
							REQUEST_MEDIA_PROJECTION);
		} else {
			try {
				WriteLog("启动录屏服务失败，请确认系统是不是Android5以上。");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		isRunning = true;
	}

	/**
	 * Must be fed from the host activity's onActivityResult for REQUEST_MEDIA_PROJECTION; both
	 * values are reused each time the projection is rebuilt.
	 */
	public void setStartMediaProjectionResult(Intent result, int resultCode) {
		this.intentResult = result;
		this.resultCode = resultCode;
	}

	public boolean DoScreenShot(String filename) {
		if (isRunning == false) {
			Log.i("ScreenShot", "is not Running, call startMediaProject() first");
			return false;
		}
		Log.i("ScreenShot", "DoScrieenShot");
		
		boolean res = false;
		// nameImage is read later on the worker, so two calls made before the worker runs both
		// save under the later name.
		this.nameImage = filename;
		// The code treats a resultCode of RESULT_CANCELED as no permission granted.
		if (intentResult != null && resultCode != Activity.RESULT_CANCELED) {
			try {
				WriteLog("ScreenShotByAndroid:DoScreenShotByThread()");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns true as soon as the request is queued; the capture itself and any error
			// happen later on the worker.
			queue.add("capture");
			res = true;
		}
		return res;
	}

	private boolean createDir(String destDirName) {
		File dir = new File(destDirName);
		// Returns false when the directory already exists and true only when mkdirs creates it;
		// the separator added below only changes the printed text.
		if (dir.exists()) {// 判断目录是否存在
			System.out.println("创建目录" + destDirName + "失败，目标目录已经存在");
			return false;
		}
		if (!destDirName.endsWith(File.separator)) {// 结尾是否以"/"结束
			destDirName = destDirName + File.separator;
		}
		if (dir.mkdirs()) {// 创建目录
			System.out.println("创建目录" + destDirName + "成功！");
			return true;
		} else {
			System.out.println("创建目录" + destDirName + "失败！");
			return false;
		}
	}
	


	@SuppressLint("NewApi")
	private void setUpMediaProjection() {
		try {
			// Rebuilds the projection from the stored permission result; an exception is printed
			// and leaves mMediaProjection unchanged.
			mMediaProjection = mMediaProjectionManager.getMediaProjection(
					resultCode, intentResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void virtualDisplay() {
		if (winWidth == 0 || winHeight == 0) {
			WindowManager wm = (WindowManager) currentActivity
					.getSystemService(Context.WINDOW_SERVICE);

			winWidth = wm.getDefaultDisplay().getWidth();
			winHeight = wm.getDefaultDisplay().getHeight();
		}
		// Mirrors the screen into the reader's surface at the stored size and density; the 500 ms
		// sleep gives frames time to reach the reader before startCapture asks for one.
		mMediaProjection.createVirtualDisplay("screen-mirror", winWidth,
				winHeight, mScreenDensity,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				mImageReader.getSurface(), null, null);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void startVirtual() {
		if (mMediaProjection != null) {
			virtualDisplay();
		} else {
			setUpMediaProjection();
			virtualDisplay();
		}
	}

	public void tearDownMediaProjection() {
		Log.i("ScreenShot", "tearDownMediaProjection");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mMediaProjection != null) {
				// Clearing the field makes the next startVirtual rebuild the projection through
				// setUpMediaProjection.
				mMediaProjection.stop();
				mMediaProjection = null;
			}
		}
	}

	@SuppressLint("NewApi")
	private void createVirtualEnvironment() {
		WindowManager mWindowManager = (WindowManager) currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = mWindowManager.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = mWindowManager.getDefaultDisplay().getHeight();
		metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mScreenDensity = metrics.densityDpi;
		// The reader is sized from the current display and holds at most 20 frames; the virtual
		// display takes the same size, and the previous capture's reader is closed.
		winWidth = width;
		winHeight = height;
		if (mImageReader != null)
			mImageReader.close();
		mImageReader = ImageReader.newInstance(width, height,
				PixelFormat.RGBA_8888, 20);
	}

	@SuppressLint("NewApi")
	private void startCapture() throws Exception {
		Log.i("ScreenShot", "startCapture 1");
		WindowManager wm = (WindowManager) currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		// On any display with a non-zero width or height, the projection, reader and virtual
		// display are rebuilt before every capture; if no frame is ready yet, they are rebuilt
		// once more and the read is retried.
		if (wm.getDefaultDisplay().getWidth() != 0
				|| wm.getDefaultDisplay().getHeight() != 0) {
			tearDownMediaProjection();
			createVirtualEnvironment();
			startVirtual();
		}
		Image image = mImageReader.acquireLatestImage();
		if (image == null) {
			tearDownMediaProjection();
			createVirtualEnvironment();
			startVirtual();
			image = mImageReader.acquireLatestImage();
		}
		int width = image.getWidth();
		int height = image.getHeight();
		Image.Plane[] planes = image.getPlanes();
		ByteBuffer buffer = planes[0].getBuffer();
		int pixelStride = planes[0].getPixelStride();
		int rowStride = planes[0].getRowStride();
		// Rows may carry padding past the visible pixels. E.g. width 1080, pixelStride 4,
		// rowStride 4352 gives rowPadding 32 bytes, so the bitmap is made 1088 pixels wide to
		// match the buffer layout and then cropped back to 1080.
		int rowPadding = rowStride - pixelStride * width;

		// 将数据放入bitmap
		Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
				height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

		image.close();

		File fileImage = null;
		if (bitmap != null) {
			fileImage = new File(nameImage);
			if (!fileImage.exists()) {
				fileImage.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(fileImage);
			if (out != null) {
				// Quality 10 of 100 keeps files small at a large cost in detail; an existing file
				// at that path is overwritten.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
				out.flush();
				out.close();

				Intent media = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(fileImage);
				media.setData(contentUri);
				Log.i("ScreenShot", "startCapture 2");
			}
		}
	}

	private void WriteLog(String log) throws IOException {
		// Appends one line per call to the log file, creating the file first; does nothing when
		// logging was turned off in onCreate.
		if (isWriteLog == false)
			return;
		
		if (file.exists() == false) {
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file, true);
		if ((log == "") | (log == null))
			return;
		fos.write((log + "\n").getBytes());
		fos.close();
	}
	
	public void stopMediaProject() {
		if (isRunning == false) {
			Log.i("ScreenShot", "is not Running, call startMediaProject() first");
			return;
		}
		tearDownMediaProjection();
		stopCaptureThread();
		isRunning = false;
	}
	
	private void startCaptureThread() {
		// Flags any previous worker to stop before starting a new one; the old one may still
		// finish its current poll or capture.
		stopCaptureThread();
		Log.i("ScreenShot", "startCaptureThread");
		thread = new CaptureThread();
		thread.start();
	}
	
	private void stopCaptureThread() {
		if (thread != null) {
			Log.i("ScreenShot", "stopCaptureThread");
			thread.stopThread();
			thread = null;
		}
	}
	
	private class CaptureThread extends Thread {
		private volatile boolean stopFlag = false;

		@Override
		public void run() {
			for (;;) {
				if (stopFlag)
					break;
				try {
					// The one-second timeout makes the loop re-check stopFlag at least once per
					// idle second, so stopThread takes effect within about a second unless a
					// capture is running.
					String event = queue.poll(1, TimeUnit.SECONDS);
					if (event == null)
						continue;

					long now = System.currentTimeMillis();
					startCapture();
					long spendTime = System.currentTimeMillis() - now;
					Log.i("ScreenShot", "capture time:" + spendTime);
					WriteLog("ScreenShotByAndroid" + "capture time:" + spendTime);
				} catch (InterruptedException e) {
					// interrupted while waiting for a request; check the stop flag again
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void stopThread() {
			// Only sets the flag; it neither interrupts nor waits for the thread, and requests
			// still queued stay in the queue.
			stopFlag = true;
		}

	};
}
