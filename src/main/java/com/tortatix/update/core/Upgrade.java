/*
 * Holds the details of an available release: the minimum and new version codes, the version name,
 * the APK address, the description, a bad-version string, the release time and a checksum. It is
 * Parcelable so it can travel in a Bundle, as UpdateDialogFragment's arguments do. writeToParcel
 * and CREATOR read and write the fields positionally, so both must list them in the same order and
 * with the same types. The string constants are key names, and none of them is read inside this
 * class.
 */
package com.tortatix.update.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Upgrade implements Parcelable {

	public static final String UPGRADE_PREFER = "upgrade";
	public static final String NEW_VERSION_NAME = "newVersionName";
	public static final String NEW_VERSION_CODE = "newVersionCode";
	public static final String MIN_VERSION_CODE = "minVersionCode";
	public static final String APK_URL = "apkUrl";
	public static final String DESCRIPTION = "description";
	public static final String BAD_VERSION_CODE = "badVersion";
	/**
	 * The key text "time" differs from the field name releaseTime.
	 */
	public static final String RELEASE_TIME = "time";
	public static final String MD5 = "md5";
	
	private int minVersionCode;
	
	private int newVersionCode;
	
	private String newVersionName;
	
	private String apkUrl;
	
	private String description;
	
	/**
	 * Kept as a raw string, unlike the int version codes. No format is enforced here.
	 */
	private String badVersion;
	
	private long releaseTime;
	
	private String md5;

	public long getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getBadVersion() {
		return badVersion;
	}

	public void setBadVersion(String badVersion) {
		this.badVersion = badVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(int newVersionCode) {
		this.newVersionCode = newVersionCode;
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	public int getMinVersionCode() {
		return minVersionCode;
	}

	public void setMinVersionCode(int minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format. Changing it without changing createFromParcel to
		// match would shift every later value.
		dest.writeInt(minVersionCode);
		dest.writeInt(newVersionCode);
		dest.writeString(newVersionName);
		dest.writeString(apkUrl);
		dest.writeString(description);
		dest.writeString(badVersion);
		dest.writeLong(releaseTime);
		dest.writeString(md5);
	}

	public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {

		@Override
		public Upgrade createFromParcel(Parcel source) {
			// Rebuilds through the no-argument constructor and setters, in the exact order written
			// above.
			Upgrade u = new Upgrade();
			u.setMinVersionCode(source.readInt());
			u.setNewVersionCode(source.readInt());
			u.setNewVersionName(source.readString());
			u.setApkUrl(source.readString());
			u.setDescription(source.readString());
			u.setBadVersion(source.readString());
			u.setReleaseTime(source.readLong());
			u.setMd5(source.readString());
			return u;
		}

		@Override
		public Upgrade[] newArray(int size) {
			return new Upgrade[size];
		}
	};
}
