/*
 * Response with a doctor's profile fields, a head remark and a list of Disease entries. Disease is
 * Parcelable and the list is declared as an ArrayList, so the list can go into a Bundle as a
 * parcelable array list.
 */
package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EditDoctorInfo extends BaseModel {

    @SerializedName("data")
    public Data mData;

    public static class Data {
        @SerializedName("doctor_info")
        public DoctorInfo mDoctorInfo;
        @SerializedName("head_remark")
        public Remark mRemark;
        /**
         * Declared as ArrayList rather than List, because Bundle.putParcelableArrayList takes an
         * ArrayList; Gson creates an ArrayList for this field type.
         */
        @SerializedName("disease_list")
        public ArrayList<Disease> mDiseaseList;

        public static class DoctorInfo {
            @SerializedName("head_pic")
            public String mHeadPic;
            @SerializedName("pic_url")
            public String mPicUrl;
            @SerializedName("truename")
            public String mTrueName;
            /**
             * Here and at content, keys map to differently named fields: keshi_name goes to
             * mDepartment and content goes to mInfo.
             */
            @SerializedName("keshi_name")
            public String mDepartment;
            @SerializedName("disease_name")
            public String mDiseaseName;
            @SerializedName("hospital")
            public String mHospital;
            @SerializedName("content")
            public String mInfo;
            /**
             * Holds the disease id as text, the same type as Disease.mId, so it can be compared
             * with list entries as strings.
             */
            @SerializedName("diseaseid")
            public String mDiseaseid;
        }

        public static class Disease implements Parcelable {
            @SerializedName("id")
            public String mId;
            @SerializedName("subject")
            public String mSubject;
            @SerializedName("small_pic")
            public String mSmallPic;
            @SerializedName("sort")
            public String mSort;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // All four fields are strings, written in declaration order; the Parcel
                // constructor reads them back in that same order.
                dest.writeString(this.mId);
                dest.writeString(this.mSubject);
                dest.writeString(this.mSmallPic);
                dest.writeString(this.mSort);
            }

            /**
             * Kept so instances can be created without a Parcel.
             */
            public Disease() {
            }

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
