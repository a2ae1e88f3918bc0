/*
 * Stand-in for PdfiumAndroid's PdfDocument (com.shockwave.pdfium), whose native pdfium library
 * cannot load on this host. Reads a PDF for real with Apache PDFBox, keeping what the viewer's
 * callers use: the page count, the document information and the outline (bookmarks). It renders
 * nothing.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfDocument {

    /** One outline entry: its title, the 0-based page it points to (-1 if none) and its children. */
    public static class Bookmark {
        private final String mTitle;
        private final long mPageIdx;
        private final List<Bookmark> mChildren;

        Bookmark(String title, long pageIdx, List<Bookmark> children) {
            mTitle = title;
            mPageIdx = pageIdx;
            mChildren = children;
        }

        public String getTitle() {
            return mTitle;
        }

        public long getPageIdx() {
            return mPageIdx;
        }

        public boolean hasChildren() {
            return !mChildren.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return mChildren;
        }
    }

    /** The document information dictionary's main entries (null where absent). */
    public static class Meta {
        private final String mTitle;
        private final String mAuthor;
        private final String mSubject;

        Meta(String title, String author, String subject) {
            mTitle = title;
            mAuthor = author;
            mSubject = subject;
        }
    }

    private final int mPageCount;
    private final Meta mMeta;
    private final List<Bookmark> mBookmarks;

    /** Reads the whole stream; throws IOException when it is not a readable PDF. */
    public PdfDocument(InputStream in) throws IOException {
        try (PDDocument doc = PDDocument.load(in, MemoryUsageSetting.setupMainMemoryOnly())) {
            mPageCount = doc.getNumberOfPages();
            PDDocumentInformation info = doc.getDocumentInformation();
            mMeta = new Meta(info.getTitle(), info.getAuthor(), info.getSubject());
            PDDocumentOutline outline = doc.getDocumentCatalog().getDocumentOutline();
            mBookmarks = outline == null ? Collections.<Bookmark>emptyList() : children(doc, outline);
        }
    }

    private static List<Bookmark> children(PDDocument doc, PDOutlineNode node) throws IOException {
        List<Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            long pageIdx = -1;
            PDPage page = item.findDestinationPage(doc);
            if (page != null) {
                pageIdx = doc.getPages().indexOf(page);
            }
            list.add(new Bookmark(item.getTitle(), pageIdx, children(doc, item)));
        }
        return list;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public Meta getMeta() {
        return mMeta;
    }

    public List<Bookmark> getTableOfContents() {
        return mBookmarks;
    }
}
