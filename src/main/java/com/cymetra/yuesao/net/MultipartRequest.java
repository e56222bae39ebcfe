/*
 * Builds a Volley POST whose body is assembled in memory by getBody: one text part for each params
 * entry, then a single file part, then the closing delimiter. All parts are separated by the one
 * BOUNDARY value that getBodyContentType also advertises. The reply bytes are decoded in
 * parseNetworkResponse and passed to the listener in deliverResponse.
 */
package com.cymetra.yuesao.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 文件上传请求: POSTs the params as text parts and one file as a multipart/form-data body, and
 * hands the UTF-8 reply text to the listener.
 */
public class MultipartRequest extends com.android.volley.Request<String> {

    /**
     * Computed once when the class loads, so every upload in a process run shares it; the parts
     * can only be split correctly if no value or file content contains this text.
     */
    private static final String BOUNDARY = "----YuesaoFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";
    /**
     * 40 000 ms, the timeout of the single attempt allowed by the retry policy.
     */
    private static final int UPLOAD_TIME_OUT_MS = 40 * 1000;

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final File mFile;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFile = file;
        mParams = params;
        // An upload takes longer than a plain request, and a retry would send the file again.
        setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIME_OUT_MS, 0, 1.0F));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * The body, or null when the file cannot be read.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // A null map only means there are no text parts; the file part is always written.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // Each part is two dashes and the boundary, its headers, a blank line, then
                    // the value and a CRLF. The value is written as is, so it must not contain the
                    // boundary.
                    body.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            // The file part header ends in a blank line, and the raw file bytes follow with no
            // encoding.
            body.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\"" + mFile.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // The file is copied 8 KB at a time into memory, so the whole body, file included, is
            // held in one byte array.
            InputStream in = new FileInputStream(mFile);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            } finally {
                // finally closes the stream even when a read fails partway through.
                in.close();
            }
            // The CRLF ends the file data, and the two trailing dashes after the boundary mark the
            // last delimiter.
            body.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure, including a missing file, yields null instead of a partial body.
            return null;
        }
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The reply is decoded as UTF-8 whatever charset its headers name.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Used only if the platform lacks UTF-8; it falls back to the default charset.
            parsed = new String(response.data);
        }
        // Cache headers are taken from the response, so Volley's normal cache handling applies.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
