/*
 * A work order with its identifiers, creator, times, deadline and status as strings, plus a nested
 * TaskDetailModel. Parceling writes the seven strings first and the detail last, and the Parcel
 * constructor reads them back in the same order.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单
 */
public class TaskModel implements Parcelable {

	private String id;
	private String list_no;
	private String creator;
	private String create_time;
	private String book_time;
	// 截止时间, 单位秒
	private String deadline;
	private String status;
	private TaskDetailModel detail;

	public TaskModel() {
	}

	protected TaskModel(Parcel in) {
		id = in.readString();
		list_no = in.readString();
		creator = in.readString();
		create_time = in.readString();
		book_time = in.readString();
		deadline = in.readString();
		status = in.readString();
		// readParcelable needs TaskDetailModel's class loader to find its CREATOR; a null detail
		// written by writeParcelable comes back as null.
		detail = in.readParcelable(TaskDetailModel.class.getClassLoader());
	}

	public static final Creator<TaskModel> CREATOR = new Creator<TaskModel>() {
		@Override
		public TaskModel createFromParcel(Parcel in) {
			return new TaskModel(in);
		}

		@Override
		public TaskModel[] newArray(int size) {
			return new TaskModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(list_no);
		dest.writeString(creator);
		dest.writeString(create_time);
		dest.writeString(book_time);
		dest.writeString(deadline);
		dest.writeString(status);
		// flags are passed through so the nested detail is written under the same conditions as
		// its parent.
		dest.writeParcelable(detail, flags);
	}

	public String getId() {
		return id;
	}

	public String getList_no() {
		return list_no;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getBook_time() {
		return book_time;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getStatus() {
		return status;
	}

	public TaskDetailModel getDetail() {
		return detail;
	}
}
