/*
 * Loads the device tables a meter screen needs: string arrays of names and arrays of drawable
 * resource ids, all read from resources in onCreate before the base activity's own setup.
 * getResIds turns each typed resource array into plain ints. The view fields, the page list
 * mImageViews and the tip indicators are not assigned here. setImageBackground and the inner
 * ViewPagerAdapter read them, so they must be filled before paging starts or a tip is selected.
 * The adapter reports an unbounded page count and maps each position onto mImageViews by
 * remainder, giving a carousel that wraps around.
 */
package com.norribex.supermeterbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicInteger;

public class MeterTypeBase extends BaseActivity{
    protected String[] iemArray=null;
    protected String[] laserArray=null;
    protected String[] multimeterArray=null;
    protected String[] projectArray;
    protected TextView titleView;
    protected Button guideButton;
    protected Button historybButton;
    protected Button connectbButton;
    protected ImageView backHome;
    protected ViewPager viewPager;
    protected ViewGroup group;
    /**
     * Page indicator dots, one per image; setImageBackground walks the whole array, so it must be
     * set and non-null before that call.
     */
    protected ImageView tips[];
    protected ImageView imageViews[] =null;
    protected ImageView imageView=null;
    protected ImageView []mImageViews=null;
    protected int[] imgIdArray;
    protected boolean isContinue = true;
    protected AtomicInteger what = new AtomicInteger(0);
    protected ImageView meterimage;

    protected String[] arw_265_names;
    protected String[] dt_195_names;
    protected String[] ir_100_names;

    protected   int[] multimeters_pics;
    protected   int[] arw_265_pics;
    protected   int[] dt_195_pics;
    protected   int[] ir_100_pics;

    protected String[] laser_names;
    protected String[] multimeters_names;
    protected String[] imit_names;
    protected String[] iem_names;
    protected String[] usb_names;
    protected String[] co2_names;
    protected String[] hcho_names;
    protected String[] mulipointlaser_names;
    protected String[] bt130_names;
    protected String[] clamp_names;
    protected String[] insulation_names;


    protected int[] laser_pics;
    protected int[] imit_pics;
    protected int[] iem_pics;
    protected int[] usb_pics;
    protected int[] co2_pics;
    protected int[] hcho_pics;
    protected int[] mulipointlaser_pics;
    protected int[] bt130_pics;
    protected int[] clamp_pics;
    protected int[] insulation_pics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Every array is loaded before super.onCreate, so all of them are already set when the
        // base activity's onCreate runs.
        laserArray = this.getResources().getStringArray(R.array.laserArray);
        multimeterArray = this.getResources().getStringArray(R.array.multimeterArray);

        arw_265_pics =getResIds(this, R.array.arw_265drawableArray);
        dt_195_pics =getResIds(this, R.array.dt_195drawableArray);
        ir_100_pics =getResIds(this, R.array.ir_100drawableArray);

        laser_pics =getResIds(this, R.array.laserDrawableArray);
        multimeters_pics =getResIds(this, R.array.multimeterDrawableArray);
        imit_pics =getResIds(this, R.array.imitDrawableArray);
        iem_pics =getResIds(this, R.array.iemDrawableArray);
        usb_pics =getResIds(this, R.array.usbDrawableArray);
        co2_pics = getResIds(this, R.array.dt_co2drawableArray);
        hcho_pics = getResIds(this, R.array.dt_hchodrawableArray);
        mulipointlaser_pics = getResIds(this, R.array.dt_8873drawableArray);
        bt130_pics = getResIds(this, R.array.dt130DrawableArray);
        clamp_pics = getResIds(this, R.array.iclampDrawableArray);
        insulation_pics = getResIds(this, R.array.insulationDrawableArray);

        laser_names =this.getResources().getStringArray(R.array.laserDeviceNameArray);
        multimeters_names =this.getResources().getStringArray(R.array.multimeterDeviceNameArray);
        imit_names =this.getResources().getStringArray(R.array.imitDeviceNameArray);
        iem_names =this.getResources().getStringArray(R.array.iemDeviceNameArray);
        ir_100_names =this.getResources().getStringArray(R.array.ir_100DeviceNameArray);

        arw_265_names =this.getResources().getStringArray(R.array.arw_265DeviceNameArray);
        dt_195_names =this.getResources().getStringArray(R.array.dt_195DeviceNameArray);
        usb_names =this.getResources().getStringArray(R.array.usbDeviceNameArray);

        co2_names = getResources().getStringArray(R.array.dt_co2DeviceNameArray);
        hcho_names = getResources().getStringArray(R.array.dt_hchoDeviceNameArray);
        mulipointlaser_names = getResources().getStringArray(R.array.dt_8873DeviceNameArray);
        bt130_names = getResources().getStringArray(R.array.bt_130DeviceNameArray);
        clamp_names = getResources().getStringArray(R.array.iclampDeviceNameArray);
        insulation_names = getResources().getStringArray(R.array.insulationDeviceNameArray);

        super.onCreate(savedInstanceState);
    }

    /**
     * Reads each entry of a typed array resource as a resource id; an entry that is not a resource
     * reference yields 0, and an empty resource array gives a zero-length result.
     */
    private int[] getResIds(Context context, int arrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
        int len = typedArray.length();
        int[] ids = new int[len];
        for (int i = 0; i < len; i++) {
            int id = typedArray.getResourceId(i, 0);
            ids[i] = id;
        }
        // The TypedArray must be recycled after use; the ids were already copied into a plain int
        // array, so the returned result stays valid.
        typedArray.recycle();
        return ids;
    }

    /**
     * Highlights exactly the tip at selectItems and resets the rest: with 4 tips and selectItems
     * 2, tips 0, 1 and 3 get the default background. An index outside the range leaves every tip
     * in the default state.
     */
    protected void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.multimeter_tip_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.multimeter_tip_default);
            }
        }
    }

    /**
     * Pages are the existing views in mImageViews, reused rather than built per position;
     * destroyItem does nothing, so views are never removed from the pager once added.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // 销毁position位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        // 获取当前窗体界面数
        @Override
        public int getCount() {
            // Integer.MAX_VALUE makes paging effectively unbounded; the real pages repeat by
            // remainder in instantiateItem.
            return Integer.MAX_VALUE;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View arg0, int position) {

            // The remainder wraps positions onto the image list: with 3 images, position 7 maps to
            // index 1. addView throws if that view already has a parent, which happens when a
            // wrapped position reuses an attached view; the catch lets the same view be returned
            // anyway. mImageViews must be non-empty, because a zero length makes the remainder on
            // the return line throw outside the try.
            try {
                ((ViewPager) arg0).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {
            }

            return mImageViews[position % mImageViews.length];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return arg0 == (arg1);
        }
    }

}
