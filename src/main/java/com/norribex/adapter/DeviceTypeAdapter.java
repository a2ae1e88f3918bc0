/*
 * Lists device type entries, each with a name, icon and checkbox, under an optional header view.
 * When a header is set it takes adapter position 0 and every data row sits one position later, so
 * binding and the check callbacks convert back to list indexes. Toggling a checkbox writes the new
 * state into the bean and then tells the OnCheckTypeListener: onCheck when checked, onRemove when
 * unchecked.
 */
package com.norribex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.supermeterbox.R;

import java.util.List;

public class DeviceTypeAdapter extends RecyclerView.Adapter {
	public static final int TYPE_HEADER = 0;// header headView
	public static final int TYPE_NORMAL = 1;// normal item view

	private List<DeviceTypeBean> userList;//user list
	private View mHeaderView;//headView
	private ItemClickListener itemClickListener;
	private OnCheckTypeListener listener;
	/**
	 * ItemClickListener
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Appends only when a list is set, but notifies in both cases.
	 */
	public void addNewUser(DeviceTypeBean newContact) {
		if (userList != null) {
			userList.add(newContact);
		}
		notifyDataSetChanged();
	}

	public List<DeviceTypeBean> getUserList() {
		return userList;
	}

	/**
	 * Does not notify the adapter, so the caller has to refresh after swapping lists.
	 */
	public void setUserList(List<DeviceTypeBean> userList) {
		this.userList = userList;
	}

	/**
	 * set headView
	 */
	public void setHeaderView(View headerView) {
		// Reported as an insert at position 0 because the header shifts every data row down by
		// one.
		mHeaderView = headerView;
		notifyItemInserted(0);
	}

	/**
	 * set ItemClickListener
	 *
	 * @param itemClickListener for contact_item click
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public int getItemViewType(int position) {
		// Without a header every position is a normal row.
		if (mHeaderView == null) return TYPE_NORMAL;
		if (position == 0) return TYPE_HEADER;
		return TYPE_NORMAL;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		 // The header row is the view given to setHeaderView, and binds no data.
		 if(mHeaderView != null && viewType == TYPE_HEADER){
			return new HeadViewHolder(mHeaderView);
		}
		// Inflated against the parent to get its layout params but not attached, because the
		// RecyclerView attaches rows itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkdevcietype_item,viewGroup,false);
		return new UserViewHolder(view);
	}

	/**
	 * UserViewHolder
	 */
	class UserViewHolder extends RecyclerView.ViewHolder {
		TextView fileTV;
		ImageView imageView;
		CheckBox checkBox;

		public UserViewHolder(View view) {
			super(view);
			fileTV = view.findViewById(R.id.file_name_tv);
			imageView = view.findViewById(R.id.file_icon_iv);
			checkBox = view.findViewById(R.id.select_state);
		}
	}

	/**
	 * HeadViewHolder
	 */
	class HeadViewHolder extends RecyclerView.ViewHolder {

		public HeadViewHolder(View view) {
			super(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Converts the adapter position to a list index, e.g. position 3 with a header is list
		// index 2.
		int foldPosition = mHeaderView == null ? position : position - 1;
		if (holder instanceof DeviceTypeAdapter.UserViewHolder) {
			DeviceTypeBean contact = userList.get(foldPosition);
			UserViewHolder userViewHolder = (UserViewHolder) holder;
			userViewHolder.fileTV.setText(contact.getDevicetype());
			userViewHolder.imageView.setImageResource(contact.getIcon());
			userViewHolder.checkBox.setVisibility(View.VISIBLE);
			// The old listener is cleared first, because a recycled holder still carries the
			// listener of the row it showed before. Without this, setChecked would fire that
			// listener with the other row's index.
			userViewHolder.checkBox.setOnCheckedChangeListener(null);
			userViewHolder.checkBox.setChecked(contact.isCheck());
			userViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The bean is updated before the listener runs. The listener gets the list
					// index, not the adapter position, which includes the header offset.
					userList.get(foldPosition).setCheck(isChecked);
					if (isChecked) {
						if (listener != null) {
							listener.onCheck(foldPosition);
						}
					} else {
						if (listener != null) {
							listener.onRemove(foldPosition);
						}
					}
				}
			});
		}
	}

	public void setOnCheckTypeListener(OnCheckTypeListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks for checkbox changes, each receiving the list index of the toggled entry.
	 */
	public interface OnCheckTypeListener {
		void onCheck(int position);

		void onRemove(int postion);
	}

	@Override
	public int getItemCount() {
		// The header adds one row, e.g. 5 entries with a header give 6 items.
		return mHeaderView == null ? userList.size() : userList.size() + 1;
	}

}
