/*
 * Fragment that shows a swipeable gallery of multimeter pictures and names with a row of indicator
 * dots under it, and exposes its connect button to the host. onCreateView only inflates the
 * layout, and onActivityCreated loads the pictures and names from array resources, fills the
 * gallery through FocusAdapter and builds one RadioButton dot per picture. A selection listener
 * keeps the checked dot in step with the gallery item. setOnConnectListner does nothing until
 * onActivityCreated has bound the button.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norribex.adapter.FocusAdapter;
import com.norribex.database.DataBeanType;

import java.util.concurrent.atomic.AtomicInteger;

public class MeggerHomeActivity extends Fragment implements View.OnClickListener{

	protected Button connectBlutButton = null;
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

	private int metertype;
	private int metertypeIndex;
	private Gallery gallery;
	private RadioGroup gallery_points;
	private int[] gallery_pics;
	private RadioButton[] gallery_point;
	private String[] gallery_deviceName;

	private boolean isOnPass;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.meggerhome_layout,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated layout.
		connectBlutButton = (Button) getView().findViewById(R.id.connect_deviec_btn);
		multimeters_pics = getResIds(getContext(),R.array.multimeterDrawableArray);
		multimeters_names = getResources().getStringArray(R.array.multimeterDeviceNameArray);
		projectArray = multimeterArray;
		this.gallery_pics = multimeters_pics;
		this.gallery_deviceName = multimeters_names;
		// Records that this screen lists the multimeter device type.
		metertypeIndex = DataBeanType.IMultimeter;
		// The help PDF is set as both a file name string and a raw resource id.
		pdfFileName = getResources().getString(R.string.help_imm_pdf);
		pdfraw = R.raw.help_imm_pdf;

		gallery = (Gallery) getView().findViewById(R.id.focusGallery);
		// An adapter is attached only when at least one picture id was read.
		if (gallery_pics != null && gallery_pics.length > 0) {
			FocusAdapter adapter = new FocusAdapter(getActivity(), gallery_deviceName, gallery_pics);
			gallery.setAdapter(adapter);
		}

		gallery_points = (RadioGroup) getView().findViewById(R.id.galleryRaidoGroup);
		// One dot per picture, and each dot's id equals its index, so check(getId()) selects the
		// dot at that index.
		gallery_point = new RadioButton[gallery_pics.length];
		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(this.getActivity());
			gallery_point[i].setId(i);
			gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
			// Each dot is 60 by 42 pixels, and the -10 left margin pulls neighbouring dots closer
			// together.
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
				// The modulo wraps the gallery position onto the dot array: with 5 dots, position
				// 7 checks dot 2.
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
	}

	/**
	 * Turns an array resource into the resource id of each entry, with 0 for an entry that is not
	 * a resource reference. The TypedArray is recycled before returning and must not be touched
	 * afterwards.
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
	public void onClick(View view) {

	}

	public void setOnConnectListner(View.OnClickListener onClickListener) {
		// Calls made before the button is bound are ignored, not queued.
		if (connectBlutButton!=null) {
			connectBlutButton.setOnClickListener(onClickListener);
		}
	}
}
