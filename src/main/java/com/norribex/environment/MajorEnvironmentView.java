/*
 * Displays meter readings in one of two layouts and manages the Bluetooth icon, the Bluetooth name
 * and the screenshot button. show1880Data switches to a four-field grid, with the MS, F, RH and
 * CFM texts inside value_rl, and hides the two main value texts. showOtherData shows the main
 * texts and hides the grid. Each loader picks a layout through one of these and then fills the
 * texts, so the layout matches the last data loaded. Only the two-argument constructor inflates
 * the layout. The setters and layout switches skip null views, but the loaders write to views
 * directly and need the inflated layout.
 */
package com.norribex.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.DT90ALL.BaseData;
import com.norribex.DT90ALL.Class_DT1880;
import com.norribex.DT90ALL.Class_DT99B;
import com.norribex.protocol.MeterAllDataShow;
import com.norribex.protocol.MeterBaseObj;
import com.norribex.supermeterbox.R;

public class MajorEnvironmentView extends RelativeLayout {

	/**
	 * Null until loadXML runs, which only the two-argument constructor calls.
	 */
	private TextView blueTV, envi_mainfun, envi_fun, envi_fun2, value_main,
			value_main2, ms_tv, rh_tv, f_tv, cfm_tv;
	private ImageView blueIV;
	private RelativeLayout value_rl;
	private ImageView shotbtn;
	private Context context;
	/**
	 * Holds the last object passed to load99BData, loadData(BaseData) or load1880Data.
	 */
	protected BaseData meterobj;

	public MajorEnvironmentView(Context context) {
		super(context);
		// No layout is inflated here, so every view field stays null.
		this.context = context;
	}

