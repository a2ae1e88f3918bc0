/*
 * Shows one family of meters. onCreate reads the "metertype" extra and a set of brand flags from
 * string resources, then picks that family's gallery pictures, web page list, title, history index
 * and help manual. The gallery shows the pictures with a row of radio dots that follow the
 * selection, and tapping a picture opens a page from projectArray in the embedded WebView, which
 * the back key hides again. The guide, history and connect buttons all go through onClick, which
 * builds an Intent from the state onCreate left behind, so onCreate must run first. A Handler can
 * fake a fling to move the gallery on while the screen is not paused, using the onPass flag kept
 * by onPause and onResume.
 */
package com.norribex.supermeterbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.adapter.FocusAdapter;
import com.norribex.database.DataBeanType;
import com.norribex.meter.activity.BT130MeterActivity;
import com.norribex.meter.activity.DT_195CVSActivity;
import com.norribex.meter.activity.IR_101Activity;
import com.norribex.meter.activity.MajorBT130MeterActivity;
import com.norribex.meter.activity.MajorDT195CVSActivity;
import com.norribex.meter.activity.MajorMeterEnviActivity;
import com.norribex.meter.activity.MajorMeterILDMActivity;
import com.norribex.meter.activity.MajorMeterIMMActivity;
import com.norribex.meter.activity.MajorMeterIMitActivity;
import com.norribex.meter.activity.MeterArwActivity;
import com.norribex.meter.activity.MeterCo2Activity;
import com.norribex.meter.activity.MeterEnviActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.activity.MeterIMitActivity;
import com.norribex.meter.activity.MeterIRTActivity;
import com.norribex.meter.activity.MetericttActivity;
import com.norribex.meter.activity.MeterithermoActivity;
import com.norribex.meter.activity.meterIMMActivity;
import com.norribex.meter.activity.usb.MeterboxDT271Activity;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.FileStorageHelper;
import com.norribex.supermeterbox.ui.SslErrorChooseDialog;
import com.norribex.supermeterbox.ui.SystemBarTintManager;

import java.io.File;

/**
 * Fills in the picture, name, URL, button and title fields it shares with MeterTypeBase, and is
 * itself the click listener for the back image and the three buttons.
 */
public class MeterTypeActivity extends MeterTypeBase implements View.OnClickListener {

    /**
     * Built once in onCreate and shared by every WebViewClient made on gallery clicks, so each
     * error replaces the listener that the previous error set.
     */
    private SslErrorChooseDialog sslErrorChooseDialog;
    private Gallery gallery;
    /**
     * True from onPause until the next onResume, and false before the first onResume. While it is
     * set the handler skips its fake fling, so the gallery does not move while another screen is
     * in front.
     */
    private boolean onPass;
    private RadioGroup gallery_points;
    /**
     * One dot per gallery picture, with ids 0 to n-1, so a dot's id equals its index and
     * onItemSelected can check it by position.
     */
    private RadioButton[] gallery_point;
    /**
     * Stays null when metertype matches no branch in onCreate. The gallery then gets no adapter
     * and no dots are made.
     */
    private int[] gallery_pics;
    /**
     * Captions passed to FocusAdapter together with the pictures. Only the major branch of
     * onCreate assigns them, so in other builds the adapter gets null here.
     */
    private String[] gallery_deviceName;

    /**
     * Comes from the "metertype" extra, with 0 when the extra is absent, and kris builds may remap
     * it from 3 to 4. It selects the pictures, title and help in onCreate and the target activity
     * in onClick.
     */
    private int metertype;
    /**
     * Passed to HistoryActivity as historyType. It is mostly a DataBeanType constant, the literal
     * 10 for metertype 10, and 0 when no branch matched.
     */
    private int metertypeIndex;
    /**
     * Help file name handed to PdfViewActivity outside major builds. onCreate gives it the general
     * manual name whenever its branch left it null.
     */
    private String pdfFileName;

    /**
     * Each brand flag is set once in onCreate and never changes afterwards.
     */
    private boolean digiMeasure;
    private boolean elmaMeasure;
    private boolean emsmartMeasure;
    private boolean krisMeasure;
    private boolean peakMeasure;
    private boolean sonelMeasure;
    private boolean uniksMeasure;
    private boolean betaMeasure;
    private boolean nieafMeasure;
    private boolean rsMeasure;
    private boolean insizeMeasure;
    private boolean techniMeasure;
    private boolean teknekaMeasure;
    private boolean meggerMeasure;

