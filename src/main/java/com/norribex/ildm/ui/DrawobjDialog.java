/*
 * Shows the editable annotation fields of one drawn object and writes any edits back when the
 * dialog is closed. show(object, view) fills the fields according to the object's type, hides the
 * rows that type does not use and then clears the dirty flag. Every text change in the six fields
 * sets that flag through editTextupdata. The close button copies the fields back into the same
 * object only when the flag is set, then marks the view unsaved and redraws it. After that it
 * hides the dialog.
 */
package com.norribex.ildm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.supermeterbox.R;

public class DrawobjDialog extends Dialog{
	Context context=null;
	Button AnnotateDalog_close;
	LinearLayout annotate_layout2,annotate_layout3,annotate_layout4,annotate_layout5;
	TextView annotate_textview2,annotate_textview3,annotate_textview4,annotate_textview5;
	EditText annotate_edit1,annotate_edit2,annotate_edit3,annotate_edit4,annotate_edit5,annotate_edit6;
	TextView annotate_title_name;
	/**
	 * Object being edited. It is set by show and read back by the close handler.
	 */
	DrawObject showdrawobj;
	/**
	 * View that owns showdrawobj. It is told to redraw and marked unsaved after a write-back.
	 */
	DrawImageView dwawview;
	/**
	 * Dirty flag. The text watchers set it to true and show resets it to false, and onClick writes
	 * fields back only while it is true.
	 */
	boolean updatatext;
	public void show(DrawObject object,DrawImageView dwawview){
	 	// This runs before any widget is touched because the first show makes Dialog call
	 	// onCreate, which binds the views. Filling fields before this line would dereference null
	 	// widgets.
	 	super.show();
	 	this.showdrawobj=object;
	 	this.dwawview=dwawview;
	 	String title=object.getName();
	 	switch (object.getObjType()) {
	 	case Line:
	 		DrawLineObject lineobject=(DrawLineObject)object;
	 		if(title==null||title.equals("")){
	 			title="Line "+object.getKey();
	 		}
	 		// A line uses only row 2. Rows 3 to 5 are hidden because the dialog is reused and
	 		// earlier calls may have left them visible.
	 		annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview2);
	 		annotate_edit2.setText(lineobject.getMarklable());
	 		annotate_layout3.setVisibility(View.GONE);
	 		annotate_layout4.setVisibility(View.GONE);
	 		annotate_layout5.setVisibility(View.GONE);
	 		break;
	 	case Angle:
	 		 if(title==null||title.equals("")){
	 			 title="Angle "+object.getKey();
	 		 }
	 		 DrawAngleObject angleobj=(DrawAngleObject)object;
	 		 // An angle uses rows 2 to 4 for its angle label and its A and C labels. The close
	 		 // handler reads edit2, edit3 and edit4 back into the same three properties.
	 		 annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview3);
	 		 annotate_edit2.setText(angleobj.getMarklableAngle());
	 		 annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview10);
	 		 annotate_edit3.setText(angleobj.getMarklableA());
	 		 annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview11);
	 		 annotate_edit4.setText(angleobj.getMarklableC());
	 		 annotate_layout3.setVisibility(View.VISIBLE);
	 		 annotate_layout4.setVisibility(View.VISIBLE);
	 		 annotate_layout5.setVisibility(View.GONE);
	 		break;
	 	case Area:
	 		 if(title==null||title.equals("")){
	 			title="Area "+object.getKey();
	 		 }
	 		 DrawAreaObject areaobj=(DrawAreaObject)object;
	 		annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview4);
	 		// Width goes in edit2, height in edit3 and the area label in edit4. The Area branch in
	 		// onClick must keep this same slot mapping.
	 		annotate_edit2.setText(areaobj.getAreaWidth());
	 		 annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview5);
	 		 annotate_edit3.setText(areaobj.getAreaHight());
	 		 annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview7);
	 		 annotate_edit4.setText(areaobj.getMarklableArea());
	 		 annotate_layout3.setVisibility(View.VISIBLE);
	 		 annotate_layout4.setVisibility(View.VISIBLE);
	 		 annotate_layout5.setVisibility(View.GONE);
	 		break;
	 	case Volume:
	 		DrawVolumeObject volumeobj=(DrawVolumeObject)object;
		 	if(title==null||title.equals("")){
		 		title="Volume "+object.getKey();
	 		 }
	 		annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview4);
	 		// A volume is the only type that shows all four value rows: length, width, height and
	 		// the volume label in edit2 to edit5.
	 		annotate_edit2.setText(volumeobj.getVolumeLength());
	 		annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview5);
	 		annotate_edit3.setText(volumeobj.getVolumeWidth());
	 		annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview6);
	 		 annotate_edit4.setText(volumeobj.getVolumeHight());
	 		 annotate_textview5.setText(R.string.Editbitmap_annotate_diglog_textview8);
	 		 annotate_edit5.setText(volumeobj.getMarklableVolume());
	 		 annotate_layout3.setVisibility(View.VISIBLE);
	 		 annotate_layout4.setVisibility(View.VISIBLE);
	 		 annotate_layout5.setVisibility(View.VISIBLE);
	 		break;
	 	// Other types change no row, so the labels and visibility from the previous show stay in
	 	// place.
	 	default:
	 		break;
	 	}
	 	annotate_title_name.setText(title);
	 	// The name field gets the possibly generated title. If the user then changes any field,
	 	// the close handler saves this title, such as "Angle 5", as the object's name.
	 	annotate_edit1.setText(title);
	 	annotate_edit6.setText(object.getRemark());
	 	
	 	// The reset must come after the setText calls. Each setText fires the text watchers, which
	 	// would otherwise mark the dialog dirty before the user types anything.
	 	updatatext=false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_annotate_edit);
		 AnnotateDalog_close=(Button)findViewById(R.id.annotate_close);
		 AnnotateDalog_close.setOnClickListener(new buttonclick());
		 
		 annotate_layout2=(LinearLayout)findViewById(R.id.annotate_layout2);
		 annotate_layout3=(LinearLayout)findViewById(R.id.annotate_layout3);
		 annotate_layout4=(LinearLayout)findViewById(R.id.annotate_layout4);
		 annotate_layout5=(LinearLayout)findViewById(R.id.annotate_layout5);
		 
		 annotate_textview2=(TextView)findViewById(R.id.annotate_textview2);
		 annotate_textview3=(TextView)findViewById(R.id.annotate_textview3);
		 annotate_textview4=(TextView)findViewById(R.id.annotate_textview4);
		 annotate_textview5=(TextView)findViewById(R.id.annotate_textview5);
		 
		 annotate_title_name=(TextView)findViewById(R.id.annotate_title_name);
		 
		 annotate_edit1=(EditText)findViewById(R.id.annotate_edit1);
		 annotate_edit2=(EditText)findViewById(R.id.annotate_edit2);
		 annotate_edit3=(EditText)findViewById(R.id.annotate_edit3);
		 annotate_edit4=(EditText)findViewById(R.id.annotate_edit4);
		 annotate_edit5=(EditText)findViewById(R.id.annotate_edit5);
		 annotate_edit6=(EditText)findViewById(R.id.annotate_edit6);
		 // Each field gets its own watcher instance, but all of them set the same shared flag.
		 annotate_edit1.addTextChangedListener(new editTextupdata());
		 annotate_edit2.addTextChangedListener(new editTextupdata());
		 annotate_edit3.addTextChangedListener(new editTextupdata());
		 annotate_edit4.addTextChangedListener(new editTextupdata());
		 annotate_edit5.addTextChangedListener(new editTextupdata());
		 annotate_edit6.addTextChangedListener(new editTextupdata());
	}
	public DrawobjDialog(Context context){
		 super(context);
		 this.context=context;
	}
	public DrawobjDialog(Context context,int theme){
		 super(context,theme);
		 this.context=context;
	}
	
	 /**
	  * Returns "" for a missing widget or missing text, so the setters never receive null from
	  * this helper.
	  */
	 private String getEdittextString(EditText edit){
	    	if(edit==null){
	    		return "";
	    	}
	    	else if(edit.getText()==null){
	    		return "";
	    	}
	    	return edit.getText().toString();
	    }
	class buttonclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Closing without a shown object, or without any text change since show, only hides
			// the dialog and leaves the object untouched.
			if(showdrawobj!=null){
				if(updatatext){
					// This instanceof chain mirrors the type switch in show. Each edit field must
					// map to the same property in both places.
					if(showdrawobj instanceof DrawLineObject){
						DrawLineObject lineobject=(DrawLineObject)showdrawobj;
						lineobject.setMarklable(getEdittextString(annotate_edit2));
					}else if(showdrawobj instanceof DrawAngleObject){
						DrawAngleObject angleobj=(DrawAngleObject)showdrawobj;
						angleobj.setMarklableAngle(getEdittextString(annotate_edit2));
						angleobj.setMarklableA(getEdittextString(annotate_edit3));
						angleobj.setMarklableC(getEdittextString(annotate_edit4));
					}else if(showdrawobj instanceof DrawAreaObject){
						DrawAreaObject areaobj=(DrawAreaObject)showdrawobj;
						areaobj.setAreaHight(getEdittextString(annotate_edit3));
						areaobj.setAreaWidth(getEdittextString(annotate_edit2));
						areaobj.setMarklableArea(getEdittextString(annotate_edit4));
					}else if(showdrawobj instanceof DrawVolumeObject){
						DrawVolumeObject volumeobj=(DrawVolumeObject)showdrawobj;
						volumeobj.setVolumeLength(getEdittextString(annotate_edit2));
						volumeobj.setVolumeWidth(getEdittextString(annotate_edit3));
						volumeobj.setVolumeHight(getEdittextString(annotate_edit4));
						volumeobj.setMarklableVolume(getEdittextString(annotate_edit5));
					}
					// An empty name field keeps the object's current name. The remark, in
					// contrast, is written even when empty, which clears it.
					if(!(annotate_edit1.getText()==null||annotate_edit1.getText().toString().equals(""))){
						showdrawobj.setName(annotate_edit1.getText().toString());
					}
					showdrawobj.setRemark(annotate_edit6.getText().toString());
					
					// Clearing the save flag marks the drawing as changed, and invalidate makes
					// the view redraw with the new labels.
					dwawview.setSaveFlag(false);
					dwawview.invalidate();
				}
			}
			// hide keeps the dialog and its bound views, so later show calls reuse them without a
			// second onCreate.
			hide();
		}
	}
	class editTextupdata implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit in any of the six fields, including programmatic setText, marks the dialog
			// dirty.
			updatatext=true;
		}
		@Override
		public void afterTextChanged(Editable s) {	
		}
	}

}
