/*
 * Shows the home screen as a set of device-type buttons and opens MeterTypeActivity with a
 * "metertype" extra when one is tapped. Three parallel resource arrays hold every device name,
 * icon and meter-type id, and string resources act as boolean flags that pick the title bar layout
 * and click behaviour. When moremeasure or majorMeasure is set, the list is cut down to the
 * entries flagged "1" in the comma-separated string from MeterBoxPorConfig; otherwise every entry
 * is shown. More than three buttons go to a paged DynamicSoreView that calls back setGridView, and
 * three or fewer go to a SoreButton of one or two pages that calls back setView. updateDeviceTypes
 * repeats the filter and rebuild after onActivityCreated has run.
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

import androidx.fragment.app.Fragment;

import com.norribex.meter.tools.MeterBoxPorConfig;
import com.norribex.meter.tools.log;
import com.norribex.supermeterbox.home.view.ButtonModel;
import com.norribex.supermeterbox.home.view.DynamicSoreView;
import com.norribex.supermeterbox.home.view.IDynamicSore;
import com.norribex.supermeterbox.home.view.SoreButton;
import com.norribex.supermeterbox.home.view.SortButtonAdapter;
import com.norribex.supermeterbox.home.view.ViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IDynamicSore and ViewControl so it can pass itself to DynamicSoreView and SoreButton,
 * which then ask it to bind each page view.
 */
public class HomeActivity extends Fragment implements IDynamicSore,ViewControl {
    /**
     * device_list, device_res and devicemetertype_list are parallel arrays, so entry i of each
     * describes one button. They start empty and are replaced in onActivityCreated or
     * getDeviceList.
     */
    private int[] device_res = new int[0];
    private String[] device_list = new String[0];
    /**
     * Unfiltered tables from resources. getDeviceList reads them by position in showItem, so the
     * three resource arrays must list devices in the same order.
     */
    private String[] alldevice_list ;
    private int[] alldevice_res ;
    private int[] devicemetertype_list = new int[]{};
    private int[] alldeviceMeterType_list ;
    private String tag = getClass().getSimpleName();
    private MeterBoxPorConfig config;
    private TextView devicetypetitle;
    /**
     * Each flag is true only when its string resource reads exactly "true". The click handlers
     * test them in a fixed order, and the first true one decides the meter type sent.
     */
    private boolean majorMeasure,insizeMeasure,moremeasure, digiMeasure, elmaMeasure, emsmartMeasure, krisMeasure, peakMeasure, sonelMeasure, uniksMeasure, betaMeasure, nieafMeasure,rsMeasure;
    private DynamicSoreView dynamicSoreView;
    private Context context;
    /**
     * One entry per device from splitting the config string on commas; position i matches entry i
     * of the all-device arrays.
     */
    private String[] showItem;
    private String deviceType="";
    private SoreButton soreButton;
    /**
     * Raw list of ButtonModel built by setData. Paged clicks index it as pageIndex * 4 + position.
     */
    private List buttonList;
    /**
     * Holds one layout id per SoreButton page: one page, or two when a third button exists.
     */
    private List<Integer> list, listsore;
    /**
     * models1 holds the first two buttons for SoreButton page 0, and models2 holds the third
     * button for page 1.
     */
    private List<ButtonModel> models1, models2;
    private Button connectBlutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // devicetypetitle, dynamicSoreView and soreButton must be found before getDeviceList runs
        // below, because it sets their visibility.
        devicetypetitle = (TextView) getView().findViewById(R.id.devicetypetitle);
        config = MeterBoxPorConfig.getInstance();
        device_list = new String[]{};
        device_res = new int[]{};
        devicemetertype_list = new int[]{};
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