    /**
     * True while the WebView shows a page after a gallery click. The back key checks it and hides
     * the page instead of closing the screen.
     */
    private boolean webFalg = false;
    private WebView webView;

    /**
     * The general manual until a branch assigns the family's own raw help resource.
     */
    private int pdfraw = R.raw.meterapp_help;

    /**
     * When true, onCreate uses the caption set and the general raw manual for every family, the
     * guide button opens a fixed manual, and connect picks the Major activity wherever the switch
     * offers one.
     */
    private boolean majorMeasure;

    /**
     * Sets or clears only the translucent status bit and keeps every other window flag, then
     * writes the attributes back to the window. The flag exists from KitKat on, which is why
     * onCreate checks the SDK level before calling this.
     */
    protected void setTranslucentStatus(boolean on){
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on){
            winParams.flags |= bits;
        }else{
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.home_multimeter);
        // A flag is true only when its resource text is exactly "true". Text such as "True" or "
        // true" counts as false, so builds differ by resource values while the code stays the
        // same.
        digiMeasure = "true".equals(getString(R.string.digimeasure));
        elmaMeasure = "true".equals(getString(R.string.elmameasure));
        emsmartMeasure = "true".equals(getString(R.string.emsmartmeasure));
        krisMeasure = "true".equals(getString(R.string.krismeasure));
        peakMeasure = "true".equals(getString(R.string.peakmeasure));
        sonelMeasure = "true".equals(getString(R.string.sonelmeasure));
        uniksMeasure = "true".equals(getString(R.string.uniksmeasure));
        betaMeasure = "true".equals(getString(R.string.betameasure));
        nieafMeasure = "true".equals(getString(R.string.nieafmeasure));
        rsMeasure = "true".equals(getString(R.string.rsmeasure));
        majorMeasure = "true".equals(getString(R.string.majormeasure));
        insizeMeasure = "true".equals(getString(R.string.insizemeasure));
        techniMeasure = "true".equals(getString(R.string.technimeasure));
        teknekaMeasure = "true".equals(getString(R.string.teknekameasure));
        meggerMeasure = "true".equals(getString(R.string.meggermeasure));

        sslErrorChooseDialog = new SslErrorChooseDialog(this);

        guideButton = (Button) findViewById(R.id.guide_btn);
        historybButton = (Button) findViewById(R.id.history_btn);
        connectbButton = (Button) findViewById(R.id.connect_btn);
        titleView = (TextView) findViewById(R.id.top_title);
        webView = (WebView) findViewById(R.id.webView);
        backHome = (ImageView) findViewById(R.id.top_leftbtn);
        backHome.setBackground(getResources().getDrawable(R.drawable.button_back));
        backHome.setVisibility(View.VISIBLE);
        backHome.setOnClickListener(this);

        guideButton.setOnClickListener(this);
        historybButton.setOnClickListener(this);
        connectbButton.setOnClickListener(this);

