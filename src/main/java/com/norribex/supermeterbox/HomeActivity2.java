/*
 * Shows the home screen as a set of meter device icons, and a tap opens MeterTypeActivity with a
 * "metertype" extra. onActivityCreated reads variant flags from string resources and loads three
 * parallel resource arrays of names, icons and meter types. For some variants it filters these
 * arrays through a comma-separated mask from MeterBoxPorConfig. With more than three entries the
 * list goes to a 2x2 paged GridViewPager. With fewer, it goes to a SoreButton of one or two pages,
 * which this fragment fills through its setView callback from models1 and models2.
 * updateDeviceTypes repeats the filtering and layout choice after the mask changes.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.mtjsoft.www.gridviewpager_recycleview.GridViewPager;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.home.view.ButtonModel;
import com.norribex.supermeterbox.home.view.IDynamicSore;
import com.norribex.supermeterbox.home.view.SoreButton;
import com.norribex.supermeterbox.home.view.SortButtonAdapter;
import com.norribex.supermeterbox.home.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to soreButton.setViewControl, so the setView and setGridView overrides below fill the
 * page views the button pager hands back.
 */
public class HomeActivity2 extends Fragment  implements IDynamicSore, ViewControl {
    private String tag = this.getClass().getSimpleName();
    private Context context;


    private Button connectBlutButton;

    private MeterBoxPorConfig config;
    /**
     * Comma-separated mask from config, where position i matches index i of the all-device arrays;
     * it is read only when the list is filtered.
     */
    private String deviceType = "";

    /**
     * Each flag is true only when its string resource reads exactly "true"; all are set once in
     * onActivityCreated and then only read.
     */
    private boolean majorMeasure;
    private boolean technimeasure;
    private boolean digiMeasure;
    private boolean insizeMeasure;
    private boolean meggerMeasure;
    private boolean teknekaMeasure;
    private boolean moremeasure;
    private boolean elmaMeasure;
    private boolean krisMeasure;
    private boolean emsmartMeasure;
    private boolean peakMeasure;
    private boolean sonelMeasure;
    private boolean uniksMeasure;
    private boolean betaMeasure;
    private boolean nieafMeasure;

    private boolean rsMeasure;

    /**
     * Holds entries 0 and 1 of the displayed list; it and models2 are rebuilt only on the
     * three-or-fewer path.
     */
    private List<ButtonModel> models1;//前两个设备
    /**
     * Holds only entry 2, so it is set only when exactly three devices are displayed.
     */
    private List<ButtonModel> models2;//第三个设备
    /**
     * Layout ids given to soreButton, one per page: one page for up to two devices, two pages for
     * three.
     */
    private List<Integer> list;
    private List<Integer> listsore;


    /**
     * Split mask; an element equal to "1" marks the device at the same index as shown, and any
     * other value hides it.
     */
    private String[] showItem;
    //所有设备列表
    private String[] alldevice_list;
    //所有设备图标
    private int[] alldevice_res;
    //所有设备meterType
    private int[] alldeviceMeterType_list;

    /**
     * Displayed subset; it must stay the same length and index order as device_res and
     * devicemetertype_list, because all three are read with one index.
     */
    private String[] device_list;
    private int[] device_res;
    //设备类型：metertype
    private int[] devicemetertype_list;

    //一页4个
    private List buttonList;
    private TextView devicetypetitle;

