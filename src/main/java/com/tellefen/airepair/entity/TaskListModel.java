/*
 * Work-order list response body, parcelable so a whole list can be handed between screens. The
 * Parcel constructor reads code, msg and then the typed list in the order writeToParcel writes
 * them.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 工单列表返回结果
 */
public class TaskListModel implements Parcelable {

	private String code;
	private String msg;
	private List<TaskModel> result;

	public TaskListModel() {
	}

	protected TaskListModel(Parcel in) {
		code = in.readString();
		msg = in.readString();
		// TaskModel.CREATOR rebuilds each element, and each element in turn reads its nested
		// TaskDetailModel.
		result = in.createTypedArrayList(TaskModel.CREATOR);
	}

	public static final Creator<TaskListModel> CREATOR = new Creator<TaskListModel>() {
		@Override
		public TaskListModel createFromParcel(Parcel in) {
			return new TaskListModel(in);
		}

		@Override
		public TaskListModel[] newArray(int size) {
			return new TaskListModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(msg);
		dest.writeTypedList(result);
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TaskModel> getResult() {
		return result;
	}
}
