/*
 * Sets up the application once per process. It keeps a static context and relaxes the VM
 * StrictMode policy on API 24 and above. It configures the shared image loader, the config
 * singleton and the crash handler, then sets the global DialogX style. mContext is assigned before
 * init so that the image downloader receives it.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.norribex.crash.CrashHandler;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.litepal.LitePalApplication;

public class SuperMeterApplication extends LitePalApplication {
	/**
	 * The shared loader is usable only after onCreate has run initImageLoader.
	 */
	public static ImageLoader mImageLoader;
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// An empty builder replaces the VM policy with one that has no detections enabled.
			StrictMode.setVmPolicy(builder.build());
		}
		init();
	// DialogX
		DialogX.init(this);
		DialogX.globalStyle = IOSStyle.style();
		DialogX.implIMPLMode = DialogX.IMPL_MODE.VIEW;
		DialogX.useHaptic = true;
		DialogX.globalTheme = DialogX.THEME.AUTO;
		DialogX.onlyOnePopTip = false;
	}

	private void init() {
		// 图片缓存库
		initImageLoader(getApplicationContext());
		MeterBoxPorConfig.getInstance().Init(this);
		CrashHandler customercrashHandler = CrashHandler.getInstance();
		customercrashHandler.init(this);
	}

	/**
	 * Returns null until onCreate assigns it.
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Uses a memory cache of a quarter of the maximum heap, so a 256 MB heap gives 64 MB. It adds
	 * a 100 MB disk cache with MD5-named files, serves the newest task first, and sets connect and
	 * read timeouts of 5 seconds.
	 */
	public void initImageLoader(Context context) {
		// 可以在这里配置很多个性化定义
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(mContext, 5*1000, 5*1000)).writeDebugLogs();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(builder.build());
	}
}
