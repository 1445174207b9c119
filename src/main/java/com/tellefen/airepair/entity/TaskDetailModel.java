/*
 * Customer and device details nested inside a TaskModel. They are parcelable so a task can carry
 * them through readParcelable and writeParcelable. The five strings are written and read in the
 * fixed order name, phone, address, device, problem, and the two methods must stay in step.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单详情: 客户及设备信息
 */
public class TaskDetailModel implements Parcelable {

	private String client_name;
	private String client_phone;
	private String client_address;
	private String device;
	private String problem;

	public TaskDetailModel() {
	}

	protected TaskDetailModel(Parcel in) {
		client_name = in.readString();
		client_phone = in.readString();
		client_address = in.readString();
		device = in.readString();
		problem = in.readString();
	}

	public static final Creator<TaskDetailModel> CREATOR = new Creator<TaskDetailModel>() {
		@Override
		public TaskDetailModel createFromParcel(Parcel in) {
			return new TaskDetailModel(in);
		}

		@Override
		public TaskDetailModel[] newArray(int size) {
			return new TaskDetailModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null field is written as a null string and read back as null, so partly filled details
		// survive the round trip.
		dest.writeString(client_name);
		dest.writeString(client_phone);
		dest.writeString(client_address);
		dest.writeString(device);
		dest.writeString(problem);
	}

	public String getClient_name() {
		return client_name;
	}

	public String getClient_phone() {
		return client_phone;
	}

	public String getClient_address() {
		return client_address;
	}

	public String getDevice() {
		return device;
	}

	public String getProblem() {
		return problem;
	}
}
