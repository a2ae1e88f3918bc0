/*
 * Shows the stored measurement files that belong to no project, either as a flat swipe-to-delete
 * list or as a list grouped by meter type, and opens a viewer screen when a file is tapped. Both
 * views share one list of file beans, and the grouped view also uses a list of type labels.
 * ReadDBAsync fills these from the database off the UI thread, sorts them and hands them to both
 * adapters. The first load starts in onActivityCreated unless an update is pending; in that case
 * onResume reloads after 500 ms and clears the flag set through setUpdate.
 */
package com.norribex.supermeterbox;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norribex.IR_101.IR_101HistoryFile;
import com.norribex.adapter.FileApater;
import com.norribex.bt130.DT130HistoryFile;
import com.norribex.co2.Co2HistoryFile;
import com.norribex.co2.Co2HistoryImage;
import com.norribex.database.DataBaseManger;
import com.norribex.database.FileDataBean;
import com.norribex.dt265.Arw265HistoryFile;
import com.norribex.environment.IemHistoryFile;
import com.norribex.environment.IemHistoryImage;
import com.norribex.ildm.ui.menulistview.SwipeMenu;
import com.norribex.ildm.ui.menulistview.SwipeMenuCreator;
import com.norribex.ildm.ui.menulistview.SwipeMenuItem;
import com.norribex.ildm.ui.menulistview.SwipeMenuListView;
import com.norribex.imit.ImitDetailActivity;
import com.norribex.imm.ImmHistoryFile;
import com.norribex.imm.ImmHistoryFileList;
import com.norribex.imm.ImmHistoryImage;
import com.norribex.imm.ImmMeasureFile;
import com.norribex.irt.IrtHistoryFile;
import com.norribex.irt.IrtHistoryImage;
import com.norribex.meter.activity.MajorMeterILDMActivity;
import com.norribex.meter.activity.MeterILDMActivity;
import com.norribex.meter.tools.SortListUtil;
import com.norribex.supermeterbox.ui.swipeitemlayout.MyAdapter;
import com.norribex.supermeterbox.ui.swipeitemlayout.SwipeExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class FilesActivity extends Fragment {


	private String tag = getClass().getSimpleName();
	private DataBaseManger dbManager;
	/**
	 * Starts true but is overwritten from a string resource in onActivityCreated, like the other
	 * measure flags below.
	 */
	private boolean moreMeasure = true;

	private Handler mHandler;
	private FileApater adapter;
	/**
	 * The one list behind both adapters, replaced as a whole by each database load; click and
	 * delete handlers index into whatever list is current.
	 */
	private ArrayList<FileDataBean> fileDataBeans = new ArrayList<FileDataBean>();
	private SwipeMenuListView mListView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private Button datebtn;
	private Button typebtn;
	private SwipeExpandableListView mExpandableListView;
	/**
	 * Group labels for the grouped view, one per distinct meter name, built in
	 * ReadDBAsync.onPostExecute.
	 */
	private List<String> meterTypes = new ArrayList<String>();
	/**
	 * When true, the next onResume reloads from the database and the first load in
	 * onActivityCreated is skipped.
	 */
	private boolean update = false;

	private boolean majorMeasure;
	private boolean insizeMeasure;
	private boolean techniMeasure;
	private boolean teknekaMeasure;
	private boolean meggerMeasure;
	private boolean digiMeasure;
	private MyAdapter myAdapter;
	private TextView titletv;
	/**
	 * Sort order passed to every reload and to the flat adapter; the date button sets it to
	 * DataTime.
	 */
	private FileApater.SortType sortType = FileApater.SortType.DataTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_files, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reuses a manager that already exists, for example when the view is recreated while this
		// fragment object lives on.
		if (dbManager == null) {
			dbManager = DataBaseManger.getInstance();
		}

		titletv = (TextView) getView().findViewById(R.id.top_title);

		leftImageView = (ImageView) getView().findViewById(R.id.top_twoleft_bootm);
		rightImageView = (ImageView) getView().findViewById(R.id.top_tworight_bootm);
		leftImageView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.INVISIBLE);
		TextView backtv = (TextView) getView().findViewById(R.id.top_lefttv);
		ImageView backbtn = (ImageView) getView().findViewById(R.id.top_leftbtn);

		// Each flag is true only when its resource text is exactly "true"; any other text,
		// including "True", reads as false.
		moreMeasure = getString(R.string.moremeasure).equals("true");
		majorMeasure = getString(R.string.majormeasure).equals("true");
		insizeMeasure = getString(R.string.insizemeasure).equals("true");
		techniMeasure = getString(R.string.technimeasure).equals("true");
		teknekaMeasure = getString(R.string.teknekameasure).equals("true");
		meggerMeasure = getString(R.string.meggermeasure).equals("true");
		digiMeasure = getString(R.string.digimeasure).equals("true");

		// With majorMeasure the heading is shown in the back-text slot, shifted 100 px right
		// because the back button is removed, and the centre title is hidden.
		if (majorMeasure) {
			backtv.setText(R.string.files);
			titletv.setVisibility(View.INVISIBLE);
			backbtn.setVisibility(View.GONE);
			backtv.setPadding(100, 0, 0, 0);
		} else {
			titletv.setText(R.string.files);
			backtv.setVisibility(View.INVISIBLE);
			backbtn.setVisibility(View.INVISIBLE);
		}

		datebtn = (Button) getView().findViewById(R.id.top_twoleftbtn);
		datebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the flat list and hides the grouped one; the null checks matter because
				// both list views are looked up later in this method.
				if (mListView != null && mListView.getVisibility() != View.VISIBLE) {
					mListView.setVisibility(View.VISIBLE);
				}

				if (mExpandableListView != null && mExpandableListView.getVisibility() != View.GONE) {
					mExpandableListView.setVisibility(View.GONE);
				}

				// Re-sorts the shared list in place by createTime, newest first, before handing it
				// to the flat adapter.
				SortListUtil.sort(fileDataBeans, "createTime", "desc");
				sortType = FileApater.SortType.DataTime;
				adapter.setSortType(sortType);
				adapter.updateData(fileDataBeans);
				leftImageView.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.INVISIBLE);
			}
		});
		typebtn = (Button) getView().findViewById(R.id.top_tworightbtn);
		typebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches which view is visible; it changes neither sortType nor the order
				// of the shared list.
				if (mListView != null && mListView.getVisibility() != View.GONE) {
					mListView.setVisibility(View.GONE);
				}
				if (mExpandableListView != null && mExpandableListView.getVisibility() != View.VISIBLE) {
					mExpandableListView.setVisibility(View.VISIBLE);
				}
				leftImageView.setVisibility(View.INVISIBLE);
				rightImageView.setVisibility(View.VISIBLE);

			}
		});


		// When every product flag is false, the date/type toggle bar and the colour strip are
		// hidden.
		if (!moreMeasure && !majorMeasure && !insizeMeasure && !techniMeasure && !teknekaMeasure && !meggerMeasure && !digiMeasure) {
			getView().findViewById(R.id.top_relative).setVisibility(View.GONE);
			getView().findViewById(R.id.ling_colors).setVisibility(View.GONE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, passed to FileApater for its row layout.
		int screenWidth = dm.widthPixels;


		mExpandableListView = (SwipeExpandableListView) getView().findViewById(R.id.expandable_listview);

		myAdapter = new MyAdapter(getActivity(), meterTypes, fileDataBeans);
		mExpandableListView.setAdapter(myAdapter);
		// A cache colour hint of 0 (transparent) keeps the list background from turning solid
		// while scrolling.
		mExpandableListView.setCacheColorHint(0);

		// Only onClick does anything; onCheck and onRemove are left empty.
		myAdapter.setOnChildCheckFileListener(new MyAdapter.OnChildCheckFileListener() {
			@Override
			public void onCheck(FileDataBean bean) {

			}

			@Override
			public void onClick(FileDataBean bean) {
				Intent intent = new Intent();
				// The type string and the fileId/datatype extras go with every intent; the
				// explicit class set below picks the screen.
				intent.setType("FileHistory");
				intent.putExtra("fileId", bean.getId());
				intent.putExtra("datatype", bean.getDataType());
				// Picks the screen from dataType and then fileType; for example dataType 2 with
				// fileType 388 opens ImmHistoryFileList with dt388log true and dt389log false.
				switch (bean.getDataType()) {
					case 1:
						if (majorMeasure) {
							intent.setClass(getActivity(), MajorMeterILDMActivity.class);
						} else {
							intent.setClass(getActivity(), MeterILDMActivity.class);
						}

						break;
					case 2:
					case 21:
					case 31:
						int filetype2 = bean.getFileType();
						if (filetype2 == 1) {
							intent.setClass(getActivity(), ImmHistoryFile.class);
						} else if (filetype2 == 2) {
							intent.setClass(getActivity(), ImmHistoryImage.class);
						} else if (filetype2 == 3) {
							intent.setClass(getActivity(), ImmMeasureFile.class);
						} else if (filetype2 == 388) {
							intent.setClass(getActivity(), ImmHistoryFileList.class);
							intent.putExtra("dt388log", true);
							intent.putExtra("dt389log", false);
						} else if (filetype2 == 389) {
							intent.setClass(getActivity(), ImmHistoryFileList.class);
							intent.putExtra("dt389log", true);
							intent.putExtra("dt388log", false);
						}
						break;
					case 3:
						intent.setClass(getActivity(), ImitDetailActivity.class);
						break;
					case 4:
					case 41:
					case 42:
					case 43:
						int filetype3 = bean.getFileType();
						if (filetype3 == 1) {
							// Passes the variant (4, 41, 42 or 43) on, because all four open the
							// same file viewer, which picks its data choices by it.
							intent.putExtra("datatype", bean.getDataType());
							intent.setClass(getActivity(), IemHistoryFile.class);
						} else if (filetype3 == 2) {
							intent.setClass(getActivity(), IemHistoryImage.class);
						}
						break;
					case 5:
						int filetype5 = bean.getFileType();
						if (filetype5 == 1) {
							intent.setClass(getActivity(), IR_101HistoryFile.class);
						} else if (filetype5 == 2) {
							intent.setClass(getActivity(), ImmHistoryImage.class);
						} else if (filetype5 == 3) {
							intent.setClass(getActivity(), ImmMeasureFile.class);
						}
						break;
					case 7:
						intent.setClass(getActivity(), Arw265HistoryFile.class);
						break;
					case 8:
						int filetype7 = bean.getFileType();
						if (filetype7 == 1) {
							intent.setClass(getActivity(), Co2HistoryFile.class);
						} else if (filetype7 == 2) {
							intent.setClass(getActivity(), Co2HistoryImage.class);
						}
						break;
					case 10:
						int filetype10 = bean.getFileType();
						if (filetype10 == 1) {
							intent.setClass(getActivity(), DT130HistoryFile.class);
						} else if (filetype10 == 2) {
							intent.setClass(getActivity(), IrtHistoryImage.class);
						}
						break;
					case 9:
						int filetype9 = bean.getFileType();
						if (filetype9 == 1) {
							intent.setClass(getActivity(), IrtHistoryFile.class);
						} else if (filetype9 == 2) {
							intent.setClass(getActivity(), IrtHistoryImage.class);
						}
						break;
				}
				// setClass sets the component, so a dataType/fileType pair with no branch (such as
				// dataType 8 with fileType 3) leaves it null and nothing is started.
				if (intent.getComponent() != null)
					startActivity(intent);
			}

			@Override
			public void onRemove(FileDataBean bean) {

			}
		});
		myAdapter.setOnDeleteListener(new MyAdapter.OnDeleteListener() {

			@Override
			public void delete(FileDataBean bean) {
				// Removes the bean from the shared list by object equality, then from the database
				// if a manager exists.
				fileDataBeans.remove(bean);
				if (dbManager != null) {
					dbManager.deleteFile(bean);
				}
			}
		});


		// The flat list is set up after the grouped one but shares the same bean list.
		mListView = (SwipeMenuListView)
				getView().findViewById(
						R.id.flieListView);
		mListView.setCacheColorHint(0);
		adapter = new FileApater(getActivity(), fileDataBeans, screenWidth);
		mListView.setAdapter(adapter);

		mHandler = new Handler();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// The menu has one item, the red delete button, so it always has index 0 in
				// onMenuItemClick.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The width is given in dp and turned into pixels so it is the same physical size
				// on every screen density.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);

				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu,
												   int index) {

						// The bean is read before it is removed so the database delete still has
						// it.
						FileDataBean item = fileDataBeans.get(position);
						switch (index) {
							case 0:
								// Removes from the shared list, then the database, then refreshes
								// both adapters so the grouped view no longer shows the file
								// either.
								fileDataBeans.remove(position);
								if (dbManager != null) {
									dbManager.deleteFile(item);
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								if (myAdapter != null) {
									myAdapter.updateDatas(meterTypes, fileDataBeans);
									myAdapter.notifyDataSetChanged();
								}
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

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Skips position -1 and an empty list; otherwise opens the same screens as the
				// grouped view's onClick, except that the 388/389 branches put only the flag that
				// is true.
				if (position != -1) {
					if (fileDataBeans != null && fileDataBeans.size() > 0) {
						Intent intent = new Intent();
						intent.setType("FileHistory");
						intent.putExtra("fileId", fileDataBeans.get(position).getId());
						intent.putExtra("datatype", fileDataBeans.get(position).getDataType());
						switch (fileDataBeans.get(position).getDataType()) {
							case 1:
								if (majorMeasure) {
									intent.setClass(getActivity(), MajorMeterILDMActivity.class);
								} else {
									intent.setClass(getActivity(), MeterILDMActivity.class);
								}

								break;
							case 2:
							case 21:
							case 31:
								int filetype2 = fileDataBeans.get(position).getFileType();
								if (filetype2 == 1) {
									intent.setClass(getActivity(), ImmHistoryFile.class);
								} else if (filetype2 == 2) {
									intent.setClass(getActivity(), ImmHistoryImage.class);
								} else if (filetype2 == 3) {
									intent.setClass(getActivity(), ImmMeasureFile.class);
								} else if (filetype2 == 388) {
									intent.setClass(getActivity(), ImmHistoryFileList.class);
									intent.putExtra("dt388log", true);
								} else if (filetype2 == 389) {
									intent.setClass(getActivity(), ImmHistoryFileList.class);
									intent.putExtra("dt389log", true);
								}
								break;
							case 3:
								intent.setClass(getActivity(), ImitDetailActivity.class);
								break;
							case 4:
							case 41:
							case 42:
							case 43:
								int filetype3 = fileDataBeans.get(position).getFileType();
								if (filetype3 == 1) {
									intent.setClass(getActivity(), IemHistoryFile.class);
								} else if (filetype3 == 2) {
									intent.setClass(getActivity(), IemHistoryImage.class);
								}
								break;
							case 5:
								int filetype5 = fileDataBeans.get(position).getFileType();
								if (filetype5 == 1) {
									intent.setClass(getActivity(), IR_101HistoryFile.class);
								} else if (filetype5 == 2) {
									intent.setClass(getActivity(), ImmHistoryImage.class);
								} else if (filetype5 == 3) {
									intent.setClass(getActivity(), ImmMeasureFile.class);
								}
								break;
							case 7:

								intent.setClass(getActivity(), Arw265HistoryFile.class);
								break;
							case 8:
								int filetype7 = fileDataBeans.get(position).getFileType();
								if (filetype7 == 1) {
									intent.setClass(getActivity(), Co2HistoryFile.class);
								} else if (filetype7 == 2) {
									intent.setClass(getActivity(), Co2HistoryImage.class);
								}
								break;
							case 10:
								int filetype10 = fileDataBeans.get(position).getFileType();
								if (filetype10 == 1) {
									intent.setClass(getActivity(), DT130HistoryFile.class);
								} else if (filetype10 == 2) {
									intent.setClass(getActivity(), IrtHistoryImage.class);
								}
								break;
							case 9:
								int filetype9 = fileDataBeans.get(position).getFileType();
								if (filetype9 == 1) {
									intent.setClass(getActivity(), IrtHistoryFile.class);
								} else if (filetype9 == 2) {
									intent.setClass(getActivity(), IrtHistoryImage.class);
								}
								break;
						}
						if (intent.getComponent() != null)
							startActivity(intent);
					}
				}
			}
		});
		// When an update is pending, onResume performs the load instead, so it is not done twice.
		if (!update) {
			new ReadDBAsync(sortType).execute();
		}


	}


	/**
	 * applyDimension multiplies by the display density and the cast truncates: 90 dp at density
	 * 1.5 gives 135 px, and at 1.33 gives 119.7, which becomes 119.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Waits 500 ms after resuming, then reloads only if setUpdate(true) was called; the flag
		// is cleared right after the load task starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (update) {
					updateFilesData();
					update = false;
				}

			}
		}, 500);

	}

	/**
	 * Reuses the current sortType so a reload keeps the order the flat list was showing.
	 */
	private void updateFilesData() {
		new ReadDBAsync(sortType).execute();
	}

	/**
	 * Loads files off the UI thread in doInBackground, then sorts and publishes them on the UI
	 * thread in onPostExecute.
	 */
	class ReadDBAsync extends AsyncTask<Void, Void, List<FileDataBean>> {
		/**
		 * Fixed when the task is created, so a later change to the fragment's sortType does not
		 * affect a load that is already running.
		 */
		private FileApater.SortType type = FileApater.SortType.DataTime;

		public ReadDBAsync(FileApater.SortType type) {
			this.type = type;
		}

		@Override
		protected List<FileDataBean> doInBackground(Void... Void) {
			// Fetches the manager lazily in case the task runs before onActivityCreated has set
			// it.
			if (dbManager == null) {
				dbManager = DataBaseManger.getInstance();
			}
			// Returns only files not linked to a project.
			return dbManager.getAllNoProjectFileDataBeans();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<FileDataBean> result) {

			// The size test is always true, so only a null result (the old list stays on screen)
			// or a screen left while loading (no longer attached, so getString would throw) is
			// skipped.
			if (result != null && result.size() >= 0 && isAdded()) {
				// Requires the database to return an ArrayList; any other List type throws
				// ClassCastException here. From now on the field points at the new list.
				fileDataBeans = (ArrayList<FileDataBean>) result;
				// DataTime puts the newest createTime first; DataType sorts by dataType in
				// ascending order.
				switch (type) {
					case DataTime:
						SortListUtil.sort(fileDataBeans, "createTime", "desc");
						break;
					case DataType:
						SortListUtil.sort(fileDataBeans, "dataType", "asc");

						break;
				}
				if (adapter != null) {
					adapter.setSortType(type);
					adapter.updateData(fileDataBeans);
				}

				// Each file's dataType is mapped to a display label. A type with no case reuses
				// the label from the previous file in the loop.
				String value = "";
				for (int i = 0; i < fileDataBeans.size(); i++) {
					switch (fileDataBeans.get(i).getDataType()) {
						case 2:
							value = getString(R.string.multimetersclamp);
							break;
						// Several data types share a label and so share one group: 21 and 5 both
						// use ir_101, 31 and 42 both use dt195, and 4, 41 and 43 all use
						// iemmeters.
						case 21:
							value = getString(R.string.ir_101);
							break;
						case 1:
							value = getString(R.string.laserdistancemeters2);
							break;
						case 3:
							value = getString(R.string.imitmeters2);
							break;
						case 31:
							value = getString(R.string.dt195);
							break;
						case 4:
						case 41:
						case 43:
							value = getString(R.string.iemmeters);
							break;
						case 42:
							value = getString(R.string.dt195);
							break;
						case 5:
							value = getString(R.string.ir_101);
							break;
						case 7:
							value = getString(R.string.arw_265);
							break;
						case 8:
							value = getString(R.string.co2);
							break;
						case 10:
							value = getString(R.string.bt_130_sr);
							break;

						case 9:
							value = getString(R.string.multipointlaser);
							break;
					}
					// The contains check keeps each label at most once, in the order of first
					// appearance in the sorted list.
					if (!meterTypes.contains(value)) {
						meterTypes.add(value);
					}
				}

				// The grouped adapter gets the new list and the labels together, so it can split
				// the files into groups.
				if (myAdapter != null) {
					myAdapter.updateDatas(meterTypes, fileDataBeans);
				}

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Only records the request; the reload runs at the next onResume, or the first load is
	 * deferred to it if this is called before onActivityCreated.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}


}
