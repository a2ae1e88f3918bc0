package com.norribex.meter.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.norribex.database.Co2DataBean;
import com.norribex.database.DT130PowerDataBean;
import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IR_101DataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.database.MulipointLaserDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.supermeterbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share/export hub of the history and ILDM screens. A screen calls initShare, hands over what
 * it shows (the file, its values or images, or the ILDM page), adds its sheet items and calls
 * showShare; the items then export a CSV, send by e-mail or save to the album. The CSV and PDF
 * writing, the e-mail intent and the background tasks with their callbacks come from AsyncUtil.
 */
public class ShareUtil extends AsyncUtil {
    /** The app's output folder and its export folder, both ending with a slash; set by initShare. */
    public static String AppOutFiliePath = "";
    public static String AppExportData = "";

    private static ShareUtil shareUtil;
    private Activity mActivity;
    private ActionSheetDialog sheetDialog;
    private String[] sheetNames;
    private ActionSheetDialog.OnSheetItemClickListener[] sheetListeners;

    private FileDataBean fileDataBean;
    private List<ImmValueBear> immValueBears;
    private List<IemValueBear> iemValueBears;
    private List<IR_101DataBean> ir_101DataBeans;
    private List<ImmImageBear> immImageBears;
    private String mailContent;
    private Bitmap small_Img;
    private List<String[]> csvDataList;

    public static ShareUtil getInstance() {
        if (shareUtil == null) {
            synchronized (ShareUtil.class) {
                if (shareUtil == null) {
                    shareUtil = new ShareUtil();
                }
            }
        }
        return shareUtil;
    }

    private ShareUtil() {
    }

    /** Binds the helper to the screen and forgets what the previous screen handed over. */
    public void initShare(Activity activity) {
        closeShare();
        mActivity = activity;
        initAsync(activity);
        AppOutFiliePath = ContextCompat.getExternalFilesDirs(activity, null)[0].getAbsolutePath()
                + "/" + AppConfig.getAppName(activity) + "/";
        AppExportData = AppOutFiliePath + "ExportData/";
        sheetNames = null;
        sheetListeners = null;
        fileDataBean = null;
        immValueBears = null;
        iemValueBears = null;
        ir_101DataBeans = null;
        immImageBears = null;
        mailContent = null;
        small_Img = null;
        csvDataList = null;
    }

    /** Item names and their listeners, paired by index. */
    public void addSheetItems(String[] names, ActionSheetDialog.OnSheetItemClickListener[] listeners) {
        sheetNames = names;
        sheetListeners = listeners;
    }

