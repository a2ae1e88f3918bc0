/*
 * Shows one stored file and its measurement records, and exports them. onCreate reads a file id
 * from the launching intent, loads the file bean and its records from DataBaseManger into a swipe
 * list, then wires the header buttons and the ShareUtil callbacks. The share button opens an
 * action sheet whose email, PDF and CSV entries all build their rows from the same fileDataBean
 * and imitDataBeans fields. ShareUtil reports Pre and Post states, which toggle the loading
 * dialog, and returns the written path. An AddFileEvent of type "updateImitOption" reloads both
 * fields and refreshes the adapter.
 */
package com.norribex.imit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.database.ImitDataBean;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.ildm.ui.LoadingDialog;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.meter.tools.AppConfig;
import com.norribex.meter.tools.ShareUtil;
import com.norribex.supermeterbox.BaseActivity;
import com.norribex.supermeterbox.R;
import com.norribex.supermeterbox.obj.AddFileEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImitDetailActivity extends BaseActivity implements View.OnClickListener {

    private DataBaseManger dbManager;
    private FileDataBean fileDataBean;
    /**
     * Records of the shown file, in the order the database returns them; list positions, CSV
     * numbering and PDF rows all follow this order.
     */
    private List<ImitDataBean> imitDataBeans;
    /**
     * Id of the file whose records are shown; it is 0 when the intent carries no "fileId" extra,
     * and onEventMainThread reuses it to reload.
     */
    private long fileId = 0;

    private TextView titleView;//标题
    private ImageView top_left;
    private ImageView top_right;

    private ImitDataApater adapter;
    private SwipeMenuListView imitdetailListView;

    private LoadingDialog loadDialog;
    private ShareUtil shareUtil;


    /**
     * initView must run before initListener, because the ShareUtil callbacks show and dismiss
     * loadDialog and the click listeners attach to views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imit_detail_layout);
        initShare();
        initView();
        initListener();
    }

    private void initShare() {
        shareUtil = ShareUtil.getInstance();
    }

    private void initListener() {
        top_left.setOnClickListener(this);
        top_right.setOnClickListener(this);
        imitdetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imitDataBeans directly, which matches the rows because the
                // adapter was built over the same list; the record itself goes to the next screen
                // as the "MeaObj" extra.
                if (imitDataBeans != null && imitDataBeans.size() > 0){
                    ImitDataBean obj = imitDataBeans.get(position);
                    Intent intent = new Intent(ImitDetailActivity.this,ImitItemDataActivity.class);
                    intent.putExtra("name",obj.getData_Name());
                    intent.putExtra("MeaObj",obj);
                    startActivity(intent);
                }
            }
        });
        shareUtil.setOnCsvCallBack(new ShareUtil.OnCsvCallBack() {
            @Override
            public void returnCsvState(ShareUtil.AsyncState state) {
                // Pre and Post bracket the export so the loading dialog covers it; any other state
                // leaves the dialog as it is.
                switch (state){
                    case Pre:
                        loadDialog.show();
                        break;
                    case Post:
                        loadDialog.dismiss();
                       break;
                }
            }

            @Override
            public void returnCsv(String path) {
                Toast.makeText(getApplicationContext(),getString(R.string.share_info_save_sucessed)+"\n" + path, Toast.LENGTH_LONG).show();
            }
        });

        // The email export gets the same handling as the CSV callback: a loading dialog around the
        // work and a toast with the saved path.
        shareUtil.setOnCsvEmailCallBack(new ShareUtil.OnCsvEmailCallBack() {
            @Override
            public void returnCsvState(ShareUtil.AsyncState state) {
                switch (state){
                    case Pre:
                        loadDialog.show();
                        break;
                    case Post:
                        loadDialog.dismiss();
                        break;
                }
            }

            @Override
            public void returnCsv(String path) {
                Toast.makeText(getApplicationContext(),getString(R.string.share_info_save_sucessed)+"\n" + path, Toast.LENGTH_LONG).show();
            }
        });

        shareUtil.setOnPdfCallBack(new ShareUtil.OnPdfCallBack() {
            @Override
            public void returnPdfState(ShareUtil.AsyncState state) {
                switch (state){
                    case Pre:
                        loadDialog.show();
                        break;
                    case Post:
                        loadDialog.dismiss();
                }
            }

            @Override
            public void returnPdf(String path,String name) {
                int currentapiVersion = Build.VERSION.SDK_INT;
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                Intent intent = new Intent( Intent.ACTION_SEND_MULTIPLE); // 发送多个内容意图
                // An empty path attaches no stream, but the chooser still opens with only the
                // subject and text.
                if (!path.isEmpty())
                {
                    File f = new java.io.File(path);
                    Uri url = null;
                    // Above API 23 the file is shared through a FileProvider content URI whose
                    // authority comes from the file_provider string; older versions send a plain
                    // file URI.
                    if (Build.VERSION.SDK_INT>23){
                        url = FileProvider.getUriForFile(ImitDetailActivity.this, getResources().getString(R.string.file_provider), f);
                    }else {
                        url = Uri.fromFile(f);
                    }
                    imageUris.add(url);
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title)); // 使用Intent分享信息的标题。这只对某些操作，如邮件和短信与其他共享格式不相关的Intent。
                intent.putExtra(Intent.EXTRA_TEXT, "ImitSharePdf");   // 使用要通过Intent发送的电子邮件的文本。
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris); // 向Intent添加传出的data URIs。
                intent.setType("image/*");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, AppConfig.getApplicationName(ImitDetailActivity.this)+" send email"));
                Toast.makeText(getApplicationContext(),getString(R.string.share_info_save_sucessed)+"\n" + path, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Copies a file from app storage into Download/<app name>/Share through MediaStore, labelled
     * as a PDF. The entry is inserted first so that the resolver can hand out an output stream for
     * it. The bytes are then copied in 4096-byte chunks until read returns -1. If the insert
     * returns null, no output stream exists and the copy loop is skipped.
     */
    public void copyPrivateToDownload(Context context, String privateDataPath, String displayName) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
        contentValues.put(MediaStore.Downloads.TITLE, displayName);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, "Download/" + AppConfig.getAppName(context)+"/Share");

        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(external, contentValues);

        FileInputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(new File(privateDataPath));
            if (insertUri != null) {
                out = resolver.openOutputStream(insertUri);
            }

            if (out != null) {
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }

        } catch (IOException e) {
            // copy failed; the partial entry is removed and the streams are closed below
            if (insertUri != null)
                resolver.delete(insertUri, null, null);
        } finally {
            // Both streams are closed here whether the copy succeeded or failed.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // ignore close failures
            }
        }
    }

    private void initView() {
        dbManager = DataBaseManger.getInstance();
        // The id is expected to resolve to a stored file, since that file's name becomes the title
        // below; its records are looked up by the same id turned into a string.
        fileId = getIntent().getLongExtra("fileId",0);
        fileDataBean = dbManager.getFileDataBean(fileId);
        imitDataBeans = dbManager.getAllImitDataBeans(fileId+"");

        loadDialog = new LoadingDialog(this);

        titleView = findViewById(R.id.imitdetail_title);
        titleView.setText(fileDataBean.getFileName());

        top_left = findViewById(R.id.imitdetail_topleft);
        top_right = findViewById(R.id.imitdetail_topright);

        imitdetailListView = findViewById(R.id.imitdetailListView);
        adapter = new ImitDataApater(ImitDetailActivity.this, imitDataBeans);
        imitdetailListView.setAdapter(adapter);

    }

    /**
     * Reacts only to events of type "updateImitOption"; a null event or any other type returns at
     * once. The cast requires getAllImitDataBeans to return an ArrayList. Both fields are
     * reassigned, so later exports and item clicks read the fresh data.
     */
    public void onEventMainThread(AddFileEvent event){
        if (event==null || !"updateImitOption".equals(event.getType()))
            return;
        fileDataBean = dbManager.getFileDataBean(fileId);
        imitDataBeans = dbManager.getAllImitDataBeans(fileId+"");
        adapter.updateData((ArrayList<ImitDataBean>) imitDataBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imitdetail_topleft:
                onBackPressed();
                break;
            case R.id.imitdetail_topright:
                iMITShare();
                break;
        }
    }

    /**
     * Rebuilds the action sheet each time it opens. The three labels pair by index with
     * emailListener, pdfListener and csvListener, so reordering one array needs the same change in
     * the other.
     */
    private void iMITShare() {
        if (shareUtil!=null){
            shareUtil.initShare(this);
            shareUtil.addSheetItems(new String[]{getResources().getString(R.string.share_email),
                            getResources().getString(R.string.share_pdf),
                            getResources().getString(R.string.share_csv)},
                    new ActionSheetDialog.OnSheetItemClickListener[]{emailListener,pdfListener,csvListener});
            shareUtil.showShare();
        }
    }

    /**
     * These listeners are field initializers, but they read shareUtil and the heading arrays only
     * when clicked, which is after onCreate has run.
     */
    ActionSheetDialog.OnSheetItemClickListener csvListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil!=null)
                shareUtil.exportToCSV(null,shareToCSV());
        }
    };
    /**
     * Passes the file's name together with the full CSV rows to the email share.
     */
    ActionSheetDialog.OnSheetItemClickListener emailListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil!=null)
                shareUtil.sendSomeFilesToEmailOrOtherShare(null,fileDataBean.getFileName(),null,shareToCSV());
        }
    };
    /**
     * The PDF export gets five lists: the full CSV rows, the ten heading titles, the file's
     * summary row, the seven column headings and the numbered record rows.
     */
    ActionSheetDialog.OnSheetItemClickListener pdfListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            if (shareUtil!=null)
                shareUtil.exportToPDF(null,shareToCSV(),
                        shareToPdf(titles),
                        shareUserToPdf(),
                        shareToPdf(columns),
                        shareMeasureToPdf());
        }
    };
    /**
     * Separate headings for the PDF. title and column below hold the same headings as one
     * tab-joined string each, which shareToCSV adds as one-element rows.
     */
    String[] titles = {"Test Site Name","Sub Test Name","Circuit No","Board No","Site No.","Data No.","CreateTime","ImagePath","Note","Samples"};
    String[] columns = {"NO.","Name","Function","Parameters","Result","Time","Option"};
    String[] title = {"Test Site Name\tSub Test Name\tCircuit No\tBoard No\tSite No.\tData No.\tCreateTime\tImagePath\tNote\tSamples\t"};
    String[] column = {"NO.\tName\tFunction\tParameters\tResult\tTime\tOption\t"};

    /**
     * Builds the CSV rows in this order: heading row, file summary row, column heading row, then
     * one row per record numbered from 1. With three records the list has six rows and the
     * summary's Samples value is "3". A null test site name becomes an empty string, and the other
     * fields are passed as stored.
     */
    private List<String[]> shareToCSV(){
        List<String[]> list = new ArrayList<>();
        String[] fileBean = new String[]{fileDataBean.getTestSiteName()==null?"":fileDataBean.getTestSiteName(),
                fileDataBean.getFileName(),fileDataBean.getCircuitNo(),
                fileDataBean.getBoardNo(),fileDataBean.getSiteNo(),fileDataBean.getDataNo(),
                fileDataBean.getCreateTime(),fileDataBean.getImagePath(),fileDataBean.getNote(),imitDataBeans.size()+""};
        list.add(title);
        list.add(fileBean);
        list.add(column);
        for (int i = 0; i < imitDataBeans.size(); i++) {
            ImitDataBean bean = imitDataBeans.get(i);
            String[] imitBean = new String[]{(i+1)+"",bean.getData_Name(),bean.getFunction(),bean.getParameters(),bean.getResult(),
                    bean.getDateTime(),bean.getOptions()};
            list.add(imitBean);
        }

        return list;
    }

    /**
     * Wraps a heading array as a one-row list, the form exportToPDF takes for headings.
     */
    private List<String[]> shareToPdf(String[] title){
        List<String[]> list = new ArrayList<>();
        list.add(title);
        return list;
    }

    /**
     * The same ten-value summary row that shareToCSV puts second, here alone in a list.
     */
    private List<String[]> shareUserToPdf(){
        List<String[]> list = new ArrayList<>();
        String[] fileBean = new String[]{fileDataBean.getTestSiteName()==null?"":fileDataBean.getTestSiteName(),
                fileDataBean.getFileName(),fileDataBean.getCircuitNo(),
                fileDataBean.getBoardNo(),fileDataBean.getSiteNo(),fileDataBean.getDataNo(),
                fileDataBean.getCreateTime(),fileDataBean.getImagePath(),fileDataBean.getNote(),imitDataBeans.size()+""};
        list.add(fileBean);
        return list;
    }

    /**
     * Record rows only, numbered from 1 as in shareToCSV, with no heading rows.
     */
    private List<String[]> shareMeasureToPdf(){
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < imitDataBeans.size(); i++) {
            ImitDataBean bean = imitDataBeans.get(i);
            String[] imitBean = new String[]{(i+1)+"",bean.getData_Name(),bean.getFunction(),bean.getParameters(),bean.getResult(),
                    bean.getDateTime(),bean.getOptions()};
            list.add(imitBean);
        }
        return list;
    }
}
