package com.norribex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norribex.database.ImmImageBear;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.R;

import java.util.List;

public class FocusImageAdapter extends BaseAdapter {
    private Context context;
    private int[] images;
    private List<ImmImageBear> immImageBears;
    protected int widowsscreenWidth ;

    public FocusImageAdapter(Context context, List<ImmImageBear> immImageBears,int widowsscreenWidth) {
        this.context = context;
        this.immImageBears = immImageBears;
        this.widowsscreenWidth = widowsscreenWidth ;
    }

    @Override
    public int getCount() {
        // The count is endless, as in FocusAdapter. Positions wrap in getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view = LayoutInflater.from(context).inflate(R.layout.focus_image_list, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.imageList_img);
        // The position wraps onto the image list, so 4 images and position 9 give index 1. The
        // list must not be empty, or the modulo divides by zero.
        position %= immImageBears.size() ;
        String path = immImageBears.get(position).getImagePath() ;
        // The bitmap is decoded synchronously on every bind at the screen width. A null result
        // shows the file_lost drawable.
        Bitmap bitmap = BitmapUtil.getBitpMap(context,path,widowsscreenWidth);

        if(bitmap == null){
            iv.setBackground(context.getDrawable(R.drawable.file_lost));
        }else{
            iv.setImageBitmap(bitmap);
        }


        return view;
    }

    private OnFileLostCallBack listener ;
    public void setOnFileLostCallBack(OnFileLostCallBack listener){
        this.listener = listener ;
    }

    public interface OnFileLostCallBack{

        public void lostFile(String path);
    }

}
