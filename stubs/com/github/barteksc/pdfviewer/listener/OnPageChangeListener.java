/*
 * Stand-in for AndroidPdfViewer's OnPageChangeListener, a library that cannot run on this host:
 * told the current page (0-based) and the page count whenever the page changes.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
