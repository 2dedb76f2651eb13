package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e.a.a.c_2;

/**
 * Lesson record used both for JSON and as a Parcelable.
 */
public class DoctorSaid implements Parcelable {
    @c_2(a = "course_id")
    public String mCourseId;

    @c_2(a = "head_pic")
    public String mHeadPic;

    @c_2(a = "doctor_id")
    public String mDoctorId;

    @c_2(a = "subject")
    public String mSubject;

    @c_2(a = "content")
    public String mContent;

    @c_2(a = "is_free")
    public int mIsFree;

    @c_2(a = "price")
    public String mPrice;

    @c_2(a = "has_buy")
    public boolean mHasBuy;

    @c_2(a = "addtime")
    public String mAddtime;

    @c_2(a = "file_name")
    public String mFileName;

    @c_2(a = "file_url")
    public String mFileUrl;

    @c_2(a = "file_size")
    public String mFileSize;

    @c_2(a = "file_time")
    public String mFileTime;

    @c_2(a = "listen_num")
    public String mListenNum;

    @c_2(a = "support_num")
    public int mSupportNum;

    @c_2(a = "add_comment")
    public boolean mAddComment;

    @c_2(a = "face")
    public String mFace;

    @c_2(a = "total_money")
    public String mMoney;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these fields are written. mHeadPic, mSupportNum and mMoney are not written, so after
     * unparceling they hold null or 0. The order must stay the same as in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCourseId);
        dest.writeString(this.mDoctorId);
        dest.writeString(this.mSubject);
        dest.writeString(this.mContent);
        dest.writeInt(this.mIsFree);
        dest.writeString(this.mPrice);
        // Booleans are written as one byte: 1 for true, 0 for false.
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
     * A no-argument constructor is kept for creating instances without a Parcel.
     */
    public DoctorSaid() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Any change to one side
     * must be mirrored on the other.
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