        Intent intent = getIntent();
        // With no extra the value is 0, which reaches the final else in both branches: the general
        // help, no pictures and no dots.
        metertype = intent.getIntExtra("metertype", 0);
        // Major builds write the family name into the left-hand TextView instead of titleView.
        // Every major branch uses the general raw manual but still stores a family-specific file
        // name.
        if (majorMeasure) {
            TextView textView = (TextView)findViewById(R.id.top_lefttv);
            // For example, metertype 1 gives the laser pictures, names and laserArray pages,
            // history index ILDM and the ILDM help name.
            if (metertype == 1) {
                gallery_pics = laser_pics;
                gallery_deviceName = laser_names;
                projectArray = laserArray;
                textView.setText(R.string.laserdistancemeters2);
                metertypeIndex = DataBeanType.ILDM;
                pdfFileName = getResources().getString(R.string.help_ildm_pdf);
                pdfraw = R.raw.meterapp_help;

            } else if (metertype == 2) {
                projectArray = multimeterArray;
                gallery_pics = multimeters_pics;
                gallery_deviceName = multimeters_names;
                textView.setText(R.string.multimetersclamp);
                metertypeIndex = DataBeanType.IMultimeter;
                pdfFileName = getResources().getString(R.string.help_imm_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 3) {
                gallery_pics = imit_pics;
                gallery_deviceName = imit_names;
                textView.setText(R.string.imitmeters2);
                metertypeIndex = DataBeanType.IMIT;
                pdfFileName = getResources().getString(R.string.help_imit_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 4) {
                gallery_pics = iem_pics;
                gallery_deviceName = iem_names;
                textView.setText(R.string.iemmeters);
                metertypeIndex = DataBeanType.IEnvironment;
                pdfFileName = getResources().getString(R.string.help_iem_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 10) {
                gallery_pics = bt130_pics;
                gallery_deviceName = bt130_names;
                textView.setText(R.string.bt_130_sr);
                metertypeIndex = 10;
                pdfFileName = getResources().getString(R.string.help_meter_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 21) {
                gallery_pics = clamp_pics;
                gallery_deviceName = clamp_names;
                textView.setText(R.string.clamp);
                metertypeIndex = DataBeanType.IClamp;
                pdfFileName = getResources().getString(R.string.help_iclamp_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 31) {
                gallery_pics = insulation_pics;
                gallery_deviceName = insulation_names;
                textView.setText(R.string.dt6605);
                metertypeIndex =  DataBeanType.Insulation;
                pdfFileName = getResources().getString(R.string.help_insulation_pdf);
                pdfraw = R.raw.meterapp_help;
            } else if (metertype == 6) {
                gallery_pics = dt_195_pics;
                gallery_deviceName = dt_195_names;
                textView.setText(R.string.dt195);
                metertypeIndex =  DataBeanType.DT_195;
                pdfFileName = getResources().getString(R.string.help_dt195_pdf);
                pdfraw = R.raw.meterapp_help;
            } else {
                pdfFileName = getResources().getString(R.string.help_meter_pdf);
                pdfraw = R.raw.meterapp_help;
            }
        } else {
            // In kris builds an incoming 3 is treated as 4. The screen then shows the environment
            // pictures and title, history uses IEnvironment, and connect opens the environment
            // activity.
            if (krisMeasure) {
                int mType = intent.getIntExtra("metertype", 0);
                if (mType == 3) {
                    this.metertype = 4;
                }
            }
            // Non-major builds set no captions, and only families 1 and 2 assign a page list in
            // this chain.
            if (metertype == 1) {
                gallery_pics = laser_pics;
                projectArray = laserArray;
                titleView.setText(R.string.laserdistancemeters2);
                metertypeIndex = DataBeanType.ILDM;
                pdfFileName = getResources().getString(R.string.help_ildm_pdf);
                pdfraw = R.raw.help_ildm_pdf;

            } else if (metertype == 2) {
                projectArray = multimeterArray;
                gallery_pics = multimeters_pics;
                titleView.setText(R.string.multimetersclamp);
                metertypeIndex = DataBeanType.IMultimeter;
                pdfFileName = getResources().getString(R.string.help_imm_pdf);
                pdfraw = R.raw.help_imm_pdf;

            } else if (metertype == 3) {
                gallery_pics = imit_pics;
                titleView.setText(R.string.imitmeters2);
                metertypeIndex = DataBeanType.IMIT;
                pdfFileName = getResources().getString(R.string.help_imit_pdf);
                pdfraw = R.raw.help_imit_pdf;
            } else if (metertype == 4) {
                gallery_pics = iem_pics;
                titleView.setText(R.string.iemmeters);
                metertypeIndex = DataBeanType.IEnvironment;
                pdfFileName = getResources().getString(R.string.help_iem_pdf);
                pdfraw = R.raw.help_iem_pdf;
            } else if (metertype == 5) {
                gallery_pics = ir_100_pics;
                titleView.setText(R.string.IR101);
                metertypeIndex = DataBeanType.IR_101;
                pdfFileName = getResources().getString(R.string.help_ir100_pdf);
                pdfraw = R.raw.help_ir100_pdf;
            } else if (metertype == 6) {
                gallery_pics = dt_195_pics;
                titleView.setText(R.string.dt195);
                metertypeIndex = DataBeanType.DT_195;
                pdfFileName = getResources().getString(R.string.help_dt195_pdf);
                pdfraw = R.raw.help_dt195_pdf;
            }  else if (metertype == 7) {
                gallery_pics = arw_265_pics;
                titleView.setText(R.string.arw_265);
                metertypeIndex = DataBeanType.DT_265;
                pdfFileName = getResources().getString(R.string.help_arw265_pdf);
                pdfraw = R.raw.help_arw265_pdf;
            } else if(metertype==8){
                gallery_pics = co2_pics;
                titleView.setText(R.string.co2);
                metertypeIndex = DataBeanType.CO2;
                pdfraw = R.raw.help_co2_pdf;

            } else if(metertype==9){
                gallery_pics = mulipointlaser_pics;
                titleView.setText(R.string.multipointlaser);
                metertypeIndex = DataBeanType.MultipointLaser;
                pdfraw = R.raw.help_irt_pdf;
            } else if (metertype == 98) {
                gallery_pics = hcho_pics;
                titleView.setText(R.string.hcho);
                metertypeIndex = DataBeanType.HCHO;
            } else if(metertype == 101) {
                gallery_pics = usb_pics;
                titleView.setText(R.string.usb_device_type);
                metertypeIndex = DataBeanType.USB;
            } else if (metertype == 10) {
                gallery_pics = bt130_pics;
                titleView.setText(R.string.bt_130_sr);
                metertypeIndex = 10;
            } else if (metertype == 100) {
                // The iThermo family reuses the multimeter pictures under its own title.
                gallery_pics = multimeters_pics;
                titleView.setText(R.string.iThermo);
                metertypeIndex = DataBeanType.ITHERMO;
            }else{
                pdfFileName = getResources().getString(R.string.help_meter_pdf);
                pdfraw = R.raw.meterapp_help;
            }
        }
        // This covers every branch that set no name, which outside major builds means 8, 9, 98,
        // 101, 10 and 100.
        if (pdfFileName == null) {
            pdfFileName = getResources().getString(R.string.help_meter_pdf);
        }
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Fills the status bar area with the project_top colour. With the translucent flag set,
        // the window draws under the status bar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.project_top);//通知栏所需颜色

        gallery = (Gallery) findViewById(R.id.focusGallery);
        // Without pictures no adapter is set, so the gallery stays empty.
        if (gallery_pics != null && gallery_pics.length > 0) {
            FocusAdapter focusAdapter = new FocusAdapter(MeterTypeActivity.this, gallery_deviceName, gallery_pics);
            gallery.setAdapter(focusAdapter);
        }
        gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
        // A null picture array gives an empty dot array rather than a null one, so the loop below
        // simply adds no dots.
        gallery_point = new RadioButton[gallery_pics == null ? 0 : gallery_pics.length];
        for (int i = 0; i < gallery_point.length; i++) {
            gallery_point[i] = new RadioButton(this);
            gallery_point[i].setId(i);
            gallery_point[i].setButtonDrawable(R.drawable.dw_radio_icon);
            // Each dot has a fixed 60 by 42 size, and the negative left margin pulls it 10 units
            // over its left neighbour, which packs the row tighter.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(60, 42);
            params.setMargins(-10, 0, 0, 0);
            gallery_point[i].setLayoutParams(params);
            gallery_point[i].setClickable(true);
            gallery_points.addView(gallery_point[i]);
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position wraps over the dot count, so a position past the last dot
                // still lights one. For example, with 5 dots position 7 checks dot 2, whose id is
                // also 2.
                int id1 = position % gallery_point.length;
                gallery_points.check(gallery_point[id1].getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no page list a click does nothing and the WebView stays hidden.
                if (projectArray == null || projectArray.length <= 0) {
                } else {
                    webView.setVisibility(View.VISIBLE);
                    webView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                            view.loadUrl(url);
                            return true;
                        }

                        ;

                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        }

                        ;

                        public void onPageFinished(WebView view, String url) {
                        }

                        ;

                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                            if (sslErrorChooseDialog != null) {
                                sslErrorChooseDialog.show();
                                sslErrorChooseDialog.setOnSslChooseListener(new SslErrorChooseDialog.OnSslChooseListener() {
                                    @Override
                                    public void sure() {
                                        handler.proceed();
                                        sslErrorChooseDialog.dismiss();
                                    }

                                    @Override
                                    public void cancle() {
                                        handler.cancel();
                                        sslErrorChooseDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient());
                    // 设置是否支持Javascript
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Marks the page as showing, so the next back key hides it instead of
                    // finishing the activity.
                    webFalg = true;
                    if (projectArray.length > 0) {
                        // The clicked position wraps over the URL list: with 3 URLs, position 4
                        // loads projectArray[1]. The length check above already rules out a zero
                        // divisor.
                        position = position % projectArray.length;
                        webView.loadUrl(projectArray[position]);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and filled by whichever case matches; despite its name, it
        // is not tied to a camera.
        Intent openCameraIntent = new Intent();
        switch (v.getId()) {
            case R.id.top_leftbtn:
                finish();
                break;
            case R.id.guide_btn:
                openCameraIntent.setClass(this, PdfViewActivity.class);
                // Major builds always open the fixed manual name with the general raw file and
                // ignore the pdfFileName chosen in onCreate.
                if (majorMeasure) {
                    openCameraIntent.putExtra("pdfFileName", "Meterlink_MANUAL.pdf");
                    openCameraIntent.putExtra("pdfraw", R.raw.meterapp_help);
                } else {
                    openCameraIntent.putExtra("pdfFileName", pdfFileName);
                    openCameraIntent.putExtra("pdfraw", pdfraw);
                }
                startActivity(openCameraIntent);
                break;
            case R.id.history_btn:
                openCameraIntent.setClass(this, HistoryActivity.class);
                // History opens with the DeviceHistory type and the family's metertypeIndex, which
                // is 0 when onCreate matched no family.
                openCameraIntent.setType("DeviceHistory");
                openCameraIntent.putExtra("historyType", metertypeIndex);
                startActivity(openCameraIntent);
                break;
            case R.id.connect_btn:
                // Stays false for values that have no case, such as 0 or 98, so connect then
                // starts nothing.
                boolean success = false;
                // This switches on metertype after any kris remap, so its cases use the same
                // family values as onCreate.
                switch(metertype) {
                    case 1: // 激光

                        openCameraIntent.setType("newIldm");
                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterILDMActivity.class);
                        } else {
                            openCameraIntent.setClass(this, MeterILDMActivity.class);
                        }

                        success = true;
                        break;

                    case 2: // 钳形
                        openCameraIntent.setType("newImm");

                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterIMMActivity.class);
                        } else {
                            openCameraIntent.setClass(this, meterIMMActivity.class);
                        }
                        success = true;
                        break;
                    case 3:

                        openCameraIntent.setType("newImit");

                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterIMitActivity.class);
                        } else {
                            openCameraIntent.setClass(this, MeterIMitActivity.class);
                        }
                        success = true;
                        break;
                    case 4: // 环境
                        openCameraIntent.setType("newIem");

                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterEnviActivity.class);
                        } else {
                            openCameraIntent.setClass(this, MeterEnviActivity.class);
                        }
                        success = true;
                        break;
                    case 5: // IR101

                        openCameraIntent.setType("newFIT");
                        openCameraIntent.setClass(this, IR_101Activity.class);
                        success = true;
                        break;

                    case 6: // cv

                        openCameraIntent.setType("newCV");
                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorDT195CVSActivity.class);
                        } else {
                            openCameraIntent.setClass(this, DT_195CVSActivity.class);
                        }
                        success = true;
                        break;
                    case 7:  // arw265
                        openCameraIntent.setType("newLAB");
                        openCameraIntent.setClass(this, MeterArwActivity.class);
                        success = true;
                        break;
                    case 8:// co2
                        openCameraIntent.setType("newAD");
                        openCameraIntent.setClass(this, MeterCo2Activity.class);
                        success = true;
                        break;
                    case 9:// 多点红外线测温仪
                        openCameraIntent.setType("newIRT");
                        openCameraIntent.setClass(this, MeterIRTActivity.class);
                        success = true;
                        break;
                    case 10:
                        openCameraIntent.setType("newbt130");
                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorBT130MeterActivity.class);
                        } else {
                            openCameraIntent.setClass(this, BT130MeterActivity.class);
                        }

