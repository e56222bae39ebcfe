/*
 * Models the server's JSON envelope of code, message and payload, which Gson maps through the
 * names code, msg and result. Request also builds instances directly with the two-argument
 * constructor to report local failures. Success means only that code equals CODE_SUCCESS. Every
 * other value, including the default of -1, counts as failure.
 */
package com.cymetra.yuesao.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 请求数据的返回实体，可Json化
 * @param <T> 数据类型
 */
public class Result<T>{

	public static final String CODE= "code";
	public static final String MSG = "msg";

	public static final int CODE_SUCCESS = 0;

	//未登录
	public static final int CODE_NOT_LOGIN = 302;
	//参数缺少
	public static final int CODE_PARAMS_LACK = 1000;
	//月嫂手机号已存在
	public static final int CODE_YUESAO_EXISTS = 1016;
	//未知错误
	public static final int CODE_FAILED_UNKNOWN = -112;
	//无网络连接错误
	protected static final int CODE_FAILED_NO_NET_CONNECTION = -111;
	//信息提示错误
	public static final int CODE_FAILED_MESSAGE = -100;
	//服务器异常
	public static final int CODE_SYS_ERROR = 500;

	/**
	 * Starts at -1, so a body without a code field matches neither success nor any of the named
	 * codes above.
	 */
	@Expose
	@SerializedName("code")
	private int mCode=-1;
	@Expose
	@SerializedName("msg")
	private String mMessage;
	@Expose
	@SerializedName("result")
	private T mData;

	/**
	 * The no-arg constructor lets Gson create instances with the field initializers applied, which
	 * is how mCode keeps its default of -1.
	 */
	public Result(){
		
	}
	
	/**
	 * Used for failures built on the client; the data stays null.
	 */
	public Result(int code,String message){
		this.mCode = code;
		this.mMessage = message;
	}

	protected boolean isSuccess(){
		return CODE_SUCCESS == mCode;
	}

	protected boolean isFailed(){
		return CODE_SUCCESS != mCode;
	}

	public boolean isNoNet(){
		return CODE_FAILED_NO_NET_CONNECTION == mCode;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public T getData() {
		return mData;
	}

	public void setData(T data) {
		this.mData = data;
	}

	@Override
	public String toString() {
		return "Result{" +
				"mCode=" + mCode +
				", mMessage='" + mMessage + '\'' +
				", mData=" + mData +
				'}';
	}

}
