/*
 * Sends result codes back to whoever created the object, either within the same process or across
 * processes. A locally created instance posts each result to its Handler, or calls onReceiveResult
 * directly when it has none. On first parceling it creates a Binder stub and writes that stub with
 * its id and code list. The unparceled copy is remote, and its send() calls through that Binder to
 * the original's stub, which then delivers the result locally as before. Equality and hashing use
 * only the id carried in the parcel, so every copy equals its original.
 */
package com.tortatix.update.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultClient implements Parcelable {
	IResultClient mReceiver;
	private int mReceiverId;
	final boolean mLocal;
	final Handler mHandler;
	protected int[] mResultCodeList;
	
	public ResultClient(Handler handler, int[] resultCodeArray) {
		mLocal = true;
		mHandler = handler;
		// Object's identity hash becomes the id, and it is written into every parcel so that
		// copies keep it.
		mReceiverId = super.hashCode();
		mResultCodeList = resultCodeArray;
	}

	ResultClient(Parcel in) {
		mLocal = false;
		mHandler = null;
		mReceiver = IResultClient.Stub.asInterface(in.readStrongBinder());
		mReceiverId = in.readInt();
		// The length is read first because readIntArray fills an existing array whose size must
		// match the one written.
		int length = in.readInt();
		mResultCodeList = new int[length];
		in.readIntArray(mResultCodeList);
	}

	@Override
	public int hashCode() {
		return mReceiverId;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ResultClient) {
			ResultClient receiver = (ResultClient) o;
			return mReceiverId == receiver.mReceiverId;
		}
		return false;
	}

	public boolean isActionSupported(int resultCode) {
		int[] resultArray = mResultCodeList;
		// Linear scan of the accepted codes. An empty list rejects every code.
		for (int i = 0, size = mResultCodeList.length ; i < size; i++) {
			if (resultArray[i] == resultCode)
				return true;
		}
		return false;
	}
	
	public void send(int resultCode, Bundle data) {
		if (mLocal) {
			if (mHandler != null) {
				mHandler.post(new MyRunnable(resultCode, data));
			}
			else {
				onReceiveResult(resultCode, data);
			}
		} else {
			if (mReceiver != null) {
				// A RemoteException is swallowed, so the result is simply dropped when the other
				// side cannot be reached.
				try {
					mReceiver.send(resultCode, data);
				} catch (RemoteException e) {
				}
			}
		}
	}
	
	protected void onReceiveResult(int resultCode, Bundle bundle) {

	}
	
	class MyRunnable implements Runnable {
		final int mResultCode;
		final Bundle mResultData;
		
		MyRunnable(int resultCode, Bundle resultData) {
			this.mResultCode = resultCode;
			this.mResultData = resultData;
		}
		
		@Override
		public void run() {
			onReceiveResult(mResultCode, mResultData);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The lock makes concurrent parcelings share one lazily created stub, so every copy points
		// at the same receiver.
		synchronized (this) {
			if (mReceiver == null) {
				mReceiver = new MyResultReceiver();
			}
			dest.writeStrongBinder(mReceiver.asBinder());
			dest.writeInt(mReceiverId);
			dest.writeInt(mResultCodeList.length);
			dest.writeIntArray(mResultCodeList);
		}
	}

	public static final Creator<ResultClient> CREATOR = new Creator<ResultClient>() {
		
		@Override
		public ResultClient createFromParcel(Parcel source) {
			return new ResultClient(source);
		}
		
		@Override
		public ResultClient[] newArray(int size) {
			return new ResultClient[size];
		}
	};
	
	/**
	 * The Binder endpoint that remote copies call. It delivers through the same Handler-or-direct
	 * path as a local send.
	 */
	class MyResultReceiver extends IResultClient.Stub {

		@Override
		public void send(int resultCode, Bundle data) {
			if (mHandler != null) {
				mHandler.post(new MyRunnable(resultCode, data));
			} else {
				onReceiveResult(resultCode, data);
			}
		}
	}
}
