/*
 * Backs a two-level expandable list of saved measurement files. updateDatas sorts a flat list of
 * beans by data type into one bucket per group, and stores each bucket in maps under a string
 * resource; the titles in groups must equal those keys for their rows to appear. Next to each
 * bucket, isSelected keeps a map from child index to a checked flag. selectFileDataBean,
 * unSelectFileDataBean, setIsSelected, the row checkboxes and delete all read or rewrite those
 * flags. getChildView binds each row from the two maps and passes taps to the listeners; delete
 * removes a row, shifts the flags after it, and drops a group that becomes empty from both maps
 * and the shared groups list.
 */
package com.norribex.supermeterbox.ui.swipeitemlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.database.FileDataBean;
import com.norribex.ildm.ui.LoadLocalImageUtil;
import com.norribex.meter.tools.BitmapUtil;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each child lookup uses groups.get(groupPosition) as the key into maps and isSelected. A title
 * with no entry in maps shows zero children, but getChild and getChildView expect the entry to
 * exist.
 */
public class MyAdapter extends BaseExpandableListAdapter {

    /**
     * Used to read the resource strings that key maps and isSelected, and to inflate row layouts.
     */
    private Context mContext;
    /**
     * Group titles in display order. Group positions index this list, and its strings are the keys
     * into maps and isSelected. The reference is the caller's list, and delete removes titles from
     * it directly.
     */
    private List<String> groups;
    /**
     * Bucket for data type 1. The bucket fields are filled by updateDatas and stored as values in
     * maps as the same objects, so a row removed through maps also leaves its field.
     */
    private ArrayList<FileDataBean> ildmBeans = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 2.
     */
    private ArrayList<FileDataBean> immBeans = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 3.
     */
    private ArrayList<FileDataBean> imitBeans = new ArrayList<FileDataBean>();
    /**
     * Bucket shared by data types 4, 41 and 43.
     */
    private ArrayList<FileDataBean> iemBeans = new ArrayList<FileDataBean>();
    private ArrayList<FileDataBean> beans = new ArrayList<FileDataBean>();
    private ArrayList<FileDataBean> beans2 = new ArrayList<FileDataBean>();
    /**
     * Bucket shared by data types 5 and 21.
     */
    private ArrayList<FileDataBean> ir_101 = new ArrayList<FileDataBean>();
    /**
     * Bucket shared by data types 31 and 42.
     */
    private ArrayList<FileDataBean> dt_195cvs = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 7.
     */
    private ArrayList<FileDataBean> arw265 = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 8.
     */
    private ArrayList<FileDataBean> co2 = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 9.
     */
    private ArrayList<FileDataBean> multipointLaser = new ArrayList<FileDataBean>();
    /**
     * Bucket for data type 10.
     */
    private ArrayList<FileDataBean> batteryTest = new ArrayList<FileDataBean>();
    /**
     * Maps a group key to that group's bucket. Only buckets holding at least one bean are put
     * here.
     */
    private HashMap<String, ArrayList<FileDataBean>> maps = new HashMap<String, ArrayList<FileDataBean>>();
    /**
     * Maps a group key to a map from child index to checked flag. getChildView unboxes these
     * flags, so every index below the bucket size needs an entry. clear does not touch this map,
     * so a key whose bucket ends up empty keeps its earlier flags.
     */
    private HashMap<String, HashMap<Integer, Boolean>> isSelected;
    /**
     * Read only when a row is bound, so a change becomes visible the next time rows are rebound.
     */
    private boolean showSelect;
    /**
     * Rebuilt by each updateDatas call; any message it receives refreshes the list.
     */
    private Handler handler;
    /**
     * Receives checkbox changes and taps on a row's body.
     */
    private OnChildCheckFileListener listener;
    /**
     * Told about a bean just before delete removes it.
     */
    private OnDeleteListener onDeleteListener;

    /**
     * isSelected must exist before updateDatas runs, because updateDatas writes a flag map into it
     * for each non-empty group.
     */
    public MyAdapter(Context context, List<String> groups, ArrayList<FileDataBean> beans) {
        super();
        mContext = context;
        this.groups = groups;
        isSelected = new HashMap<String, HashMap<Integer, Boolean>>();
        updateDatas(groups, beans);
    }

