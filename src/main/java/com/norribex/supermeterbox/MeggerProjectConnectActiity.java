/*
 * Activity form of the multimeter gallery screen, with a back button in the top bar and project
 * details read from the launching intent. onCreate inflates the layout, loads pictures and names
 * from array resources, fills the gallery through FocusAdapter, adds one indicator dot per picture
 * and keeps the checked dot in step with the selected item. It then reads projectId and
 * projectName when the intent type is "ProjectNewFile". onClick handles only the back button.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norribex.adapter.FocusAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public class MeggerProjectConnectActiity extends BaseBleActivity implements View.OnClickListener{

	protected Button connectBlutButton = null;
	protected ImageView top_leftbtn=null;
	protected ImageView imageView = null;
	protected String[] multimeterArray;
	protected String[] projectArray;
	protected String[] laserArray;
	protected String[] multimeters_names;
	protected int[] multimeters_pics;
	protected ViewGroup group;
	protected AtomicInteger what = new AtomicInteger(0);

	private boolean webFalg = false;
	private String pdfFileName;
	private int pdfraw = -1;

	private Gallery gallery;
	private RadioGroup gallery_points;
	private int[] gallery_pics;
	private RadioButton[] gallery_point;
	private String[] gallery_deviceName;

	private long projectId;
	private String projectName;

	/**
	 * Reads an array resource as resource ids, using 0 for any entry that is not a resource
	 * reference, then recycles the TypedArray.
	 */
	private int[] getResIds(Context context, int resId) {
		TypedArray array = context.getResources().obtainTypedArray(resId);
		int len = array.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++){
			resIds[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return resIds;
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meggerproject_connect_layout);
		top_leftbtn = (ImageView) findViewById(R.id.top_leftbtn);
		// This activity is the click listener for the back button, and onClick sends that id to
		// onBackPressed.
		top_leftbtn.setOnClickListener(this);

		connectBlutButton = (Button) findViewById(R.id.connect_deviec_btn);
		top_leftbtn.setVisibility(View.VISIBLE);
		top_leftbtn.setImageResource(R.drawable.button_back);
		multimeters_pics = getResIds(this,R.array.multimeterDrawableArray);
		multimeters_names = getResources().getStringArray(R.array.multimeterDeviceNameArray);
		projectArray = multimeterArray;
		this.gallery_pics = multimeters_pics;
		this.gallery_deviceName = multimeters_names;
		pdfFileName = getResources().getString(R.string.help_imm_pdf);
		pdfraw = R.raw.help_imm_pdf;

		gallery = (Gallery) findViewById(R.id.focusGallery);
		// The adapter is set only when at least one picture id was loaded.
		if (gallery_pics != null && gallery_pics.length > 0) {
			FocusAdapter adapter = new FocusAdapter(this, gallery_deviceName, gallery_pics);
			gallery.setAdapter(adapter);
		}

		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
		// Dot ids equal their indices, so the selection listener can check a dot by its position.
		gallery_point = new RadioButton[gallery_pics.length];
		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(this);
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			// 60 by 42 pixel dots, with a -10 left margin so neighbouring dots overlap slightly.
			RadioGroup.LayoutParams radioButton_LayoutParams = new RadioGroup.LayoutParams(60, 42);
			radioButton_LayoutParams.setMargins(-10, 0, 0, 0);
			gallery_point[i].setLayoutParams(radioButton_LayoutParams);
			gallery_point[i].setClickable(true);
			gallery_points.addView(gallery_point[i]);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The gallery position is wrapped by the dot count: with 4 dots, position 6 checks
				// dot 2.
				gallery_points.check(gallery_point[position
						% gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cha = 0;
				if (projectArray!=null) {
					cha = projectArray.length;
				}
			}
		});
		// Project data is read only when the intent has the type "ProjectNewFile"; any other or
		// missing type leaves projectId at 0 and projectName null.
		if (getIntent()!=null&&getIntent().getType()!=null) {
			if (getIntent().getType().equals("ProjectNewFile")) {
				// -1 marks a missing extra, so projectId keeps its default 0 unless a real id was
				// passed.
				if (getIntent().getLongExtra("projectId", -1)!=-1) {
					projectId=getIntent().getLongExtra("projectId", -1);
				}
				// projectName is null if the extra was not supplied.
				projectName=getIntent().getStringExtra("projectName");
			}
		}
	}

	/**
	 * Has effect only after onCreate has bound the connect button; earlier calls are ignored.
	 */
	public void setOnConnectListner(View.OnClickListener onClickListener) {
		if (connectBlutButton!=null) {
			connectBlutButton.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so other ids are ignored.
		if (view.getId()==R.id.top_leftbtn) {
			onBackPressed();
		}
	}
}
