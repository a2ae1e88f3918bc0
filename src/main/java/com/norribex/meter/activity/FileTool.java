/*
 * File and format helpers for measurement data. They build the image and CSV folders under
 * external storage from the app name, delete and save images, decode a downscaled bitmap from a
 * content URI, sort map keys, reformat timestamp strings, and produce the keyed cells of CSV rows
 * and titles. The two folder paths are static and are set by every constructor call, so all
 * instances share the latest values. The save and delete helpers depend on a FileTool having been
 * constructed first. getTableContent passes a ContentObject's timestamp through getDateFormat
 * twice to split it into a day cell and a time cell.
 */
package com.norribex.meter.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.norribex.meter.tools.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileTool {

	private Context context;

	private final String YYMMDD = "yyyy-MM-dd HH:mm:ss";
	private final String YYMMDDHH = "yyyyMMddHHmmss";
	private final String MMDDYY_HHMMSS = "MM-dd-yyyy HH:mm:ss";
	private final String MMDDYY_HHMMSS2 = "MM/dd/yyyy HH:mm:ss";
	private final String MMDDYY = "MM-dd-yyyy";
	private final String HHMMSS = "HH:mm:ss";
	private final String MMDD = "MM/dd";
	private final String YYMMDD2 = "MM/dd/yyyy";
	
	/**
	 * Both paths hold "" until the first FileTool is constructed.
	 */
	private static String ALBUM_PATH = "";//iMM图片保存路径
	private static String CSV_PATH = "";	//CSV保存路径
	

	public FileTool(Context c) {
		super();
		context = c;
		// For an app name "App" this gives <external storage>/App/iMM/ for images and <external
		// storage>/App/ for CSV files.
		ALBUM_PATH = Environment.getExternalStorageDirectory()
				+ "/"
				+ AppConfig.getAppName(c) + "/iMM/";
		CSV_PATH = Environment.getExternalStorageDirectory()
				+ "/"
				+ AppConfig.getAppName(c) + "/";
	}

	/**
	 * Returns only the map's keys, sorted ascending by selection sort; the values are ignored. For
	 * example, keys {3.0, 1.0, 2.0} come back as [1.0, 2.0, 3.0].
	 */
	public ArrayList<Double> getintfrommap(HashMap<Double, Double> o) {
		ArrayList<Double> al = new ArrayList<Double>();
		for (Map.Entry<Double, Double> entry : o.entrySet()) {
			al.add(entry.getKey());
		}

		// 按升序选择排序
		Double tempint;
		int ii, jj;
		for (ii = 0; ii < al.size(); ii++) {
			tempint = al.get(ii);
			jj = ii;
			for (int i = ii + 1; i < al.size(); i++) {
				if (al.get(i) < tempint) {
					tempint = al.get(i);
					jj = i;
				}
			}
			Double temp = al.get(jj);
			al.set(jj, al.get(ii));
			al.set(ii, temp);
		}
		return al;
	}

	
	/**
	 * 删除保存的截图
	 */
	public void deleteScreenImage(String path) {
		deleteFile(path, ALBUM_PATH);
	}
	
	/**
	 * 删除保存的CSV文件
	 */
	public void deleteFileCSV(String path) {
		deleteFile(path, CSV_PATH);
	}
	
	/**
	 * Slashes in the stored name become underscores, so "a/b" maps to the file "a_b" directly
	 * inside the folder. The folder is created with a single-level mkdir if it is missing, and the
	 * result of delete is not checked.
	 */
	public void deleteFile(String path, String albumPath) {
		File file = new File(albumPath);
		String tempFilePath = path.replace("/", "_");
		if (!file.exists()) {
			file.mkdir();
		}
		String pathString = albumPath + tempFilePath;
		File files = new File(pathString);
		files.delete();
	}
	
	/**
	 * 保存截图
	 */
	public Boolean saveScreenImage(Bitmap bitmap, String path) throws IOException {
		File f = new File(path);
		BufferedOutputStream temp = new BufferedOutputStream(
				new FileOutputStream(f));
		// PNG is lossless, so the quality value of 80 has no effect on the output.
		Boolean tBoolean = bitmap.compress(Bitmap.CompressFormat.PNG, 80, temp);
		temp.flush();
		temp.close();
		return tBoolean;
	}
	
	
	/**
	 * Creates the full image folder path with mkdirs, trims the name, and writes a JPEG at quality
	 * 50 into it.
	 */
	public Boolean saveImage(Bitmap bitmap,String fileName) throws IOException {

		File f = new File(ALBUM_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		f = new File(ALBUM_PATH + fileName.trim());
		FileOutputStream temp = new FileOutputStream(f);
		Boolean tBoolean = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, temp);
		temp.flush();
		temp.close();
		return tBoolean;
	}


	/**
	 * Decodes in two passes. The first reads only the image bounds, those bounds choose a sample
	 * size for a 500-pixel target, and the second pass decodes the pixels. It returns null if the
	 * URI cannot be opened.
	 */
	public Bitmap getBitpMap(Uri uri){
		ParcelFileDescriptor pfd;
		try {
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
		} catch (IOException e) {
			return null;
		}
		FileDescriptor fd = pfd.getFileDescriptor();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = computeSampleSize(options, 500);
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap m = BitmapFactory.decodeFileDescriptor(fd, null, options);
		try {
			pfd.close();
		} catch (IOException e) {
		}
		return m;
	}
	
	/**
	 * Starts from the larger of w/target and h/target, then lowers it by one for each dimension
	 * that would fall below target. For 1200x900 and target 500 the start is max(2, 1) = 2. Since
	 * 1200/2 = 600 it stays 2, but 900/2 = 450 is under 500, so the result is 1.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int target) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);
		// Both sides are smaller than the target, so no downsampling is applied.
		if (candidate == 0) {
			return 1;
		}
		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}
		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}
		return candidate;
	}

	/**
	 * 
	 * @param 
	 * 		   dateTime 需要转换的时间 （格式:MM-dd-yyyy HH:mm:ss）
	 * @param 
	 * 		   style    转换的类型（1 月-日-年 2 时分秒 3 月/日/年 4 月/日/年 时分秒）
	 * @return 转换后的时间，解析失败时为空字符串
	 */
	public String getDateFormat(String dateTime,int style) {  
		
        SimpleDateFormat formatter = null;  
        Date date = null;  
        String format = "";  
        
        // style must be 1 to 4; any other value leaves formatter null when format is called below.
        if (style == 1) {
        	formatter = new SimpleDateFormat(MMDDYY);  
		}else if ( style == 2) {
			formatter = new SimpleDateFormat(HHMMSS);  
		}else if(style == 3){
			formatter = new SimpleDateFormat(YYMMDD2);  
		}else if (style == 4) {
			formatter = new SimpleDateFormat(MMDDYY_HHMMSS2); 
		}
        

        //输入的String类型的时间转成Date类型，再按所选类型格式化
        SimpleDateFormat inputFormat = new SimpleDateFormat(MMDDYY_HHMMSS);
        try {
			// Recorded rows carry MM-dd-yyyy HH:mm:ss; rows imported from a meter's memory (9989
			// logs, 8873 groups) carry yyyy-MM-dd HH:mm:ss. Anything else returns "".
			date = dateTime != null && dateTime.matches("\\d{4}-.*")
					? new SimpleDateFormat(YYMMDD).parse(dateTime) : inputFormat.parse(dateTime);
			format = formatter.format(date);  
		} catch (ParseException e) {
			e.printStackTrace();
			format = "";
		}  
        
        if (format == null) {
			format = "";
		}
        
        return format;  
    }  
	
	
//------------------------------生成CSV表格处理-----------------------------------
	
	/**
	 * 获取表格内容
	 */
	public Map<String,String> getTableContent(ContentObject item,int id) {
		
		
		String face  = item.getMainValue();           //主值
		String date  = item.getDateTime();
		String day   = getDateFormat(date, 1);
		String time  = getDateFormat(date, 2);
		String max   = item.getMaxValue();     		  //最大最小平均参数值
		String avg   = item.getAvgValue();
		String min   = item.getMinValue();
		
		// A LinkedHashMap keeps the keys "1" to "7" in insertion order: row number, main value,
		// day, time, max, average, min.
		Map<String,String> tableMap = new LinkedHashMap<String,String>();
		// id is zero-based, while the row number cell is one-based, so id 0 is written as "1".
		tableMap.put("1", ""+ (id + 1));
		tableMap.put("2", face);
		tableMap.put("3", day);
		tableMap.put("4", time);
		tableMap.put("5", max);
		tableMap.put("6", avg);
		tableMap.put("7", min);
		
		return tableMap;
	}
	
	/**
	 * 获取表格标题
	 */
	public LinkedHashMap<String,String> getTableTitle() {
		
		// The title row uses the same keys "1" to "7". Key "7" is empty, so the title row still
		// has the same seven cells as a data row.
		LinkedHashMap<String,String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("1", "FileName");
		hashMap.put("2", "Author");
		hashMap.put("3", "Unit");
		hashMap.put("4", "Bluetooth name");
		hashMap.put("5", "Location");
		hashMap.put("6", "Note");
		hashMap.put("7", "");
		
		return hashMap;
	}
	
	
}
