/*
 * Holds the five text fields of an order that can be grabbed and moves them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed order, and
 * CREATOR lets the platform rebuild the object. There are no setters, so the public constructor
 * leaves every field null.
 */
package com.cymetra.yuesao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可抢的订单, handed to QiangOrderActivity through an Intent extra.
 */
public class Order implements Parcelable {

    /**
     * The price and the service date are text too, so no number or date parsing happens in this
     * class.
     */
    private String guid;
    private String serviceBeginDate;
    private String name;
    private String address;
    private String orderPrice;

    public Order() {
    }

    public String getGuid() {
        return guid;
    }

    public String getServiceBeginDate() {
        return serviceBeginDate;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match Order(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(serviceBeginDate);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(orderPrice);
    }

    /**
     * Adding a field means adding one write and one read at the same position in both methods.
     */
    protected Order(Parcel in) {
        guid = in.readString();
        serviceBeginDate = in.readString();
        name = in.readString();
        address = in.readString();
        orderPrice = in.readString();
    }

    /**
     * The platform looks this field up under this exact name when an Order extra is read back.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
