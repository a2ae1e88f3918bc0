/*
 * Stand-in for AndroidPdfViewer's OnPageErrorListener, a library that cannot run on this host:
 * told when a page, or here the whole document, cannot be read.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
