/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), which renders through
 * native pdfium that cannot load on this host. A plain view: fromStream(...)...load() reads the
 * PDF for real (page count, information, outline) through PdfDocument, then calls onLoad and
 * onPageChange; a stream that is not a readable PDF goes to onPageError. It shows the current
 * page number ("page / count") and draws no page; a swipe up or down goes to the next or previous
 * page.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PdfDocument mDocument;
    private int mCurrentPage;
    private float mDownY;
    private OnPageChangeListener mOnPageChange;
    private DefaultScrollHandle mScrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The document information, or null before a document has loaded. */
    public PdfDocument.Meta getDocumentMeta() {
        return mDocument == null ? null : mDocument.getMeta();
    }

    /** The outline of the loaded document; empty before one has loaded. */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return mDocument == null ? Collections.<PdfDocument.Bookmark>emptyList() : mDocument.getTableOfContents();
    }

    private void showPage(int page) {
        if (mDocument == null || mDocument.getPageCount() == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, mDocument.getPageCount() - 1));
        if (page == mCurrentPage) {
            return;
        }
        mCurrentPage = page;
        if (mScrollHandle != null) {
            mScrollHandle.setPageNum(page, mDocument.getPageCount(), getHeight());
        }
        invalidate();
        if (mOnPageChange != null) {
            mOnPageChange.onPageChanged(page, mDocument.getPageCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDocument == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - mDownY;
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                int next = mCurrentPage + (dy < 0 ? 1 : -1);
                if (next >= 0 && next < mDocument.getPageCount()) {
                    showPage(next);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDocument == null) {
            return;
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        canvas.drawText((mCurrentPage + 1) + " / " + mDocument.getPageCount(), getWidth() / 2f, getHeight() / 2f, mPaint);
    }

    /** Settings of one load, ended by load(). */
    public class Configurator {

        private final InputStream mStream;
        private int mDefaultPage;
        private OnPageChangeListener mPageChange;
        private OnLoadCompleteListener mLoad;
        private OnPageErrorListener mPageError;
        private DefaultScrollHandle mHandle;
        private boolean mAnnotationRendering;
        private int mSpacing;

        private Configurator(InputStream stream) {
            mStream = stream;
        }

        /** The page (0-based) shown first. */
        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mPageChange = listener;
            return this;
        }

        /** Kept only: this viewer draws no page, so no annotation either. */
        public Configurator enableAnnotationRendering(boolean enable) {
            mAnnotationRendering = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            mHandle = handle;
            return this;
        }

        /** Kept only: the gap between pages (dp), and this viewer draws no page. */
        public Configurator spacing(int dp) {
            mSpacing = dp;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            mPageError = listener;
            return this;
        }

        /** Reads the document now; the listeners are called from the main thread's queue. */
        public void load() {
            PdfDocument document = null;
            IOException error = null;
            try {
                document = new PdfDocument(mStream);
            } catch (IOException e) {
                error = e;
            } finally {
                try {
                    mStream.close();
                } catch (IOException ignored) {
                    // closing a read-only stream that is done with
                }
            }
            final PdfDocument loaded = document;
            final IOException failure = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        if (mPageError != null) {
                            mPageError.onPageError(mDefaultPage, failure);
                        } else {
                            Log.e(TAG, "cannot read the PDF", failure);
                        }
                        return;
                    }
                    mDocument = loaded;
                    mOnPageChange = mPageChange;
                    if (mScrollHandle != null) {
                        removeView(mScrollHandle);
                    }
                    mScrollHandle = mHandle;
                    if (mHandle != null) {
                        mHandle.setupLayout(PDFView.this);
                    }
                    mCurrentPage = -1;
                    if (mLoad != null) {
                        mLoad.loadComplete(loaded.getPageCount());
                    }
                    showPage(mDefaultPage);
                }
            });
        }
    }
}
