/*
 * Lets the user set alarm limits for a chosen measurement function and unit. Two wheels pick the
 * function (left) and the unit (right), two toggles set the alarm type's master switch and the
 * per-unit enable flag, and two edit fields hold the high and low limits. Every read and write
 * goes through the MeterBoxPorConfig singleton, dispatched on alarmtype and then on the left and
 * right wheel indexes. Flinging a wheel stores the new index and reloads the flag and limits for
 * it; the wheel panel's OK commits the indexes and Cancel rolls back to the last committed pair.
 * Limits reach config only through saveConfig, which runs when the wheel panel opens or on
 * leaving, and only when both limits parse and low is not above high.
 */
package com.norribex.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norribex.imit.CustomAlertDialog;
import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.ui.TosGallery;
import com.norribex.supermeterbox.ui.WheelAdapter;
import com.norribex.supermeterbox.ui.WheelView;

import java.util.ArrayList;

/**
 * Keeps two index pairs for the wheels: mCurLeftIndex and mCurRightIndex follow the wheels as they
 * settle, while mLastLeftIndex and mLastRightIndex are the committed selection that Cancel returns
 * to. Both pairs index mMonths and mDates, whose TextInfo entries carry their own position as
 * mIndex.
 */
public class AlarmActivity extends SettingBase implements OnClickListener{
	private ImageView backbtn,rightbtn;
	private ToggleButton toggleButton;
	private ToggleButton toggleButton2;
	private RelativeLayout wheeLayout;
	private Button wheelbtn,cancelbtn,okbtn;
	private TextView titleView,selName,selUnit;
	/**
	 * wheelLeft lists the function names for alarmtype; wheelRight lists the units of the function
	 * selected on the left and is refilled whenever that function changes.
	 */
	private WheelView wheelLeft,wheelRight;
	/**
	 * Function names for the left wheel, loaded once per alarmtype in getDefaultAlarm from a
	 * string-array resource.
	 */
	private String[] arrayName;
	/**
	 * Unit names for the function at the left index. One of the get*Units methods replaces it
	 * whenever the left index changes, and it is empty when that method has no case for the index.
	 */
	private String[] arrayName2;
	private EditText hiEdit,lowEdit;
	private RelativeLayout alarm_content_rl;
	/**
	 * Last limits read from config by getFunctionSettingHighLow; a value of 0 is shown as an empty
	 * field rather than as "0.0".
	 */
	private float hiValue,lowValue;
	/**
	 * isOpen is the enable flag of the selected function and unit, mirrored on toggleButton2;
	 * mLastOpen is its snapshot from getFunctionSetting, which Cancel restores.
	 */
	private boolean isOpen,mLastOpen;
	/**
	 * Master alarm switch for the whole alarmtype, mirrored on toggleButton. The back paths demand
	 * a valid pair of limits only when both this and isOpen are true.
	 */
	private boolean isOn;
	/**
	 * Shared config store, obtained in onCreate, so every method that touches it must run after
	 * that assignment.
	 */
	private MeterBoxPorConfig config;
	/**
	 * Mirrors of the two limit fields, kept current by their text watchers. Empty means no
	 * parsable value has been entered.
	 */
	private String strHi = "";
	private String strLow = "";
	/**
	 * Left wheel entries, one TextInfo per function name, each built with its position as its
	 * index.
	 */
	private ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
	/**
	 * Right wheel entries for the current function's units, rebuilt from arrayName2 each time the
	 * function changes or Cancel restores one.
	 */
	private ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();
	/**
	 * Read once in onCreate. When true, the environment storage methods treat left index 4 as the
	 * light function at index 6.
	 */
	private boolean teknekaMeasure;
	/**
	 * Multimeter unit lists, picked by getMulitUnits for left indexes 0 to 4 in this order. A
	 * unit's position in its array is the right index that the storage methods switch on, so
	 * reordering an array would move its limits and flag to other config keys.
	 */
	private String[] arrayUnit1 = new String[]{"V","mV"};
	private String[] arrayUnit2 = new String[]{"\u03bcA","mA","A"};
	private String[] arrayUnit3 = new String[]{"\u2126","M\u2126","K\u2126"};
	private String[] arrayUnit4 = new String[]{"nF","\u03bcF"};
	private String[] arrayUnit5 = new String[]{"\u00b0C","\u00b0F"};

	/**
	 * Environment unit lists for getEnvioUnits, left indexes 0 to 8; array2Unit7 is also returned
	 * for index 4 when the teknekameasure resource is "true".
	 */
	private String[] array2Unit1 = new String[]{"\u00b0C","\u00b0F"};
	private String[] array2Unit2 = new String[]{"%RH"};
	private String[] array2Unit3 = new String[]{"m/s", "ft/min", "Km/h", "MPH","Knots"};
	private String[] array2Unit4 = new String[]{"dBA", "dBC"};
	private String[] array2Unit5 = new String[]{"\u03bcg/m\u00b3"};
	private String[] array2Unit6 = new String[]{"\u03bcg/m\u00b3"};
	private String[] array2Unit7 = new String[]{"Lux","Fc"};
	private String[] array2Unit8 = new String[]{"Mg/m3", "PPM"};
	private String[] array2Unit9 = new String[]{"Mg/m3", "PPM"};

	/**
	 * Single unit list for alarmtype 2, used only for left index 0.
	 */
	private String[] array3Unit1 = new String[]{"\u00b0C","\u00b0F"};

	/**
	 * Unit lists for alarmtype 3, left indexes 0 to 2, in the order the right-index cases of the
	 * storage methods expect.
	 */
	private String[] array4Unit1 = new String[]{"V","mV"};
	private String[] array4Unit2 = new String[]{"\u03bcA","mA","A"};
	private String[] array4Unit3 = new String[]{"PF", "KW", "KVA","KW/h"};
	/**
	 * Unit list for alarmtype 4, whose storage ignores both indexes.
	 */
	private String[] array5Unit1 = new String[]{"ppm"};

	/**
	 * Unit list for alarmtype 5, used only for left index 0.
	 */
	private String[] array6Unit1 = new String[]{"\u00b0C","\u00b0F"};

