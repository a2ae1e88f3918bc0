/*
 * Backs a file list in which each row shows a label, a creation time, a thumbnail and, in
 * selection mode, a checkbox. Selection is kept apart from the files in isSelected, a map from
 * list position to a flag. The constructor, setDataList, updateData and setIsSelected rewrite it
 * by index, and removeSelected shifts it, so it matches fileDataBeans only if one of them runs
 * whenever the list changes. getView copies each flag into its checkbox, and a tap writes the flag
 * back and reports the file to OnCheckFileListener. sortType decides whether a row's label is the
 * file name or a device type name.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileApater extends BaseAdapter {
    private Context context ;
    private List<FileDataBean> fileDataBeans ;
    private LayoutInflater inflater;
    /**
     * Keys are positions, not files, so a file's flag travels with its index and must be shifted
     * or reset whenever the list is edited.
     */
    private HashMap<Integer, Boolean> isSelected;
    private OnCheckFileListener listener;
    private boolean select;
    private boolean showSelect ;
    private String tag = getClass().getSimpleName();
    private SortType sortType = SortType.DataTime;

    public FileApater(Context context,List<FileDataBean> valueDataBeans,int widows_width){
        this.context = context ;
        this.fileDataBeans = valueDataBeans ;
        this.widowsscreenWidth = widows_width;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        isSelected = new HashMap<Integer, Boolean>();
        // Every row starts unselected; getView unboxes the flag for each row it shows, so each
        // position needs an entry.
        for (int i = 0; i < valueDataBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * 获取 isSelected
     * @return
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        // The live map is returned, so changes a caller makes appear after the next
        // notifyDataSetChanged.
        return isSelected;
    }

    /**
     * For a file just removed at position: the flags after it move up one index, so each stays
     * with its file. A position of -1 (a file the list did not hold) moves none.
     */
    public void removeSelected(int position) {
        // Call only after the file has left the list, because the loop bound and the final removal
        // both use the reduced size. With four files and position 1 removed, the size is now 3:
        // flag 2 moves to 1, flag 3 moves to 2, then key 3 is dropped.
        for (int i = position; i >= 0 && i < fileDataBeans.size(); i++) {
            isSelected.put(i, isSelected.get(i + 1));
        }
        isSelected.remove(fileDataBeans.size());
    }

    /**
     * Matching is by reference, so an equal but distinct object is not found; every position
     * holding this same object is marked. The listener is not told.
     */
    public void selectFileDataBean(FileDataBean fileDataBean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if(fileDataBeans.get(i) == fileDataBean){
                isSelected.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectFileDataBean(FileDataBean fileDataBean) {
        for (int i = 0; i < fileDataBeans.size(); i++) {
            if(fileDataBeans.get(i) == fileDataBean){
                isSelected.put(i, false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * 设置 isSelected
     * @param select
     */
    public void setIsSelected(boolean select){
        // Sets every flag at once, as for select-all or clear-all; redrawn rows apply the flags
        // with the listener detached, so neither onCheck nor onRemove fires.
        for (int i = 0; i < fileDataBeans.size(); i++) {
            isSelected.put(i, select);
        }
        notifyDataSetChanged();
    }

    /**
     * Neither this nor setSortType redraws the list; the caller must call notifyDataSetChanged
     * before rows change.
     */
    public void setShowSelect(boolean state){
        this.showSelect = state ;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    /**
     * Resets the flag for each new position but, unlike updateData, does not redraw.
     */
    public void setDataList(List<FileDataBean> valueDataBeans){
        this.fileDataBeans = valueDataBeans ;
        for (int i = 0; i < valueDataBeans.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void updateData(ArrayList<FileDataBean> valueDataBeans){
        this.fileDataBeans = valueDataBeans ;
        for (int i = 0; i < valueDataBeans.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileDataBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return fileDataBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if(view == null){
            view = inflater.inflate(R.layout.file_list_item,null);
            viewHolder = new ViewHolder() ;
            viewHolder.fileTV = view.findViewById(R.id.file_name_tv);
            viewHolder.dateTV = view.findViewById(R.id.file_time_tv);
            viewHolder.imageView = view.findViewById(R.id.file_icon_iv);
            viewHolder.selectView = view.findViewById(R.id.select_state);
            view.setTag(viewHolder);
        }else{
            // A recycled row keeps its holder and its old content, so every field below is set on
            // each call.
            viewHolder = (ViewHolder)view.getTag();
        }
        if(showSelect){
            viewHolder.selectView.setVisibility(View.VISIBLE);
            // The flag is applied with no listener set, so laying a row out reports no check or
            // removal; only a tap does.
            viewHolder.selectView.setOnCheckedChangeListener(null);
            viewHolder.selectView.setChecked(isSelected.get(position));
            viewHolder.selectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The closure holds this call's position; because the listener is replaced on
                    // every bind, a recycled checkbox always reports for the row it now shows.
                    isSelected.put(position, isChecked);
                    if(isChecked){
                        if(listener != null){
                            listener.onCheck(fileDataBeans.get(position));
                        }
                    }else if(listener != null) {
                        listener.onRemove(fileDataBeans.get(position));
                    }
                }
            });
        }else{
            // With the listener removed while the box is hidden, a recycled row cannot write a
            // flag for the position it showed before.
            viewHolder.selectView.setOnCheckedChangeListener(null);
            viewHolder.selectView.setVisibility(View.GONE);
        }

        String dateTime = fileDataBeans.get(position).getCreateTime();
        String fileName = null ;
        int dataType = fileDataBeans.get(position).getDataType();
        // DataTime shows the stored file name; DataType replaces it with a device type name chosen
        // by the data type code, and an unknown code gives an empty label.
        switch (sortType){
            case DataTime:
                fileName = fileDataBeans.get(position).getFileName() ;
                break;
            case DataType:
                switch (dataType){
                    case 1:
                        fileName = context.getString(R.string.TypiLDM);
                        break ;
                    case 2:
                        fileName = context.getString(R.string.TypMultimeter);
                        break ;
                    case 3:
                        fileName = context.getString(R.string.TypImit);
                        break ;
                    case 100:
                        fileName = context.getString(R.string.TypIthermo);
                        break ;
                    // Codes 4 and 41 share one label.
                    case 4:
                    case 41:
                        fileName = context.getString(R.string.TypEnvi);
                        break ;
                    case 5:
                        fileName = context.getString(R.string.TypIR100);
                        break ;
                    case 21:
                        fileName = context.getString(R.string.IR101);
                        break ;
                    case 31:
                        fileName = context.getString(R.string.dt195);
                        break ;
                    case 99:
                        fileName = context.getString(R.string.TypIctt);
                        break ;
                    default:
                        fileName = "";
                        break ;
                }
                break ;
        }


        if(fileName != null){

                // The file type adds a suffix: 1 gives "(R)", 2 gives "(SS)", 3 gives "(R2)", and
                // any other type adds nothing. A file named A with type 2 shows as A(SS).
                int file_type = fileDataBeans.get(position).getFileType();
                if(file_type == 2){
                    viewHolder.fileTV.setText(fileName+"(SS)");
                }else if(file_type == 1){
                    viewHolder.fileTV.setText(fileName+"(R)");
                }else if(file_type == 3){
                    viewHolder.fileTV.setText(fileName+"(R2)");
                }else {
                    viewHolder.fileTV.setText(fileName);
                }


        }
        // A missing time is written as empty text, so a recycled row does not keep the previous
        // row's time.
        if(dateTime != null){
            viewHolder.dateTV.setText(dateTime);
        }else{
            viewHolder.dateTV.setText("");
        }
        String imgPath = fileDataBeans.get(position).getImagePath() ;
        // An empty path counts as no path and gets the placeholder.
        if(imgPath != null && !imgPath.equals("")){
            resultImage(viewHolder.imageView,context,imgPath,viewHolder.imageView.getWidth());
        }else{

            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo,viewHolder.imageView);
            // Clearing the click and resetting the scale type undoes what resultImage set when
            // this view last showed a file with an image.
            viewHolder.imageView.setOnClickListener(null);
            viewHolder.imageView.setClickable(false);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
        return view;
    }


    protected int widowsscreenWidth ;

    protected void resultImage(ImageView imageView, final Context context, final String imgPath, int imagewidth){
        // Scale type and click handler are set on each bind, so a reused view always matches its
        // current path; a tap opens that same path full size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadLocalImageUtil.getInstance().displayImage(2,imgPath,imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context,2,imgPath) ;
            }
        });
    }

    /**
     * The listener hears only user taps on checkboxes; selectFileDataBean, unSelectFileDataBean
     * and setIsSelected never call it.
     */
    public void setOnCheckFileListener(OnCheckFileListener listener){
        this.listener = listener;
    }

    public class ViewHolder{
        public TextView fileTV,dateTV ;
        public ImageView imageView ;
        public CheckBox selectView ;

    }
    /**
     * onCheck arrives when a box becomes checked and onRemove when it is cleared, each with the
     * file at that row.
     */
    public interface OnCheckFileListener{
        public void onCheck(FileDataBean fileDataBean);
        public void onRemove(FileDataBean fileDataBean);
    }
    public enum SortType{
        DataTime,DataType
    }
}