    public void showShare() {
        sheetDialog = new ActionSheetDialog(mActivity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        if (sheetNames != null) {
            for (int i = 0; i < sheetNames.length; i++) {
                sheetDialog.addSheetItem(sheetNames[i], R.color.sheetdialog_text_color, sheetListeners[i]);
            }
        }
        sheetDialog.show();
    }

    public void closeShare() {
        if (sheetDialog != null && sheetDialog.isShowing()) {
            sheetDialog.dismiss();
        }
        sheetDialog = null;
    }

    public void setFileDataBean(FileDataBean fileDataBean) {
        this.fileDataBean = fileDataBean;
    }

    public void setImmValueBear(List<ImmValueBear> immValueBears) {
        this.immValueBears = immValueBears;
    }

    public void setIemValueBear(List<IemValueBear> iemValueBears) {
        this.iemValueBears = iemValueBears;
    }

    public void setIr_101DataBeanList(List<IR_101DataBean> ir_101DataBeans) {
        this.ir_101DataBeans = ir_101DataBeans;
    }

    public void setImmImageBears(List<ImmImageBear> immImageBears) {
        this.immImageBears = immImageBears;
    }

    /** ILDM: the page's remarks (e-mail text), its drawing and its measurement rows. */
    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public void setSmall_Img(Bitmap small_Img) {
        this.small_Img = small_Img;
    }

    public void setCsvDataList(List<String[]> csvDataList) {
        this.csvDataList = csvDataList;
    }

    /** Writes the values of the file to a CSV in the export folder and tells where. */
    public void exportToLocalCSV() {
        List<String[]> rows = valueRows();
        if (rows.isEmpty()) {
            Toast.makeText(mActivity, R.string.share_not_share_data, Toast.LENGTH_LONG).show();
            return;
        }
        showSaved(multimeterToCSV(rows, AppExportData));
    }

    public void exportIemToLocalCSV() {
        exportToLocalCSV();
    }

    /** ILDM: the page's rows as a CSV; image screens: the first image copied to the export folder. */
    public void exportToCSV() {
        if (csvDataList != null) {
            showSaved(StaticClass.MultimeterToCSV(csvDataList, AppExportData));
        } else if (!imageUris().isEmpty()) {
            exportToCSV(imageUris(), null);
        } else {
            exportToLocalCSV();
        }
    }

    /** Sends the file's images and a CSV of its values by e-mail (or another share target). */
    public void emailPhotos() {
        sendSomeFilesToEmailOrOtherShare(null, shareText(), imageUris(), valueRows());
    }

    public void iEMemailPhotos() {
        emailPhotos();
    }

    /** Sends the images alone. */
    public void sendPhotoToEmail() {
        sendSomeFilesToEmailOrOtherShare(null, shareText(), imageUris(), null);
    }

    /** ILDM: sends the page's drawing and its CSV, with the remarks as text. */
    public void sendPhotoCsvToEmail() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String folder = AppOutFiliePath + "email/";
        if (small_Img != null && !small_Img.isRecycled()) {
            // ToImageSDcard recycles what it writes, so it gets a copy.
            String path = StaticClass.ToImageSDcard(small_Img.copy(small_Img.getConfig(), false),
                    Bitmap.CompressFormat.JPEG, folder);
            if (path.startsWith("/")) {
                uris.add(Uri.parse("file://" + path));
            }
        }
        if (csvDataList != null && !csvDataList.isEmpty()) {
            String path = StaticClass.MultimeterToCSV(csvDataList, folder);
            if (!path.isEmpty()) {
                uris.add(Uri.parse("file://" + path));
            }
        }
        sendSomeFilesToEmailOrOtherShare(null, mailContent, uris, null);
    }

    /** DT-265: sends the rows as a CSV, with name as text. */
    public void dt265EmailShare(Bitmap bitmap, String name, ArrayList<Uri> imagepaths, List<String[]> rows) {
        sendSomeFilesToEmailOrOtherShare(bitmap, name, imagepaths, rows);
    }