    /**
     * Used when more than three devices are shown; soreButton is used otherwise, and the two are
     * never left visible together.
     */
    private GridViewPager gridViewPager;
    private SoreButton soreButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.main_home2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only once onCreateView has returned.
        devicetypetitle = (TextView) getView().findViewById(R.id.devicetypetitle);
        config = MeterBoxPorConfig.getInstance();
        // Start empty so length checks and setDataAllCount see zero when the mask path finds
        // nothing to show.
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];

        // The three arrays are read by the same index, so the resource arrays must list devices in
        // the same order and length; icons go through getResIds because that array holds drawable
        // references.
        alldevice_list = getResources().getStringArray(R.array.device_types);
        alldevice_res = getResIds(getActivity(), R.array.device_res);
        alldeviceMeterType_list = getResources().getIntArray(R.array.deviceMeterTypeArray);

        moremeasure = getString(R.string.moremeasure).equals("true");
        digiMeasure = getString(R.string.digimeasure).equals("true");
        elmaMeasure = getString(R.string.elmameasure).equals("true");
        emsmartMeasure = getString(R.string.emsmartmeasure).equals("true");
        krisMeasure = getString(R.string.krismeasure).equals("true");
        peakMeasure = getString(R.string.peakmeasure).equals("true");
        sonelMeasure = getString(R.string.sonelmeasure).equals("true");
        uniksMeasure = getString(R.string.uniksmeasure).equals("true");
        betaMeasure = getString(R.string.betameasure).equals("true");
        nieafMeasure = getString(R.string.nieafmeasure).equals("true");
        rsMeasure = getString(R.string.rsmeasure).equals("true");


        majorMeasure = getString(R.string.majormeasure).equals("true");
        insizeMeasure = getString(R.string.insizemeasure).equals("true");
        technimeasure = getString(R.string.technimeasure).equals("true");
        teknekaMeasure = getString(R.string.teknekameasure).equals("true");
        meggerMeasure = getString(R.string.meggermeasure).equals("true");

        context = getContext();
        gridViewPager = getView().findViewById(R.id.gridviewpager);
        soreButton = getView().findViewById(R.id.soreButton);


        TextView textzhuangtai = (TextView) getView().findViewById(R.id.top_title);
        TextView top_lefttv = (TextView) getView().findViewById(R.id.top_lefttv);
        ImageView top_leftbtn = (ImageView) getView().findViewById(R.id.top_leftbtn);
        // The majorMeasure variant shows a left-aligned home label and hides the title; other
        // variants show a centred title and hide the left controls.
        if (majorMeasure){
            top_lefttv.setText(R.string.home);
            textzhuangtai.setVisibility(View.INVISIBLE);
            top_leftbtn.setVisibility(View.GONE);
            top_lefttv.setPadding(100,0,0,0);

        }else {

            if(technimeasure)
                textzhuangtai.setText(R.string.app_name);
            else
                textzhuangtai.setText(R.string.home);
            top_lefttv.setVisibility(View.INVISIBLE);
            top_leftbtn.setVisibility(View.INVISIBLE);
        }

        ImageView imageView = (ImageView) getView().findViewById(R.id.top_rightbtn);
        imageView.setBackground(getResources().getDrawable(R.drawable.main_edit));
        // Only these two variants get the edit button that opens CheckDeviceTypeActivity and a
        // list filtered by the stored mask; the others show every device in resource order.
        if (moremeasure || majorMeasure) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //自定义设备列表
                    Intent intent = new Intent(getActivity(), CheckDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            deviceType = config.getDeviceType();
            // Example: a mask "1,0,1" keeps entries 0 and 2, so device_list ends up with two
            // elements.
            showItem = deviceType.split(",");
            getDeviceList();
        } else {
            imageView.setVisibility(View.INVISIBLE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list = alldeviceMeterType_list;
        }
        if (majorMeasure){
            //不显示文字
            gridViewPager.setIsShowText(false);
        }else {
            gridViewPager.setIsShowText(true);
        }

        // setData returns a new list, so the size alone picks the widget: four or more use the
        // pager, and zero to three use soreButton. With zero, models1 is empty and setView hides
        // both item slots.
        buttonList = setData();
        if (buttonList != null) {
            if (buttonList.size() > 3) {
                gridViewPager.setVisibility(View.VISIBLE);
                soreButton.setVisibility(View.GONE);
            } else {
                soreButton.setViewControl(this);

                // The first page shows entries 0 and 1; a second page is added only for a third
                // entry.
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }



                // models1 and models2 are assigned before init, because the page callback setView
                // reads them when it fills each page.
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                gridViewPager.setVisibility(View.GONE);

            }
        }

        // Loads the title font from the app assets on each call.
        textzhuangtai.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Arial.ttf"));
        // Until this lookup has run, setOnConnectListner does nothing, because the field is still
        // null.
        connectBlutButton = (Button) getView().findViewById(R.id.connect_deviec_btn);

        //图标的宽高大小设置
        if (majorMeasure){
            gridViewPager.setImageWidth(150)
                    .setImageHeight(150)
                    .setPagerMarginTop(0)
                    .setPagerMarginBottom(0)
                    .setVerticalSpacing(20);
        }else {
            gridViewPager.setImageWidth(100)
                    .setImageHeight(100)
                    .setTextSize(14)
                    .setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_ziti))
                    .setPagerMarginTop(30)
                    .setPagerMarginBottom(30)
                    .setVerticalSpacing(30);
        }

        //GridViewPager外层背景颜色
        gridViewPager.setGridViewPagerBackgroundColor(0)
                 .setTextImgMargin(10) //文字和图标间距
                .setRowCount(2) //行数
                .setColumnCount(2) //列数
                .setPageLoop(false) //是否可以页面循环滚动
                .setPointIsShow(true) // 是否显示底部的点
                .setPointMarginPage(10) //图标Page和底点指示器左右两边的间距
                .setPointMarginBottom(10) //点指示器与底部边距
                .setPointChildWidth(8) //每个点宽度
                .setPointChildHeight(8) //每个点高度
                .setPointChildMargin(8) //每个点左右边距
                .setPointIsCircle(true) //点的样式 true:圆形 false:椭圆
                .setPointNormalColor(ContextCompat.getColor(getActivity(), R.color.white)) //点的正常颜色
                .setPointSelectColor(ContextCompat.getColor(getActivity(), R.color.bottom_text_select_color)) //点的选中颜色
                .setDataAllCount(device_list.length)// 需要加载数据的数据总条数
                .setImageTextLoaderInterface(new GridViewPager.ImageTextLoaderInterface() {
                    /**
                     * 加载图片和文字
                     * @param ivContent 图片控件
                     * @param tvName  图片名称控件
                     * @param index  第index个控件（如果需要根据控件位置区分使用）
                     */
                    @Override
                    public void displayImageText(ImageView ivContent, TextView tvName, int index) {
                        // index runs from 0 to setDataAllCount - 1 across all pages, so it reads
                        // the displayed arrays directly.
                        ivContent.setImageResource(device_res[index]);
                        if (!majorMeasure){
                            tvName.setText(device_list[index]);
                            tvName.append(" ");
                        }
                    }
                })
                .setGridItemClickListener(new GridViewPager.GridItemClickListener() {
                    /**
                     * 每个GirdView的Item点击事件
                     * @param position 点击的Item位置
                     */
                    @Override
                    public void click(int position) {
                        // position is the overall item index, which matches buttonList because
                        // setData builds that list from device_list in the same order.
                        if (majorMeasure) {
                            startMajorMoreDeviceTypeMultimeter(position);
                        }else {
                            startMoreDeviceTypeMultimeter(position);

                        }
                    }
                })
                .show(); // 显示GridViewPager

    }

    /**
     * Returns up to the first two displayed entries: one element if only one device is shown, none
     * if none are.
     */
    private List<ButtonModel> setData1(){
        List<ButtonModel> data = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i<2) {
                ButtonModel button = new ButtonModel();
                button.setDrawableIcon(device_res[i]);
                button.setName(device_list[i]);
                button.setId(devicemetertype_list[i]);
                data.add(button);
            }
        }

        return data;
    }

    /**
     * Returns a one-element list when at least three entries exist, and an empty list otherwise.
     */
    private List<ButtonModel> setData2(){
        List<ButtonModel> data = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i==2) {
                ButtonModel button = new ButtonModel();
                button.setDrawableIcon(device_res[i]);
                button.setName(device_list[i]);
                button.setId(devicemetertype_list[i]);
                data.add(button);
            }
        }

        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the three displayed arrays from showItem and sets title and widget visibility. A
     * non-empty result hides the title and shows the pager (more than three) or soreButton; an
     * empty result shows the title and hides both widgets. It assumes showItem has no more
     * positions than the all-device arrays.
     */
    private void getDeviceList() {
        ArrayList<String> arrayTypeList = new ArrayList<>();
        ArrayList<Integer> arrayResList = new ArrayList<>();
        ArrayList<Integer> arrayDeviceMeterTypeList = new ArrayList<>();
        device_list = new String[0];
        device_res = new int[0];
        devicemetertype_list = new int[0];

        // Example: with showItem {"0","1","1"}, resource entries 1 and 2 are copied, giving arrays
        // of length 2.
        for (int i = 0; i < showItem.length; i++) {
            if (showItem[i].equals("1")) {
                arrayTypeList.add(alldevice_list[i]);
                arrayResList.add(alldevice_res[i]);
                arrayDeviceMeterTypeList.add(alldeviceMeterType_list[i]);
            }
        }

        // The three lists grow together in the loop above, so all the size checks hold or fail
        // together.
        if (arrayResList.size() > 0 && arrayTypeList.size() > 0 && arrayDeviceMeterTypeList.size() > 0) {
            device_list = new String[arrayResList.size()];
            device_res = new int[arrayResList.size()];
            devicemetertype_list = new int[arrayDeviceMeterTypeList.size()];
            for (int i = 0; i < arrayResList.size(); i++) {
                device_res[i] = arrayResList.get(i);
                device_list[i] = arrayTypeList.get(i);
                devicemetertype_list[i] = arrayDeviceMeterTypeList.get(i);
            }
            devicetypetitle.setVisibility(View.GONE);
            // Only the widget being shown is set visible here; the caller hides the other.
            if (device_list.length > 3) {
                gridViewPager.setVisibility(View.VISIBLE);
            } else {
                soreButton.setVisibility(View.VISIBLE);
            }
        } else {
            devicetypetitle.setVisibility(View.VISIBLE);
            gridViewPager.setVisibility(View.GONE);
            log.e("=========隐藏了GridViewPager=======");
            soreButton.setVisibility(View.GONE);
        }
    }


    /**
     * Converts a typed array of drawable references into resource ids, where an element that is
     * not a resource reference becomes 0. recycle releases the TypedArray, so it must not be read
     * afterwards.
     */
    private int[] getResIds(Context context, int ids) {
        TypedArray ta = context.getResources().obtainTypedArray(ids);
        int n = ta.length();
        int imgs[] = new int[n];
        for (int i = 0; i < n; i++) {
            imgs[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return imgs;
    }


    /**
     * Called from outside to attach the connect action; with a null listener the button's click
     * listener is cleared.
     */
    public void setOnConnectListner(View.OnClickListener Listner) {
        //跳转到连接设备
        if (connectBlutButton != null)
            connectBlutButton.setOnClickListener(Listner);
    }

    /**
     * Maps a page and slot to a buttonList index at four items per page; page 1, slot 2 reads
     * element 6 and sends that model's meter type.
     */
    private void startDeviceTypeMultimeter(int index, int position) {
        Intent intent = new Intent();
        ButtonModel model = (ButtonModel) buttonList.get(index * 4 + position);
        intent.putExtra("metertype", model.getId());
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the given value itself as the meter type; callers pass a ButtonModel id.
     */
    private void startDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", position);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Sends index*4 + position + 1 as the meter type, not a stored id; all callers pass index 0,
     * so (0,3) sends 4 and (0,0) sends 1.
     */
    private void startMultimeter(int index, int position) {
        Intent intent = new Intent();
        int type = index * 4 + position;
        intent.putExtra("metertype", type + 1);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Same launch as startDeviceTypeMultimeter(int); the value passed is sent unchanged.
     */
    private void startMajorDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();
        intent.putExtra("metertype", position);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Same lookup as startDeviceTypeMultimeter(int, int): page 0, slot 3 reads buttonList element
     * 3.
     */
    private void startMajorDeviceTypeMultimeter(int index, int position) {
        Intent intent = new Intent();
        ButtonModel model = (ButtonModel) buttonList.get(index * 4 + position);
        intent.putExtra("metertype", model.getId());
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }


    /**
     * position is the overall index from the GridViewPager, so no page arithmetic is needed.
     */
    private void startMajorMoreDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();


        ButtonModel model = (ButtonModel) buttonList.get(position);
        intent.putExtra("metertype", model.getId());

        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Same launch as the majorMeasure variant above: the element at position supplies the meter
     * type id.
     */
    private void startMoreDeviceTypeMultimeter(int position) {
        Intent intent = new Intent();


        ButtonModel model = (ButtonModel) buttonList.get(position);
        intent.putExtra("metertype", model.getId());

        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * With three or more models in total it hides the fixed slots and shows a GridView, whose
     * clicks are mapped by page type and position. Otherwise it fills one or two fixed item slots,
     * where a click either sends a fixed meter type chosen by variant flags or sends the model's
     * own id.
     */
    @Override
    public void setGridView(View view,int type,List buttonModels,int totalNum){
        GridView mGridView = (GridView) view.findViewById(R.id.gridView);

        RelativeLayout data_RellayoutTmp = (RelativeLayout) view.findViewById(R.id.data_rl);
        LinearLayout item_LellayoutTmp = (LinearLayout) view.findViewById(R.id.item_ll);
        LinearLayout item_LellayoutTmp2 = (LinearLayout) view.findViewById(R.id.item_ll2);

        ImageView item_ImgTmp = (ImageView) view.findViewById(R.id.icon);
        ImageView item_ImgTmp2 = (ImageView) view.findViewById(R.id.icon2);

        TextView item_TxtTmp = (TextView) view.findViewById(R.id.name);
        TextView item_TxtTmp2 = (TextView) view.findViewById(R.id.name2);

        int num = 2;
        // num is 2, so the GridView path starts at a total of three models.
        if (totalNum >= num + 1) {
            data_RellayoutTmp.setVisibility(View.GONE);
            mGridView.setAdapter(new SortButtonAdapter(context, buttonModels));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (majorMeasure) {
                        log.e("------11111111-------"+type+"-----------"+position);
                        startMajorDeviceTypeMultimeter(type,position);
                    }else {
                        startDeviceTypeMultimeter(type, position);
                    }
                }
            });
        } else {
            // A single model hides the second slot; two models fill it and hide the GridView.
            if (buttonModels.size() == 1) {//读取数据只有一个时
                item_LellayoutTmp2.setVisibility(View.GONE);
            } else {//更新第二个数据
                mGridView.setVisibility(View.GONE);
                item_TxtTmp2.setText(((ButtonModel) buttonModels.get(1)).getName());
                item_ImgTmp2.setImageResource(((ButtonModel) buttonModels.get(1)).getDrawableIcon());
                item_LellayoutTmp2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flags are tested in order, so when several are true the first one that
                        // matches decides the meter type sent.
                        if (elmaMeasure) {
                            startMultimeter(0, 1);
                        } else if (uniksMeasure) {
                            startMultimeter(0, 3);
                        } else if (krisMeasure) {
                            startMultimeter(0, 2);
                        } else {
                            if (majorMeasure) {
                                log.e("------222222222-------"+((ButtonModel) buttonModels.get(1)).getId());
                            }else {
                                startDeviceTypeMultimeter(((ButtonModel) buttonModels.get(1)).getId());
                            }
                        }
                    }
                });
            }

            // The first slot is filled on both branches, so buttonModels must hold at least one
            // element here.
            item_TxtTmp.setText(((ButtonModel) buttonModels.get(0)).getName());
            item_ImgTmp.setImageResource(((ButtonModel) buttonModels.get(0)).getDrawableIcon());
            // For the digiMeasure variant the first slot gets no click listener, so tapping it
            // does nothing.
            if (!digiMeasure) {//digi不响应点击
                item_LellayoutTmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elmaMeasure || krisMeasure) {
                            startMultimeter(0, 0);
                        } else if (emsmartMeasure) {
                            startMultimeter(0, 3);
                        } else if (peakMeasure || sonelMeasure) {
                            startMultimeter(0, 1);
                        } else if (uniksMeasure || betaMeasure || nieafMeasure) {
                            startMultimeter(0, 1);
                        } else {
                            if (majorMeasure) {
                                log.e("------333333333-------"+((ButtonModel) buttonModels.get(0)).getId());
                            }else {
                                startDeviceTypeMultimeter(((ButtonModel) buttonModels.get(0)).getId());
                            }
                        }
                    }
                });
            }


        }
    }

    /**
     * Builds one ButtonModel per displayed entry, in the same order, with the id taken from
     * devicemetertype_list; an empty device_list gives an empty list.
     */
    private List<ButtonModel> setData(){
        List<ButtonModel> data = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            ButtonModel button = new ButtonModel();
            button.setDrawableIcon(device_res[i]);
            button.setName(device_list[i]);
            button.setId(devicemetertype_list[i]);
            data.add(button);
        }

        return data;
    }

    /**
     * Reapplies the count and the 2x2 layout, then redraws the pager with the current device_list.
     */
    protected void updateGridViewPager() {
        gridViewPager
                .setDataAllCount(device_list.length)// 需要加载数据的数据总条数
                .setRowCount(2) //行数
                .setColumnCount(2) //列数
                .show(); // 显示GridViewPager
    }

    /**
     * 更新设备列表
     */
    public void updateDeviceTypes() {
        // Reads the mask again even for variants whose first layout did not filter, then repeats
        // the widget choice from onActivityCreated. An empty result here hides both widgets,
        // whereas onActivityCreated sends it down the soreButton path.
        deviceType = config.getDeviceType();
        showItem = deviceType.split(",");
        getDeviceList();


        buttonList = setData();
        // The size is checked against zero here, so an empty list skips rebuilding the soreButton
        // pages.
        if (buttonList != null && buttonList.size() > 0) {
            if (buttonList.size() > 3) {
                gridViewPager
                        .setDataAllCount(device_list.length)// 需要加载数据的数据总条数
                        .setRowCount(2) //行数
                        .setColumnCount(2) //列数
                        .show(); // 显示GridViewPager
                log.e("=========1111111==========" + device_list.length);
                gridViewPager.setVisibility(View.VISIBLE);
                soreButton.setVisibility(View.GONE);
            } else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }

                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                gridViewPager.setVisibility(View.GONE);
                log.e("=========222222222==========" + device_list.length);

            }
        } else {
            soreButton.setVisibility(View.GONE);
            gridViewPager.setVisibility(View.GONE);
            log.e("=========333333333333==========" + device_list.length);
        }

    }

    /**
     * type is the page number: page 0 is filled from models1 and page 1 from models2. Each page
     * uses the two fixed item slots of viewpager_page5 and keeps its GridView hidden.
     */
    @Override
    public void setView(View view, int type) {
        log.e("--------"+type);
        if (type == 0) {

            GridView mGridView = (GridView) view.findViewById(R.id.gridView);

            RelativeLayout data_RellayoutTmp = (RelativeLayout) view.findViewById(R.id.data_rl);
            LinearLayout item_LellayoutTmp = (LinearLayout) view.findViewById(R.id.item_ll);
            LinearLayout item_LellayoutTmp2 = (LinearLayout) view.findViewById(R.id.item_ll2);

            ImageView item_ImgTmp = (ImageView) view.findViewById(R.id.icon);
            ImageView item_ImgTmp2 = (ImageView) view.findViewById(R.id.icon2);

            TextView item_TxtTmp = (TextView) view.findViewById(R.id.name);
            TextView item_TxtTmp2 = (TextView) view.findViewById(R.id.name2);
            mGridView.setVisibility(View.GONE);

                // With no models, both slots are hidden; this happens when the mask marks no
                // device as shown.
                if (models1 != null && models1.size() > 0) {
                    if (models1.size() == 1) {//读取数据只有一个时
                        item_LellayoutTmp2.setVisibility(View.GONE);
                    } else {//更新第二个数据
                        mGridView.setVisibility(View.GONE);
                        item_TxtTmp2.setText(models1.get(1).getName());
                        item_ImgTmp2.setImageResource(models1.get(1).getDrawableIcon());
                        item_LellayoutTmp2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For the second slot several variants send a fixed meter type
                                // from startMultimeter (0,1 gives 2; 0,3 gives 4) instead of the
                                // model's id.
                                if (elmaMeasure || betaMeasure || krisMeasure || nieafMeasure) {
                                    startMultimeter(0, 1);
                                } else if (uniksMeasure) {
                                    startMultimeter(0, 3);
                                } else {
                                    if (majorMeasure) {
                                        log.e("------item222222 ---"+models1.get(1).getId());
                                        startMajorDeviceTypeMultimeter(models1.get(1).getId());
                                    }else {
                                        startDeviceTypeMultimeter(models1.get(1).getId());
                                    }
                                }
                            }
                        });
                    }

                    item_TxtTmp.setText(models1.get(0).getName());
                    item_ImgTmp.setImageResource(models1.get(0).getDrawableIcon());
                    if (!digiMeasure) {//digi不响应点击
                        item_LellayoutTmp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 0);
                                } else if (emsmartMeasure) {
                                    startMultimeter(0, 3);
                                } else if (peakMeasure || sonelMeasure || uniksMeasure || betaMeasure || nieafMeasure) {
                                    startMultimeter(0, 1);
                                } else {
                                    if (majorMeasure) {
                                        log.e("------item111111 ---"+models1.get(0).getId());
                                        startMajorDeviceTypeMultimeter(models1.get(0).getId());
                                    }else {
                                        // These variants send a fixed type (4 or 2) for the first
                                        // slot; any other variant sends the id of the first model.
                                        if (insizeMeasure||teknekaMeasure){
                                            startMultimeter(0, 3);
                                        }else if (technimeasure||meggerMeasure){
                                            startMultimeter(0, 1);
                                        }else {
                                            startDeviceTypeMultimeter(models1.get(0).getId());
                                        }

                                    }
                                }
                            }
                        });
                    }

                } else {
                    item_LellayoutTmp.setVisibility(View.GONE);
                    item_LellayoutTmp2.setVisibility(View.GONE);
                }

        }else if (type == 1){
            GridView mGridView = (GridView) view.findViewById(R.id.gridView);

            RelativeLayout data_RellayoutTmp = (RelativeLayout) view.findViewById(R.id.data_rl);
            LinearLayout item_LellayoutTmp = (LinearLayout) view.findViewById(R.id.item_ll);
            LinearLayout item_LellayoutTmp2 = (LinearLayout) view.findViewById(R.id.item_ll2);
            ImageView item_ImgTmp = (ImageView) view.findViewById(R.id.icon);
            TextView item_TxtTmp = (TextView) view.findViewById(R.id.name);
            mGridView.setVisibility(View.GONE);
            // INVISIBLE keeps the second slot's space, so the single third device stays in the
            // same place as a first-slot item.
            item_LellayoutTmp2.setVisibility(View.INVISIBLE);

            // This page exists only when three devices are shown, and then models2 holds exactly
            // that third entry.
            item_TxtTmp.setText(models2.get(0).getName());
            item_ImgTmp.setImageResource(models2.get(0).getDrawableIcon());
            if (!digiMeasure) {//digi不响应点击
                item_LellayoutTmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elmaMeasure) {
                            startMultimeter(0, 0);
                        } else if (krisMeasure) {
                            startMultimeter(0, 2);
                        } else if (emsmartMeasure) {
                            startMultimeter(0, 3);
                        } else if (peakMeasure || sonelMeasure || uniksMeasure || betaMeasure || nieafMeasure) {
                            startMultimeter(0, 1);
                        } else {
                            if (majorMeasure) {
                                log.e(type+"------333333333 ---"+models2.get(0).getId());
                                startMajorDeviceTypeMultimeter(models2.get(0).getId());
                            }else {
                                startDeviceTypeMultimeter(models2.get(0).getId());
                            }

                        }
                    }
                });
            }

        }
    }
}
