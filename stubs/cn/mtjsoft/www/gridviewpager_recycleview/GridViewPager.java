/*
 * Stand-in for the GridViewPager widget (cn.mtjsoft.www.gridviewpager_recycleview), a library no
 * registry here serves. Written from its callers: show() lays dataAllCount cells out in swipeable
 * pages of rowCount x columnCount, each cell an image over a text that the caller's
 * ImageTextLoaderInterface fills, a tap on a cell goes to the GridItemClickListener, and a row of
 * dots under the pages marks the current one. Sizes are in dp, the text size in sp. Page looping
 * is kept as a setting only: the pages do not wrap around.
 */
package cn.mtjsoft.www.gridviewpager_recycleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setter only stores a value and returns this for chaining; nothing is drawn until show()
 * reads every setting, so changes made after show() take effect only when show() is called again.
 * Show() builds all pages at once, sizes the pager to fit one page, leaves unused cells invisible,
 * and makes one dot per page, recoloured by markPoint whenever the pager selects a page.
 */
public class GridViewPager extends LinearLayout {

    public interface ImageTextLoaderInterface {
        void displayImageText(ImageView ivContent, TextView tvName, int index);
    }

    public interface GridItemClickListener {
        void click(int position);
    }

    private final ViewPager mPager;
    private final LinearLayout mPoints;

