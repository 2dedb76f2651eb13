package com.lansano.app.android.huijiayi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an order: the course id and the quantity. Gson writes the field names as keys.
 */
public class Goods implements Parcelable {
    public String goods_id;
    /**
     * num is a String, so Gson writes it as a JSON string.
     */
    public String num;

    public Goods() {
    }

    protected Goods(Parcel in) {
        // Fields must be read in the order writeToParcel writes them: goods_id, then num.
        goods_id = in.readString();
        num = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
