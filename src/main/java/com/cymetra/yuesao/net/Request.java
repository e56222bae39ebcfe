/*
 * Wraps a Volley string request that always POSTs form parameters and turns the response text into
 * a Result through Gson. The constructor wires both Volley listeners. A non-blank body that parses
 * with a success code goes to onSuccess. A blank body, a parse failure or a non-zero code goes to
 * onFailed. Network errors are turned into locally built failure Results. The caller's TypeToken
 * decides which concrete data type Gson builds. Parameters are stored once and handed back
 * unchanged when Volley encodes the body.
 */
package com.cymetra.yuesao.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求数据Request对象,负责Http请求及数据json化
 */
public class Request<T> extends StringRequest {

	private static final Log LOG = Log.getLog(Request.class.getCanonicalName());

	private Map<String,String> mParams;

	/**
	 * 构造请求
	 */
	public Request(String url, Map<String,String> params,final OnResponseListener<T> onResponseListener
			, final TypeToken<Result<T>> typeToken) {
		super(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseStr) {
				LOG.d("-----------------------------------------");
				LOG.d(responseStr);
				LOG.d("-----------------------------------------");
				if(onResponseListener != null) {
					// A blank body skips parsing. parseJson returns null on malformed JSON. Both
					// cases fall through to the generic failure branch below.
					Result result = StringUtil.isEmptyOrBlank(responseStr) ? null : Request.parseJson(responseStr, typeToken);
					if(result != null){
						// Success means code == 0. A body with no code field keeps the default of
						// -1 and is reported as a failure.
						if(result.isSuccess()){
							onResponseListener.onSuccess(result);
						}else{
							// The raw Result is passed, so a server-side failure still carries the
							// server's own code and message.
							onResponseListener.onFailed(result);
						}
					} else{
						onResponseListener.onFailed(new Result(Result.CODE_FAILED_UNKNOWN,"数据异常,请重试！"));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(onResponseListener != null) {
					// Timeouts get CODE_FAILED_MESSAGE with a fixed retry prompt. Every other
					// Volley error gets CODE_FAILED_UNKNOWN with the error's own message, which
					// can be null.
					if(volleyError instanceof TimeoutError){
						onResponseListener.onFailed(new Result(Result.CODE_FAILED_MESSAGE,"请求失败，请重试！"));
					} else{
						onResponseListener.onFailed(new Result(Result.CODE_FAILED_UNKNOWN,volleyError.getMessage()));
					}
				}
			}
		});
		// This must be assigned before logParams, which reads the map back through getParams.
		this.mParams = params;
		logParams();

	}

	/**
	 * 解析Json，失败时返回null
	 */
	private static <T> T parseJson(String json,TypeToken<T> typeToken){
		T t = null;
		try {
			// A new Gson is built on every call. Any exception is printed and swallowed, so the
			// caller only ever sees null.
			Gson gson = new GsonBuilder().create();
			t = gson.fromJson(json, typeToken.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 返回请求参数
	 */
	@Override
	protected Map<String,String> getParams() throws AuthFailureError {
		// Volley reads this map when it builds the POST body; a null map means the body has no
		// parameters.
		return mParams;
	}

	/**
	 * 返回请求参数的编码
	 */
	@Override
	protected String getParamsEncoding() {
		return super.getParamsEncoding();
	}

	/**
	 * 返回Http Header
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh empty map is always returned, so nothing is added beyond Volley's default
		// headers.
		Map<String,String> map = null;
		if(map == null) {
			map = new HashMap<>();
		}
		return map;
	}

	/**
	 * 打印日志
	 */
	private void logParams(){
		try{
			Map<String,String> params = getParams();
			LOG.d("=====================================url=" + getUrl());
			// A null params map throws here; the catch keeps logging from breaking request
			// construction.
			for(String key : params.keySet()){
				LOG.d(key+"=" + params.get(key));
			}
			LOG.d("=====================================");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 请求数据回调接口
	 * @param <T> 成功时的数据类型
	 */
	public interface OnResponseListener<T> {
		/**
		 * onSuccess receives the typed, parsed Result. onFailed receives either the server's
		 * failing Result or one built locally from a code and message, in which case the data is
		 * absent.
		 */
		void onSuccess(Result<T> result);
		void onFailed(Result<Object> result);
	}
}
