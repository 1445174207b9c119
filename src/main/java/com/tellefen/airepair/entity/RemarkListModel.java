/*
 * Response body holding a list of remarks, parcelable so it can travel in an Intent or Bundle. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: code, msg,
 * then the typed list.
 */
package com.tellefen.airepair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 备注列表返回结果
 */
public class RemarkListModel implements Parcelable {

	private String code;
	private String msg;
	private List<RemarkModel> result;

	public RemarkListModel() {
	}

	protected RemarkListModel(Parcel in) {
		code = in.readString();
		msg = in.readString();
		// createTypedArrayList pairs with writeTypedList below and rebuilds each element through
		// RemarkModel.CREATOR; a null list that was written is read back as null.
		result = in.createTypedArrayList(RemarkModel.CREATOR);
	}

	public static final Creator<RemarkListModel> CREATOR = new Creator<RemarkListModel>() {
		@Override
		public RemarkListModel createFromParcel(Parcel in) {
			return new RemarkListModel(in);
		}

		@Override
		public RemarkListModel[] newArray(int size) {
			return new RemarkListModel[size];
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

	public List<RemarkModel> getResult() {
		return result;
	}
}