	/**
	 * Indexes the wheels currently rest on; the toggle listener and saveConfig read and write
	 * config for these.
	 */
	private int mCurLeftIndex = 0;
	private int mCurRightIndex = 0;
	/**
	 * Committed indexes, set on load and on OK, restored by Cancel.
	 */
	private int mLastLeftIndex = 0;
	private int mLastRightIndex = 0;
	/**
	 * Selects the config group for every dispatch in this class: 0 to 5 reach the Multi,
	 * Environment, IR100, PowerRecord, Co2 and Irt setters used below. It is set once in onCreate,
	 * and a value outside 0 to 5 makes every dispatch fall through without effect.
	 */
	private int alarmtype = 0;
	/**
	 * One listener serves both wheels; it tells them apart by identity and runs when a fling comes
	 * to rest.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			// The selected position indexes straight into mDates or mMonths, so the wheel adapters
			// must hold those same lists, as getDefaultAlarm and the left-wheel branch arrange.
			int position = v.getSelectedItemPosition();
			// Right wheel: only the unit changes, so the unit label is updated and the new index
			// is stored at once as the type's last right index, before OK is pressed. The limit
			// mirrors are cleared here and then refilled when the shared code at the end rewrites
			// the edit fields.
			if (v == wheelRight) {
				log.e("====wheelRight====" + position);
				TextInfo textInfo = mDates.get(position);
				mCurRightIndex = textInfo.getmIndex();
				setUnit(textInfo);
				strHi = "";
				strLow = "";
				switch (alarmtype) {
					case 0:
						config.setMultiAlarmLastRight(mCurRightIndex);
						break;
					case 1:
						config.setEnvironmentAlarmLastRight(mCurRightIndex);
						break;
					case 2:
						config.setIR100AlarmLastRight(mCurRightIndex);
						break;
					case 3:
						config.setPowerRecordAlarmLastRight(mCurRightIndex);
						break;
					case 4:
						config.setCo2AlarmLastRight(mCurRightIndex);
						break;
					case 5:
						config.setIrtAlarmLastRight(mCurRightIndex);
						break;
				}
			} else if (v == wheelLeft) {
				log.e("====wheelLeft====" + position);
				// Left wheel: the function changes, so its unit list is swapped and the right
				// wheel reloaded before the right index is checked against the new list. Each
				// branch also stores the new left index as the type's last left index straight
				// away; position equals mCurLeftIndex because TextInfo entries are built with
				// their position.
				TextInfo textInfo = mMonths.get(position);
				mCurLeftIndex = textInfo.getmIndex();

				switch (alarmtype) {
					case 0:
						arrayName2 = getMulitUnits(position);
						config.setMultiAlarmLastLeft(mCurLeftIndex);
						break;
					case 1:
						arrayName2 = getEnvioUnits(position);
						config.setEnvironmentAlarmLastLeft(mCurLeftIndex);
						break;
					case 2:
						arrayName2 = getIRUnits(position);
						config.setIR100AlarmLastLeft(mCurLeftIndex);
						break;
					case 3:
						arrayName2 = getCVUnits(position);
						config.setPowerRecordAlarmLastLeft(mCurLeftIndex);
						break;
					case 4:
						arrayName2 = getCo2Units(position);
						config.setCo2AlarmLastLeft(mCurLeftIndex);
						break;
					case 5:
						arrayName2 = getIrtUnits(position);
						config.setIrtAlarmLastLeft(mCurLeftIndex);
						break;
				}

				// The list is cleared and refilled in place and then handed to the right wheel's
				// adapter again.
				if (mDates.size() > 0) {
					mDates.clear();
				}
				for (int i = 0; i < arrayName2.length; i++) {
					mDates.add(new TextInfo(i, arrayName2[i]));
				}
				((WheelAdapter) wheelRight.getAdapter()).setData(mDates);
				// The function label is set before the right index is clamped, so it is correct
				// even when the unit position changes.
				setFunction(textInfo);
				// Keeps the old unit position when the new function has enough units; otherwise it
				// clamps to the last unit and stores that. Example: multimeter current with A
				// selected (right index 2) flung to voltage, which has 2 units: 2 >= 2, so the
				// right index becomes 1, which is mV.
				if(mCurRightIndex>=mDates.size()){
					mCurRightIndex = mDates.size()-1;
					switch (alarmtype) {
						case 0:
							config.setMultiAlarmLastRight(mCurRightIndex);
							break;
						case 1:
							config.setEnvironmentAlarmLastRight(mCurRightIndex);
							break;
						case 2:
							config.setIR100AlarmLastRight(mCurRightIndex);
							break;
						case 3:
							config.setPowerRecordAlarmLastRight(mCurRightIndex);
							break;
						case 4:
							config.setCo2AlarmLastRight(mCurRightIndex);
							break;
						case 5:
							config.setIrtAlarmLastRight(mCurRightIndex);
							break;
					}
					wheelRight.setSelection(mCurRightIndex);
					setUnit(mDates.get(mCurRightIndex));
				}else {
					wheelRight.setSelection(mCurRightIndex);
					setUnit(mDates.get(mCurRightIndex));
				}
				// Cleared after the unit is set so that no limit typed for the previous function
				// carries over; the shared code below fills them again from config.
				strHi = "";
				strLow = "";
			}
			// This runs for both wheels once the indexes have settled, so the enable toggle and
			// limit fields always show the stored values of the newly selected function and unit.
			// Setting the field text fires the text watchers, which refill strHi and strLow from
			// what is shown.
			isOpen = getOpenStatus(alarmtype,mCurLeftIndex,mCurRightIndex);
			toggleButton2.setChecked(isOpen);
			getFunctionSettingHighLow(alarmtype,mCurLeftIndex,mCurRightIndex);
		}
	};
	
	/**
	 * Handles the top-left back button, the button that opens the wheel panel, and the panel's
	 * Cancel and OK buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wheelbtn:
			// Opening the wheel panel first saves the limits for the current selection. With the
			// unit's alarm enabled, both limits must be present and low must not exceed high, or
			// an alert is shown and the panel stays closed. With it disabled, saveConfig runs
			// anyway and writes only a complete, ordered pair.
			if(isOpen){
				if (strHi != null && strHi.length() > 0 && strLow != null && strLow.length() > 0) {
					// Compared as floats, not as strings: low "9" with high "10" passes, though
					// "9" sorts after "10" as text. Equal limits also pass.
					if(Float.valueOf(strLow)>Float.valueOf(strHi)){
						new CustomAlertDialog(this)
								.builder()
								.setMsg(R.string.alarm_alert2)
								.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
								.setButtonColor(getResources().getColor(R.color.blue_ziti))
								.setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}else{
						saveConfig();
						wheeLayout.setVisibility(View.VISIBLE);
					}
				}else{
					// Reached when either field is empty or unparsable, since the text watchers
					// leave a mirror empty for text Float.valueOf rejects.
					new CustomAlertDialog(this)
							.builder()
							.setMsg(R.string.alarm_alert2)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setPositiveButton("OK", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}else{
				// With the unit's flag off the panel always opens; nothing here blocks on missing
				// limits.
				saveConfig();
				wheeLayout.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.top_leftbtn:
			// Back with the wheel panel open only closes it, leaving indexes, flags and typed
			// limits as they are.
			if(wheeLayout.getVisibility()==View.VISIBLE){
				wheeLayout.setVisibility(View.INVISIBLE);
				return;
			}
			// Leaving requires a complete, ordered pair only when both the master switch and the
			// unit's flag are on. In every other case saveConfig stores whatever complete, ordered
			// pair exists and the activity closes regardless.
			if(isOn && isOpen) {
				if (strHi != null && strHi.length() > 0 && strLow != null && strLow.length() > 0) {
					if(Float.valueOf(strLow)>Float.valueOf(strHi)){
						new CustomAlertDialog(this)
								.builder()
								.setMsg(R.string.alarm_alert2)
								.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
								.setButtonColor(getResources().getColor(R.color.blue_ziti))
								.setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}else{
						// saveConfig runs before onBackPressed so the limits are stored before the
						// activity goes away.
						saveConfig();
						onBackPressed();
					}
				}else{
					// A missing limit uses the alarm_alert message here, while an out-of-order
					// pair above uses alarm_alert2.
					new CustomAlertDialog(this)
							.builder()
							.setMsg(R.string.alarm_alert)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setPositiveButton("OK", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}else{
				saveConfig();
				onBackPressed();
			}
			break;
		case R.id.cancelbtn:
			// Restores the state captured at the last load or confirm: both indexes with the unit
			// list of the restored function, plus the open
			// flag snapshot taken in getFunctionSetting. getFunctionSetting then rereads the flag
			// and limits for those indexes from config, which replaces anything typed for the
			// abandoned selection.
			isOpen = mLastOpen;
			mCurLeftIndex = mLastLeftIndex;
			mCurRightIndex = mLastRightIndex;
			arrayName2 = getUnits(alarmtype,mLastLeftIndex);
			mDates.clear();
			for (int i = 0; i < arrayName2.length; i++) {
				mDates.add(new TextInfo(i, arrayName2[i]));
			}
			((WheelAdapter) wheelRight.getAdapter()).setData(mDates);
			wheelLeft.setSelection(mLastLeftIndex);
			wheelRight.setSelection(mLastRightIndex);
			setFunction(mMonths.get(mCurLeftIndex));
			setUnit(mDates.get(mCurRightIndex));
			getFunctionSetting(alarmtype,mLastLeftIndex,mLastRightIndex);
			wheeLayout.setVisibility(View.INVISIBLE);

			break;
		case R.id.okbtn:
			// OK commits the indexes the wheels rest on. The wheels and labels are refreshed from
			// the same lists, and getFunctionSetting takes a new mLastOpen snapshot so that a
			// later Cancel returns to this selection.
			mLastLeftIndex = mCurLeftIndex;
			mLastRightIndex = mCurRightIndex;
			wheelLeft.setSelection(mLastLeftIndex);
			wheelRight.setSelection(mLastRightIndex);
			setFunction(mMonths.get(mCurLeftIndex));
			setUnit(mDates.get(mCurRightIndex));
			getFunctionSetting(alarmtype,mLastLeftIndex,mLastRightIndex);
			wheeLayout.setVisibility(View.INVISIBLE);

			break;
		default:
			break;
		}
	}
	/**
	 * Loads the enable flag and limits for one selection and records the flag as the Cancel
	 * snapshot. setChecked calls the toggle's listener only when the state actually changes, and
	 * that listener writes the flag back for mCurLeftIndex and mCurRightIndex, so callers set
	 * those indexes first.
	 */
	private void getFunctionSetting(int type,int left,int right){
		isOpen = getOpenStatus(type, left, right);
		mLastOpen = isOpen;
		toggleButton2.setChecked(isOpen);
		getFunctionSettingHighLow(type,left,right);
	}
	/**
	 * Fills both edit fields from config, and the text watchers then set strHi and strLow from
	 * that text. A stored 0, which is also what getConfigValue returns for a pair with no case,
	 * becomes an empty field: 12.5 shows as "12.5", 20 as "20.0" and 0 as blank.
	 */
	private void getFunctionSettingHighLow(int type,int left,int right){
		 hiValue = getConfigValue(type,left,right,true);
		 lowValue = getConfigValue(type,left,right,false);
		 if(hiValue!=0){
			hiEdit.setText(""+hiValue);
		 }else{
			hiEdit.setText("");
		 }
		if(lowValue!=0){
			lowEdit.setText(""+lowValue);
		}else{
			lowEdit.setText("");
		}
	}
	/**
	 * Labels the selection summary with the entry's text; setUnit does the same for the unit row.
	 */
	protected void setFunction(TextInfo txtInfo) {
		selName.setText(txtInfo.getmText());
	}

