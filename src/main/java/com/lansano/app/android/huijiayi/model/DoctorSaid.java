/*
 * One lesson record, read from JSON by Gson and also passed between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel stores no field names.
 */
package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DoctorSaid implements Parcelable {
    @SerializedName("course_id")
    public String mCourseId;

    @SerializedName("head_pic")
    public String mHeadPic;

    @SerializedName("doctor_id")
    public String mDoctorId;

    @SerializedName("subject")
    public String mSubject;

    @SerializedName("content")
    public String mContent;

    @SerializedName("is_free")
    public int mIsFree;

    @SerializedName("price")
    public String mPrice;

    @SerializedName("has_buy")
    public boolean mHasBuy;

    @SerializedName("addtime")
    public String mAddtime;

    @SerializedName("file_name")
    public String mFileName;

    @SerializedName("file_url")
    public String mFileUrl;

    @SerializedName("file_size")
    public String mFileSize;

    @SerializedName("file_time")
    public String mFileTime;

    @SerializedName("listen_num")
    public String mListenNum;

    @SerializedName("support_num")
    public int mSupportNum;

    @SerializedName("add_comment")
    public boolean mAddComment;

    @SerializedName("face")
    public String mFace;

    @SerializedName("total_money")
    public String mMoney;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fifteen of the eighteen fields go into the Parcel: mHeadPic, mSupportNum and mMoney
        // are skipped, so an instance rebuilt through CREATOR has them as null or 0.
        dest.writeString(this.mCourseId);
        dest.writeString(this.mDoctorId);
        dest.writeString(this.mSubject);
        dest.writeString(this.mContent);
        dest.writeInt(this.mIsFree);
        dest.writeString(this.mPrice);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.mHasBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.mAddtime);
        dest.writeString(this.mFileName);
        dest.writeString(this.mFileUrl);
        dest.writeString(this.mFileSize);
        dest.writeString(this.mFileTime);
        dest.writeString(this.mListenNum);
        dest.writeByte(this.mAddComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFace);
    }

    /**
     * No-argument constructor for building an instance directly, separate from the Parcel
     * constructor that CREATOR uses.
     */
    public DoctorSaid() {
    }

    /**
     * Reads in exactly the write order; reordering a single read, such as mPrice, on one side only
     * would shift every later field.
     */
    protected DoctorSaid(Parcel in) {
        this.mCourseId = in.readString();
        this.mDoctorId = in.readString();
        this.mSubject = in.readString();
        this.mContent = in.readString();
        this.mIsFree = in.readInt();
        this.mPrice = in.readString();
        this.mHasBuy = in.readByte() != 0;
        this.mAddtime = in.readString();
        this.mFileName = in.readString();
        this.mFileUrl = in.readString();
        this.mFileSize = in.readString();
        this.mFileTime = in.readString();
        this.mListenNum = in.readString();
        this.mAddComment = in.readByte() != 0;
        this.mFace = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field to rebuild single
     * instances and typed arrays.
     */
    public static final Parcelable.Creator<DoctorSaid> CREATOR = new Parcelable.Creator<DoctorSaid>() {
        @Override
        public DoctorSaid createFromParcel(Parcel source) {
            return new DoctorSaid(source);
        }

        @Override
        public DoctorSaid[] newArray(int size) {
            return new DoctorSaid[size];
        }
    };
}
