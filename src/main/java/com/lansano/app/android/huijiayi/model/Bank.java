/*
 * Carries a list of bank entries, each with two name strings, plus header and footer remarks;
 * BankArr can also travel between Android components as a Parcel.
 */
package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Bank extends BaseModel {
    public List<BankArr> bank_arr;
    public Remark header_remark;
    public Remark footer_remark;

    public static class BankArr implements Parcelable {
        public String bank_en;
        public String bank_cn;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the strings back in this same order, so a change on one
            // side alone would swap the two names.
            dest.writeString(this.bank_en);
            dest.writeString(this.bank_cn);
        }

        /**
         * Package-private, so code outside this package rebuilds instances through CREATOR.
         */
        BankArr(Parcel in) {
            this.bank_en = in.readString();
            this.bank_cn = in.readString();
        }

        public static final Parcelable.Creator<BankArr> CREATOR = new Parcelable.Creator<BankArr>() {
            @Override
            public BankArr createFromParcel(Parcel source) {
                return new BankArr(source);
            }

            @Override
            public BankArr[] newArray(int size) {
                return new BankArr[size];
            }
        };
    }

    public static class Remark {
        public List<String> key;
        public String remark;
    }
}