	public MajorEnvironmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.major_environmentview, this, true);
		loadXML();
	}

	/**
	 * xml控件
	 * */
	private void loadXML() {
		blueIV = (ImageView) findViewById(R.id.blueIV);
		blueIV.setImageResource(R.drawable.ildm_top_blue_dis);
		blueTV = (TextView) findViewById(R.id.blueTV);
		value_main = (TextView) findViewById(R.id.envi_value);
		value_main2 = (TextView) findViewById(R.id.envi_value2);

		ms_tv = (TextView) findViewById(R.id.ms_tv);
		rh_tv = (TextView) findViewById(R.id.rh_tv);
		f_tv = (TextView) findViewById(R.id.f_tv);
		cfm_tv = (TextView) findViewById(R.id.cfm_tv);
		value_rl = (RelativeLayout) findViewById(R.id.rl_1880);
		envi_fun = (TextView) findViewById(R.id.envi_fun);
		envi_fun2 = (TextView) findViewById(R.id.envi_fun2);
		envi_mainfun = (TextView) findViewById(R.id.envi_fun3);
		shotbtn = (ImageView) findViewById(R.id.top_shotbtn);
	}

	public void loadData(MeterBaseObj obj, String meterVersion) {
		// Model strings containing "DT-99B" use the grid; readings go to RH, CFM, MS and F in list
		// order, each formatted as function, value and unit separated by two spaces.
		if (meterVersion.contains("DT-99B")) {
			// Reading 0 is read without a count check, so the list needs at least one entry on
			// this path.
			MeterAllDataShow meterAllDataShow = obj.getMeterDatalist().get(0);
			value_rl.setVisibility(View.VISIBLE);
			show1880Data();
			rh_tv.setText(meterAllDataShow.getFunMark().ValueStr() + "  "
					+ meterAllDataShow.getShowValue() + "  "
					+ meterAllDataShow.getUnitMark().ValueStr());// RH
			// Each further slot is filled only when the show count exceeds its index; e.g. a show
			// count of 3 fills RH, CFM and MS and clears F.
			if (obj.getShowCount() > 1) {
				meterAllDataShow = obj.getMeterDatalist().get(1);
				cfm_tv.setText(meterAllDataShow.getFunMark().ValueStr() + "  "
						+ meterAllDataShow.getShowValue() + "  "
						+ meterAllDataShow.getUnitMark().ValueStr());// CFM
				if (obj.getShowCount() > 2) {
					meterAllDataShow = obj.getMeterDatalist().get(2);
					ms_tv.setText(meterAllDataShow.getFunMark().ValueStr()
							+ "  " + meterAllDataShow.getShowValue() + "  "
							+ meterAllDataShow.getUnitMark().ValueStr());// MS
					if (obj.getShowCount() > 3) {
						meterAllDataShow = obj.getMeterDatalist().get(3);
						f_tv.setText(meterAllDataShow.getFunMark().ValueStr()
								+ "  " + meterAllDataShow.getShowValue() + "  "
								+ meterAllDataShow.getUnitMark().ValueStr());// F
					} else {
						f_tv.setText("");
					}

				} else {
					ms_tv.setText("");
					f_tv.setText("");
				}
			} else {
				// Falls back to the data count. Here slots beyond the count are cleared as well.
				if (obj.getDataCount() > 1) {
					meterAllDataShow = obj.getMeterDatalist().get(1);
					cfm_tv.setText(meterAllDataShow.getFunMark().ValueStr()
							+ "  " + meterAllDataShow.getShowValue() + "  "
							+ meterAllDataShow.getUnitMark().ValueStr());// CFM
					if (obj.getDataCount() > 2) {
						meterAllDataShow = obj.getMeterDatalist().get(2);
						ms_tv.setText(meterAllDataShow.getFunMark().ValueStr()
								+ "  " + meterAllDataShow.getShowValue() + "  "
								+ meterAllDataShow.getUnitMark().ValueStr());// MS
						if (obj.getDataCount() > 3) {
							meterAllDataShow = obj.getMeterDatalist().get(3);
							f_tv.setText(meterAllDataShow.getFunMark()
									.ValueStr()
									+ "  "
									+ meterAllDataShow.getShowValue()
									+ "  "
									+ meterAllDataShow.getUnitMark()
											.ValueStr());// F
						} else {
							f_tv.setText("");
						}
					} else {
						ms_tv.setText("");
						f_tv.setText("");
					}

				} else {
					cfm_tv.setText("");
					ms_tv.setText("");
					f_tv.setText("");
				}
			}

		} else {

			showOtherData();
			// With a show count of zero no text is changed, and earlier values stay on screen.
			if (obj.getShowCount() > 0) {
				MeterAllDataShow meterAllDataShow = obj.getMeterDatalist().get(
						0);
				// Here RH gets the bare value and value_main gets the unit text, while the
				// function, secondary and global marks fill the three label texts.
				rh_tv.setText(meterAllDataShow.getShowValue());// RH
				value_main.setText(meterAllDataShow.getUnitMark().ValueStr()
						+ "");
				envi_fun.setText(meterAllDataShow.getFunMark().ValueStr());
				envi_fun2.setText(meterAllDataShow.getOtherMark().ValueStr());
				envi_mainfun.setText(obj.getGlobaMark().ValueStr());
				if (obj.getShowCount() > 1) {
					meterAllDataShow = obj.getMeterDatalist().get(1);
					cfm_tv.setText(meterAllDataShow.getShowValue());// CFM
					value_main2.setText(meterAllDataShow.getUnitMark()
							.ValueStr()
							+ "");
				} else {
					// With a single reading, these two models show a range label chosen by the
					// gear mark in the second value text, e.g. gear 2 shows "30-130"; a gear
					// outside 0 to 3 leaves the previous text.
					if (meterVersion.contains("PCE-323")
							|| meterVersion.contains("DT-855S")) {
						int gear = obj.getGearMark().Value();
						switch (gear) {
						case 0:
							value_main2.setText("50-100");
							break;
						case 1:
							value_main2.setText("80-130");
							break;
						case 2:
							value_main2.setText("30-130");
							break;
						case 3:
							value_main2.setText("30-80");
							break;
						default:
							break;
						}
					} else {
						value_main2.setText("");
					}

				}

			}
			// Re-shows the grid that showOtherData hid, but with MS and F hidden, so only RH and
			// CFM sit beside the main values.
			value_rl.setVisibility(View.VISIBLE);
			ms_tv.setVisibility(View.INVISIBLE);
			f_tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置主要功能数据
	 * */
	public void load99BData(Class_DT99B obj) {
		meterobj = obj;
		show1880Data();
		// Meter fields 1 to 4 map to MS, F, RH and CFM, each as the value followed by the unit in
		// parentheses, e.g. value "12.5" and unit "m/s" give "12.5(m/s)".
		ms_tv.setText(obj.getMeterData1_show() + "("
				+ obj.getMeterData1_unit() + ")");
		f_tv.setText(obj.getMeterData2_show() + "("
				+ obj.getMeterData2_unit() + ")");
		rh_tv.setText(obj.getMeterData3_show() + "("
				+ obj.getMeterData3_unit() + ")");
		cfm_tv.setText(obj.getMeterData4_show() + "("
				+ obj.getMeterData4_unit() + ")");
	}

	public void loadData(BaseData obj) {
		meterobj = obj;
		showOtherData();
		value_main.setText(obj.getMeterData1_show() + "("
				+ obj.getMeterData1_unit() + ")");
		// An empty unit drops the parentheses, so value "80" with unit "" shows "80" rather than
		// "80()"; the unit getter must not return null here.
		if (obj.getMeterData2_unit().isEmpty()) {

			value_main2.setText(obj.getMeterData2_show());
		} else {
			value_main2.setText(obj.getMeterData2_show() + "("
					+ obj.getMeterData2_unit() + ")");
		}
		// Already hidden by showOtherData; for this data type the grid stays out of sight.
		value_rl.setVisibility(View.INVISIBLE);

	}

	/**
	 * 设置主要功能数据
	 * */
	public void load1880Data(Class_DT1880 obj) {
		// Same field-to-text mapping as load99BData.
		meterobj = obj;
		show1880Data();
		ms_tv.setText(obj.getMeterData1_show() + "("
				+ obj.getMeterData1_unit() + ")");
		f_tv.setText(obj.getMeterData2_show() + "("
				+ obj.getMeterData2_unit() + ")");
		rh_tv.setText(obj.getMeterData3_show() + "("
				+ obj.getMeterData3_unit() + ")");
		cfm_tv.setText(obj.getMeterData4_show() + "("
				+ obj.getMeterData4_unit() + ")");
	}

	/**
	 * 显示1880数据
	 * */
	public void show1880Data() {
		// Inverse of showOtherData, and also shows the MS and F fields. Visibility is only set when
		// it differs, and null views are skipped for views built with the one-argument constructor.
		if (ms_tv != null) {
			if (ms_tv.getVisibility() != View.VISIBLE) {
				ms_tv.setVisibility(View.VISIBLE);
			}
		}
		if (f_tv != null) {
			if (f_tv.getVisibility() != View.VISIBLE) {
				f_tv.setVisibility(View.VISIBLE);
			}
		}
		if (value_main != null) {
			if (value_main.getVisibility() != View.INVISIBLE) {
				value_main.setVisibility(View.INVISIBLE);
			}
		}
		if (value_main2 != null) {
			if (value_main2.getVisibility() != View.INVISIBLE) {
				value_main2.setVisibility(View.INVISIBLE);
			}
		}
		if (value_rl != null) {
			if (value_rl.getVisibility() != View.VISIBLE) {
				value_rl.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 显示其它仪表数据
	 * */
	public void showOtherData() {
		// Only the main texts and the grid are touched here; MS and F keep whatever visibility the
		// last layout gave them.
		if (value_main != null) {
			if (value_main.getVisibility() != View.VISIBLE) {
				value_main.setVisibility(View.VISIBLE);
			}
		}
		if (value_main2 != null) {
			if (value_main2.getVisibility() != View.VISIBLE) {
				value_main2.setVisibility(View.VISIBLE);
			}
		}
		if (value_rl != null) {
			if (value_rl.getVisibility() != View.INVISIBLE) {
				value_rl.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置蓝牙显示控件是否显示
	 * */
	public void setBlueShow(boolean isShow) {
		if (blueIV != null) {
			if (isShow) {
				blueIV.setImageResource(R.drawable.ildm_top_blue);
			} else {
				blueIV.setImageResource(R.drawable.ildm_top_blue_dis);
			}
		}
	}

	/**
	 * 显示名字,这个是蓝牙连接成功之后，用来设置显示蓝牙名
	 * */
	public void showBlueName(String name) {
		if (blueTV != null) {
			blueTV.setText(name);
		}
	}

	/**
	 * 设置蓝牙名字成功之后,是否显示蓝牙名
	 * */
	public void setBlueNameShow(boolean isShow) {
		if (blueTV != null) {
			// INVISIBLE keeps the name's layout space, so hiding it does not shift neighbouring
			// views.
			int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
			if (blueTV.getVisibility() != visibility) {
				blueTV.setVisibility(visibility);
			}
		}
	}

	public void setOnBlueClickCallBack(OnClickListener lintener) {
		if (blueIV != null) {
			// A null listener is accepted here and clears any earlier click handler on the icon.
			blueIV.setOnClickListener(lintener);
		}

	}

	public void setOnShotClick(OnClickListener listener) {
		// A null listener is ignored, so an earlier handler on the screenshot button stays in
		// place.
		if (shotbtn != null && listener != null) {
			shotbtn.setOnClickListener(listener);
		}
	}

}
