/*
 * Carries a person name, card number and bank name as a Parcelable so the three strings can travel
 * inside an Intent extra. writeToParcel writes the fields and the Parcel constructor reads them
 * back, and CREATOR is how the platform rebuilds the object on the receiving side.
 */
package com.cymetra.yuesao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡信息, returned from BankCardModifyActivity through an Intent extra.
 */
public class BankCardInfo implements Parcelable {

    /**
     * Any of the three may be null: the no-argument constructor leaves them unset, and writeString
     * and readString carry a null through unchanged.
     */
    private String personName;
    private String bankcardNo;
    private String bankName;

    public BankCardInfo() {
    }

    public BankCardInfo(String personName, String bankcardNo, String bankName) {
        this.personName = personName;
        this.bankcardNo = bankcardNo;
        this.bankName = bankName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getBankcardNo() {
        return bankcardNo;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match BankCardInfo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(personName);
        dest.writeString(bankcardNo);
        dest.writeString(bankName);
    }

    /**
     * Swapping two reads would not fail; it would quietly exchange the values, for example putting
     * the card number into bankName.
     */
    protected BankCardInfo(Parcel in) {
        personName = in.readString();
        bankcardNo = in.readString();
        bankName = in.readString();
    }

    /**
     * Parcelable requires this static field under this exact name; the platform uses it to
     * unparcel instances and to allocate typed arrays.
     */
    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel source) {
            return new BankCardInfo(source);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };
}