    private boolean mShowText = true;
    private int mImageWidth = 50, mImageHeight = 50;
    private int mPagerMarginTop, mPagerMarginBottom, mVerticalSpacing = 10;
    private int mTextSize = 12, mTextColor = 0xFF333333, mTextImgMargin = 5;
    private int mRowCount = 2, mColumnCount = 4;
    private boolean mPageLoop;
    private boolean mPointIsShow = true, mPointIsCircle = true;
    private int mPointMarginPage = 10, mPointMarginBottom = 10;
    private int mPointChildWidth = 8, mPointChildHeight = 8, mPointChildMargin = 5;
    private int mPointNormalColor = 0xFFCCCCCC, mPointSelectColor = 0xFF3F7FE0;
    private int mDataAllCount;
    private ImageTextLoaderInterface mLoader;
    private GridItemClickListener mClickListener;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mPoints = new LinearLayout(context);
        mPoints.setOrientation(HORIZONTAL);
        mPoints.setGravity(Gravity.CENTER);
        addView(mPoints, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPoint(position);
            }
        });
    }

    public GridViewPager setIsShowText(boolean show) {
        mShowText = show;
        return this;
    }

    public GridViewPager setImageWidth(int dp) {
        mImageWidth = dp;
        return this;
    }

    public GridViewPager setImageHeight(int dp) {
        mImageHeight = dp;
        return this;
    }

    public GridViewPager setPagerMarginTop(int dp) {
        mPagerMarginTop = dp;
        return this;
    }

    public GridViewPager setPagerMarginBottom(int dp) {
        mPagerMarginBottom = dp;
        return this;
    }

    /** Gap between rows. */
    public GridViewPager setVerticalSpacing(int dp) {
        mVerticalSpacing = dp;
        return this;
    }

    public GridViewPager setTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public GridViewPager setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public GridViewPager setGridViewPagerBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Gap between a cell's image and its text. */
    public GridViewPager setTextImgMargin(int dp) {
        mTextImgMargin = dp;
        return this;
    }

    public GridViewPager setRowCount(int rows) {
        mRowCount = Math.max(1, rows);
        return this;
    }

    public GridViewPager setColumnCount(int columns) {
        mColumnCount = Math.max(1, columns);
        return this;
    }

    public GridViewPager setPageLoop(boolean loop) {
        mPageLoop = loop;
        return this;
    }

    public GridViewPager setPointIsShow(boolean show) {
        mPointIsShow = show;
        return this;
    }

    /** Gap between the pages and the row of dots. */
    public GridViewPager setPointMarginPage(int dp) {
        mPointMarginPage = dp;
        return this;
    }

    public GridViewPager setPointMarginBottom(int dp) {
        mPointMarginBottom = dp;
        return this;
    }

    public GridViewPager setPointChildWidth(int dp) {
        mPointChildWidth = dp;
        return this;
    }

    public GridViewPager setPointChildHeight(int dp) {
        mPointChildHeight = dp;
        return this;
    }

    /** Gap on each side of a dot. */
    public GridViewPager setPointChildMargin(int dp) {
        mPointChildMargin = dp;
        return this;
    }

    /** true: round dots; false: oval dots of the set width and height. */
    public GridViewPager setPointIsCircle(boolean circle) {
        mPointIsCircle = circle;
        return this;
    }

    public GridViewPager setPointNormalColor(int color) {
        mPointNormalColor = color;
        return this;
    }

    public GridViewPager setPointSelectColor(int color) {
        mPointSelectColor = color;
        return this;
    }

    public GridViewPager setDataAllCount(int count) {
        mDataAllCount = Math.max(0, count);
        return this;
    }

    public GridViewPager setImageTextLoaderInterface(ImageTextLoaderInterface loader) {
        mLoader = loader;
        return this;
    }

    public GridViewPager setGridItemClickListener(GridItemClickListener listener) {
        mClickListener = listener;
        return this;
    }

    private int dp(int v) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()));
    }

    /** Builds the pages and dots from the settings and the data count. */
    public void show() {
        int perPage = mRowCount * mColumnCount;
        int pageCount = Math.max(1, (mDataAllCount + perPage - 1) / perPage);
        TextView probe = new TextView(getContext());
        probe.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        int textHeight = mShowText ? probe.getLineHeight() + dp(mTextImgMargin) : 0;
        int pagerHeight = dp(mPagerMarginTop) + dp(mPagerMarginBottom)
                + mRowCount * (dp(mImageHeight) + textHeight) + (mRowCount - 1) * dp(mVerticalSpacing);
        LayoutParams pagerParams = (LayoutParams) mPager.getLayoutParams();
        pagerParams.height = pagerHeight;
        mPager.setLayoutParams(pagerParams);

        final List<View> pages = new ArrayList<>();
        for (int p = 0; p < pageCount; p++) {
            pages.add(buildPage(p * perPage, Math.min(mDataAllCount, (p + 1) * perPage)));
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mPoints.removeAllViews();
        LayoutParams pointsParams = (LayoutParams) mPoints.getLayoutParams();
        pointsParams.topMargin = dp(mPointMarginPage);
        pointsParams.bottomMargin = dp(mPointMarginBottom);
        mPoints.setLayoutParams(pointsParams);
        mPoints.setVisibility(mPointIsShow && pageCount > 1 ? VISIBLE : GONE);
        for (int p = 0; p < pageCount; p++) {
            View dot = new View(getContext());
            int w = dp(mPointChildWidth);
            int h = mPointIsCircle ? w : dp(mPointChildHeight);
            LayoutParams lp = new LayoutParams(w, h);
            lp.leftMargin = lp.rightMargin = dp(mPointChildMargin);
            mPoints.addView(dot, lp);
        }
        markPoint(mPager.getCurrentItem());
    }

    private View buildPage(int from, int to) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(VERTICAL);
        page.setPadding(0, dp(mPagerMarginTop), 0, dp(mPagerMarginBottom));
        for (int r = 0; r < mRowCount; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (r > 0) {
                rowParams.topMargin = dp(mVerticalSpacing);
            }
            page.addView(row, rowParams);
            for (int c = 0; c < mColumnCount; c++) {
                int position = from + r * mColumnCount + c;
                row.addView(buildCell(position, position < to), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        return page;
    }

    private View buildCell(final int position, boolean used) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(image, new LayoutParams(dp(mImageWidth), dp(mImageHeight)));
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        text.setTextColor(mTextColor);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(mTextImgMargin);
        cell.addView(text, textParams);
        text.setVisibility(mShowText ? VISIBLE : GONE);
        if (!used) {
            cell.setVisibility(INVISIBLE);
            return cell;
        }
        if (mLoader != null) {
            mLoader.displayImageText(image, text, position);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.click(position);
                }
            }
        });
        return cell;
    }

    private void markPoint(int current) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? mPointSelectColor : mPointNormalColor);
            mPoints.getChildAt(i).setBackground(dot);
        }
    }
}
