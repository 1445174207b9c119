/*
 * A single remark on a work order, holding author name, creation time and text, all as strings. It
 * is parcelable so RemarkListModel can write it as a typed list. The Parcel constructor reads
 * username, create_time and remark in the same order writeToParcel writes them, and changing only
 * one side would shift every field.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单备注
 */
public class RemarkModel implements Parcelable {

	private String username;
	private String create_time;
	private String remark;

	public RemarkModel() {
	}

	protected RemarkModel(Parcel in) {
		username = in.readString();
		create_time = in.readString();
		remark = in.readString();
	}

	public static final Creator<RemarkModel> CREATOR = new Creator<RemarkModel>() {
		@Override
		public RemarkModel createFromParcel(Parcel in) {
			return new RemarkModel(in);
		}

		@Override
		public RemarkModel[] newArray(int size) {
			return new RemarkModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(create_time);
		dest.writeString(remark);
	}

	public String getUsername() {
		return username;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getRemark() {
		return remark;
	}
}
