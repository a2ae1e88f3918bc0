package com.norribex.ildm.ui;

import android.widget.ImageView;

import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.SuperMeterApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LoadLocalImageUtil {

	/**
	 * The loader is copied from the application's static field when the singleton is first
	 * created.
	 */
	public ImageLoader mImageLoader = SuperMeterApplication.mImageLoader;
	private LoadLocalImageUtil() {
	}

	private static LoadLocalImageUtil instance;

	/**
	 * The synchronized lazy check ensures that concurrent first calls create only one instance.
	 */
	public static synchronized LoadLocalImageUtil getInstance() {
		if (instance == null)
			instance = new LoadLocalImageUtil();
		return instance;
	}
	public void displayImage(int type, String path, ImageView imageview) {
		switch (type) {
		case 1:
			displayFromUrl(path, imageview);
			break;
		case 2:
			displayFromSDCard(path, imageview);
			break;
		case 3:
			dispalyFromAssets(path, imageview);
			break;
		case 5:
			displayFromContent(path, imageview);
		}
	}
	/**
	 * Same type mapping as above, but the listener receives the loader's start, progress, failure
	 * and completion callbacks.
	 */
	public void displayImage(int type, String path, ImageView imageview,ImageLoadingListener listener) {
		switch (type) {
		case 1:
			displayFromUrl(path, imageview,listener);
			break;
		case 2:
			displayFromSDCard(path, imageview,listener);
			break;
		case 3:
			dispalyFromAssets(path, imageview,listener);
			break;
		case 5:
			displayFromContent(path, imageview,listener);
		}
	}
	
	public void ClearMemory(){
		mImageLoader.clearMemoryCache();
	}
	
	public void ClearDiskCache(){
		mImageLoader.clearDiskCache();
	}

	/**
	 * Takes a resource id, not a source type. The (int, ImageView) signature keeps it apart from
	 * the three-argument path overload.
	 */
	public void displayImage(int drawableId, ImageView imageview) {
		displayFromDrawable(drawableId, imageview);
	}
	
	
	public void LoadplayImage(int drawableId, ImageView imageview) {
		LoadFromDrawable(drawableId, imageview);
	}

	public void displayImage(int defaultpic, ImageView imageView,
			ImageLoadingListener listener) {
		displayFromDrawable(defaultpic, imageView,listener);
	}
	/**
	 * Stops any pending load the loader has queued for this ImageView, so a late result does not
	 * overwrite a reused view.
	 */
	public void CancelDownload(ImageView pic){
		this.mImageLoader.cancelDisplayTask(pic);
	}

	/**
	 * Without a listener, SD-card images use the round options. The listener variant below uses
	 * the plain options.
	 */
	private void displayFromSDCard(String path, ImageView imageview) {
		mImageLoader.displayImage("file://" + path, imageview,
				BitmapUtil.getRoundImageOptions());
	}
	private void displayFromSDCard(String path, ImageView imageview,ImageLoadingListener listener) {
		mImageLoader.displayImage("file://" + path, imageview,
				BitmapUtil.getImageOptions(),listener);
	}

	private void dispalyFromAssets(String path, ImageView imageview) {
		mImageLoader.displayImage("assets://" + path, imageview,
				BitmapUtil.getImageOptions());
	}
	
	private void dispalyFromAssets(String path, ImageView imageview,ImageLoadingListener listener) {
		mImageLoader.displayImage("assets://" + path, imageview,
				BitmapUtil.getImageOptions(),listener);
	}
	
	
	
	/**
	 * No options are passed here, so this call uses the loader's configured defaults.
	 */
	private void displayFromDrawable(int drawableId, ImageView imageview) {
		mImageLoader.displayImage("drawable://" + drawableId, imageview);
	}
	
	
	private void displayFromDrawable(int drawableId, ImageView imageview,ImageLoadingListener listener) {
		mImageLoader.displayImage("drawable://" + drawableId, imageview,
				BitmapUtil.getImageOptions(),listener);
	}
	
	/**
	 * Uses ImageLoader.getInstance() rather than the stored field. loadImageSync blocks the
	 * calling thread until the bitmap is decoded.
	 */
	private void LoadFromDrawable(int drawableId, ImageView imageview) {
		imageview.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + drawableId));
	}

	private void displayFromContent(String path, ImageView imageview) {
		mImageLoader.displayImage("content://" + path, imageview,
				BitmapUtil.getImageOptions());
	}
	
	private void displayFromContent(String path, ImageView imageview,ImageLoadingListener listener) {
		mImageLoader.displayImage("content://" + path, imageview,
				BitmapUtil.getImageOptions(),listener);
	}

	public void displayFromUrl(String path, ImageView imageview) {
		
		mImageLoader.displayImage(path, imageview,
				BitmapUtil.getImageOptions());
	}	
	
	private void displayFromUrl(String path, ImageView imageview,ImageLoadingListener listener) {
		
		mImageLoader.displayImage(path, imageview,
				BitmapUtil.getImageOptions(),listener);
	}
}
