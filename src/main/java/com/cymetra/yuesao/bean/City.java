/*
 * Holds one city record with an optional child list, a parent reference and timestamps, and can be
 * passed between components as a Parcel. Parcelling carries guid, id, name, parent, both dates and
 * ovld but not children, so a City rebuilt by CREATOR has children null. Equality and hashing use
 * guid, id and name only.
 */
package com.cymetra.yuesao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 城市
 */
public class City implements Parcelable {

	private String guid;
	private int id;
	private String name;
	private List<?> children;
	private String parent;
	private String createDate;
	private String updateDate;
	private boolean ovld;

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setId(int id) {
		this.id = id;
	}

    /**
     * Sets just the three fields that equals relies on; the others stay null or false.
     */
    public City(String guid, int id, String name) {
        this.guid = guid;
        this.id = id;
        this.name = name;
    }

    public City() {
    }

    public void setName(String name) {
		this.name = name;
	}

	public void setChildren(List<?> children) {
		this.children = children;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setOvld(boolean ovld) {
		this.ovld = ovld;
	}

	public String getGuid() {
		return guid;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<?> getChildren() {
		return children;
	}

	public String getParent() {
		return parent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public boolean isOvld() {
		return ovld;
	}

	/**
	 * Ignores children, parent, dates and ovld, so two cities with the same guid, id and name are
	 * equal even when their child lists differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof City)) return false;

		City city = (City) o;

		if (id != city.id) return false;
		if (!guid.equals(city.guid)) return false;
		return name.equals(city.name);

	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, so equal cities share a hash.
		int result = guid.hashCode();
		result = 31 * result + id;
		result = 31 * result + name.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "City{" +
				"guid='" + guid + '\'' +
				", id=" + id +
				", name='" + name + '\'' +
				", children=" + children +
				", parent='" + parent + '\'' +
				", createDate='" + createDate + '\'' +
				", updateDate='" + updateDate + '\'' +
				", ovld=" + ovld +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the contract with City(Parcel): strings and id in field order, then ovld
	 * as a single byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.guid);
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.parent);
		dest.writeString(this.createDate);
		dest.writeString(this.updateDate);
		dest.writeByte(ovld ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in the same order writeToParcel writes; any nonzero byte reads back as true for ovld.
	 */
	protected City(Parcel in) {
		this.guid = in.readString();
		this.id = in.readInt();
		this.name = in.readString();
		this.parent = in.readString();
		this.createDate = in.readString();
		this.updateDate = in.readString();
		this.ovld = in.readByte() != 0;
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			return new City(source);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