                        success = true;
                        break;
                    case 100://ithermo
                        openCameraIntent.setType("newIthermo");
                        openCameraIntent.setClass(this, MeterithermoActivity.class);
                        success = true;
                        break;
                    // Families 2, 21 and 31 all open the same IMM activity and differ only in the
                    // type string they set.
                    case 21:
                        openCameraIntent.setType("newClamp");
                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterIMMActivity.class);
                        } else {
                            openCameraIntent.setClass(this, meterIMMActivity.class);
                        }
                        success = true;
                        break;
                    case 31:
                        openCameraIntent.setType("newInsulation");
                        if (majorMeasure) {
                            openCameraIntent.setClass(this, MajorMeterIMMActivity.class);
                        } else {
                            openCameraIntent.setClass(this, meterIMMActivity.class);
                        }
                        success = true;
                        break;
                    case 99:
                        openCameraIntent.setType("newIctt");
                        openCameraIntent.setClass(this, MetericttActivity.class);
                        success = true;
                        break;

                    // Families 100 and 101 set the same type but open different activities, so the
                    // class, not the type, tells them apart.
                    case 101:
                        openCameraIntent.setType("newIthermo");
                        openCameraIntent.setClass(this, MeterboxDT271Activity.class);
                        success = true;
                        break;
                }
                // Opened for a project's new measurement: the meter saves its files there.
                if (success && getIntent().hasExtra("projectId")) {
                    openCameraIntent.putExtra("projectId", getIntent().getLongExtra("projectId", -1));
                    openCameraIntent.putExtra("projectName", getIntent().getStringExtra("projectName"));
                    // This replaces the type chosen in the switch, so newClamp, for example,
                    // becomes ProjectNewFile. The -1 is used only when the projectId extra is not
                    // a long, and a missing projectName is passed on as null.
                    openCameraIntent.setType("ProjectNewFile");
                }
                if (success) {
                    startActivity(openCameraIntent);
                }
                break;
        }
    }

    private void newOpenGuide() {
        int id = metertype;
        String fileName = "";
        int pdfraw = R.raw.meterapp_help;
        if (id == 0) {
            fileName = getResources().getString(R.string.help_meter_pdf);
        } else if (id == 1) {
            fileName = getResources().getString(R.string.help_ildm_pdf);
            pdfraw = R.raw.help_ildm_pdf;
        } else if (id == 2) {
            fileName = getResources().getString(R.string.help_imm_pdf);
            pdfraw = R.raw.help_imm_pdf;
        } else if (id == 3) {
            fileName = getResources().getString(R.string.help_imit_pdf);
            pdfraw = R.raw.help_imit_pdf;
        } else if (id == 4) {
            fileName = getResources().getString(R.string.help_iem_pdf);
            pdfraw = R.raw.help_iem_pdf;
        } else if (id == 5) {
            fileName = getResources().getString(R.string.help_ir100_pdf);
            pdfraw = R.raw.help_ir100_pdf;
        } else if (id == 6) {
            fileName = getResources().getString(R.string.help_dt195_pdf);
            pdfraw = R.raw.help_dt195_pdf;
        } else if (id == 7) {
            fileName = getResources().getString(R.string.help_arw265_pdf);
            pdfraw = R.raw.help_arw265_pdf;
        } else {
            fileName = getResources().getString(R.string.help_meter_pdf);
        }
        String targetPathDir = FileStorageHelper.copyFilesFromRaw(this, pdfraw,
                fileName, Environment.getExternalStorageDirectory() + "/" + AppConfig.getAppName(this) + "/help");
        try {
            Intent intent0 = new Intent("android.intent.action.VIEW");
            Uri uri1 = Uri.fromFile(new File(targetPathDir));
            intent0.addCategory("android.intent.category.DEFAULT");
            intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent0.setDataAndType(uri1, "application/pdf");
            startActivity(intent0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Cleared before the super call so the handler may fake flings again once the screen is
        // back in front.
        onPass = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set before the super call so any message handled after this point leaves the gallery
        // where it is.
        onPass = true;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press after opening a page hides the WebView and clears the flag
                // while the page stays loaded. The next press finishes the screen.
                if (webFalg) {
                    webFalg = false;
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
                return true;
        }
        // Only back is reported as handled, so the default back behaviour never runs; other keys
        // keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so messages run on the
     * UI thread, where the gallery may be touched. The content of each message is ignored.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 未暂停时模拟一次滑动，让画廊翻到下一张
            if (!onPass) {
                MotionEvent even1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        89.333336f, 265.33334f, 0);
                MotionEvent even2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                        300, 238.00003f, 0);
                // onFling takes the down event first and the up event second. The negative
                // horizontal velocity makes the gallery scroll toward the following item.
                gallery.onFling(even2, even1, -800, 0);
            }
            super.handleMessage(msg);

        }
    };
}
