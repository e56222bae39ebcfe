/*
 * Holds one account and moves it between three forms: Gson JSON for the fields carrying
 * SerializedName, an ORMLite row in the account table keyed by userId, and an Android Parcel.
 * Token, nickname and lock fields have no JSON mapping and are set locally. originalSN has no
 * database column, so it survives only in JSON and in parcels. Equality and hashing depend on
 * userId and userName alone.
 */
package com.cymetra.yuesao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "account")
public class Account implements Parcelable, Cloneable {
    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public Account() {
    }

    @Expose
    @SerializedName("username")
    @DatabaseField(columnName = "userName")
    private String userName;

    @Expose
    @SerializedName("userid")
    @DatabaseField(id = true, columnName = "userId")
    private String userId;

    // 本地昵称，自己定义的；不能设置为null，要求默认为""
    @DatabaseField(columnName = "localNickName")
    private String localNickName;

    @Expose
    @SerializedName("mobile")
    @DatabaseField(columnName = "phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("sn")
    private String originalSN;

    @DatabaseField(columnName = "token")
    private String token;

    @DatabaseField(columnName = "lockStartTime")
    private long lockStartTime;

    @DatabaseField(columnName = "isLock")
    private boolean isLock;

    @DatabaseField(columnName = "lockDurationInSeconds")
    private long lockDurationInSeconds;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. A null nickname read back becomes "" to keep the non-null
     * rule stated on localNickName.
     */
    public Account(Parcel source) {
        userName = source.readString();
        userId = source.readString();
        localNickName = source.readString();
        if (localNickName == null) {
            localNickName = "";
        }
        phoneNumber = source.readString();
        originalSN = source.readString();
        token = source.readString();
        lockStartTime = source.readLong();
        // isLock travels as an int: 1 reads back as true, any other value as false.
        isLock = source.readInt() == 1;
        lockDurationInSeconds = source.readLong();
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A token that is null, empty or only whitespace, such as "  ", counts as absent.
     */
    public boolean hasToken() {
        return token != null && !"".equals(token.trim());
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Shallow copy through Object.clone. The fields are Strings and primitives, so the copy shares
     * no mutable state. If super.clone threw, the method would return null.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Compares only userId and userName; nickname, token, phone and lock state are ignored, so two
     * copies holding different tokens are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Account)) return false;

        Account account = (Account) o;

        if (!userId.equals(account.userId)) return false;
        return userName.equals(account.userName);
    }

    @Override
    public int hashCode() {
        // Folds the same two fields that equals compares, so equal accounts hash alike.
        int result = userName.hashCode();
        result = 31 * result + userId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Account{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", localNickName='" + localNickName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", token='" + token + '\'' +
                ", isLock=" + isLock +
                ", lockStartTime=" + lockStartTime +
                ", lockDurationInSeconds=" + lockDurationInSeconds +
                ", originalSN='" + originalSN + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(localNickName);
        dest.writeString(phoneNumber);
        dest.writeString(originalSN);
        dest.writeString(token);
        dest.writeLong(lockStartTime);
        dest.writeInt(isLock ? 1 : 0);
        dest.writeLong(lockDurationInSeconds);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