	protected void setUnit(TextInfo txtInfo) {
		selUnit.setText(txtInfo.getmText());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		// config must be set before any listener or getDefaultAlarm call below reads it.
		config = MeterBoxPorConfig.getInstance();
		setTopTootl();
		// Flag read from a string resource; it changes the environment unit lists and the storage
		// mapping of left index 4.
		teknekaMeasure = "true".equals(getString(R.string.teknekameasure));
		// When either of these string resources is "true", the screen is fixed to alarmtype 1 and
		// the intent's alarmtype extra is ignored; otherwise the extra picks the type, defaulting
		// to 0.
		if(getString(R.string.insizemeasure).equals("true") || getString(R.string.teknekameasure).equals("true") )
			alarmtype = 1;
		else
			alarmtype = getIntent().getIntExtra("alarmtype", 0);
		titleView = (TextView) findViewById(R.id.top_title);
		backbtn = (ImageView) findViewById(R.id.top_leftbtn);
		rightbtn = (ImageView) findViewById(R.id.top_rightbtn);
		selName = (TextView) findViewById(R.id.sel_name);
		selUnit = (TextView) findViewById(R.id.sel_unit);
		wheelbtn = (Button) findViewById(R.id.wheelbtn);
		cancelbtn = (Button) findViewById(R.id.cancelbtn);
		okbtn = (Button) findViewById(R.id.okbtn);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		toggleButton2 = (ToggleButton) findViewById(R.id.togglebutton2);
		wheeLayout = (RelativeLayout) findViewById(R.id.wheellayout);
		alarm_content_rl = (RelativeLayout) findViewById(R.id.alarm_content_rl);
		hiEdit = (EditText) findViewById(R.id.hied);
		lowEdit = (EditText) findViewById(R.id.lowed);
		// Each watcher mirrors its field into strHi or strLow after every change, including the
		// setText calls made in getFunctionSettingHighLow.
		hiEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				strHi=s.toString();
				// Used only as a parse check: text that Float.valueOf rejects, such as "", "-" or
				// "1.2.3", leaves the mirror empty, which every validation path treats as no
				// value.
				try {
					Float.valueOf(strHi);
				} catch (NumberFormatException e) {
					strHi = "";
				}
			}
		});

		lowEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				strLow=s.toString();
				// Same parse check as the high field, so strLow is either empty or parsable.
				try {
					Float.valueOf(strLow);
				} catch (NumberFormatException e) {
					strLow = "";
				}
			}
		});
		titleView.setText(R.string.Alarm);
		backbtn.setBackground(getResources().getDrawable(R.drawable.button_back));
		backbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		wheelbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);

		
		// Master switch: updates isOn and stores it at once through setOnStatus, which also shows
		// or hides the limit area.
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				isOn = isChecked;
				setOnStatus(alarmtype,isChecked);
			}
		});

		// Per-unit enable: stored immediately for the current indexes, so those indexes must
		// already point at the new selection whenever this toggle is set in code.
		toggleButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isOpen = isChecked;

				setOpenStatus(alarmtype,mCurLeftIndex,mCurRightIndex,isChecked);
			}
		});
		wheelLeft = (WheelView)findViewById(R.id.wheel_left);
		wheelRight = (WheelView)findViewById(R.id.wheel_right);
		wheelRight.setOnEndFlingListener(mListener);
		wheelLeft.setOnEndFlingListener(mListener);
		wheelLeft.setSoundEffectsEnabled(true);
		wheelRight.setSoundEffectsEnabled(true);
		// The adapters must exist before getDefaultAlarm, which casts them to WheelAdapter to load
		// its lists.
		wheelLeft.setAdapter(new WheelAdapter(this));
		wheelRight.setAdapter(new WheelAdapter(this));
		// Runs after all listeners are attached, so the setChecked calls inside it can reach them.
		getDefaultAlarm(alarmtype);


	}
	/**
	 * Initial load for one alarmtype: restores both index pairs from the type's stored last
	 * selection, loads the function names and matching unit list, fills both wheels, and shows the
	 * stored flags and limits. The stored indexes are used directly as array indexes, so they must
	 * lie within the loaded arrays.
	 */
	private void getDefaultAlarm(int alarmtype){
		switch (alarmtype) {
			case 0:
				mLastLeftIndex = config.getMultiAlarmLastLeft();
				mLastRightIndex = config.getMultiAlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_multi);
				arrayName2 = getMulitUnits(mLastLeftIndex);
				break;
			case 1:
				mLastLeftIndex = config.getEnvironmentAlarmLastLeft();
				mLastRightIndex = config.getEnvironmentAlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_enviro);
				arrayName2 = getEnvioUnits(mLastLeftIndex);
				break;
			case 2:
				mLastLeftIndex = config.getIR100AlarmLastLeft();
				mLastRightIndex = config.getIR100AlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_ir);
				arrayName2 = getIRUnits(mLastLeftIndex);
				break;
			case 3:
				mLastLeftIndex = config.getPowerRecordAlarmLastLeft();
				mLastRightIndex = config.getPowerRecordAlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_cv);
				arrayName2 = getCVUnits(mLastLeftIndex);
				break;
			case 4:
				mLastLeftIndex = config.getCo2AlarmLastLeft();
				mLastRightIndex = config.getCo2AlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_co2);
				arrayName2 = getCo2Units(mLastLeftIndex);
				break;
			case 5:
				mLastLeftIndex = config.getIrtAlarmLastLeft();
				mLastRightIndex = config.getIrtAlarmLastRight();
				mCurLeftIndex = mLastLeftIndex;
				mCurRightIndex = mLastRightIndex;
				arrayName = getResources().getStringArray(R.array.wheel_irt);
				arrayName2 = getIrtUnits(mLastLeftIndex);
				break;

		}
		// Both lists are rebuilt from scratch; each TextInfo's index equals its position, which
		// onEndFling relies on.
		if (mMonths.size() > 0) {
			mMonths.clear();
		}
		for (int i = 0; i < arrayName.length; i++) {
			mMonths.add(new TextInfo(i, arrayName[i]));
		}
		((WheelAdapter) wheelLeft.getAdapter()).setData(mMonths);
		if (mDates.size() > 0) {
			mDates.clear();
		}
		for (int i = 0; i < arrayName2.length; i++) {
			mDates.add(new TextInfo(i, arrayName2[i]));
		}
		((WheelAdapter) wheelRight.getAdapter()).setData(mDates);

		wheelLeft.setSelection(mLastLeftIndex);
		wheelRight.setSelection(mLastRightIndex);
		selName.setText(arrayName[mLastLeftIndex]);
		selUnit.setText(arrayName2[mLastRightIndex]);

		// isOpen is set here without touching mLastOpen, which stays false until
		// getFunctionSetting runs on OK or Cancel.
		isOpen = getOpenStatus(alarmtype,mLastLeftIndex,mLastRightIndex);
		isOn = getOnStatus(alarmtype);
		// These toggles run their listeners only if the loaded value differs from their current
		// state, so setOnStatus and its visibility change run on load only in that case.
		toggleButton.setChecked(isOn);
		toggleButton2.setChecked(isOpen);
		// Uses the current indexes, which equal the committed ones at this point.
		getFunctionSettingHighLow(alarmtype,mCurLeftIndex,mCurRightIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key repeats the back-button flow: close an open wheel panel first,
		// then validate and save as on the top-left button. Only the first event of a press is
		// handled; repeats go straight to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(wheeLayout.getVisibility()==View.VISIBLE){
				wheeLayout.setVisibility(View.INVISIBLE);
				return true;
			}
			if(isOn && isOpen) {
				if (strHi != null && strHi.length() > 0 && strLow != null && strLow.length() > 0) {
					if(Float.valueOf(strLow)>Float.valueOf(strHi)){
						new CustomAlertDialog(this)
								.builder()
								.setMsg(R.string.alarm_alert2)
								.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
								.setButtonColor(getResources().getColor(R.color.blue_ziti))
								.setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}else{
						saveConfig();
						onBackPressed();
					}
				}else{
					new CustomAlertDialog(this)
							.builder()
							.setMsg(R.string.alarm_alert)
							.setBackground(getResources().getDrawable(R.drawable.toast_actionsheet_single_normal))
							.setPositiveButton("OK", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}else{
				saveConfig();
				onBackPressed();
			}
		}
		// Reached after saving and onBackPressed, after an alert, and for every other key; only
		// the panel-closing case returns true early.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Writes limits for the current selection only as a complete, ordered pair: each limit is
	 * stored only when both mirrors are non-empty and low <= high. Example: low "5", high "10"
	 * stores both; low "10", high "5" stores neither; low "5" with high empty stores nothing. Each
	 * write also records the current indexes as the type's last selection through setConfigValue.
	 */
	private void saveConfig(){
		if(strLow != null && strLow.length() > 0 ){
			if(strHi != null && strHi.length() > 0 && Float.valueOf(strLow)<=Float.valueOf(strHi)){
				setConfigValue(alarmtype,mCurLeftIndex,mCurRightIndex,false,Float.valueOf(strLow));
			}
		}
		if (strHi != null && strHi.length() > 0) {
			if(strLow != null && strLow.length() > 0 && Float.valueOf(strHi)>=Float.valueOf(strLow)){
				setConfigValue(alarmtype,mCurLeftIndex,mCurRightIndex,true,Float.valueOf(strHi));
			}
		}
	}

	/**
	 * Stores the master switch for the type and toggles the limit area's visibility; switching off
	 * also hides an open wheel panel. An alarmtype with no case skips the config write but still
	 * changes visibility.
	 */
	protected void setOnStatus(int type,boolean isEable) {
		switch (type) {
		case 0:
			config.setMultimeter_Alarm_ON(isEable);
			break;
		case 1:
			config.setEnvironment_Alarm_ON(isEable);
			break;
		case 2:
			config.setIR100_Alarm_ON(isEable);
			break;
		case 3:
			config.setPower_Recorder_Alarm_ON(isEable);
			break;
		case 4:
			config.setCo2_Alarm_ON(isEable);
			break;
		case 5:
			config.setIRT_Alarm_ON(isEable);
			break;
		}
		
		if(isEable){
			alarm_content_rl.setVisibility(View.VISIBLE);
		}else{
			alarm_content_rl.setVisibility(View.INVISIBLE);
			if(wheeLayout.getVisibility()==View.VISIBLE){
				wheeLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reads the master switch for the type; false when the type has no case.
	 */
	protected boolean getOnStatus(int type) {
		boolean isOn = false;
		switch (type) {
		case 0:
			isOn = config.isMultimeter_Alarm_ON();
			break;
		case 1:
			isOn = config.isEnvironment_Alarm_ON();
			break;
		case 2:
			isOn = config.isIR100_Alarm_ON();
			break;
		case 3:
			isOn = config.isPower_Recorder_Alarm_ON();
			break;
		case 4:
			isOn = config.isCo2_Alarm_ON();
			break;
		case 5:
			isOn = config.isIRT_Alarm_ON();
			break;
		}
		return isOn;
	}
	/**
	 * Writes the enable flag for one function and unit, dispatched on type, then left (function),
	 * then right (unit); any pair without a case is ignored. The case numbers must match the unit
	 * arrays, because a right index is a position in the function's unit list.
	 */
	protected void setOpenStatus(int type,int left,int right,boolean isOpen) {
		switch (type) {
		case 0:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					config.setMulti_Voltage_V_ON(isOpen);
					break;
				case 1:
					config.setMulti_Voltage_mV_ON(isOpen);
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					config.setMulti_Current_uA_ON(isOpen);
					break;
				case 1:
					config.setMulti_Current_mA_ON(isOpen);
					break;
				case 2:
					config.setMulti_Current_A_ON(isOpen);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					config.setMulti_Resistance_Ω_ON(isOpen);
					break;
				case 1:
					config.setMulti_Resistance_MΩ_ON(isOpen);
					break;
				case 2:
					config.setMulti_Resistance_KΩ_ON(isOpen);
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (right) {
				default:
					break;
				case 0:
					config.setMulti_Capacitance_nf_ON(isOpen);
					break;
				case 1:
					config.setMulti_Capacitance_uf_ON(isOpen);
					break;
				}
				break;
			case 4:
				switch (right) {
				default:
					break;
				case 0:
					config.setMulti_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setMulti_Temperature_F_ON(isOpen);
					break;
				}
				break;

			}
			break;
		case 1:
			// With teknekaMeasure set, left index 4 lists Lux and Fc and is stored under the light
			// keys of index 6; e.g. left 4, right 1 writes the Fc flag. getOpenStatus,
			// setConfigValue and getConfigValue apply the same remap and must stay in step with
			// it.
			switch (teknekaMeasure && left == 4 ? 6 : left) {
			case 0:
				switch (right) {
				case 0:
					config.setEnvironment_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Temperature_F_ON(isOpen);
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					config.setEnvironment_RH_ON(isOpen);
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					config.setEnvironment_WindSpeed_s_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_WindSpeed_min_ON(isOpen);
					break;
				case 2:
					config.setEnvironment_WindSpeed_h_ON(isOpen);
					break;
				case 3:
					config.setEnvironment_WindSpeed_MPH_ON(isOpen);
					break;
				case 4:
					config.setEnvironment_WindSpeed_Knots_ON(isOpen);
					break;
				}
				break;
			case 3:
				switch (right) {
				case 0:
					config.setEnvironment_Noise_dBA_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Noise_dBC_ON(isOpen);
					break;
				}
				break;
			case 4:
				switch (right) {
				case 0:
					config.setEnvironment_PM25_ON(isOpen);
					break;
				}
				break;
			case 5:
				switch (right) {
				case 0:
					config.setEnvironment_PM10_ON(isOpen);
					break;
				}
				break;
			case 6:
				switch (right) {
				case 0:
					config.setEnvironment_Light_Lux_ON(isOpen);
					break;
				case 1:
					config.setEnvironment_Light_Fc_ON(isOpen);
					break;
				}
				break;

				case 7:
					switch (right) {
						case 0:
							config.setEnvironment_HCHO_μg_ON(isOpen);
							break;
						case 1:
							config.setEnvironment_HCHO_PPM_ON(isOpen);
							break;
					}
					break;

				case 8:
					switch (right) {
						case 0:
							config.setEnvironment_TVOC_μg_ON(isOpen);
							break;
						case 1:
							config.setEnvironment_TVOC_PPM_ON(isOpen);
							break;
					}
					break;
			}
			break;
		case 2:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					config.setIR100_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setIR100_Temperature_F_ON(isOpen);
					break;
				}
				break;
			}
			break;
		case 3:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					config.setPower_Recorder_Voltage_V_ON(isOpen);
					break;
				case 1:
					config.setPower_Recorder_Voltage_mV_ON(isOpen);
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					config.setPower_Recorder_Current_uA_ON(isOpen);
					break;
				case 1:
					config.setPower_Recorder_Current_mA_ON(isOpen);
					break;
				case 2:
					config.setPower_Recorder_Current_A_ON(isOpen);
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					config.setPower_Recorder_Power_PF_ON(isOpen);
					break;
				case 1:
					config.setPower_Recorder_Power_KW_ON(isOpen);
					break;
				case 2:
					config.setPower_Recorder_Power_KVA_ON(isOpen);
					break;
				case 3:
					config.setPower_Recorder_Power_KWH_ON(isOpen);
					break;
				}
				break;
			}
			break;
		case 4:
			// CO2 has a single function and unit
			config.setCo2_PPM_ON(isOpen);
			break;
		case 5:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					config.setIRT_Temperature_C_ON(isOpen);
					break;
				case 1:
					config.setIRT_Temperature_F_ON(isOpen);
					break;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Read counterpart of setOpenStatus with the same dispatch; returns false for any pair it has
	 * no case for, so such a unit always shows as disabled.
	 */
	protected boolean getOpenStatus(int type,int left,int right) {
		boolean isOpen = false;
		switch (type) {
		case 0:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					isOpen = config.isMulti_Voltage_V_ON();
					break;
				case 1:
					isOpen = config.isMulti_Voltage_mV_ON();
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					isOpen = config.isMulti_Current_uA_ON();
					break;
				case 1:
					isOpen = config.isMulti_Current_mA_ON();
					break;
				case 2:
					isOpen = config.isMulti_Current_A_ON();
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					isOpen = config.isMulti_Resistance_Ω_ON();
					break;
				case 1:
					isOpen = config.isMulti_Resistance_MΩ_ON();
					break;
				case 2:
					isOpen = config.isMulti_Resistance_KΩ_ON();
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (right) {
				default:
					break;
				case 0:
					isOpen = config.isMulti_Capacitance_nf_ON();
					break;
				case 1:
					isOpen = config.isMulti_Capacitance_uf_ON();
					break;
				}
				break;
			case 4:
				switch (right) {
				default:
					break;
				case 0:
					isOpen = config.isMulti_Temperature_C_ON();
					break;
				case 1:
					isOpen = config.isMulti_Temperature_F_ON();
					break;
				}
				break;

			}
			break;
		case 1:
			switch (teknekaMeasure && left == 4 ? 6 : left) {
			case 0:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_Temperature_C_ON();
					break;
				case 1:
					isOpen = config.isEnvironment_Temperature_F_ON();
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_RH_ON();
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_WindSpeed_s_ON();
					break;
				case 1:
					isOpen = config.isEnvironment_WindSpeed_min_ON();
					break;
				case 2:
					isOpen = config.isEnvironment_WindSpeed_h_ON();
					break;
				case 3:
					isOpen = config.isEnvironment_WindSpeed_MPH_ON();
					break;
					case 4:
					isOpen = config.isEnvironment_WindSpeed_Knots_ON();
					break;
				}
				break;
			case 3:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_Noise_dBA_ON();
					break;
				case 1:
					isOpen = config.isEnvironment_Noise_dBC_ON();
					break;
				}
				break;
			case 4:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_PM25_ON();
					break;
				}
				break;
			case 5:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_PM10_ON();
					break;
				}
				break;
			case 6:
				switch (right) {
				case 0:
					isOpen = config.isEnvironment_Light_Lux_ON();
					break;
					case 1:
					isOpen = config.isEnvironment_Light_Fc_ON();
					break;
				}
				break;

				case 7:
					switch (right) {
						case 0:
							isOpen = config.isEnvironment_HCHO_μg_ON();
							break;
						case 1:
							isOpen = config.isEnvironment_HCHO_PPM_ON();
							break;
					}
					break;
				case 8:
					switch (right) {
						case 0:
							isOpen = config.isEnvironment_TVOC_μg_ON();
							break;
						case 1:
							isOpen = config.isEnvironment_TVOC_PPM_ON();
							break;
					}
					break;
			}
			break;
		case 2:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					isOpen = config.isIR100_Temperature_C_ON();
					break;
				case 1:
					isOpen = config.isIR100_Temperature_F_ON();
					break;
				}
				break;
			}
			break;
		case 3:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					isOpen = config.isPower_Recorder_Voltage_V_ON();
					break;
				case 1:
					isOpen = config.isPower_Recorder_Voltage_mV_ON();
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					isOpen = config.isPower_Recorder_Current_uA_ON();
					break;
				case 1:
					isOpen = config.isPower_Recorder_Current_mA_ON();
					break;
				case 2:
					isOpen = config.isPower_Recorder_Current_A_ON();
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					isOpen = config.isPower_Recorder_Power_PF_ON();
					break;
				case 1:
					isOpen = config.isPower_Recorder_Power_KW_ON();
					break;
				case 2:
					isOpen = config.isPower_Recorder_Power_KVA_ON();
					break;
				case 3:
					isOpen = config.isPower_Recorder_Power_KWH_ON();
					break;

				}
				break;
			}
			break;
		case 4:
			isOpen = config.isCo2_PPM_ON();
			break;
		case 5:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					isOpen = config.isIRT_Temperature_C_ON();
					break;
				case 1:
					isOpen = config.isIRT_Temperature_F_ON();
					break;
				}
			}
		}
		return isOpen;
	}
	/**
	 * Writes one limit for a selection, with isHight choosing the High or Low setter. Before the
	 * limit, each type in 0 to 5 also stores left and right as its last selection, even when the
	 * pair matches no limit case, so saving remembers where the wheels were.
	 */
	protected void setConfigValue(int type,int left,int right,boolean isHight,float value) {
		log.e("====left1111===="+left);
		log.e("====right1111===="+right);
		switch (type) {
		case 0:
			config.setMultiAlarmLastLeft(left);
			config.setMultiAlarmLastRight(right);
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						config.setMulti_Voltage_V_High(value);
					else
						config.setMulti_Voltage_V_Low(value);
					break;
				case 1:
					if(isHight)
						config.setMulti_Voltage_mV_High(value);
					else
						config.setMulti_Voltage_mV_Low(value);
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						config.setMulti_Current_uA_High(value);
					else
						config.setMulti_Current_uA_Low(value);
					break;
				case 1:
					if(isHight)
						config.setMulti_Current_mA_High(value);
					else
						config.setMulti_Current_mA_Low(value);
					break;
				case 2:
					if(isHight)
						config.setMulti_Current_A_High(value);
					else
						config.setMulti_Current_A_Low(value);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						config.setMulti_Resistance_Ω_High(value);
					else
						config.setMulti_Resistance_Ω_Low(value);
					break;
				case 1:
					if(isHight)
						config.setMulti_Resistance_MΩ_High(value);
					else
						config.setMulti_Resistance_MΩ_Low(value);
					break;
				case 2:
					if(isHight)
						config.setMulti_Resistance_KΩ_High(value);
					else
						config.setMulti_Resistance_KΩ_Low(value);
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (right) {
				default:
					break;
				case 0:
					if(isHight)
						config.setMulti_Capacitance_nf_High(value);
					else
						config.setMulti_Capacitance_nf_Low(value);
					break;
				case 1:
					if(isHight)
						config.setMulti_Capacitance_uf_High(value);
					else
						config.setMulti_Capacitance_uf_Low(value);
					break;
				}
				break;
			case 4:
				switch (right) {
				default:
					break;
				case 0:
					if(isHight)
						config.setMulti_Temperature_C_High(value);
					else
						config.setMulti_Temperature_C_Low(value);
					break;
				case 1:
					if(isHight)
						config.setMulti_Temperature_F_High(value);
					else
						config.setMulti_Temperature_F_Low(value);
					break;
				}
				break;

			}
			break;
		case 1:
			config.setEnvironmentAlarmLastLeft(left);
			config.setEnvironmentAlarmLastRight(right);
			// Same remap of left index 4 to 6 as in setOpenStatus, so a limit and its flag land in
			// the same group.
			switch (teknekaMeasure && left == 4 ? 6 : left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_Temperature_C_High(value);
					else
						config.setEnvironment_Temperature_C_Low(value);
					break;
				case 1:
					if(isHight)
						config.setEnvironment_Temperature_F_High(value);
					else
						config.setEnvironment_Temperature_F_Low(value);
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_RH_High(value);
					else
						config.setEnvironment_RH_Low(value);
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_WindSpeed_s_High(value);
					else
						config.setEnvironment_WindSpeed_s_Low(value);
					break;
				case 1:
					if(isHight)
						config.setEnvironment_WindSpeed_min_High(value);
					else
						config.setEnvironment_WindSpeed_min_Low(value);
					break;
				case 2:
					if(isHight)
						config.setEnvironment_WindSpeed_h_High(value);
					else
						config.setEnvironment_WindSpeed_h_Low(value);
					break;
				case 3:
					if(isHight)
						config.setEnvironment_WindSpeed_MPH_High(value);
					else
						config.setEnvironment_WindSpeed_MPH_Low(value);
					break;
					case 4:
					if(isHight)
						config.setEnvironment_WindSpeed_Knots_High(value);
					else
						config.setEnvironment_WindSpeed_Knots_Low(value);
					break;
				}
				break;
			case 3:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_Noise_dBA_High(value);
					else
						config.setEnvironment_Noise_dBA_Low(value);
					break;
				case 1:
					if(isHight)
						config.setEnvironment_Noise_dBC_High(value);
					else
						config.setEnvironment_Noise_dBC_Low(value);
					break;
				}
				break;
			case 4:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_PM25_High(value);
					else
						config.setEnvironment_PM25_Low(value);
					break;
				}
				break;
			case 5:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_PM10_High(value);
					else
						config.setEnvironment_PM10_Low(value);
					break;
				}
				break;
			case 6:
				switch (right) {
				case 0:
					if(isHight)
						config.setEnvironment_Light_Lux_High(value);
					else
						config.setEnvironment_Light_Lux_Low(value);
					break;
				case 1:
					if(isHight)
						config.setEnvironment_Light_Fc_High(value);
					else
						config.setEnvironment_Light_Fc_Low(value);
					break;
				}
				break;

			case 7:
				switch (right) {
					case 0:
						if(isHight)
							config.setEnvironment_HCHO_μg_High(value);
						else
							config.setEnvironment_HCHO_μg_Low(value);
						break;
					case 1:
						if(isHight)
							config.setEnvironment_HCHO_PPM_High(value);
						else
							config.setEnvironment_HCHO_PPM_Low(value);
						break;

				}
				break;

			case 8:
				switch (right) {
					case 0:
						if(isHight)
							config.setEnvironment_TVOC_μg_High(value);
						else
							config.setEnvironment_TVOC_μg_Low(value);
						break;
					case 1:
						if(isHight)
							config.setEnvironment_TVOC_PPM_High(value);
						else
							config.setEnvironment_TVOC_PPM_Low(value);
						break;

				}
				break;
			}
			break;
		case 2:
			config.setIR100AlarmLastLeft(left);
			config.setIR100AlarmLastRight(right);
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						config.setIR100_Temperature_C_High(value);
					else
						config.setIR100_Temperature_C_Low(value);
					break;
				case 1:
					if(isHight)
						config.setIR100_Temperature_F_High(value);
					else
						config.setIR100_Temperature_F_Low(value);
					break;
				}
				break;
			}
			break;
		case 3:

			config.setPowerRecordAlarmLastLeft(left);
			config.setPowerRecordAlarmLastRight(right);
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						config.setPower_Recorder_Voltage_V_High(value);
					else
						config.setPower_Recorder_Voltage_V_Low(value);
					break;
				case 1:
					if(isHight)
						config.setPower_Recorder_Voltage_mV_High(value);
					else
						config.setPower_Recorder_Voltage_mV_Low(value);
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						config.setPower_Recorder_Current_uA_High(value);
					else
						config.setPower_Recorder_Current_uA_Low(value);
					break;
				case 1:
					if(isHight)
						config.setPower_Recorder_Current_mA_High(value);
					else
						config.setPower_Recorder_Current_mA_Low(value);
					break;
				case 2:
					if(isHight)
						config.setPower_Recorder_Current_A_High(value);
					else
						config.setPower_Recorder_Current_A_Low(value);
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						config.setPower_Recorder_Power_PF_High(value);
					else
						config.setPower_Recorder_Power_PF_Low(value);
					break;
				case 1:
					if(isHight)
						config.setPower_Recorder_Power_KW_High(value);
					else
						config.setPower_Recorder_Power_KW_Low(value);
					break;
				case 2:
					if(isHight)
						config.setPower_Recorder_Power_KVA_High(value);
					else
						config.setPower_Recorder_Power_KVA_Low(value);
					break;
				case 3:
					if(isHight)
						config.setPower_Recorder_Power_KWH_High(value);
					else
						config.setPower_Recorder_Power_KWH_Low(value);
					break;

				}
				break;
			}
			break;
		case 4:
			config.setCo2AlarmLastLeft(left);
			config.setCo2AlarmLastRight(right);
			// Alarmtype 4 has one limit pair, so the indexes only affect the stored last
			// selection.
			if(isHight)
				config.setCo2_PPM_High(value);
			else
				config.setCo2_PPM_Low(value);
			break;
		case 5:
			config.setIrtAlarmLastLeft(left);
			config.setIrtAlarmLastRight(right);
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						config.setIRT_Temperature_C_High(value);
					else
						config.setIRT_Temperature_C_Low(value);	
					break;
				case 1:
					if(isHight)
						config.setIRT_Temperature_F_High(value);
					else
						config.setIRT_Temperature_F_Low(value);
					break;
				
				}
				break;
			}
			break;
		}
	}

	/**
	 * Read counterpart of setConfigValue with the same dispatch and remap; returns 0 for any type
	 * and index pair it has no case for, which getFunctionSettingHighLow shows as an empty field.
	 */
	protected float getConfigValue(int type,int left,int right,boolean isHight) {
		float value = 0;
		switch (type) {
		case 0:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getMulti_Voltage_V_High();
					else
						value = config.getMulti_Voltage_V_Low();
					break;
				case 1:
					if(isHight)
						value = config.getMulti_Voltage_mV_High();
					else
						value = config.getMulti_Voltage_mV_Low();
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getMulti_Current_uA_High();
					else
						value = config.getMulti_Current_uA_Low();
					break;
				case 1:
					if(isHight)
						value = config.getMulti_Current_mA_High();
					else
						value = config.getMulti_Current_mA_Low();
					break;
				case 2:
					if(isHight)
						value = config.getMulti_Current_A_High();
					else
						value = config.getMulti_Current_A_Low();
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getMulti_Resistance_Ω_High();
					else
						value = config.getMulti_Resistance_Ω_Low();
					break;
				case 1:
					if(isHight)
						value = config.getMulti_Resistance_MΩ_High();
					else
						value = config.getMulti_Resistance_MΩ_Low();
					break;
				case 2:
					if(isHight)
						value = config.getMulti_Resistance_KΩ_High();
					else
						value = config.getMulti_Resistance_KΩ_Low();
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (right) {
				default:
					break;
				case 0:
					if(isHight)
						value = config.getMulti_Capacitance_nf_High();
					else
						value = config.getMulti_Capacitance_nf_Low();
					break;
				case 1:
					if(isHight)
						value = config.getMulti_Capacitance_uf_High();
					else
						value = config.getMulti_Capacitance_uf_Low();
					break;
				}
				break;
			case 4:
				switch (right) {
				default:
					break;
				case 0:
					if(isHight)
						value = config.getMulti_Temperature_C_High();
					else
						value = config.getMulti_Temperature_C_Low();
					break;
				case 1:
					if(isHight)
						value = config.getMulti_Temperature_F_High();
					else
						value = config.getMulti_Temperature_F_Low();
					break;
				}
				break;

			}
			break;
		case 1:
			// Same teknekaMeasure remap of left index 4 to 6 as in setOpenStatus and
			// setConfigValue.
			switch (teknekaMeasure && left == 4 ? 6 : left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_Temperature_C_High();
					else
						value = config.getEnvironment_Temperature_C_Low();
					break;
				case 1:
					if(isHight)
						value = config.getEnvironment_Temperature_F_High();
					else
						value = config.getEnvironment_Temperature_F_Low();
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_RH_High();
					else
						value = config.getEnvironment_RH_Low();
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_WindSpeed_s_High();
					else
						value = config.getEnvironment_WindSpeed_s_Low();
					break;
				case 1:
					if(isHight)
						value = config.getEnvironment_WindSpeed_min_High();
					else
						value = config.getEnvironment_WindSpeed_min_Low();
					break;
				case 2:
					if(isHight)
						value = config.getEnvironment_WindSpeed_h_High();
					else
						value = config.getEnvironment_WindSpeed_h_Low();
					break;
				case 3:
					if(isHight)
						value = config.getEnvironment_WindSpeed_MPH_High();
					else
						value = config.getEnvironment_WindSpeed_MPH_Low();
					break;
					case 4:
					if(isHight)
						value = config.getEnvironment_WindSpeed_Knots_High();
					else
						value = config.getEnvironment_WindSpeed_Knots_Low();
					break;
				}
				break;
			case 3:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_Noise_dBA_High();
					else
						value = config.getEnvironment_Noise_dBA_Low();
					break;
				case 1:
					if(isHight)
						value = config.getEnvironment_Noise_dBC_High();
					else
						value = config.getEnvironment_Noise_dBC_Low();
					break;
				}
				break;
			case 4:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_PM25_High();
					else
						value = config.getEnvironment_PM25_Low();
					break;
				}
				break;
			case 5:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_PM10_High();
					else
						value = config.getEnvironment_PM10_Low();
					break;
				}
				break;
			case 6:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getEnvironment_Light_Lux_High();
					else
						value = config.getEnvironment_Light_Lux_Low();
					break;
				case 1:
					if(isHight)
						value = config.getEnvironment_Light_Fc_High();
					else
						value = config.getEnvironment_Light_Fc_Low();
					break;
				}
				break;
			case 7:
				switch (right) {
					case 0:
						if(isHight)
							value = config.getEnvironment_HCHO_μg_High();
						else
							value = config.getEnvironment_HCHO_μg_Low();
						break;
					case 1:
						if(isHight)
							value = config.getEnvironment_HCHO_PPM_High();
						else
							value = config.getEnvironment_HCHO_PPM_Low();
						break;
				}
				break;
			case 8:
				switch (right) {
					case 0:
						if(isHight)
							value = config.getEnvironment_TVOC_μg_High();
						else
							value = config.getEnvironment_TVOC_μg_Low();
						break;
					case 1:
						if(isHight)
							value = config.getEnvironment_TVOC_PPM_High();
						else
							value = config.getEnvironment_TVOC_PPM_Low();
						break;
				}
				break;
			}
			break;
		case 2:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getIR100_Temperature_C_High();
					else
						value = config.getIR100_Temperature_C_Low();
					break;
				case 1:
					if(isHight)
						value = config.getIR100_Temperature_F_High();
					else
						value = config.getIR100_Temperature_F_Low();
					break;
				}
				break;
			}
			break;
		case 3:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getPower_Recorder_Voltage_V_High();
					else
						value = config.getPower_Recorder_Voltage_V_Low();
					break;
				case 1:
					if(isHight)
						value = config.getPower_Recorder_Voltage_mV_High();
					else
						value = config.getPower_Recorder_Voltage_mV_Low();
					break;
				}
				break;
			case 1:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getPower_Recorder_Current_uA_High();
					else
						value = config.getPower_Recorder_Current_uA_Low();
					break;
				case 1:
					if(isHight)
						value = config.getPower_Recorder_Current_mA_High();
					else
						value = config.getPower_Recorder_Current_mA_Low();
					break;
				case 2:
					if(isHight)
						value = config.getPower_Recorder_Current_A_High();
					else
						value = config.getPower_Recorder_Current_A_Low();
					break;
				}
				break;
			case 2:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getPower_Recorder_Power_PF_High();
					else
						value = config.getPower_Recorder_Power_PF_Low();
					break;
				case 1:
					if(isHight)
						value = config.getPower_Recorder_Power_KW_High();
					else
						value = config.getPower_Recorder_Power_KW_Low();
					break;
				case 2:
					if(isHight)
						value = config.getPower_Recorder_Power_KVA_High();
					else
						value = config.getPower_Recorder_Power_KVA_Low();
					break;
				case 3:
					if(isHight)
						value = config.getPower_Recorder_Power_KWH_High();
					else
						value = config.getPower_Recorder_Power_KWH_Low();
					break;

				}
				break;
			}
			break;
		case 4:
			if(isHight)
				value = config.getCo2_PPM_High();
			else
				value = config.getCo2_PPM_Low();
			break;
		case 5:
			switch (left) {
			case 0:
				switch (right) {
				case 0:
					if(isHight)
						value = config.getIRT_Temperature_C_High();
					else
						value = config.getIRT_Temperature_C_Low();
					break;
				case 1:
					if(isHight)
						value = config.getIRT_Temperature_F_High();
					else
						value = config.getIRT_Temperature_F_Low();
					break;
				
				}
				break;
			}
			break;
		}
		return value;
	}

	/**
	 * Maps a multimeter left index to its unit list; an index with no case yields an empty array,
	 * which leaves the right wheel with no entries.
	 */
	private String[] getMulitUnits(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = arrayUnit1;
				break;
			case 1:
				name = arrayUnit2;
				break;
			case 2:
				name = arrayUnit3;
				break;
			case 3:
				name = arrayUnit4;
				break;
			case 4:
				name = arrayUnit5;
				break;
		}
		return name;
	}

	/**
	 * Maps an environment left index 0 to 8 to its unit list. Index 4 depends on the
	 * teknekameasure string resource, read again on each call rather than taken from the
	 * teknekaMeasure field.
	 */
	private String[] getEnvioUnits(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = array2Unit1;
				break;
			case 1:
				name = array2Unit2;
				break;
			case 2:
				name = array2Unit3;
				break;
			case 3:
				name = array2Unit4;
				break;
			case 4:
				// Under the teknekameasure flag, function 4 gets the Lux/Fc unit list instead of
				// the single μg/m³ unit, and the storage methods keep it as the light function 6.
				name = "true".equals(getString(R.string.teknekameasure)) ? array2Unit7 : array2Unit5 ;
				break;
			case 5:
				name = array2Unit6;
				break;
			case 6:
				name = array2Unit7;
				break;
			case 7:
				name = array2Unit8;
				break;
			case 8:
				name = array2Unit9;
				break;
		}
		return name;
	}

	/**
	 * Unit list for alarmtype 2; only left index 0 has units, any other gives an empty array.
	 */
	private String[] getIRUnits(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = array3Unit1;
				break;

		}
		return name;

	}

	/**
	 * Unit lists for alarmtype 3, left indexes 0 to 2; any other index gives an empty array.
	 */
	private String[] getCVUnits(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = array4Unit1;
				break;
			case 1:
				name = array4Unit2;
				break;
			case 2:
				name = array4Unit3;
				break;

		}
		return name;
	}
	/**
	 * Unit list for alarmtype 4; only index 0 has units.
	 */
	private String[] getCo2Units(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = array5Unit1;
				break;

		}
		return name;
	}
	/**
	 * Dispatches to the per-type unit getter so Cancel can rebuild the right wheel for any
	 * alarmtype; an unknown type gives an empty array.
	 */
	private String[] getUnits(int type,int index) {
		switch (type) {
			case 0:
				return getMulitUnits(index);
			case 1:
				return getEnvioUnits(index);
			case 2:
				return getIRUnits(index);
			case 3:
				return getCVUnits(index);
			case 4:
				return getCo2Units(index);
			case 5:
				return getIrtUnits(index);
		}
		return new String[0];
	}
	/**
	 * Unit list for alarmtype 5; only left index 0 has units, any other gives an empty array.
	 */
	private String[] getIrtUnits(int index) {
		String[] name = new String[0];
		switch (index) {
			case 0:
				name = array6Unit1;
				break;

		}
		return name;
	}
}