        context = getContext();
        dynamicSoreView = getView().findViewById(R.id.dynamicSoreView);
        soreButton = getView().findViewById(R.id.soreButton);
        TextView titleTv = (TextView) getView().findViewById(R.id.top_title);
        TextView lefttv = (TextView) getView().findViewById(R.id.top_lefttv);
        ImageView leftbtn = (ImageView) getView().findViewById(R.id.top_leftbtn);
        // majorMeasure moves the "home" text to the left label with a fixed 100 px left padding
        // and hides the centred title and back icon; other builds use the centred title.
        if (majorMeasure){
            lefttv.setText(R.string.home);
            titleTv.setVisibility(View.INVISIBLE);
            leftbtn.setVisibility(View.GONE);
            lefttv.setPadding(100,0,0,0);
        }else {
            titleTv.setText(R.string.home);
            lefttv.setVisibility(View.INVISIBLE);
            leftbtn.setVisibility(View.INVISIBLE);
        }
        ImageView rightbtn = (ImageView) getView().findViewById(R.id.top_rightbtn);
        rightbtn.setBackground(getResources().getDrawable(R.drawable.main_edit));


        // Only these two flags let the user edit which devices appear. The edit button opens
        // CheckDeviceTypeActivity, and the list comes from the saved config string instead of the
        // full resource set.
        if (moremeasure||majorMeasure) {
            rightbtn.setVisibility(View.VISIBLE);
            rightbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CheckDeviceTypeActivity.class);
                    startActivity(intent);
                }
            });
            deviceType = config.getDeviceType();
            showItem = deviceType.split(",");
            getDeviceList();
        } else {
            rightbtn.setVisibility(View.INVISIBLE);
            device_list = alldevice_list;
            device_res = alldevice_res;
            devicemetertype_list = alldeviceMeterType_list;
        }

        // Chooses the container by button count. For example, 5 buttons use the paged grid, 3 use
        // SoreButton with two pages (2 + 1), and 2 use SoreButton with one page. With 0 buttons
        // the else branch still shows SoreButton with an empty page 0, and setView then hides both
        // slots.
        buttonList = setData();
        if (buttonList != null) {
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
            } else {
                soreButton.setViewControl(this);
                list = new ArrayList<>();
                list.add(R.layout.viewpager_page5);
                models1 = setData1();
                // A second page is added only when exactly three buttons exist, so setView case 1
                // can rely on models2 holding one item.
                if (buttonList.size() > 2) {
                    models2 = setData2();
                    list.add(R.layout.viewpager_page5);
                }
                soreButton.setView(list).init();
                soreButton.setVisibility(View.VISIBLE);
                dynamicSoreView.setVisibility(View.GONE);
            }
        }
        titleTv.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "Arial.ttf"));
        // setOnConnectListner has an effect only after this assignment; before it the listener is
        // dropped.
        connectBlutButton = (Button) getView().findViewById(R.id.connect_deviec_btn);

    }

    /**
     * Copies only indices 0 and 1. With one device it returns a single model, and with none it
     * returns an empty list.
     */
    private List<ButtonModel> setData1() {
        List<ButtonModel> models = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i < 2) {
                ButtonModel model = new ButtonModel();
                model.setDrawableIcon(device_res[i]);
                model.setName(device_list[i]);
                model.setId(devicemetertype_list[i]);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Copies only index 2. It returns an empty list when fewer than three devices exist.
     */
    private List<ButtonModel> setData2() {
        List<ButtonModel> models = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            if (i == 2) {
                ButtonModel model = new ButtonModel();
                model.setDrawableIcon(device_res[i]);
                model.setName(device_list[i]);
                model.setId(devicemetertype_list[i]);
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    // Keeps only the device types whose flag in showItem is "1".
    private void getDeviceList() {
        List<String> list = new ArrayList<>();
        List<Integer> res = new ArrayList<>();
        List<Integer> metertype = new ArrayList<>();
        device_list = new String[]{};
        device_res = new int[]{};
        devicemetertype_list = new int[]{};
        // Worked example: showItem "1,0,1" keeps entries 0 and 2. The match is exact, so " 1" or
        // "true" is skipped. showItem must not be longer than the all-device arrays, or indexing
        // them throws.
        for (int i = 0; i < showItem.length; i++) {
            if (showItem[i].equals("1")) {
                list.add(alldevice_list[i]);
                res.add(alldevice_res[i]);
                metertype.add(alldeviceMeterType_list[i]);
            }
        }
        // The three lists always grow together, so their sizes are equal. Nothing kept, such as
        // from an empty config string, shows the "device type" title and hides both button
        // containers.
        if (res.size() > 0 && list.size() > 0 && metertype.size() > 0) {
            device_list = new String[res.size()];
            device_res = new int[res.size()];
            devicemetertype_list = new int[metertype.size()];
            for (int i = 0; i < res.size(); i++) {
                device_res[i] = res.get(i);
                device_list[i] = list.get(i);
                devicemetertype_list[i] = metertype.get(i);
            }
            devicetypetitle.setVisibility(View.GONE);
            // Only makes the matching container visible. Callers then set both containers
            // explicitly after rebuilding buttonList.
            if (device_list.length > 3){
                dynamicSoreView.setVisibility(View.VISIBLE);
            }else {
                soreButton.setVisibility(View.VISIBLE);
            }

        } else {
            devicetypetitle.setVisibility(View.VISIBLE);
            dynamicSoreView.setVisibility(View.GONE);
            soreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Turns an array resource of drawable references into their ids. An entry that is not a
     * resource reference becomes 0. The TypedArray is recycled after reading, as the platform API
     * requires.
     */
    private int[] getResIds(Context mContext, int id) {
        TypedArray typedArray = mContext.getResources().obtainTypedArray(id);
        int len = typedArray.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return resIds;
    }

    public void setOnConnectListner(View.OnClickListener listner) {
        if (connectBlutButton != null) {
            connectBlutButton.setOnClickListener(listner);
        }
    }

    /**
     * Finds the tapped model assuming four buttons per page. For example, page 1, position 2 reads
     * buttonList index 6 and sends its id.
     */
    private void startDeviceTypeMultimeter(int pageIndex, int index) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel) buttonList.get(pageIndex * 4 + index)).getId());
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    private void startDeviceTypeMultimeter( int metertype) {
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a position-derived number instead of a model id. For example, (0, 3) sends metertype
     * 4, and (0, 0) sends 1.
     */
    private void startMultimeter(int pageIndex, int index) {
        Intent intent = new Intent();
        intent.putExtra("metertype", (pageIndex * 4 + index + 1));
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    private void startMajorDeviceTypeMultimeter( int metertype) {
        Intent intent = new Intent();
        intent.putExtra("metertype", metertype);
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    private void startMajorDeviceTypeMultimeter(int pageIndex, int index) {
        Intent intent = new Intent();
        intent.putExtra("metertype", ((ButtonModel) buttonList.get(pageIndex * 4 + index)).getId());
        intent.setClass(getActivity(), MeterTypeActivity.class);
        startActivity(intent);
    }

    @Override
    public void setGridView(View view, int pageindex, List models, final int allpage) {
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        RelativeLayout data_rl = (RelativeLayout) view.findViewById(R.id.data_rl);
        LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        LinearLayout item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView name2 = (TextView) view.findViewById(R.id.name2);
        if (allpage >= 3) {
            data_rl.setVisibility(View.GONE);
            dynamicSoreView.setNumColumns(gridView);
            SortButtonAdapter buttonAdapter = new SortButtonAdapter(context, models);
            gridView.setAdapter(buttonAdapter);
            // position counts within this page only. The start methods add pageindex * 4 to find
            // the model in buttonList.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (majorMeasure){
                        log.e("------11111111-------" + pageindex+"-----------"+position);

                        startMajorDeviceTypeMultimeter(pageindex, position);
                    }else {

                        startDeviceTypeMultimeter(pageindex, position);
                    }


                }
            });
        } else {
            // With one model the second slot is hidden. With two, the second slot is bound, and
            // its click maps elma to metertype 2, uniks to 4 and kris to 3, while majorMeasure
            // only logs the id.
            if (models.size() == 1) {
                item_ll2.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                name2.setText(((ButtonModel) models.get(1)).getName());
                icon2.setImageResource(((ButtonModel) models.get(1)).getDrawableIcon());
                item_ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (elmaMeasure) {
                            startMultimeter(0, 1);

                        } else if (uniksMeasure) {
                            startMultimeter(0, 3);

                        } else if (krisMeasure) {
                            startMultimeter(0, 2);

                        }
                        else if (majorMeasure) {

                            log.e("------222222222-------" + ((ButtonModel) models.get(1)).getId());
                        } else {

                            startDeviceTypeMultimeter( ((ButtonModel) models.get(1)).getId());
                        }

                    }
                });
            }

            name.setText(((ButtonModel) models.get(0)).getName());
            icon.setImageResource(((ButtonModel) models.get(0)).getDrawableIcon());
            // With digiMeasure the first slot gets no click listener. Otherwise the first true
            // flag decides: elma or kris send 1, emsmart sends 4, and peak, sonel, uniks, beta and
            // nieaf send 2. majorMeasure only logs, and any other build sends the model's own id.
            if (!digiMeasure) {
                item_ll.setOnClickListener(new View.OnClickListener() {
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

                        }
                        else if (majorMeasure) {

                            log.e("------333333333-------" + ((ButtonModel) models.get(0)).getId());
                        }else {

                            startDeviceTypeMultimeter(((ButtonModel) models.get(0)).getId());

                        }

                    }
                });
            }

        }

    }

    /**
     * Builds one ButtonModel per filtered device, with icon, name and meter-type id taken from the
     * same index.
     */
    private List<ButtonModel> setData() {
        List<ButtonModel> models = new ArrayList<>();
        for (int i = 0; i < device_list.length; i++) {
            ButtonModel model = new ButtonModel();
            model.setDrawableIcon(device_res[i]);
            model.setName(device_list[i]);
            model.setId(devicemetertype_list[i]);
            models.add(model);
        }

        return models;
    }

    /**
     * Re-reads the config on each call, so it picks up a newly saved selection. It must not run
     * before onActivityCreated, because config and the views are assigned there.
     */
    public void updateDeviceTypes() {
        deviceType = config.getDeviceType();
        showItem = deviceType.split(",");
        getDeviceList();

        buttonList = setData();
        // Unlike onActivityCreated, an empty selection hides both containers here, leaving only
        // the title that getDeviceList made visible.
        if (buttonList != null && buttonList.size()>0) {
            if (buttonList.size() > 3) {
                dynamicSoreView.setiDynamicSore(this);
                dynamicSoreView.setGridView(R.layout.viewpager_page5).init(buttonList);
                soreButton.setVisibility(View.GONE);
                dynamicSoreView.setVisibility(View.VISIBLE);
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
                dynamicSoreView.setVisibility(View.GONE);
            }
        }else {
            soreButton.setVisibility(View.GONE);
            dynamicSoreView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setView(View view, int pageindex) {
        log.e("--------"+pageindex);
        switch (pageindex) {
            case 0:
                GridView gridView = (GridView) view.findViewById(R.id.gridView);
                RelativeLayout data_rl = (RelativeLayout) view.findViewById(R.id.data_rl);
                LinearLayout item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
                LinearLayout item_ll2 = (LinearLayout) view.findViewById(R.id.item_ll2);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView name2 = (TextView) view.findViewById(R.id.name2);
                gridView.setVisibility(View.GONE);
                // An empty models1 hides both slots so no click can index a missing model.
                if (models1 != null && models1.size() > 0) {
                    if (models1.size() == 1) {
                        item_ll2.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.GONE);
                        name2.setText(models1.get(1).getName());
                        icon2.setImageResource(models1.get(1).getDrawableIcon());
                        item_ll2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Page 0 second slot: elma and kris both send metertype 2 here,
                                // uniks sends 4, majorMeasure sends the model id through the major
                                // path, and any other build sends the model id.
                                if (elmaMeasure) {
                                    startMultimeter(0, 1);
                                }else if (krisMeasure) {
                                    startMultimeter(0, 1);

                                } else if (uniksMeasure) {
                                    startMultimeter(0, 3);

                                } else if (majorMeasure) {

                                    log.e("------item222222 ---" + models1.get(1).getId());
                                    startMajorDeviceTypeMultimeter(models1.get(1).getId());
                                } else {
                                    startDeviceTypeMultimeter(models1.get(1).getId());
                                }

                            }
                        });
                    }

                    name.setText(models1.get(0).getName());
                    icon.setImageResource(models1.get(0).getDrawableIcon());
                    if (!digiMeasure) {
                        item_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same first-slot rules as setGridView, except that majorMeasure
                                // here launches with the model id. insizeMeasure is checked only
                                // after majorMeasure and sends metertype 4.
                                if (elmaMeasure || krisMeasure) {
                                    startMultimeter(0, 0);

                                } else if ( emsmartMeasure) {
                                    startMultimeter(0, 3);

                                } else if ( peakMeasure || sonelMeasure) {
                                    startMultimeter(0, 1);

                                } else if (betaMeasure || nieafMeasure||uniksMeasure) {//nieaf,beta
                                    startMultimeter(0, 1);

                                }
                                else if (majorMeasure) {

                                    log.e("------item111111 ---" + models1.get(0).getId());
                                    startMajorDeviceTypeMultimeter(models1.get(0).getId());
                                } else if (insizeMeasure) {
                                    startMultimeter(0, 3);
                                } else {
                                    startDeviceTypeMultimeter(models1.get(0).getId());
                                }

                            }
                        });
                    }
                } else {
                    item_ll.setVisibility(View.GONE);
                    item_ll2.setVisibility(View.GONE);
                }
                break;
            case 1:
                GridView gridView1 = (GridView) view.findViewById(R.id.gridView);
                RelativeLayout data_rl1 = (RelativeLayout) view.findViewById(R.id.data_rl);
                LinearLayout item_ll1 = (LinearLayout) view.findViewById(R.id.item_ll);
                LinearLayout item_ll21 = (LinearLayout) view.findViewById(R.id.item_ll2);
                ImageView icon1 = (ImageView) view.findViewById(R.id.icon);
                TextView name1 = (TextView) view.findViewById(R.id.name);
                gridView1.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the empty second slot's space, so the lone
                // third button stays where it would sit in a two-slot row.
                item_ll21.setVisibility(View.INVISIBLE);
                name1.setText(models2.get(0).getName());
                icon1.setImageResource(models2.get(0).getDrawableIcon());

                if (!digiMeasure) {
                    item_ll1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Page 1 first slot: elma sends metertype 1, kris 3, emsmart 4, and
                            // peak, sonel, uniks, beta and nieaf 2. major and other builds send
                            // the third device's id.
                            if (elmaMeasure) {
                                startMultimeter(0, 0);

                            } else if (krisMeasure) {
                                startMultimeter(0, 2);
                            }
                            else if (emsmartMeasure) {
                                startMultimeter(0, 3);

                            } else if ( peakMeasure || sonelMeasure) {
                                startMultimeter(0, 1);

                            } else if (uniksMeasure || betaMeasure || nieafMeasure) {//nieaf,beta
                                startMultimeter(0, 1);

                            }else if (majorMeasure) {

                                log.e(pageindex +"------333333333 ---" + models2.get(0).getId());
                                startMajorDeviceTypeMultimeter(models2.get(0).getId());
                            } else {
                                startDeviceTypeMultimeter(models2.get(0).getId());
                            }

                        }
                    });
                }
                break;
        }
    }
}
