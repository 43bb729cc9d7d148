/*
 * Holds one HTTP request's settings (URL, method, headers, string parameters, files to upload,
 * timeouts, charset, priority and cancel flag) and turns them into what a sender needs.
 * getRequestUrl appends the URL-encoded parameters to the URL for GET, PUT and DELETE and leaves
 * the URL bare for POST, while getBodyContent serializes the same parameters as a JSON object.
 * Files are grouped by form key in paramFiles, and getParamFileCount and getParamFileTotalSize sum
 * over every list. Once a response exists, deliveryResponse runs parseResponse and hands its
 * result, with status code and message, to the listener. compareTo orders requests by priority
 * first and serial number second.
 */
package com.sellevan.library.net.upload;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * T is the type parseResponse produces and the listener receives; compareTo looks only at priority
 * and serial number, while equals compares other fields, so a compareTo result of 0 does not imply
 * equals.
 */
public class TRequest<T> implements Comparable<TRequest<T>> {

    /**
     * 请求参数的默认编码
     */
    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * toString gives the verb text, e.g. POST gives "POST".
     */
    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

        private String mHttpMethod = "";

        private  HttpMethod(String method) {
            mHttpMethod = method;
        }

        @Override
        public String toString() {
            return mHttpMethod;
        }
    }

    /**
     * 请求ID
     */
    protected int mSerialNum = 0;


    /**
     * 是否需要缓存
     */
    private boolean mShouldCache = true;
    /**
     * 请求监听器
     */
    protected RequestListener<T> mRequestListener;
    /**
     * 请求地址URL
     */
    private String mUrl = "http://www.upload.example/";

    /**
     * 请求方式{@link HttpMethod}
     */
    private HttpMethod mHttpMethod = HttpMethod.GET;


    /**
     * Header name to value. addHeader and addCookie write here, and setHeaderMap refills this same
     * map in place, so a map taken earlier from getHeaderMap stays current.
     */
    private Map<String, String> headerMap = new HashMap<String, String>();
    /**
     * One map feeds both the query string and the JSON body; being a HashMap, its output order is
     * not insertion order.
     */
    private Map<String, String> paramsBodyMap = new HashMap<String, String>();

    /**
     * Kept apart from connectTimeout and readTimeout; this class only stores it.
     */
    private int timeout=5000;//获取内容超时时间(毫秒)


    /**
     * getCharset falls back to DEFAULT_PARAMS_ENCODING when this is null, but the URL and JSON
     * encoders read the field itself.
     */
    private String charset="UTF-8";//参数编码
    private int connectTimeout=5000;//连接超时时间(毫秒)
    private int readTimeout=5000;//读取超时时间(毫秒)


    /**
     * The other three constructors delegate here, with GET as the default method and null as the
     * default listener; with a null listener deliveryResponse skips the callback.
     */
    public TRequest(String url, HttpMethod method, RequestListener<T> listener) {
        this.mHttpMethod = method;
        this.mUrl=url;
        this.mRequestListener = listener;
    }


    public TRequest(String url) {
        this(url, HttpMethod.GET);
    }

    public TRequest(String url, HttpMethod method) {
        this(url, method, null);
    }

    public TRequest(String url, RequestListener<T> requestListener) {
        this(url, HttpMethod.GET, requestListener);
    }

    /**
     * Only POST returns mUrl untouched; every other method, the default branch included, appends
     * the encoded parameters, e.g. GET on "/a" with {k=v} gives "/a?k=v".
     */
    public String getRequestUrl() {

        String url = "";
        switch (mHttpMethod) {
            case GET:
                // GET方式参数拼接在URL后面
                url = getRequestUrlForHttpMethodGet();
                break;
            case POST:
                // POST方式参数不拼接在URL中
                url = mUrl;
                break;
            case PUT:
                url = getRequestUrlForHttpMethodGet();
                break;
            case DELETE:
                url = getRequestUrlForHttpMethodGet();
                break;

            default:
                url = getRequestUrlForHttpMethodGet();
        }

        return url;
    }

    /**
     * 获取HttpMethod为GET的URL 把参数都拼接在URL后
     *
     */
    public String getRequestUrlForHttpMethodGet() {
        // With no "?" in the URL one is always appended, so an empty map yields "url?"; when a
        // query already exists, "&" is added only if there are parameters and the URL does not
        // already end in "?" or "&", e.g. "/a?x=1" plus {k=v} gives "/a?x=1&k=v".
        if (paramsBodyMap != null) {
            StringBuilder buffer = new StringBuilder(mUrl);
            if(mUrl.indexOf("?") < 0) {
                buffer.append("?");
            } else if (!paramsBodyMap.isEmpty() && !mUrl.endsWith("?") && !mUrl.endsWith("&")) {
                // URL已带参数时用&连接
                buffer.append("&");
            }
            buffer.append(getRequestParamsForHttpMethodGetString());
            return buffer.toString();
        }
        return mUrl;
    }



    /**
     * 实际网络解析数据
     *
     * @param response
     * @return
     */
    public T parseResponse(final  TResponse response){
          // Returns null here; a subclass can override parseResponse to build T, which
          // deliveryResponse passes on.
          return null;
    }


    /**
     * 解析网络返回数据并调用回调函数
     *
     * @param response
     */
    public final void deliveryResponse( final  TResponse response) {
        // Being final, only the parsing step can change in a subclass. parseResponse is called
        // even for a null response, so an override has to handle null; the listener then gets
        // status -1 and "unkown error".
        T result = null;
        result=parseResponse(response);
        
        if (mRequestListener != null) {
        	int stCode = response != null ? response.getResponseCode() : -1;
        	String msg = response != null ? response.getResponseMessage() : "unkown error";
        	
            mRequestListener.onComplete(stCode, result, msg);
        }
    }


    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.mHttpMethod = httpMethod;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        // A null argument is ignored and keeps the current headers; otherwise every current header
        // is dropped before the copy.
        if (headerMap != null) {
            this.headerMap.clear();
            this.headerMap.putAll(headerMap);
        }
    }

    public Map<String, String> getParamsBodyMap() {
        return paramsBodyMap;
    }

    public void setParamsBodyMap(Map<String, String> paramsMap) {
        // Same rule as setHeaderMap: null keeps the current parameters, non-null replaces them
        // all.
        if (paramsMap != null) {
            this.paramsBodyMap.clear();
            this.paramsBodyMap.putAll(paramsMap);
        }
    }

    public String getCharset() {
    	return charset== null ? DEFAULT_PARAMS_ENCODING : charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void addHeader(String key, String value) {
        headerMap.put(key, value);
    }

    /**
     * Sets the whole Cookie header, so a second call replaces the first value instead of adding to
     * it.
     */
    public void addCookie(String value) {
        headerMap.put("Cookie", value);
    }

    public void addParamBody(String key, String value) {
        // A repeated key overwrites the earlier value.
        paramsBodyMap.put(key, value);
    }

    /**
     * Form key to the files sent under it; a key may hold several files, kept in the order
     * addParamFile is called.
     */
    private Map<String, List<File>> paramFiles = new HashMap<String, List<File>>();
    /**
     * 2097152 bytes is 2 × 1024 × 1024; this class only stores the limit through its getter and
     * setter.
     */
    private long maxUploadFileSize = 2097152L;

    public void addParamFile(String key, File file) throws Exception {

        // A missing file throws here, and a null file throws NullPointerException from exists().
        // The same file added twice under one key is listed and counted twice.
        if (!file.exists()) {
            throw new Exception("文件不存在");
        }

        // The first file for a key creates its list; later files append to that list.
        if (paramFiles.get(key) == null) {
            List<File> listFile = new ArrayList<>();
            listFile.add(file);
            paramFiles.put(key, listFile);
        } else {
            paramFiles.get(key).add(file);
        }
    }

    public Map<String, List<File>> getParamFiles() {
        return paramFiles;
    }

    /**
     * Sums File.length() over every list, e.g. files of 100 and 250 bytes under one key and 50
     * under another give 400; File.length() gives 0 for a file that no longer exists.
     */
    public long getParamFileTotalSize() {
        Iterator iterator = paramFiles.keySet().iterator();
        long fileTotalSize = 0;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List<File> listFile = paramFiles.get(key);
            for (File file : listFile) {
                fileTotalSize += file.length();
            }
        }
        return fileTotalSize;
    }

    /**
     * Counts list entries, not distinct files, so one file added twice counts as 2.
     */
    public int getParamFileCount() {
        int count = 0;
        Iterator iterator = paramFiles.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List<File> listFile = paramFiles.get(key);
            count += listFile.size();
        }
        return count;
    }



    /**
     * 请求的优先级
     */
    public enum Priority {
        /**
         * Declaration order sets ordinals 0 to 3, and compareTo sorts a larger ordinal earlier.
         */
        LOW,
        NORMAL,
        HIGN,
        IMMEDIATE
    }

    /**
     * 请求的优先级
     */
    protected Priority mPriority = Priority.NORMAL;

    public RequestListener<T> getRequestListener() {
        return mRequestListener;
    }

    public int getSerialNumber() {
        return mSerialNum;
    }

    public void setSerialNumber(int serialNumber) {
        this.mSerialNum = serialNumber;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        this.mPriority = priority;
    }

    /**
     * 返回POST或者PUT请求时的参数编码
     *
     * @return
     */
    protected String getParamsEncoding() {
        // Returns the constant regardless of setCharset; it names the charset in the content type
        // and encodes the GET body bytes.
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns the content type of the POST or PUT body, which getBodyContent writes as JSON.
     */
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    /**
     * 返回HTTP BODY内容的长度
     *
     * @return 整个HTTP BODY里内容的字节数
     */

    public long getBodyContentLength() {
        // Builds the whole body through getBodyContent to count it, so each call pays a full JSON
        // serialization; the count is bytes in charset, not characters.
        return getBodyContent().length;
    }

    /**
     * 是否是https请求
     *
     * @return
     */
    public boolean isHttps() {
        // A case-sensitive prefix test: a URL starting "HTTPS" gives false.
        return mUrl.startsWith("https");
    }

    public void setShouldCache(boolean shouldCache) {
        this.mShouldCache = shouldCache;

    }


    /**
     * HTTP请求是否设置Cache，默认为true
     *
     * @return boolean 请求是否需要缓存至本地
     */
    public boolean shouldCache() {
        return mShouldCache;
    }

    /**
     * 该请求是否取消
     */
    protected boolean isCancel = false;

    /**
     * 取消该请求
     */
    public void cancel() {
        // Only sets the flag; whatever runs the request has to check isCanceled for it to take
        // effect.
        isCancel = true;
    }

    /**
     * 获得该请求取消状态
     *
     * @return boolean
     */
    public boolean isCanceled() {
        return isCancel;
    }

    /**
     * HTTP请求的主体部分的内容body content
     *
     * @return byte[] HTTP请求对应的HTTP BODY的内容
     */
    public byte[] getBodyContent() {
        try {
            // fastjson writes the map as a JSON object, e.g. {k=v} gives {"k":"v"} and an empty
            // map gives {}. An unknown charset name surfaces as an unchecked RuntimeException.
            return JSON.toJSONString(getParamsBodyMap()).getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + charset, uee);
        }
    }


    /**
     * 获得GET请求的Body， 即将参数转换成byte[]
     *
     * @return byte[]
     */
    public  byte[] getBodyForHttpMethodGet() {
        Map<String, String> params = getParamsBodyMap();
        // Returns null, not an empty array, when there are no parameters, so callers need a null
        // check.
        if (params != null && params.size() > 0) {
            return encodeParametersForHttpMethodGet(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * 获得GET方式的参数
     *
     * @param params
     * @param paramsEncoding
     * @return byte[]
     */
    private byte[] encodeParametersForHttpMethodGet(Map<String, String> params, String paramsEncoding) {
        // Rebuilds the same key=value&… text used for the GET URL, then converts it to bytes in
        // paramsEncoding.
        String encodedParams = getRequestParamsForHttpMethodGetString();
        try {
            return encodedParams.getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    public String getRequestParamsForHttpMethodGetString(){
        String encodedParams = "";
        // Keys and values are percent-encoded with charset, a null value becomes empty, and "&"
        // goes only between pairs, e.g. {a=1, b=x y} gives "a=1&b=x+y" in HashMap order. An empty
        // map returns "".
        if (paramsBodyMap.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (Iterator<String> iterator = paramsBodyMap.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object value = paramsBodyMap.get(key);
                try {
                    key = URLEncoder.encode(key, charset);
                    String valueStr = value == null ? "" : value.toString();
                    valueStr = URLEncoder.encode(valueStr, charset);
                    buffer.append(key).append("=").append(valueStr);
                    if (iterator.hasNext()) {
                        buffer.append("&");
                    }
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: " + charset, uee);
                }
            }
            encodedParams = buffer.toString();
        }
        return encodedParams;
    }

    /**
     * 请求的比较顺序
     *
     * @return 负数,this<another; 0,this=another; 正数,this>another;
     */
    @Override
    public int compareTo(TRequest<T> another) {
        Priority myPriority = this.getPriority();
        Priority anotherPriority = another.getPriority();
        // Higher priority sorts first, so IMMEDIATE comes before LOW. Equal priorities fall back to
        // serial number: serials 3 and 7 give -4, so 3 comes first.
        return myPriority.equals(anotherPriority) ? this.getSerialNumber() - another.getSerialNumber()
                : anotherPriority.ordinal() - myPriority.ordinal();
    }





    public long getMaxUploadFileSize() {
        return maxUploadFileSize;
    }

    public void setMaxUploadFileSize(long maxUploadFileSize) {
        this.maxUploadFileSize = maxUploadFileSize;
    }


    /**
     * 网络请求监听
     *
     * @param <T>
     */
    public interface RequestListener<T> {

        /**
         * 请求完成回调
         *
         * @param statusCode 响应码,无响应时为-1
         * @param result 解析结果
         * @param message 响应信息
         */
        public void onComplete(int statusCode, T result, String message);
    }

    /**
     * Covers exactly the fields equals compares (headers, method, parameters, priority, cache flag
     * and URL), so equal requests hash alike. Files, timeouts, charset, serial number and listener
     * are left out of both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((headerMap == null) ? 0 : headerMap.hashCode());
        result = prime * result + ((mHttpMethod == null) ? 0 : mHttpMethod.hashCode());
        result = prime * result + ((paramsBodyMap == null) ? 0 : paramsBodyMap.hashCode());
        result = prime * result + ((mPriority == null) ? 0 : mPriority.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (mShouldCache ? 1231 : 1237);
        result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain TRequest,
        // even with the same fields.
        if (getClass() != obj.getClass())
            return false;
        TRequest<?> other = (TRequest<?>) obj;
        if (headerMap == null) {
            if (other.headerMap != null)
                return false;
        } else if (!headerMap.equals(other.headerMap))
            return false;
        if (mHttpMethod != other.mHttpMethod)
            return false;
        if (paramsBodyMap == null) {
            if (other.paramsBodyMap != null)
                return false;
        } else if (!paramsBodyMap.equals(other.paramsBodyMap))
            return false;
        if (mPriority != other.mPriority)
            return false;
        if (mShouldCache != other.mShouldCache)
            return false;
        if (mUrl == null) {
            if (other.mUrl != null)
                return false;
        } else if (!mUrl.equals(other.mUrl))
            return false;
        return true;
    }
}
