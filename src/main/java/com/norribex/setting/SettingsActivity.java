/*
 * Shows the settings screen as a Fragment: a list whose taps open other screens, plus an
 * alarm-type picker panel built from a wheel. Flags read from string resources decide which list
 * entries open which screen, and whether the alarm entry starts AlarmActivity at once or first
 * shows the in-fragment picker. The wheel writes the chosen index into mCurCFM, which is later
 * sent as the "alarmtype" extra. The static alarm flag records whether the picker panel is
 * covering the list. Helper methods copy the bundled help PDF to storage and build an intent to
 * view it.
 */
package com.norribex.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.norribex.adapter.SettingApater;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.FileStorageHelper;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.PdfViewActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.TosGallery;
import com.norribex.supermeterbox.ui.WheelAlarmAdapter;
import com.norribex.supermeterbox.ui.WheelView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SettingsActivity extends Fragment implements View.OnClickListener{


	/**
	 * True while the alarm panel replaces the list. openAlarm sets it, and retrunAlarm and the
	 * back image clear it. Being static, it is shared by every instance and can be read from
	 * outside the fragment.
	 */
	public static boolean alarm = false;

    private ListView listView;

	private RelativeLayout cfmlayout;
	private RelativeLayout wheeLayout;

	private Button cfmbtn;
	private Button cancelbtn;
	private Button okbtn;
	private Button nextbtn;
	
	private TextView titleView;
	private ImageView backbtn;

	private SettingApater settingApater;
	/**
	 * Alarm labels from R.array.alarmArray, filled by loadListView. A wheel position, a TextInfo
	 * index and an alarm type all use the same index into this array.
	 */
	private String[] infos;

	/**
	 * Each device flag is true only when its string resource is exactly "true", as set in
	 * onActivityCreated.
	 */
	private boolean moreMeasure = false;
	private boolean emsmartMeasure = false;
	private boolean majorMeasure = false;
	private boolean technimeasure = false;
	private boolean teknekameasure = false;
	private boolean meggermeasure = false;
	private boolean insizemeasure = false;

	private WheelView wheelLeft;
	private WheelView wheelRight;
	private TextView cfmwheel_value;

	/**
	 * One TextInfo per alarm label, with its index equal to its wheel position. prepareCFMData()
	 * rebuilds this list.
	 */
	ArrayList<TextInfo> cfmInfos = new ArrayList<TextInfo>();

	/**
	 * Selected alarm type index, starting at 0 and sent as the "alarmtype" extra.
	 */
	private int mCurCFM = 0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Updates the label only when the value changes. For example, with mCurCFM at 2, flinging to 2
	 * again does nothing, while flinging to 4 sets mCurCFM to 4 and shows infos[4]. Because
	 * mCurCFM starts at 0, selecting the first item leaves the label as it was.
	 */
	protected void setCFM(int value) {
		if (value != mCurCFM) {
			mCurCFM = value;
			prepareCFMData(value);
		}
	}

	private void prepareCFMData(int value) {
		try {
			// A value past the end is skipped here. A negative value throws
			// ArrayIndexOutOfBoundsException, which the catch below absorbs, so the label keeps
			// its old text.
			if (value < infos.length) {
				cfmwheel_value.setText(infos[value]);
			}
		}catch (IndexOutOfBoundsException e) {

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.main_setting, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		titleView = (TextView)getView().findViewById(R.id.top_title);
		titleView.setText(R.string.setting);

        //设备检查，目前用来处理不同设备功能的展示
        moreMeasure = "true".equals(getString(R.string.moremeasure));

        emsmartMeasure = "true".equals(getString(R.string.emsmartmeasure));

        majorMeasure = "true".equals(getString(R.string.majormeasure));

		technimeasure = "true".equals(getString(R.string.technimeasure));
		teknekameasure = "true".equals(getString(R.string.teknekameasure));
		meggermeasure = "true".equals(getString(R.string.meggermeasure));
		insizemeasure = "true".equals(getString(R.string.insizemeasure));


		// This local TextView hides the backbtn field. With majorMeasure the left text shows the
		// title and the centred title is hidden; otherwise the reverse.
		TextView backbtn = (TextView)getView().findViewById(R.id.top_lefttv);
		if(majorMeasure){
			backbtn.setText(R.string.setting);
			titleView.setVisibility(View.INVISIBLE);
		}else {
			titleView.setText(R.string.setting);
			backbtn.setVisibility(View.INVISIBLE);
		}

		// Must run before loadWheelView, because loadListView fills infos and prepareCFMData()
		// loops over it.
		loadListView();
        loadWheelView();


	}


	private void loadWheelView() {
		cfmlayout = (RelativeLayout)getView().findViewById(R.id.cfmlayout);
		// Both panels start hidden. openAlarm shows cfmlayout, and the cfmwheelbtn button shows
		// wheellayout.
		cfmlayout.setVisibility(View.INVISIBLE);
        wheeLayout = (RelativeLayout)getView().findViewById(R.id.wheellayout);
		wheeLayout.setVisibility(View.INVISIBLE);

        // The field backbtn is the image that leaves the alarm panel. It stays hidden until
        // openAlarm shows it.
        backbtn = (ImageView)getView().findViewById(R.id.top_leftbtn);
        backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
        backbtn.setVisibility(View.INVISIBLE);

		cfmbtn = (Button)getView().findViewById(R.id.cfmwheelbtn);
		cancelbtn = (Button)getView().findViewById(R.id.cancelbtn);
		okbtn = (Button)getView().findViewById(R.id.okbtn);
		nextbtn = (Button)getView().findViewById(R.id.cfmnextbtn);

		cfmbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		nextbtn.setOnClickListener(this);

        cfmwheel_value = (TextView)getView().findViewById(R.id.cfmwheel_value);

        wheelLeft = (WheelView)getView().findViewById(R.id.wheel_left);
        wheelRight = (WheelView)getView().findViewById(R.id.wheel_right);

        wheelRight.setOnEndFlingListener(mListener);
        wheelLeft.setOnEndFlingListener(mListener);

        wheelLeft.setSoundEffectsEnabled(true);
        wheelRight.setSoundEffectsEnabled(true);

        WheelAlarmAdapter wheelLeftAdapter = new WheelAlarmAdapter(getContext());
        WheelAlarmAdapter wheelRightAdapter = new WheelAlarmAdapter(getContext());
        wheelLeft.setAdapter(wheelLeftAdapter);
        wheelRight.setAdapter(wheelRightAdapter);

        // Only the left wheel is used, at a fixed 600 by 600 layout size, and the right wheel is
        // removed from layout.
        wheelLeft.setLayoutParams(new LinearLayout.LayoutParams(600, 600));
        wheelRight.setVisibility(View.GONE);

        wheelLeft.setSelection(mCurCFM);

        prepareCFMData();
	}


    /**
     * When a fling ends on the left wheel, the item at the selected position is looked up and its
     * index passed to setCFM. Since index equals position, selecting position 3 sets mCurCFM to 3.
     * Flings on the right wheel are ignored.
     */
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {
		@Override
		public void onEndFling(TosGallery v) {
			final int position = v.getSelectedItemPosition();

			if (v == wheelRight) {

			} else if (v == wheelLeft) {
                TextInfo info = cfmInfos.get(position);
                setCFM(info.getmIndex());
			}
		}
	};


    /**
     * Builds one item per label. For example, labels {"A","B"} become (0,"A") and (1,"B"), and the
     * list is then handed to the left wheel's adapter.
     */
    private void prepareCFMData() {
        cfmInfos.clear();
        for (int i = 0; i < infos.length; i++) {
            TextInfo textInfo = new TextInfo(i, infos[i]);
            cfmInfos.add(textInfo);
        }

        ((WheelAlarmAdapter) wheelLeft.getAdapter()).setData(cfmInfos);
    }




	@Override
	public void onDestroy() {

		
		super.onDestroy();
	}

	private void loadListView() {
		Resources rs = getResources();
		// The field infos gets the alarm labels, while the local infos declared next hides it and
		// holds the list item labels given to SettingApater.
		infos = rs.getStringArray(R.array.alarmArray);
		String [] infos = rs.getStringArray(R.array.setting_item_array);

		listView = (ListView)getView().findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		listView.setVerticalScrollBarEnabled(false);

		settingApater = new SettingApater(getActivity(), infos);
		listView.setAdapter(settingApater);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long longValue) {
                Intent intent = new Intent();
                // Position 0 opens recording. Position 1 opens the alarm unless emsmartMeasure is
                // set, in which case it opens About. Position 2 opens About. Position 3 opens the
                // PDF viewer, whose file name depends on majorMeasure while the raw resource is
                // always meterapp_help.
                if(position==0){
                    intent.setClass(getActivity(), RecordingActivity.class);
                    startActivity(intent);
                }
                else if(position==1){
                    if(!emsmartMeasure){
                        openAlarm();
                    }
                    else {
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                    }
                }
                else if(position==2){
                    intent.setClass(getActivity(), AboutActivity.class);
                    startActivity(intent);
                }
                else if(position==3){
                    intent.setClass(getActivity(), PdfViewActivity.class);
                    if(majorMeasure){
                        intent.putExtra("pdfFileName","Meterlink_MANUAL.pdf");
                    }
                    else {
                        intent.putExtra("pdfFileName","meterapp_help.pdf");
                    }

                    intent.putExtra("pdfraw",R.raw.meterapp_help);
                    startActivity(intent);
                }
            }
        });
	}


	/**
	 * With none of the four flags set, AlarmActivity starts directly with the current mCurCFM.
	 * Otherwise the list is swapped for the picker panel, where cfmnextbtn later starts
	 * AlarmActivity.
	 */
	protected void openAlarm() {
		if(!moreMeasure&&!technimeasure&&!teknekameasure&&!meggermeasure) {
			Intent intent = new Intent();
			intent.putExtra("alarmtype", mCurCFM);
			intent.setClass(getActivity(), AlarmActivity.class);
			startActivity(intent);
		}

		else {
			alarm = true;
			listView.setVisibility(View.GONE);
			cfmlayout.setVisibility(View.VISIBLE);
			titleView.setText(R.string.Alarm);
			backbtn.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Undoes openAlarm's panel state, matching the top_leftbtn case in onClick, and can be called
	 * from outside the fragment.
	 */
	public void retrunAlarm(){
		alarm = false;
		titleView.setText(R.string.setting);
		backbtn.setVisibility(View.INVISIBLE);
		cfmlayout.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and OK both only hide the wheel panel. The fling listener has already applied the
		// selection, so cancel does not restore the earlier mCurCFM.
		case R.id.cancelbtn:
		case R.id.okbtn:
			wheeLayout.setVisibility(View.INVISIBLE);
			break;

            case R.id.cfmwheelbtn:
                wheeLayout.setVisibility(View.VISIBLE);
                break;

            // Starts the alarm screen with whatever type the wheel last set.
            case R.id.cfmnextbtn:
                Intent intent = new Intent();
                intent.putExtra("alarmtype", mCurCFM);
                intent.setClass(getActivity(), AlarmActivity.class);
                startActivity(intent);
                break;

            case R.id.top_leftbtn:
                alarm = false;
                titleView.setText(R.string.setting);
                backbtn.setVisibility(View.INVISIBLE);
                cfmlayout.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);

			default:
				
				break;
		}
	}

	private void openGuide() {
		// Builds a help folder under the external storage root named after the app with hyphens
		// and spaces removed, so an app name of "My-App X" gives "MyAppX/help". Above API 28 the
		// first app-specific external files directory is used instead.
		String path= Environment.getExternalStorageDirectory()+"/"+AppConfig.getAppName(getContext()).replace("-","").replace(" ","")+"/help";

		if (Build.VERSION.SDK_INT > 28) {
			path=ContextCompat.getExternalFilesDirs(getContext(), null)[0].getAbsolutePath()+"/"+AppConfig.getAppName(getContext()).replace("-","").replace(" ","")+"/help";
		}
		// The returned path feeds the viewer intent, and any exception while building or starting
		// that intent is swallowed.
		String filename = FileStorageHelper.copyFilesFromRaw(getContext(), R.raw.meterapp_help, "helppdf.pdf", path);
		log.e("------"+path);
		log.e("------"+filename);
		try {

			Intent intent = getPdfFileIntent(getActivity(), filename);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Above API 23 the URI comes from FileProvider, using the authority in R.string.file_provider;
	 * otherwise it is a plain file URI. NEW_TASK lets the intent start from a non-activity
	 * context.
	 */
	public Intent getPdfFileIntent(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(url);
		Uri uri = null;
		if (Build.VERSION.SDK_INT > 23) {
			uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.file_provider), file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	/**
	 * Copies the raw help PDF into the app's files directory in 1024-byte chunks, opening it
	 * private on API N and later and world-readable before that. On any failure both streams are
	 * closed, the partial file is deleted and the error is logged.
	 */
	public void getFileFromAssetFile (Context context,String helpfilename) {

		byte[] buffer = new byte[1024];
		FileOutputStream fos = null;
		InputStream inputStream = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fos = context.openFileOutput(helpfilename, context.MODE_PRIVATE);
			}else{
				fos = context.openFileOutput(helpfilename, context.MODE_WORLD_READABLE);
			}
			inputStream = getResources().openRawResource(R.raw.meterapp_help);
			while (true) {
				int length = inputStream.read(buffer,0,1024);
				// read returns -1 at end of stream. Otherwise it returns the number of bytes read,
				// and only those bytes are written.
				if (-1 == length) {
					break;
				}
				fos.write(buffer,0,length);
			}
			inputStream.close();
			fos.close();
			Thread.sleep(100);
		} catch (Exception e) {
			closeQuietly(inputStream);
			closeQuietly(fos);
			File dir = context.getFilesDir();
			File file = new File(dir.getPath()+"/"+helpfilename);
			if (file.exists()) {
				file.delete();
			}
			log.e("=============>创建HELP文件错误："+e.getMessage());
		}
	}

	/**
	 * Accepts null and ignores an IOException from close, so the error path in
	 * getFileFromAssetFile can close streams that never opened.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}


}
