/*
 * Shows a PDF stored as a raw resource, picked by the caller through the intent extras pdfraw
 * (resource id) and pdfFileName (title text). The viewer reports page changes, load completion and
 * page errors back to this activity. In response, the activity keeps the title bar showing the
 * current page, logs the bookmark outline and closes when the title is tapped.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.meter.tools.log;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.InputStream;
import java.util.List;

public class PdfViewActivity extends BaseActivity implements  OnPageChangeListener, OnLoadCompleteListener,  OnPageErrorListener{

    private PDFView pdfView;
    private TextView pdftitle;
    private int pageNumber;
    private String pdfFileName ="meterapp_help.pdf";
    private int pdfraw =-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfview_layout);

        pdftitle = (TextView)findViewById(R.id.pdftitle);
        pdfView = (PDFView)findViewById(R.id.pdfView);

        pdfFileName = getIntent().getStringExtra("pdfFileName");
        // Without a pdfraw extra the id stays -1 and openRawResource throws
        // Resources.NotFoundException, so callers must always supply it.
        pdfraw = getIntent().getIntExtra("pdfraw",-1);

        InputStream pdfis=getResources().openRawResource(pdfraw);
        // pageNumber is still 0 at this point, so the document opens at its first page.
        pdfView.fromStream(pdfis)
                        .defaultPage(pageNumber)
                        .onPageChange(this)
                        .enableAnnotationRendering(true)
                        .onLoad(this)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .spacing(10) // in dp
                        .onPageError(this).load();
        pdftitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        // Logs the whole bookmark outline once, after the document has loaded.
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }
    /**
     * Walks the bookmark tree depth first and adds one dash per level: a top-level entry logs with
     * "-", its children with "--", their children with "---".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            log.e(String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        this.pageNumber = page;
        // The viewer's page index is zero-based, so page 0 of a 12-page document shows as "name 1
        // / 12".
        pdftitle.setText(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }




    @Override
    public void onPageError(int page, Throwable t) {
        log.e("Cannot load page " + page);
    }
}