    /** Saves the file's images (ILDM: the page's drawing) to the album. */
    public void saveToPhotoBox() {
        int saved = 0;
        try {
            for (String path : imagePaths()) {
                if (MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), path,
                        new java.io.File(path).getName(), shareText()) != null) {
                    saved++;
                }
            }
            if (saved == 0 && small_Img != null && !small_Img.isRecycled()) {
                if (MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), small_Img,
                        "ILDM", mailContent) != null) {
                    saved++;
                }
            }
        } catch (Exception e) {
            log.e("saveToPhotoBox: " + e.getMessage());
        }
        Toast.makeText(mActivity, saved > 0 ? R.string.share_info_save_sucessed : R.string.share_info_save_failed,
                Toast.LENGTH_LONG).show();
    }

    public void onDestroy() {
        closeShare();
        mActivity = null;
        small_Img = null;
    }

    private void showSaved(String path) {
        if (path == null || path.isEmpty()) {
            Toast.makeText(mActivity, R.string.share_info_save_failed, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.share_info_save_sucessed) + "\n" + path,
                    Toast.LENGTH_LONG).show();
        }
    }

    private String shareText() {
        if (fileDataBean == null) {
            return mailContent == null ? "" : mailContent;
        }
        String note = fileDataBean.getNote();
        return fileDataBean.getFileName() + (note == null || note.isEmpty() ? "" : "\n" + note);
    }

    /** The image files handed over, or else the screenshots saved with the file. */
    private List<String> imagePaths() {
        List<ImmImageBear> images = immImageBears;
        if (images == null && fileDataBean != null) {
            images = DataBaseManger.getInstance().getldImmImageBeans(String.valueOf(fileDataBean.getId()));
        }
        List<String> paths = new ArrayList<String>();
        if (images != null) {
            for (ImmImageBear image : images) {
                if (image.getImagePath() != null && !image.getImagePath().isEmpty()) {
                    paths.add(image.getImagePath());
                }
            }
        }
        return paths;
    }

    private ArrayList<Uri> imageUris() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : imagePaths()) {
            uris.add(Uri.parse("file://" + path));
        }
        return uris;
    }

    /**
     * A header row and one row per value: the values handed over, or, on a file screen that handed
     * over none, the values saved with the file. Empty when there is no value.
     */
    private List<String[]> valueRows() {
        List<String[]> rows = headerAndValueRows();
        return rows.size() > 1 ? rows : new ArrayList<String[]>();
    }

    private List<String[]> headerAndValueRows() {
        List<String[]> rows = new ArrayList<String[]>();
        if (iemValueBears != null) {
            rows.add(new String[]{"Time", "Value 1", "Unit 1", "Value 2", "Unit 2", "Value 3", "Unit 3", "Value 4", "Unit 4"});
            for (IemValueBear v : iemValueBears) {
                rows.add(new String[]{v.getDateTime(), v.getDataValue1_show(), v.getDataUnit1(),
                        v.getDataValue2_show(), v.getDataUnit2(), v.getDataValue3_show(), v.getDataUnit3(),
                        v.getDataValue4_show(), v.getDataUnit4()});
            }
            return rows;
        }
        if (ir_101DataBeans != null) {
            rows.add(new String[]{"Time", "Value 1", "Unit 1", "Value 2", "Unit 2"});
            for (IR_101DataBean v : ir_101DataBeans) {
                rows.add(new String[]{v.getDateTime(), v.getDataValue1_show(), v.getDataUnit1(),
                        v.getDataValue2_show(), v.getDataUnit2()});
            }
            return rows;
        }
        List<ImmValueBear> values = immValueBears;
        if (values == null && immImageBears == null && fileDataBean != null) {
            String fileId = String.valueOf(fileDataBean.getId());
            DataBaseManger db = DataBaseManger.getInstance();
            int type = fileDataBean.getDataType();
            if (type == DataBeanType.BT130SR) {
                rows.add(new String[]{"Time", "SOH", "Unit", "SOC", "Unit", "CCA", "Unit", "STD", "Unit", "R", "Unit", "Voltage", "Unit"});
                for (DT130PowerDataBean v : db.getDT130PowerDataBean(fileId)) {
                    rows.add(new String[]{v.getDateTime(), v.getDataSoh_show(), v.getDataSohUnit1(),
                            v.getDataSoc_show(), v.getDataSocUnit2(), v.getDataCca_show(), v.getDataCcaUnit1(),
                            v.getDataStd_show(), v.getDataStdUnit2(), v.getDataR_show(), v.getDataRUnit1(),
                            v.getDataVol_show(), v.getDataVolUnit2()});
                }
                return rows;
            }
            rows.add(new String[]{"Time", "Value 1", "Unit 1", "Value 2", "Unit 2", "Function"});
            if (type == DataBeanType.CO2) {
                for (Co2DataBean v : db.getCo2DataBean(fileId)) {
                    rows.add(new String[]{v.getDateTime(), v.getDataValue1_show(), v.getDataUnit1(),
                            v.getDataValue2_show(), v.getDataUnit2(), v.getDataFun1()});
                }
                return rows;
            }
            if (type == DataBeanType.MultipointLaser) {
                for (MulipointLaserDataBean v : db.getMulipointLaserDataBean(fileId)) {
                    rows.add(new String[]{v.getDateTime(), v.getDataValue1_show(), v.getDataUnit1(),
                            v.getDataValue2_show(), v.getDataUnit2(), v.getDataFun1()});
                }
                return rows;
            }
            values = db.getldImmValueBeans(fileId);
        }
        if (values != null) {
            if (rows.isEmpty()) {
                rows.add(new String[]{"Time", "Value 1", "Unit 1", "Value 2", "Unit 2", "Function"});
            }
            for (ImmValueBear v : values) {
                rows.add(new String[]{v.getDateTime(), v.getDataValue1_show(), v.getDataUnit1(),
                        v.getDataValue2_show(), v.getDataUnit2(), v.getDataFun1()});
            }
        }
        return rows;
    }
}
