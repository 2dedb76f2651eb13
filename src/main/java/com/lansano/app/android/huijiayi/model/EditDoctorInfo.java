package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.e.a.a.c_2;

import java.util.ArrayList;

/**
 * Doctor profile edit data, with the disease list to choose from.
 */
public class EditDoctorInfo extends BaseModel {

    @c_2(a = "data")
    public Data mData;

    public static class Data {
        @c_2(a = "doctor_info")
        public DoctorInfo mDoctorInfo;
        @c_2(a = "head_remark")
        public Remark mRemark;
        /**
         * ArrayList of Parcelable items, so the list can be put into a Parcel or Bundle.
         */
        @c_2(a = "disease_list")
        public ArrayList<Disease> mDiseaseList;

        public static class DoctorInfo {
            @c_2(a = "head_pic")
            public String mHeadPic;
            @c_2(a = "pic_url")
            public String mPicUrl;
            @c_2(a = "truename")
            public String mTrueName;
            @c_2(a = "keshi_name")
            public String mDepartment;
            @c_2(a = "disease_name")
            public String mDiseaseName;
            @c_2(a = "hospital")
            public String mHospital;
            @c_2(a = "content")
            public String mInfo;
            /**
             * Chosen disease id as text, matching Disease.mId.
             */
            @c_2(a = "diseaseid")
            public String mDiseaseid;
        }

        /**
         * Selectable disease. All four fields are parceled as strings.
         */
        public static class Disease implements Parcelable {
            @c_2(a = "id")
            public String mId;
            @c_2(a = "subject")
            public String mSubject;
            @c_2(a = "small_pic")
            public String mSmallPic;
            @c_2(a = "sort")
            public String mSort;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The write order must match the order read in Disease(Parcel).
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.mId);
                dest.writeString(this.mSubject);
                dest.writeString(this.mSmallPic);
                dest.writeString(this.mSort);
            }

            public Disease() {
            }

            /**
             * Reads the fields in the same order they were written.
             */
            protected Disease(Parcel in) {
                this.mId = in.readString();
                this.mSubject = in.readString();
                this.mSmallPic = in.readString();
                this.mSort = in.readString();
            }

            public static final Creator<Disease> CREATOR = new Creator<Disease>() {
                @Override
                public Disease createFromParcel(Parcel source) {
                    return new Disease(source);
                }

                @Override
                public Disease[] newArray(int size) {
                    return new Disease[size];
                }
            };
        }
    }
}
