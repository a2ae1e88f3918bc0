/*
 * Fragment that lists saved projects from the database, newest first by the "desc" ordering, in
 * rows that swipe to reveal a delete button. All setup happens in onActivityCreated, once the view
 * exists. It styles the header from the majormeasure string resource, sends the add button to
 * EditInfoActivity and row taps to ProjectCellActivity, then starts ReadDBAsync to fill the list.
 * projectDataBeans is the list both the delete handler and the row click index into, and it is
 * replaced whenever a read returns rows. Deleting removes the row locally and in the database,
 * then notifies any registered UpdateFileListener.
 */
package com.norribex.supermeterbox;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norribex.adapter.ProjectApater;
import com.norribex.database.DataBaseManger;
import com.norribex.database.ProjectDataBean;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends Fragment{
    private String tag = this.getClass().getSimpleName();
    private ImageView addbtn;
    private TextView titletv;
    private SwipeMenuListView mListView;
    private ProjectApater adapter;
    private Handler mHandler;
    private DataBaseManger dbManager;
    /**
     * Shared backing list: row positions from the list view index straight into it, for both
     * delete and open.
     */
    private ArrayList<ProjectDataBean> projectDataBeans=new ArrayList<ProjectDataBean>();
    private boolean majorMeasure;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_project, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is fetched lazily; ReadDBAsync repeats the same check because
        // updateProjectData can start a read before this method has run.
        if(dbManager==null){
            dbManager= DataBaseManger.getInstance();
        }
        titletv = (TextView) getView().findViewById(R.id.top_title);
        addbtn = (ImageView) getView().findViewById(R.id.top_rightbtn);
        addbtn.setVisibility(View.VISIBLE);
        addbtn.setBackground(getResources().getDrawable(R.drawable.project_add));

        TextView lefttv = (TextView) getView().findViewById(R.id.top_lefttv);
        ImageView leftbtn = (ImageView) getView().findViewById(R.id.top_leftbtn);
        String measure=getString(R.string.majormeasure);
        // Only the exact string "true" puts the title text on the left; any other value shows it
        // in the centre title view and hides the left-side controls.
        majorMeasure=measure.equals("true")?true:false;
        if(majorMeasure){
            lefttv.setText(R.string.projects);
            titletv.setVisibility(View.INVISIBLE);
            leftbtn.setVisibility(View.GONE);
            lefttv.setPadding(100,0,0,0);
        }else{
            titletv.setText(R.string.projects);
            lefttv.setVisibility(View.INVISIBLE);
            leftbtn.setVisibility(View.INVISIBLE);
        }

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setType("NewProject");
                intent.setClass(getActivity(), EditInfoActivity.class);
                startActivity(intent);
            }
        });


        mListView=(SwipeMenuListView) getView().findViewById(R.id.projcetListView);
        adapter=new ProjectApater(getActivity(),projectDataBeans);
        mListView.setAdapter(adapter);
        mHandler = new Handler();

        // Each row gets a single swipe item, a delete button 90 dp wide, so menu index 0 is always
        // the delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The bean is read before removal so the same object can still be passed to
                // deleteProject afterwards.
                ProjectDataBean projectDataBean=projectDataBeans.get(position);
                switch (index) {
                    case 0:

                        // The local list and adapter change before the database delete, so the row
                        // disappears at once; any registered listener is notified only after the
                        // database call.
                        projectDataBeans.remove(position);
                        adapter.notifyDataSetChanged();
                        dbManager.deleteProject(projectDataBean);
                        if(updateFileListener!=null)updateFileListener.update();
                        mListView.closeMenu();
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an invalid position or an empty list before reading the tapped
                // project's id and name for ProjectCellActivity.
                if(position!=-1&&projectDataBeans!=null&&projectDataBeans.size()>0){
                    Intent intent=new Intent();
                    intent.setType("ProjectHistory");
                    intent.putExtra("projectId",projectDataBeans.get(position).getId());
                    intent.putExtra("projectName",projectDataBeans.get(position).getProjectName());
                    intent.setClass(getActivity(), ProjectCellActivity.class);
                    startActivity(intent);
                }
            }
        });


        // The first read starts only after the adapter is attached, since onPostExecute hands its
        // results to that adapter.
        new ReadDBAsync().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Starts a fresh background read; each call creates a new task because an AsyncTask instance
     * can execute only once.
     */
    public void updateProjectData(){
        new ReadDBAsync().execute();
    }

    /**
     * applyDimension scales by display density: 90 dp at density 2.0 gives 180 px, and the int
     * cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }




    class ReadDBAsync extends AsyncTask<Void,Void,List<ProjectDataBean>>{

        @Override
        protected List<ProjectDataBean> doInBackground(Void... voids) {
            if(dbManager==null){
                dbManager=DataBaseManger.getInstance();
            }
            // Runs on a background thread, so the database query does not block the UI thread.
            return dbManager.getAllProjectDataBeans("desc");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ProjectDataBean> dataBeans) {
            // A null or empty result is ignored, leaving the previous rows in place. The cast
            // requires getAllProjectDataBeans to return an ArrayList, otherwise it throws
            // ClassCastException. After the swap, the click and delete handlers index into the new
            // list, and the adapter is given that same list.
            if(dataBeans!=null&&dataBeans.size()>0){
                projectDataBeans=(ArrayList<ProjectDataBean>)dataBeans;
                adapter.updateData(projectDataBeans);
            }

            super.onPostExecute(dataBeans);
        }
    }

    /**
     * Optional callback; while it is null, deletions notify no one.
     */
    private UpdateFileListener updateFileListener;
    public void setOnUpdateFileListener(UpdateFileListener updateFileListener) {
        this.updateFileListener = updateFileListener;
    }

    public interface UpdateFileListener {
         void update();
    }

}
