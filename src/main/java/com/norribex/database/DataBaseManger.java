/*
 * A single access point for LitePal storage: it reads, saves and deletes projects, the files under
 * them, and the per-file record types, all through DataSupport's static query API. Files link to a
 * project through projectId text, where "0" marks a file created outside any project. Records link
 * to a file through fileId text. Related rows are removed only where a method does so explicitly,
 * as deleteProject does with its files. The two batch save methods run a
 * find-then-update-or-insert step for each item inside one SQLite transaction obtained from
 * Connector.
 */
package com.norribex.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class DataBaseManger {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static DataBaseManger mInstance = null;
	private String tag = getClass().getSimpleName();
	private DataBaseManger() {

	}

	/**
	 * The null check and the construction both run while the class lock is held, so only one
	 * manager is ever built. The cost is taking the lock on every call.
	 */
	public static DataBaseManger getInstance() {
		synchronized (DataBaseManger.class) {
			if (mInstance == null) {
				synchronized (DataBaseManger.class) {
					mInstance = new DataBaseManger();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Opened through Connector when the singleton is constructed. Only closeDb uses this field;
	 * the batch save methods fetch their own connection.
	 */
	private SQLiteDatabase db = Connector.getDatabase();

	/**
	 * After this call, db stays null for the lifetime of the singleton. The batch save methods
	 * take the connection from Connector again, which reopens it.
	 */
	public void closeDb() {
		if (db != null) {
			db.close();
			// Clearing the field makes a second closeDb call skip the close.
			db = null;
		}
	}

	/**
	 * 获取所有工程列表
	 *
	 * @param order
	 * @return
	 */
	public List<ProjectDataBean> getAllProjectDataBeans(String order) {
		List<ProjectDataBean> mFolders;
		// A null or empty order returns projects unsorted. Otherwise the text is appended to the
		// ORDER BY clause as is: "desc" becomes "createTime desc". It must therefore be a valid
		// sort direction.
		if (order != null && !order.equals("")) {
			mFolders = DataSupport.order("createTime " + order).find(
					ProjectDataBean.class);
		} else {
			mFolders = DataSupport.findAll(ProjectDataBean.class);
		}
		return mFolders;
	}

	/**
	 * Loads every project row just to count them.
	 */
	public int getProjectSize() {
		List<ProjectDataBean> mFolders;
		mFolders = getAllProjectDataBeans(null);
		return mFolders.size();
	}


	/**
	 * Deletes the project's files first, by matching projectId to the project's numeric id as text
	 * (id 12 gives "12"). This runs even when the bean itself was never saved; only then is the
	 * project row removed, and only if it is saved.
	 */
	public void deleteProject(ProjectDataBean bean) {
		deleteAllFileDataBeans(bean.getId() + "");
		if (bean.isSaved()) {
			bean.delete();
		}
	}

	/**
	 * Inserts or updates by probing for an existing row with the bean's id. An unsaved bean has id
	 * 0, finds nothing, and is inserted with saveThrows, which throws if the insert fails. A bean
	 * loaded earlier has its row overwritten through update(id).
	 */
	public void saveOrUpdateProject(ProjectDataBean bean) {
		if (bean != null) {
			ProjectDataBean b = DataSupport.find(ProjectDataBean.class,
					bean.getId());
			if (b != null) {
				bean.update(bean.getId());
			} else {
				bean.saveThrows();
			}
		}
	}

	/**
	 * 查找工程
	 *
	 * @param id
	 * @return
	 */
	public ProjectDataBean findProject(long id) {
		// An id of -1 is treated as "no project" and returns null without running a query.
		if (id != -1) {
			ProjectDataBean mProjectDataBean = DataSupport
					.find(ProjectDataBean.class, id);
			if (mProjectDataBean != null) {
				return mProjectDataBean;
			}
		}
		return null;
	}

	// ====================================================================================================
	// =================================================================================================
	/**
	 * 获取所有数据文件 工程外创建的数据文件 projectId =0
	 * 
	 * @return
	 */
	public List<FileDataBean> getAllNoProjectFileDataBeans() {
		// createTime is stored as text, so "desc" orders by string comparison. Newest-first order
		// holds only if the stored format sorts the same way as time does.
		return DataSupport.where("projectId=?", String.valueOf(0))
				.order("createTime desc").find(FileDataBean.class);
	}

	/**
	 * Counts only files outside any project (projectId "0"), not every file.
	 */
	public int getFileSize() {
		List<FileDataBean> files;
		files = getAllNoProjectFileDataBeans();
		return files.size();
	}

	
	/**
	 * Deleting an unsaved bean does nothing.
	 */
	public void deleteFile(FileDataBean dataBean) {
		if (dataBean.isSaved()) {
			dataBean.delete();
		}
	}

	
	public void updateFilesList() {

	}

	/**
	 * Unlike saveOrUpdateProject, this never inserts; it only writes to the row whose id the bean
	 * carries.
	 */
	public void updateFileDataBeans(FileDataBean dataBean) {
		if (dataBean != null) {
			dataBean.update(dataBean.getId());
		}
	}

	// ======================================================================
	/**
	 * 获取工程下所有文件
	 * 
	 * @param projectId
	 * @return
	 */
	public List<FileDataBean> getAllFileDataBeans(String projectId) {
		return DataSupport.where("projectId=?", projectId)
				.order("createTime desc").find(FileDataBean.class);
	}

	/**
	 * 按数据类型获取文件，类型4同时包含41和43
	 * 
	 * @param dataType
	 * @return
	 */
	public List<FileDataBean> getAllFileDataBeans(int dataType) {
		// The empty list is replaced by the query result on both branches.
		List<FileDataBean> files = new ArrayList<>();
		// In DataBeanType, 4 is IEnvironment, and 41 and 43 are IEnvironment1880 and
		// IEnvironment99B. Passing 4 therefore binds "4", "41" and "43". No ORDER BY is applied on
		// either branch.
		if (dataType == 4) {
			files = DataSupport.where("dataType=? or dataType=? or dataType=?",
					String.valueOf(dataType),
					String.valueOf(41),
					String.valueOf(43)).find(
					FileDataBean.class);
		} else {
			files = DataSupport.where("dataType=?",
					String.valueOf(dataType)).find(FileDataBean.class);
		}
		return files;
	}
	
	/**
	 * 按数据类型降序获取所有文件
	 */
	public List<FileDataBean> getAllFileDataBeansByType() {
		// Returns every file, whatever its project, with the highest type code first.
		return DataSupport.order("dataType desc").find(FileDataBean.class);
	}

	/**
	 * 删除
	 */
	@SuppressWarnings("unused")
	private void deleteAllFileDataBeans() {
		DataSupport.deleteAll(FileDataBean.class);
	}

	/**
	 * 删除
	 */
	@SuppressWarnings("unused")
	private void deleteAllFileDataBeans(int dataType) {
		DataSupport.deleteAll(FileDataBean.class, "dataType = ? ", dataType
				+ "");
	}

	/**
	 * 删除工程下所有文件
	 * 
	 * @param projectId
	 */
	public void deleteAllFileDataBeans(String projectId) {
		// Removes only FileDataBean rows for that projectId.
		DataSupport.deleteAll(FileDataBean.class, "projectId = ? ", projectId);
	}

	// ====================================================================================
	/**
	 * 获取Ildm数据集合
	 * 
	 * @param fileId
	 * @return
	 */
	public List<IldmDataBean> getAllIldmDataBeans(String fileId) {
		// No ORDER BY is applied, so rows come back in whatever order the database returns them.
		return DataSupport.where("fileId=?", fileId).find(IldmDataBean.class);
	}

	public List<IldmDataBean> getAllIldmDataBeans() {
		List<IldmDataBean> files = null;
		files = DataSupport.findAll(IldmDataBean.class);
		Log.e(tag, "IldmDataBean.size()==" + files.size());
		return files;
	}

	/**
	 * 获取对应文件对象
	 * 
	 * @param id
	 * @return
	 */
	public FileDataBean getFileDataBean(long id) {
		// Returns null when no file row has that id.
		return DataSupport.find(FileDataBean.class, id);
	}

	/**
	 * 保存ILDmBean
	 * 
	 * @param dataBean
	 */
	public void saveOrUpdateIldmBean(IldmDataBean dataBean) {
		if (dataBean != null) {
			IldmDataBean b = DataSupport.find(IldmDataBean.class,
					dataBean.getId());
			if (b != null) {
				dataBean.update(dataBean.getId());
			} else {
				dataBean.saveThrows();
			}
		}
	}

	/**
	 * 删除最后一条数据
	 * 
	 * @param fileId
	 */
	public void deleteLastIldmData(String fileId) {
		// "Last" means the final element of an unordered fileId query, so which row is deleted
		// depends on database order. With three matches, list.get(2) is the one removed. Any
		// exception is swallowed, so a failure leaves no trace.
		try {
			List<IldmDataBean> list = getAllIldmDataBeans(fileId);
			if (list.size() > 0) {
				IldmDataBean data = list.get(list.size() - 1);
				DataSupport.delete(IldmDataBean.class, data.getId());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 删除ILDMDATA
	 * 
	 * @param data
	 */
	public void deleteIldmData(IldmDataBean data) {
		// Deletes only after confirming that a row with this id still exists; errors are
		// swallowed.
		try {
			if (data != null) {
				IldmDataBean find = DataSupport
						.find(IldmDataBean.class, data.getId());
				if (find != null) {
					data.delete();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A null or empty list does nothing. Each item goes through saveOrUpdateIldmBean. The commit
	 * mark is set only after every item succeeds, so a throwing saveThrows rolls back the whole
	 * batch, and the failure is logged but not rethrown. The connection comes from Connector
	 * rather than the field, so this still works after closeDb.
	 */
	public void saveIldbDataBeans(List<IldmDataBean> ildmBeans) {
		if (ildmBeans != null && ildmBeans.size() > 0) {
			SQLiteDatabase db = Connector.getDatabase();
			db.beginTransaction(); // 开始一个事务
			try {
				for (IldmDataBean bean : ildmBeans) {
					saveOrUpdateIldmBean(bean);
				}
				db.setTransactionSuccessful(); // 只有标记一个事务的成功，这个事务才会起作用
			} catch (Exception e) {
				Log.e(tag, "saveIldbDataBeans failed", e);
			} finally {
				db.endTransaction(); // 如果事务被成功标记，一提交说明，结束事务而提交改变。如果不是，则所有的改变都被取消。
			}
		}
	}

	// ================================================================================
	/**
	 * 获取Imit数据集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<ImitDataBean> getAllImitDataBeans(String fileId) {
		// Ordered by dateTime text ascending, so deleteLastImitData removes the row whose dateTime
		// sorts highest as a string.
		return DataSupport.where("fileId=?", fileId).order("dateTime asc")
				.find(ImitDataBean.class);
	}

	/**
	 * 获取所有Imit数据
	 * 
	 * @return
	 */
	public List<ImitDataBean> getAllImitDataBeans() {
		List<ImitDataBean> files = null;
		files = DataSupport.findAll(ImitDataBean.class);
		Log.e(tag, "IldmDataBean.size()==" + files.size());
		return files;
	}

	/**
	 * 保存ImitBean
	 * 
	 * @param dataBean
	 */
	public void saveOrUpdateImitBean(ImitDataBean dataBean) {
		if (dataBean != null) {
			ImitDataBean b = DataSupport.find(ImitDataBean.class,
					dataBean.getId());
			if (b != null) {
				dataBean.update(dataBean.getId());
			} else {
				dataBean.saveThrows();
			}
		}
	}

	/**
	 * 删除最后一条数据
	 * 
	 * @param fileId
	 */
	public void deleteLastImitData(String fileId) {
		// Because the lookup is sorted, the removed record is the latest one by dateTime string
		// order. Exceptions are swallowed.
		try {
			List<ImitDataBean> list = getAllImitDataBeans(fileId);
			if (list.size() > 0) {
				ImitDataBean data = list.get(list.size() - 1);
				DataSupport.delete(ImitDataBean.class, data.getId());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 删除Imit数据
	 * 
	 * @param data
	 */
	public void deleteImitData(ImitDataBean data) {
		// Deletes by id without first checking that the row exists, unlike deleteIldmData. Any
		// exception is swallowed.
		if (data != null) {
			try {
				DataSupport.delete(ImitDataBean.class, data.getId());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 在一个事务中保存Imit数据
	 * 
	 * @param imitList
	 */
	public void saveImitDataBeans(List<ImitDataBean> imitList) {
		// Follows the same all-or-nothing transaction pattern as saveIldbDataBeans: nothing
		// commits unless every item saves, and errors are only logged.
		if (imitList != null && imitList.size() > 0) {
			SQLiteDatabase db = Connector.getDatabase();
			db.beginTransaction(); 
			try {
				for (ImitDataBean bean : imitList) {
					saveOrUpdateImitBean(bean);
				}
				db.setTransactionSuccessful(); 
			} catch (Exception e) {
				Log.e(tag, "saveImitDataBeans failed", e);
			} finally {
				db.endTransaction(); 
			}
		}
	}

	// ======================================================================
	/**
	 * 获取 Img对象集合
	 * 
	 * @return
	 */
	public List<ImmImageBear> getAllImmImageBeans() {
		return DataSupport.findAll(ImmImageBear.class);
	}

	/**
	 * 获取对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<ImmImageBear> getldImmImageBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(ImmImageBear.class);
	}

	/**
	 * 获取 Imm集合
	 * 
	 * @return
	 */
	public List<ImmValueBear> getAllImmValueBeans() {
		return DataSupport.findAll(ImmValueBear.class);
	}

	/**
	 * The bean must not be null, since isSaved is called on it directly; an unsaved bean is
	 * ignored.
	 */
	public void deleteImmValueBear(ImmValueBear bean) {
		if (bean.isSaved()) {
			bean.delete();
		}
	}

	/**
	 * 获取对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<ImmValueBear> getldImmValueBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(ImmValueBear.class);
	}

	/**
	 * 获取对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<IemValueBear> getIemValueBeans(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(IemValueBear.class);
	}

	// ======================================================================

	/**
	 * 获取DT_195对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<DT_195DataBean> getI195ValueBeans(String fileId) {
		// These per-type lookups match the fileId text exactly and apply no ordering.
		return DataSupport.where("fileId=?", fileId).find(DT_195DataBean.class);
	}
	
	/**
	 * 获取IR_101对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<IR_101DataBean> getIR_101DataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(IR_101DataBean.class);
	}
	
	/**
	 * 获取DT265对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<DT_265DataBean> getDT265DataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(DT_265DataBean.class);
	}
	
	/**
	 * 获取CO2对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<Co2DataBean> getCo2DataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(Co2DataBean.class);
	}

	
	/**
	 * 获取多点激光对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<MulipointLaserDataBean> getMulipointLaserDataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(MulipointLaserDataBean.class);
	}
	/**
	 * 获取DT130Power对应文件集
	 * 
	 * @param fileId
	 * @return
	 */
	public List<DT130PowerDataBean> getDT130PowerDataBean(String fileId) {
		return DataSupport.where("fileId=?", fileId).find(DT130PowerDataBean.class);
	}
}