    /**
     * Optional; delete skips the callback when none is set.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Only stores the flag and does not refresh the list. The checkboxes appear or hide when rows
     * are next bound, for example after one of the notify calls in this class.
     */
    public void setShowSelect(boolean is) {
        this.showSelect = is;
    }

    /**
     * Marks one bean as checked. Its data type picks the group that updateDatas put it in, and
     * each index in that bucket holding this exact object gets a true flag. For example, a type 41
     * bean at index 2 of the iemmeters bucket sets 2 -> true under that key. The group for the
     * bean's type must be present in maps, because its bucket is read without a null check. A type
     * with no case only triggers the refresh.
     */
    public void selectFileDataBean(FileDataBean fileDataBean) {
        ArrayList<FileDataBean> beanClassifications = new ArrayList<FileDataBean>();
        HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
        int dataType = fileDataBean.getDataType();
        switch (dataType) {
            // Type 1 maps to the laserdistancemeters2 group, the same as in updateDatas.
            case 1:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    // == compares identity, so an equal bean that is a different instance is not
                    // matched; the caller must pass the same object the adapter was given.
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                        log.e("===select222===" + i);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2), selecteds);
                break;
            case 2:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multimetersclamp), selecteds);
                break;
            case 3:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.imitmeters2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.imitmeters2), selecteds);
                break;
            // Types 5 and 21 both resolve to the ir_101 group, matching where updateDatas stored
            // them.
            case 5:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.ir_101));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.ir_101));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.ir_101), selecteds);
                break;
            case 21:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.ir_101));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.ir_101));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.ir_101), selecteds);
                break;
            // Types 42 and 31 both resolve to the dt195 group.
            case 42:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.dt195));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.dt195));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.dt195), selecteds);
                break;
            case 31:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.dt195));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.dt195));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.dt195), selecteds);
                break;
            // Types 4, 41 and 43 share the iemmeters group.
            case 4:
            case 41:
            case 43:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.iemmeters));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.iemmeters), selecteds);
                break;
            case 7:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.arw_265));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.arw_265));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.arw_265), selecteds);
                break;
            case 8:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.co2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.co2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.co2), selecteds);
                break;
            case 9:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.multipointlaser));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.multipointlaser));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multipointlaser), selecteds);
                break;
            case 10:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.bt_130_sr));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.bt_130_sr));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, true);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.bt_130_sr), selecteds);
                break;
            default:
                break;
        }
        // Rebinds the visible rows so their checkboxes show the new flag.
        notifyDataSetChanged();
    }

    /**
     * Mirrors selectFileDataBean, writing false at each index that holds this exact bean instance.
     * Cases that share a group are merged here (5 with 21, 31 with 42, 4 with 41 and 43), which
     * gives the same type-to-group mapping. Only the dt195 case checks that its bucket exists and
     * is non-empty; the other cases read their bucket directly.
     */
    public void unSelectFileDataBean(FileDataBean fileDataBean) {
        ArrayList<FileDataBean> beanClassifications = new ArrayList<FileDataBean>();
        HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
        int dataType = fileDataBean.getDataType();
        switch (dataType) {
            case 1:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2), selecteds);
                break;
            case 2:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multimetersclamp), selecteds);
                break;
            case 3:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.imitmeters2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.imitmeters2), selecteds);
                break;
            case 4:
            case 41:
            case 43:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.iemmeters));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.iemmeters), selecteds);
                break;
            case 31:
            case 42:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.dt195));
                // When no dt195 group was built, nothing is written and only the refresh below
                // runs.
                if (beanClassifications != null && beanClassifications.size() > 0) {
                    selecteds = isSelected.get(mContext.getResources().getString(R.string.dt195));
                    for (int i = 0; i < beanClassifications.size(); i++) {
                        if (beanClassifications.get(i) == fileDataBean) {
                            selecteds.put(i, false);
                        }
                    }
                    isSelected.put(mContext.getResources().getString(R.string.dt195), selecteds);
                }
                break;
            case 7:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.arw_265));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.arw_265));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.arw_265), selecteds);
                break;
            case 8:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.co2));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.co2));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.co2), selecteds);
                break;
            case 9:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.multipointlaser));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.multipointlaser));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.multipointlaser), selecteds);
                break;
            case 5:
            case 21:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.ir_101));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.ir_101));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.ir_101), selecteds);
                break;
            case 10:
                beanClassifications = maps.get(mContext.getResources().getString(R.string.bt_130_sr));
                selecteds = isSelected.get(mContext.getResources().getString(R.string.bt_130_sr));
                for (int i = 0; i < beanClassifications.size(); i++) {
                    if (beanClassifications.get(i) == fileDataBean) {
                        selecteds.put(i, false);
                    }
                }
                isSelected.put(mContext.getResources().getString(R.string.bt_130_sr), selecteds);
                break;
            default:
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * 选中或不选中所有的FileDataBean
     */
    public void setIsSelected(boolean isSelec) {
        // Handles each of the ten group keys the same way. For a group with a non-empty bucket,
        // every index from 0 to size-1 is set to isSelec. A missing or empty bucket is skipped
        // before its flag map is read.
        ArrayList<FileDataBean> beanClassifications = new ArrayList<FileDataBean>();
        HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
        beanClassifications = maps.get(mContext.getResources().getString(R.string.laserdistancemeters2));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.laserdistancemeters2));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2), selecteds);
        }

        beanClassifications = maps.get(mContext.getResources().getString(R.string.multimetersclamp));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.multimetersclamp));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.multimetersclamp), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.imitmeters2));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.imitmeters2));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.imitmeters2), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.iemmeters));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.iemmeters));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.iemmeters), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.ir_101));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.ir_101));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.ir_101), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.dt195));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.dt195));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.dt195), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.arw_265));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.arw_265));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.arw_265), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.co2));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.co2));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.co2), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.multipointlaser));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.multipointlaser));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.multipointlaser), selecteds);
        }
        beanClassifications = maps.get(mContext.getResources().getString(R.string.bt_130_sr));
        if (beanClassifications != null && beanClassifications.size() > 0) {
            selecteds = isSelected.get(mContext.getResources().getString(R.string.bt_130_sr));
            for (int i = 0; i < beanClassifications.size(); i++) {
                selecteds.put(i, isSelec);
            }
            isSelected.put(mContext.getResources().getString(R.string.bt_130_sr), selecteds);
        }

        // getChildView applies flags while the check listener is detached, so this bulk change
        // sends no onCheck or onRemove to the listener.
        notifyDataSetChanged();
    }

    /**
     * Empties maps and each bucket in place rather than replacing them. This keeps the bucket
     * lists that updateDatas puts back into maps the same objects as the fields. isSelected is
     * left as it is; updateDatas overwrites the entry of each group it rebuilds.
     */
    private void clear() {
        if (maps != null && !maps.isEmpty()) {
            maps.clear();
        }
        if (ildmBeans != null && !ildmBeans.isEmpty()) {
            ildmBeans.clear();
        }
        if (immBeans != null && !immBeans.isEmpty()) {
            immBeans.clear();
        }
        if (imitBeans != null && !imitBeans.isEmpty()) {
            imitBeans.clear();
        }
        if (iemBeans != null && !iemBeans.isEmpty()) {
            iemBeans.clear();
        }
        if (beans != null && !beans.isEmpty()) {
            beans.clear();
        }
        if (beans2 != null && !beans2.isEmpty()) {
            beans2.clear();
        }
        if (ir_101 != null && !ir_101.isEmpty()) {
            ir_101.clear();
        }
        if (dt_195cvs != null && !dt_195cvs.isEmpty()) {
            dt_195cvs.clear();
        }
        if (arw265 != null && !arw265.isEmpty()) {
            arw265.clear();
        }
        if (co2 != null && !co2.isEmpty()) {
            co2.clear();
        }
        if (multipointLaser != null && !multipointLaser.isEmpty()) {
            multipointLaser.clear();
        }
        if (batteryTest != null && !batteryTest.isEmpty()) {
            batteryTest.clear();
        }
    }

    /**
     * Rebuilds the groups in two passes. First, each bean is appended to the bucket for its data
     * type, and types with no case are dropped. Then each non-empty bucket is stored in maps under
     * its resource string, with a new flag map holding false for every index. For example, beans
     * of types 1, 41 and 1 give laserdistancemeters2 two beans with flags {0: false, 1: false},
     * and iemmeters one bean with {0: false}.
     */
    public void updateDatas(List<String> groups, ArrayList<FileDataBean> beans) {
        // Empties the buckets first so beans from an earlier call are not listed twice.
        clear();
        // Starting value for every flag, so each rebuilt group starts with all rows unchecked.
        Boolean isCheck = false;
        // Beans are appended in input order, so a bean's place within its bucket becomes its child
        // position.
        for (int i = 0; i < beans.size(); i++) {
            int dataType = beans.get(i).getDataType();
            switch (dataType) {
                case 2:
                    mContext.getResources().getString(R.string.multimetersclamp);
                    immBeans.add(beans.get(i));
                    break;
                case 1:
                    mContext.getResources().getString(R.string.laserdistancemeters2);
                    ildmBeans.add(beans.get(i));
                    break;
                case 3:
                    mContext.getResources().getString(R.string.imitmeters2);
                    imitBeans.add(beans.get(i));
                    break;
                case 4:
                case 41:
                case 43:
                    mContext.getResources().getString(R.string.iemmeters);
                    iemBeans.add(beans.get(i));
                    break;
                case 42:
                    mContext.getResources().getString(R.string.dt195);
                    dt_195cvs.add(beans.get(i));
                    break;
                case 31:
                    mContext.getResources().getString(R.string.dt195);
                    dt_195cvs.add(beans.get(i));
                    break;
                case 7:
                    mContext.getResources().getString(R.string.arw_265);
                    arw265.add(beans.get(i));
                    break;
                case 8:
                    mContext.getResources().getString(R.string.co2);
                    co2.add(beans.get(i));
                    break;
                case 9:
                    mContext.getResources().getString(R.string.multipointlaser);
                    multipointLaser.add(beans.get(i));
                    break;
                case 5:
                    mContext.getResources().getString(R.string.ir_101);
                    ir_101.add(beans.get(i));
                    break;
                case 21:
                    mContext.getResources().getString(R.string.IR101);
                    ir_101.add(beans.get(i));
                    break;
                case 10:
                    mContext.getResources().getString(R.string.bt_130_sr);
                    batteryTest.add(beans.get(i));
                    break;
                default:
                    break;
            }
        }

        // Only a bucket with beans becomes an entry in maps. An empty bucket gets no key, and
        // getChildrenCount then reports 0 for a title that matches it.
        if (ildmBeans != null && ildmBeans.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.laserdistancemeters2), ildmBeans);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < ildmBeans.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.laserdistancemeters2), selecteds);
        }
        if (immBeans != null && immBeans.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.multimetersclamp), immBeans);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < immBeans.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.multimetersclamp), selecteds);
        }
        if (imitBeans != null && imitBeans.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.imitmeters2), imitBeans);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < imitBeans.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.imitmeters2), selecteds);
        }
        if (iemBeans != null && iemBeans.size() > 0) {
            // Types 4, 41 and 43 all land under this one key.
            maps.put(mContext.getResources().getString(R.string.iemmeters), iemBeans);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < iemBeans.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.iemmeters), selecteds);
        }
        if (ir_101 != null && ir_101.size() > 0) {
            // Types 5 and 21 share this bucket and key.
            maps.put(mContext.getResources().getString(R.string.ir_101), ir_101);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < ir_101.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.ir_101), selecteds);
        }
        if (dt_195cvs != null && dt_195cvs.size() > 0) {
            // Types 31 and 42 share this bucket and key.
            maps.put(mContext.getResources().getString(R.string.dt195), dt_195cvs);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < dt_195cvs.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.dt195), selecteds);
        }
        if (arw265 != null && arw265.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.arw_265), arw265);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < arw265.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.arw_265), selecteds);
        }
        if (co2 != null && co2.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.co2), co2);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < co2.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.co2), selecteds);
        }
        if (multipointLaser != null && multipointLaser.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.multipointlaser), multipointLaser);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < multipointLaser.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.multipointlaser), selecteds);
        }
        if (batteryTest != null && batteryTest.size() > 0) {
            maps.put(mContext.getResources().getString(R.string.bt_130_sr), batteryTest);
            HashMap<Integer, Boolean> selecteds = new HashMap<Integer, Boolean>();
            for (int i = 0; i < batteryTest.size(); i++) {
                selecteds.put(i, isCheck);
            }
            isSelected.put(mContext.getResources().getString(R.string.bt_130_sr), selecteds);
        }

        // A Handler built with no arguments binds to the Looper of the thread running updateDatas,
        // so this call must run on a thread that has a Looper. Messages sent to it refresh the
        // list on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 删除数据
     */
    public void delete(int groupPosition, int childPosition) {
        // The listener gets the bean before it is removed, while childPosition still points at it.
        if (onDeleteListener != null) {
            onDeleteListener.delete(maps.get(groups.get(groupPosition)).get(childPosition));
        }
        // Removes the row from the bucket list, which is also the matching bucket field.
        maps.get(groups.get(groupPosition)).remove(childPosition);
        // The flags after the removed row move up one index, so each stays with its bean.
        HashMap<Integer, Boolean> selecteds = isSelected.get(groups.get(groupPosition));
        // Example: flags {0: a, 1: b, 2: c} with childPosition 1 leave a bucket of size 2. The
        // loop sets key 1 to c, and the next line removes key 2, giving {0: a, 1: c}.
        for (int i = childPosition; i < maps.get(groups.get(groupPosition)).size(); i++) {
            selecteds.put(i, selecteds.get(i + 1));
        }
        // The new bucket size equals the old last index, and after the shift that key holds a
        // duplicate flag.
        selecteds.remove(maps.get(groups.get(groupPosition)).size());
        if (maps.get(groups.get(groupPosition)).isEmpty()) {//父元素下没有子元素时移除该父元素
            // The group leaves both maps and the shared groups list, so later group positions move
            // down by one. Its empty flag map stays in isSelected.
            maps.remove(groups.get(groupPosition));
            groups.remove(groupPosition);
        }
        // Makes the list re-query counts and rebind rows, so each row's listeners capture
        // positions that match the shortened data.
        notifyDataSetInvalidated();
    }

    @Override
    public int getGroupCount() {
        // Counts titles rather than map entries, so a title with no bucket still shows as an empty
        // group.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no bucket yields 0 instead of failing.
        if (maps.get(groups.get(groupPosition)) != null) {
            return maps.get(groups.get(groupPosition)).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Concatenating with "" returns the title as a String, or the text "null" for a null
        // element.
        return "" + groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects the group's bucket to exist.
        return maps.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are combined from positions only, so the same position gives the same id whatever
        // bean sits there.
        return getCombinedGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that ids may change with the data, which fits ids built
        // from positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;
        // A new row inflates the layout and stores its views in the tag. A recycled row reads them
        // back. Both then get this position's title and arrow.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_expandablelistview_group, parent, false);
            holder = new GroupViewHolder();
            holder.groupTv = (TextView) convertView.findViewById(R.id.group_tv);
            holder.groupImv = (ImageView) convertView.findViewById(R.id.group_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.groupTv.setText("" + groups.get(groupPosition));
        // The arrow drawable follows the expanded state: it points down when the group is open and
        // right when it is closed.
        if (isExpanded) {
            holder.groupImv.setBackgroundResource(R.drawable.bd_wallet_arrow_down);
        } else {
            holder.groupImv.setBackgroundResource(R.drawable.bd_wallet_arrow_right);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not reported through the list's child-click path. They handle taps with
        // their own listeners, set in getChildView.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Binds one file row: the checkbox from isSelected, the name and time from the bean, a
        // thumbnail or placeholder, and click handlers for the row body and its delete button. The
        // handlers capture groupPosition and childPosition from this bind, so they act on whatever
        // bean sits at those positions when tapped.
        ChildViewHolder holder = null;
        String dateTime;
        String fileName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_expandablelistview_child, parent, false);
            holder = new ChildViewHolder();
            holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
            holder.fileTV = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.dateTV = (TextView) convertView.findViewById(R.id.file_time_tv);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.file_icon_iv);
            holder.delete = (Button) convertView.findViewById(R.id.delete);
            holder.selectView = (CheckBox) convertView
                    .findViewById(R.id.select_state);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        if (showSelect) {
            holder.selectView.setVisibility(View.VISIBLE);
            // The flag is applied with no listener set, so laying a row out reports no check or
            // removal; only a tap does.
            holder.selectView.setOnCheckedChangeListener(null);
            // Unboxes the flag, so isSelected must hold an entry for this index; updateDatas and
            // delete keep one per row.
            holder.selectView.setChecked(isSelected.get(groups.get(groupPosition)).get(childPosition));
            holder.selectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is written before the listener runs, so the listener already sees
                    // the new state.
                    isSelected.get(groups.get(groupPosition)).put(childPosition, isChecked);
                    if (isChecked) {
                        if (listener != null) {
                            listener.onCheck(maps.get(groups.get(groupPosition)).get(childPosition));
                        }
                    } else {
                        if (listener != null) {

                            listener.onRemove(maps.get(groups.get(groupPosition)).get(childPosition));
                        }
                    }
                }
            });
        } else {
            // Hiding the box also detaches its listener, so a box left on a recycled row reports
            // nothing.
            holder.selectView.setOnCheckedChangeListener(null);
            holder.selectView.setVisibility(View.GONE);
        }

        dateTime = maps.get(groups.get(groupPosition)).get(childPosition).getCreateTime();

        fileName = maps.get(groups.get(groupPosition)).get(childPosition).getFileName();
        // The suffix follows the file type: 2 adds "(SS)", 1 adds "(R)", 3 adds "(R2)", and any
        // other type shows the bare name. For example, name A with type 3 shows A(R2).
        if (fileName != null) {
            int fileType = maps.get(groups.get(groupPosition)).get(childPosition).getFileType();
            if (fileType == 2) {
                holder.fileTV.setText(fileName + "(SS)");
            } else if (fileType == 1) {
                holder.fileTV.setText(fileName + "(R)");
            } else if (fileType == 3) {
                holder.fileTV.setText(fileName + "(R2)");
            } else {
                holder.fileTV.setText(fileName);
            }
        }
        if (dateTime != null) {
            holder.dateTV.setText(dateTime);
        }
        String imagePath = maps.get(groups.get(groupPosition)).get(childPosition).getImagePath();
        // A null or empty path shows the placeholder drawable fitted inside the view, and drops
        // the tap that a recycled row may carry from another file's picture. Any other path is
        // loaded from the file and cropped.
        if (imagePath == null || imagePath.equals("")) {
            LoadLocalImageUtil.getInstance().displayImage(R.drawable.project_photo, holder.imageView);
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            resultImage(holder.imageView, mContext, imagePath, holder.imageView.getWidth());
        }
        // Calls listener with no null check, so setOnChildCheckFileListener must be called before
        // rows can be tapped.
        holder.main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(maps.get(groups.get(groupPosition)).get(childPosition));
            }
        });
        // Deletes by the positions captured at bind time; delete refreshes the list itself.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(groupPosition, childPosition);
            }
        });
        return convertView;
    }

    /**
     * 显示图片
     */
    protected void resultImage(final ImageView resultImageView, final Context context,
                               final String sourcePath, int width) {
        // Crops the picture to fill the view, then loads it from sourcePath through the shared
        // loader. The click listener set next opens the same file in the large-image view and
        // replaces any earlier listener on a recycled view.
        resultImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadLocalImageUtil.getInstance().displayImage(2,
                sourcePath, resultImageView);
        resultImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapUtil.showBigImg(context, 2, sourcePath);
            }
        });
    }

    public void setOnChildCheckFileListener(OnChildCheckFileListener l) {
        // Replaces any earlier listener; one listener serves all rows.
        listener = l;
    }

    /**
     * Callbacks from child rows. onCheck and onRemove fire when a tap checks or unchecks a row's
     * box, and onClick fires when the row body is tapped.
     */
    public interface OnChildCheckFileListener {
        void onCheck(FileDataBean bean);

        void onRemove(FileDataBean bean);

        void onClick(FileDataBean bean);
    }

    /**
     * Called by delete with the bean being removed, before it leaves the adapter's lists.
     */
    public interface OnDeleteListener {
        void delete(FileDataBean fileDataBean);
    }

    /**
     * Row views found once when the row is inflated and kept as its tag, so recycled rows skip the
     * view lookups.
     */
    public class ChildViewHolder {
        public RelativeLayout main;
        public TextView fileTV;
        public TextView dateTV;
        public ImageView imageView;
        public Button delete;
        public CheckBox selectView;
    }

    /**
     * Group row views kept as the row's tag, so reuse skips the view lookups.
     */
    public class GroupViewHolder {
        public TextView groupTv;
        public ImageView groupImv;
    }

}
