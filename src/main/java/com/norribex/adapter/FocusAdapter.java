/*
 * Supplies an endless run of image rows, captioned when names are given, by reporting a huge count
 * and wrapping each position back into the images array.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.supermeterbox.R;

public class FocusAdapter extends BaseAdapter {
	    private Context context;
	    private int[] images;
	    private String[] names;
	
	    public FocusAdapter(Context context, String names[], int images[]) {
	        this.context = context;
	        this.names = names;
	        this.images = images;
	    }
	
	    @Override
	    public int getCount() {
	        // The huge count lets scrolling go on and on; a position means something only after
	        // the modulo.
	        return Integer.MAX_VALUE;
	    }
	
	    @Override
	    public Object getItem(int position) {
	        // With three images, position 7 maps to 7 % 3 = 1.
	        return images[images.length > 0 ? position % images.length : position];
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A fresh row is inflated on every call; convertView is not reused.
	        View view = LayoutInflater.from(context).inflate(R.layout.image_list, null);
	        ImageView iv = (ImageView) view.findViewById(R.id.imageList_img);

	        TextView name_tv = (TextView) view.findViewById(R.id.namesList_tv);
	        
	        
	        if (images.length > 0) {
	            position %= images.length;
	        }
	        iv.setBackgroundResource(images[position]);
	        if(name_tv!=null)
	        {
	        	if(names!=null)
	        	{
	        		// names is read at the wrapped image index, so it needs at least as many
	        		// entries as images.
	        		name_tv.setText(names[position]);
	        	}
	        }
	        return view;
	    }
	
	}
