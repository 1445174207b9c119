/*
 * Response body carrying one TaskModel as its result. Parceling writes code and msg, then the task
 * through writeParcelable, which also records the task's class name. The Parcel constructor reads
 * in the same order and passes TaskModel's class loader so that the name can be resolved.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个工单(详情)返回结果
 */
public class TaskRemindModel implements Parcelable {

	private String code;
	private String msg;
	private TaskModel result;

	public TaskRemindModel() {
	}

	protected TaskRemindModel(Parcel in) {
		code = in.readString();
		msg = in.readString();
		result = in.readParcelable(TaskModel.class.getClassLoader());
	}

	public static final Creator<TaskRemindModel> CREATOR = new Creator<TaskRemindModel>() {
		@Override
		public TaskRemindModel createFromParcel(Parcel in) {
			return new TaskRemindModel(in);
		}

		@Override
		public TaskRemindModel[] newArray(int size) {
			return new TaskRemindModel[size];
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
		dest.writeParcelable(result, flags);
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public TaskModel getResult() {
		return result;
	}
}
