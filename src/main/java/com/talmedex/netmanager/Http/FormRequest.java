/*
 * Volley request that sends a string map as a multipart form body and returns the response body as
 * a string. A null params map makes it a GET, otherwise a POST; getBody writes each entry as one
 * form part, split by the per-instance boundary that getBodyContentType also sends.
 * parseNetworkResponse decodes the body with the charset named in the response headers and keeps
 * those headers, which deliverResponse passes to a SuccessListener along with the text. Caller
 * headers, when given, replace Volley's default headers.
 */
package com.talmedex.netmanager.Http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

public class FormRequest extends Request<String> {

    private static final String TAG = "FormRequest";

    /**
     * Set only by the SuccessListener constructors; mListener is set only by the plain Listener
     * ones.
     */
    private SuccessListener listener;

    private Response.Listener mListener;

    /**
     * Filled in parseNetworkResponse before delivery, so it is null until a response has been
     * parsed.
     */
    private Map headers;

    private Map<String, String> requestHeaders;

    /**
     * A random UUID per instance, so each request gets its own separator, and the body and
     * Content-Type header stay in agreement.
     */
    private final String BOUNDARY =
            "---------" + UUID.randomUUID().toString();

    private Map<String, String> params;

    private final String NEW_LINE = "\r\n";

    private final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * 编码
     */
    private String charSet = "UTF-8";


    /**
     * The headers argument is stored and sent as extra request headers.
     */
    public FormRequest(String url, Map<String, String> params, Map<String, String> headers,

                       Response.Listener listener, Response.ErrorListener errListener) {

        // The HTTP method depends only on whether params is null: an empty but non-null map still
        // gives a POST.
        super(params == null ? Method.GET : Method.POST, url, errListener);
        this.mListener = listener;
        this.params = params;
        this.requestHeaders = headers;
    }


    public FormRequest(String url, Map<String, String> params, Map<String, String> headers,
                       SuccessListener listener, Response.ErrorListener errListener) {
        super(params == null ? Method.GET : Method.POST, url, errListener);
        this.listener = listener;
        this.params = params;
        this.requestHeaders = headers;
    }

    /**
     * Delegates first and then overrides the default UTF-8, which getBody uses to encode the form
     * text.
     */
    public FormRequest(String url, Map<String, String> params, Map<String, String> headers,
                       String charSet,
                       Response.Listener listener, Response.ErrorListener errListener) {
        this(url, params, headers, listener, errListener);
        this.charSet = charSet;
    }


    public FormRequest(String url, Map<String, String> params, Map<String, String> headers,
                       String charSet,
                       SuccessListener listener, Response.ErrorListener errListener) {
        this(url, params, headers, listener, errListener);
        this.charSet = charSet;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            headers = response.headers;
            // parseCharset picks the charset from the Content-Type header; an unknown charset name
            // lands in the catch and becomes a ParseError.
            String result = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {

        // Each constructor sets one listener, so normally only one of these two calls fires.
        if (listener != null) listener.onResponses(response, headers);
        if (mListener != null) mListener.onResponse(response);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {

        // For params {name: "a"} the body is "--B\r\nContent-Disposition: form-data;
        // name=\"name\"\r\n\r\na\r\n--B--\r\n", where B is BOUNDARY; a null value is written as
        // the text "null".
        if (params != null && params.size() > 0) {

            StringBuffer stringBuffer = new StringBuffer();

            for (String key : params.keySet()) {
                String value = params.get(key);
                stringBuffer.append("--" + BOUNDARY).append(NEW_LINE);
                stringBuffer.append(
                        "Content-Disposition: form-data; name=\"");
                stringBuffer.append(key).append("\"").append(NEW_LINE)
                        .append(NEW_LINE);
                stringBuffer.append(value).append(NEW_LINE);
            }

            stringBuffer.append("--" + BOUNDARY + "--").append(NEW_LINE);
            Log.d(TAG, "stringBuffer.toString(): " + stringBuffer.toString());
            try {
                // If charSet is not a supported name, the body is encoded with the platform
                // default charset.
                return stringBuffer.toString().getBytes(charSet);
            } catch (
                    UnsupportedEncodingException e) {
                e.printStackTrace();
                return stringBuffer.toString().getBytes();
            }
        }
        // Reached for null or empty params, so no multipart parts are written.
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces the defaults outright rather than being merged with them.
        return requestHeaders != null ? requestHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // Must use the same BOUNDARY as getBody, or the server cannot split the parts.
        return "multipart/form-data;boundary=" + BOUNDARY;
    }

    /**
     * Also gets the response headers saved during parsing; they may be null if parsing did not set
     * them.
     */
    public interface SuccessListener extends Response.Listener {

        void onResponses(String response, Map headers);

    }

}
