/*
 * Exports and shares meter measurements. It writes rows of string fields to timestamped
 * tab-separated .csv files and renders header and measurement tables into timestamped PDFs with
 * iText. It can also copy an existing image file into the export directory and build Android share
 * intents with files attached. One lazily created instance holds the Context, so initAsync must
 * run before any method that shows a toast, starts an activity or runs a task. Export writing runs
 * in AsyncTask subclasses that report Pre and Post states through listener interfaces, and the
 * matching listener must be registered before an export starts.
 */
package com.norribex.meter.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.norribex.ildm.ui.LoadingDialog;
import com.norribex.supermeterbox.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AsyncUtil {
    /**
     * These phases are passed to the listener callbacks: the tasks here send Pre from onPreExecute
     * and Post from onPostExecute.
     */
    public  enum AsyncState{
        Pre,Post,Background
    }
    private Context mContext;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first getInstance call; the synchronized block with a second null check keeps
     * two racing threads from each creating an instance.
     */
    private static AsyncUtil async ;
    /**
     * get AsyncUtil instance
     * @return AsyncUtil
     */
    public static AsyncUtil getInstance(){
        if(async ==null){
            synchronized(AsyncUtil.class){
                if(async ==null){
                    async =new AsyncUtil();
                }
            }
        }
        return async ;
    }

    protected AsyncUtil() {}

    /**
     * Must be called before the other methods use mContext; calling it again rebinds the single
     * shared instance to the new Context and a new loading dialog, for every caller.
     */
    public void initAsync(Context context){
        mContext = context;
        loadingDialog = new LoadingDialog(mContext);
    }

    public OnCsvEmailCallBack csvEmailCallBack;
    public void setOnCsvEmailCallBack(OnCsvEmailCallBack callBack){
        this.csvEmailCallBack = callBack;
    }
    public interface OnCsvEmailCallBack{
        void returnCsvState(AsyncState asyncState);
        void returnCsv(String csvString);
    }
    /**
     * Opens a share chooser when at least one input has content: a bitmap that is non-null and not
     * recycled, a non-empty URI list, or non-empty CSV rows. Otherwise it shows the
     * share_not_email toast. CSV rows are written on the calling thread, into the email/ folder
     * under the app output path, before the intent is built.
     */
    public void sendSomeFilesToEmailOrOtherShare(Bitmap icharts, String shareString,
                                                 ArrayList<Uri> imagepaths, List<String[]> csvDataList_measure){
        if (!(icharts==null || icharts.isRecycled())||!(imagepaths==null || imagepaths.isEmpty())||
                !(csvDataList_measure==null||csvDataList_measure.isEmpty())){
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // Makes sure a list exists so the CSV URI can be appended; a caller's non-empty
                // list is used and appended to directly.
                if (imagepaths==null || imagepaths.isEmpty()){
                    imagepaths = new ArrayList<Uri>();
                }
                if (imagepaths==null || imagepaths.isEmpty()){
                    imagepaths = new ArrayList<Uri>();
                }
                if (!(csvDataList_measure==null||csvDataList_measure.isEmpty())){
                    String strFileDir = ShareUtil.AppOutFiliePath + "email/";
                    String filePath = multimeterToCSV(csvDataList_measure, strFileDir);
                    // multimeterToCSV returns an empty string when writing fails, and then no CSV
                    // URI is added to the list.
                    if (!filePath.isEmpty()){
                        Uri csvUri = Uri.parse("file://" + filePath);
                        imagepaths.add(csvUri);
                    }
                    Uri dataUri = Uri.parse("file://" + filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, dataUri);
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                // Puts the whole URI list under EXTRA_STREAM, which replaces any single URI stored
                // under that key earlier, as ACTION_SEND_MULTIPLE expects a list.
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagepaths);
                shareIntent.setType("text/csv");
                mContext.startActivity(Intent.createChooser(shareIntent,"Meterbox iMit send email"));
            }catch (Exception e){
                Toast.makeText(mContext, R.string.share_not_email,Toast.LENGTH_LONG).show();

            }
        }else {
            Toast.makeText(mContext, R.string.share_not_email,Toast.LENGTH_LONG).show();

        }
    }
    /**
     * analyze data  to csv file and store it
     * @return path of the csv file, or an empty string if writing failed
     */
    public String multimeterToCSV(List<String[]> data, String filePath) {
        File directoryPath = new File(filePath);
        if (!directoryPath.exists()) {
            directoryPath.mkdirs();
        }

        OutputStreamWriter bufferedWriter = null;
        Date date = new Date(System.currentTimeMillis());
        // The name is the directory string plus month, day, four-digit year, 24-hour hour, minutes
        // and seconds. So filePath must end with a separator, and two exports to one folder in the
        // same second get the same name, the later replacing the earlier.
        String file = filePath
                + new SimpleDateFormat("MMddyyyyHHmmss")
                .format(date) + ".csv";
        File csvFile = new File(file);
        try {
            // "Unicode" is a Java alias of the UTF-16 charset, so the file is UTF-16 with a
            // byte-order mark, not UTF-8; if opening fails the writer stays null.
            bufferedWriter = new OutputStreamWriter(new FileOutputStream(
                    csvFile), "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < data.size(); i++) {
            try {
                String[] str = data.get(i);
                String str1 = "";
                str1 = (i + 1) + "\t";
                StringBuilder unit = new StringBuilder();
                if (str != null) {
                    for (String st : str) {
                        unit.append(st == null ? "" : st).append("\t");
                    }
                    str1+=unit;
                    bufferedWriter.write(str1 + "\r\n");
                }
            } catch (Exception e) {
                // Reached when the writer is null or a write throws; the returned path is cleared,
                // but the remaining rows are still tried.
                file = "";
            }
        }
        try {
            bufferedWriter.close();
        } catch (Exception e) {
            // A null writer also ends up here, so a file that could not be opened always yields an
            // empty path.
            file = "";
        }
        return file;
    }
    /**
     * Picks one of two exports. If the first URI has a path, that file alone is copied into the
     * export directory under its own name, and a toast reports the result. Otherwise non-empty
     * rows start a CsvTask. Nothing happens when the first URI has no path and there are no rows.
     */
    public  void exportToCSV(final ArrayList<Uri> imagepaths,
                             final List<String[]> csvDataList_measure) {
        if ((imagepaths==null || imagepaths.size()<=0)&&(csvDataList_measure==null||csvDataList_measure.isEmpty())){
            Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_LONG).show();
            return;
        }
        if (imagepaths!=null && imagepaths.size()>0
                && !(imagepaths.get(0).getPath()==null || imagepaths.get(0).getPath()=="")){/*image-export*/
            Uri csvFile = imagepaths.get(0);/*image-export*/
            String directoryPath = ShareUtil.AppExportData;
            // Takes the text after the last slash as the file name; for /x/y/photo.png this is
            // photo.png, appended to the export directory string, which must end with a separator.
            String fileName = csvFile.getPath().substring(csvFile.getPath().lastIndexOf("/") + 1);
            String newPath = directoryPath+fileName;
            File myPath = new File(directoryPath);
            if (!myPath.exists()) {
                myPath.mkdirs();
            }
            Boolean flag = copyFile(csvFile.getPath(),newPath);
            if (flag){
                String info=mContext.getString(R.string.share_info_save_sucessed)+"\n"+newPath;
                Toast.makeText(mContext, info,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed,Toast.LENGTH_LONG).show();
            }
        } else if (csvDataList_measure!=null && !csvDataList_measure.isEmpty()) {/*multimeter-export*/
            // csvCallBack must be set before this call, because the task's onPreExecute calls it
            // directly on the UI thread.
            new CsvTask(csvDataList_measure).execute();
        }
    }
    public OnCsvCallBack csvCallBack;
    public void setOnCsvCallBack(OnCsvCallBack callBack){
        this.csvCallBack = callBack;
    }
    public interface OnCsvCallBack{
        void returnCsvState(AsyncState asyncState);
        void returnCsv(String csvString);
    }
    /**
     * Writes the rows into the export directory off the UI thread; its listener calls in
     * onPreExecute and onPostExecute run on the UI thread.
     */
    class CsvTask extends AsyncTask<String, Integer, String> {
        private List<String[]> csvDataList_measure;
        public CsvTask(List<String[]> csvDataList_measure) {
            this.csvDataList_measure =csvDataList_measure;
        }
        @Override
        protected void onPreExecute() {
            csvCallBack.returnCsvState(AsyncState.Pre);
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                return multimeterToCSV(csvDataList_measure, ShareUtil.AppExportData);
            } catch (Exception e) {
                return ShareUtil.AppExportData;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Both failure results, the empty string and the directory path, are non-null and
            // reach the listener as results, so listeners need to check the value.
            if (result!=null) {
                csvCallBack.returnCsvState(AsyncState.Post);
                csvCallBack.returnCsv(result);
            }
            else {
                Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Same flow as CsvTask, but it writes into the email/ folder under the app output path and
     * reports through csvEmailCallBack, which must be set before execute.
     */
    class CsvEmailTask extends AsyncTask<String, Integer, String> {
        private List<String[]> csvDataList_measure;
        public CsvEmailTask(List<String[]> csvDataList_measure) {
            this.csvDataList_measure =csvDataList_measure;
        }
        @Override
        protected void onPreExecute() {
            csvEmailCallBack.returnCsvState(AsyncState.Pre);
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                String strFileDir = ShareUtil.AppOutFiliePath + "email/";
                return multimeterToCSV(csvDataList_measure, strFileDir);
            } catch (Exception e) {
                return ShareUtil.AppExportData;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result!=null) {
                csvEmailCallBack.returnCsvState(AsyncState.Post);
                csvEmailCallBack.returnCsv(result);
            }
            else {
                Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_SHORT).show();
            }
        }

    }

    private int spacing = 2;// 单元格线宽
    private int padding = 2;// 单元格内容边距
    /**
     * exportPdfDocument reads exactly this many entries from each header and measurement array, so
     * each array must hold at least that many; any extra entries are ignored.
     */
    private int colNumber = 6;// 测量表格列数
    private int titleNumber = 7;// 用户信息表格列数


    public OnPdfCallBack pdfCallBack;
    public void setOnPdfCallBack(OnPdfCallBack callBack){
        this.pdfCallBack = callBack;
    }
    public interface OnPdfCallBack{
        void returnPdfState(AsyncState asyncState);
        void returnPdf(String path, String name);
    }
    /**
     * Uses the same gate and image-copy branch as exportToCSV. The data check uses dataList, but
     * the PDF is built from the four pdfDataList arguments, so dataList only decides whether a
     * PdfTask starts.
     */
    public  void exportToPDF(final ArrayList<Uri> imagepaths, final List<String[]> dataList,
                             final List<String[]> pdfDataList_titles, final List<String[]> pdfDataList_userinfo,
                             final List<String[]> pdfDataList_columns, final List<String[]> pdfDataList_measure) {
        if ((imagepaths==null || imagepaths.size()<=0)&&(dataList==null||dataList.isEmpty())){
            Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_LONG).show();
            return;
        }
        if (imagepaths!=null && imagepaths.size()>0
                && !(imagepaths.get(0).getPath()==null || imagepaths.get(0).getPath()=="")){/*image-export*/
            Uri csvFile = imagepaths.get(0);/*image-export*/
            String directoryPath = ShareUtil.AppExportData;
            String fileName = csvFile.getPath().substring(csvFile.getPath().lastIndexOf("/") + 1);
            String newPath = directoryPath+fileName;
            File myPath = new File(directoryPath);
            if (!myPath.exists()) {
                myPath.mkdirs();
            }
            Boolean flag = copyFile(csvFile.getPath(),newPath);
            if (flag){
                String info=mContext.getString(R.string.share_info_save_sucessed)+"\n"+newPath;
                Toast.makeText(mContext, info,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.share_info_save_failed,Toast.LENGTH_LONG).show();
            }
        } else if (dataList!=null && !dataList.isEmpty()) {/*multimeter-export*/
            new PdfTask(pdfDataList_titles, pdfDataList_userinfo, pdfDataList_columns, pdfDataList_measure).execute();
        }
    }
    /**
     * Builds the PDF off the UI thread and reports through pdfCallBack, which must be set before
     * execute because onPreExecute calls it directly.
     */
    class PdfTask extends AsyncTask<String, Integer, String> {
        private List<String[]> pdfDataList_titles;
        private List<String[]> pdfDataList_userinfo;
        private List<String[]> pdfDataList_columns;
        private List<String[]> pdfDataList_measure;

        public PdfTask(List<String[]> pdfDataList_titles, List<String[]> pdfDataList_userinfo,
                       List<String[]> pdfDataList_columns, List<String[]> pdfDataList_measure) {
            this.pdfDataList_columns = pdfDataList_columns;
            this.pdfDataList_measure = pdfDataList_measure;
            this.pdfDataList_titles = pdfDataList_titles;
            this.pdfDataList_userinfo = pdfDataList_userinfo;
        }
        @Override
        protected void onPreExecute() {
            pdfCallBack.returnPdfState(AsyncState.Pre);
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                return exportPdfDocument(pdfDataList_titles, pdfDataList_userinfo,
                        pdfDataList_columns, pdfDataList_measure, ShareUtil.AppExportData);
            } catch (Exception e) {
                return ShareUtil.AppExportData;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result!=null) {
                pdfCallBack.returnPdfState(AsyncState.Post);
                // The listener gets both the full path and the bare file name taken from it.
                pdfCallBack.returnPdf(result, new File(result).getName());
            }
            else {
                Toast.makeText(mContext, R.string.share_not_share_data,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * convert user info, column names and measurement data to a pdf document and store it
     * @return path of the pdf file
     */
    public String exportPdfDocument(List<String[]> dataTitles,
                                    List<String[]> dataInfo, List<String[]> columnName,
                                    List<String[]> measureList, String filePath) {
        // 第一步：新建document对象，并设置纸张格式
        Rectangle rect = new Rectangle(1500, 2000);
        // The page is 1500 by 2000 points with 100-point margins on every side, leaving a
        // 1300-point-wide area that both tables fill at 100 percent width.
        Document document = new Document(rect, 100, 100, 100, 100);
        File directoryPath = new File(filePath);
        if (!directoryPath.exists()) {
            directoryPath.mkdirs();
        }
        Date date = new Date(System.currentTimeMillis());
        // Uses the same timestamp naming as the CSV export with a .pdf extension, so filePath must
        // end with a separator.
        String file = filePath
                + new SimpleDateFormat("MMddyyyyHHmmss")
                .format(date) + ".pdf";
        try {
            // 第二步：绑定一个PdfWriter实例到文档对象document上
            PdfWriter.getInstance(document, new FileOutputStream(file));
            // 第三步：打开document
            document.open();
            // 第四步：设置字体
            BaseFont baseFont = BaseFont.createFont("STSong-Light",
                    "UniGB-UCS2-H", false);
            // Headers and data share one 15-point font built from an Asian CID font with
            // horizontal UCS-2 encoding, which can render Chinese text; the false flag leaves it
            // unembedded.
            Font textFont15 = new Font(baseFont, 15,
                    Font.NORMAL);
            // 第五步：创建用户信息表格，并设置位置
            PdfPTable tableTitles = new PdfPTable(titleNumber);
            // Seven equal weights give each column one seventh of the table width.
            tableTitles.setWidths(new int[]{2, 2, 2, 2, 2, 2, 2});
            tableTitles.setWidthPercentage(100);
            tableTitles.getDefaultCell().setPadding(padding);
            tableTitles.getDefaultCell().setBorderWidth(spacing);
            tableTitles.getDefaultCell().setBackgroundColor(BaseColor.GREEN);
            // Alignment value 1 is iText's centre alignment, applied to every cell added through
            // the default cell.
            tableTitles.getDefaultCell().setHorizontalAlignment(1);
            // Only the first array of dataTitles and the first of dataInfo are used, giving a
            // header row and one value row; an array shorter than seven throws, which ends
            // rendering in the catch below.
            for (int i = 0; i < titleNumber; i++) {
                tableTitles.addCell(new Paragraph(dataTitles.get(0)[i],
                        textFont15));
            }
            for (int i = 0; i < titleNumber; i++) {
                tableTitles.addCell(new Paragraph(dataInfo.get(0)[i],
                        textFont15));
            }
            // 设置表头单元格的边框
            PdfPTable tableColumns = new PdfPTable(colNumber);
            // The weights sum to 24, so the fourth and fifth columns each take 8/24 (one third of
            // the width) and the other four take 2/24 each.
            tableColumns.setWidths(new int[]{2, 2, 2, 8, 8, 2});
            tableColumns.setWidthPercentage(100);
            tableColumns.getDefaultCell().setPadding(padding);
            tableColumns.getDefaultCell().setBorderWidth(spacing);
            tableColumns.getDefaultCell().setBackgroundColor(BaseColor.GREEN);// 设置每个单元格的背景颜色
            tableColumns.getDefaultCell().setHorizontalAlignment(1);
            for (int i = 0; i < colNumber; i++) {
                tableColumns.addCell(new Paragraph(columnName.get(0)[i],
                        textFont15));
            }
            // After the column-name row, each measurement array supplies its first six entries,
            // one per cell, so the table gets one row per list entry.
            for (int i = 0; i < measureList.size(); i++) {
                for (int j = 0; j < colNumber; j++) {
                    tableColumns.addCell(new Paragraph(measureList.get(i)[j],textFont15));
                }
            }

            // 往document添加表格
            document.add(tableTitles);

            document.add(tableColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 第七步：关闭document
        document.close();
        return file;
    }
    /**
     * Copies byte for byte through a 1444-byte buffer, printing the running total after each
     * chunk. Returns false when the source does not exist or any step throws, and true once both
     * streams are closed.
     */
    private Boolean copyFile(String oldPath, String newPath) {
        try {
            File olfFile = new File(oldPath);
            if (olfFile.exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int length;
                int bytesum = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    bytesum += length;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, length);
                }
                inStream.close();
                fs.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public void sendPhotoToEmail(Bitmap icharts, String shareString,
                                 ArrayList<Uri> imagepaths, List<String[]> csvDataList_measure){
        // Proceeds when the bitmap is usable or the URI list is non-empty, then saves the bitmap
        // as a JPEG and sends that one file with ACTION_SEND.
        if (!(icharts==null || icharts.isRecycled())||!(imagepaths==null || imagepaths.isEmpty())){
            File imageFile = saveShareImages(icharts);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Meterbox iMit");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+imageFile.getPath()));
                intent.setType("image/png");
                // This second setType replaces the first, so the intent carries this html/plain
                // type.
                intent.setType("html/plain; charset=utf-8");
                Intent.createChooser(intent, "Choose Email Client");
                mContext.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(mContext,"system email error!",Toast.LENGTH_SHORT).show();
            }
            if(imageFile.exists()){
                // deleteOnExit only schedules removal for when the VM terminates, so the file
                // stays in place while the receiving app reads it.
                imageFile.deleteOnExit();
            }
        }else {
            Toast.makeText(mContext,R.string.share_not_share_file,Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Always writes to the same file name in the temp/ folder, so each call replaces the previous
     * image. If external storage is not mounted, the File is returned without writing. An
     * IOException only shows a toast, so the returned file may be missing or hold an older image.
     */
    private File saveShareImages(Bitmap bitmap) {
        String dirPath = ShareUtil.AppOutFiliePath + "temp/";
        File directoryFile = new File(dirPath);
        if(!directoryFile.exists())
            directoryFile.mkdirs();
        File file = new File(dirPath, "from_MeterboxiMit" +".jpg");
        try{
            // 检测sdcard是否可用
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (!sdCardExist) {
                return file;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }catch (IOException e){
            Toast.makeText(mContext,"image save error!",Toast.LENGTH_SHORT).show();

        }


        return file;
    }
}
