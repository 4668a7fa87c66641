/*
 * Sends form or multipart POST requests to the app's API through one OkHttp client and hands the
 * parsed JSON reply back through OnResponseCallBack. The submitRequest overloads build a body from
 * string params and optional files, and all of them end in the RequestBody overload. That overload
 * resolves the URL, adds device and session headers, can show a LoadingIndicator, and enqueues the
 * call. JsonResponseHandler runs on OkHttp's worker thread: it dismisses the indicator, treats any
 * reply with an error_code field as a failure, reacts to upgrade, session and suspension codes,
 * and posts the callback to the UI thread when the context is an Activity. Cookies are kept in
 * memory, per host.
 */
package com.alnenia.thirder.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alnenia.thirder.Constants;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.event.AppNeedUpgradeEvent;
import com.alnenia.thirder.ui.activity.AccountSuspendActivity;
import com.alnenia.thirder.ui.widget.dialog.LoadingIndicator;
import com.alnenia.thirder.util.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService {
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * getInstance creates this lazily. The constructor is public, so other instances can still be
     * made, each with its own client and its own cookies.
     */
    private static NetworkService instance;
    private OkHttpClient httpClient;
    /**
     * Cookies kept in memory and keyed by host name. Each response's cookies replace the whole
     * list stored for that host, and this map is lost when the process ends.
     */
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    public static NetworkService getInstance() {
        if (instance == null) {
            instance = new NetworkService();
        }
        return instance;
    }

    public NetworkService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC level logs only the request and response lines, never the headers or bodies that
        // carry passwords, codes and session tokens.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The limits are 15 s to connect, 90 s to read and 60 s to write. A call that stalls past
        // a limit ends in onFailure with an IOException.
        httpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Replaces rather than merges, so a response that sets one cookie drops
                        // the other cookies stored for the same host.
                        cookieStore.put(url.host(), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        // Returns an empty list, not null, for a host with no stored cookies.
                        return cookies == null ? new ArrayList<>() : cookies;
                    }
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }


    /**
     * Builds the URL by plain string concatenation: the path is appended to the api.url setting,
     * or to the default base, with no handling of separators.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.setting("api.url", "https://api.app-service.example/") + relativeUrl;
    }

    /**
     * Both methods receive the whole JSON object. onFail gets either the server's reply carrying
     * error_code, or an object built here with error_code -1 and an error_message.
     */
    public interface OnResponseCallBack {
        void onSuccess(JSONObject response);

        void onFail(JSONObject response);
    }

    /**
     * Adds api_version with the app's version name first, then each param as a form field. When
     * params is null or empty, the request still sends api_version.
     */
    public void submitRequest(Context context, String path, Map<String, String> params, OnResponseCallBack responseCallBack, boolean showLoadingIndicator) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("api_version", Common.getAppVersionName(context));
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }

        submitRequest(context, path, builder.build(), responseCallBack, showLoadingIndicator);
    }

    /**
     * Wraps the single file in a one-entry map and delegates to the map overload, which adds no
     * part for a null file.
     */
    public void submitRequest(Context context, String path, HashMap<String, String> params,
                                    String mediaKey, File mediaFile, OnResponseCallBack responseCallBack, boolean showLoadingIndicator) {
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put(mediaKey, mediaFile);
        submitRequest(context, path, params, fileMap, responseCallBack, showLoadingIndicator);
    }

    public void submitRequest(Context context, String path, HashMap<String, String> params,
                                    Map<String, File> fileMap, OnResponseCallBack responseCallBack, boolean showLoadingIndicator) {
        // When Common.empty reports the file map as empty, the request is sent as a plain form
        // instead of as multipart.
        if (Common.empty(fileMap)) {
            submitRequest(context, path, params, responseCallBack, showLoadingIndicator);
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("api_version", Common.getAppVersionName(context));
        // Unlike the form overload, this one reads params.keySet() without a null check, so params
        // must be non-null. Params with null values are skipped.
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        if (fileMap != null && fileMap.size() > 0) {
            MediaType formDataType = MediaType.parse("multipart/form-data");
            for (String key : fileMap.keySet()) {
                File f = fileMap.get(key);
                if (f != null) {
                    // Each file part is declared as multipart/form-data and sent with the file's
                    // name, whatever its real content type.
                    RequestBody rb = MultipartBody.create(formDataType, f);
                    builder.addFormDataPart(key, f.getName(), rb);
                }
            }
            // Sets the multipart type to form-data so the parts are sent as form fields.
            builder.setType(MultipartBody.FORM);
        }

        submitRequest(context, path, builder.build(), responseCallBack, showLoadingIndicator);
    }

    public void submitRequest(Context context, String path, RequestBody requestBody,
                                    OnResponseCallBack responseCallBack, boolean showLoadingIndicator) {
        String absoluteUrl = getAbsoluteUrl(path);
        Log.i("NetworkApi", "Network request for " + absoluteUrl);

        LoadingIndicator loadingIndicator = null;
        // The indicator is shown only for an Activity context, because dismissing it later casts
        // the context to Activity to reach the UI thread.
        if (showLoadingIndicator && context instanceof Activity) {
            loadingIndicator = new LoadingIndicator(context);
            loadingIndicator.show();
        }

        // Each request carries X-APP-TYPE, the carrier in X-Ca and the device UUID in X-Device.
        // X-Token is added only when a session id exists, so calls made while logged out go
        // without it.
        Request.Builder reqBuilder = new Request.Builder()
                .url(absoluteUrl)
                .post(requestBody)
                .header("X-APP-TYPE", "2")
                .header("X-Ca", Common.getCarrier())
                .header("X-Device", ThirderApp.getDeviceUUIDFactory().getDeviceUUID().toString());
        if (!Common.empty(SessionManager.getSessionId())) {
            reqBuilder.header("X-Token", SessionManager.getSessionId());
        }
        Request request = reqBuilder.build();

        // enqueue runs the call asynchronously: this method returns at once, and the handler's
        // methods run later on an OkHttp worker thread.
        httpClient.newCall(request).enqueue(new JsonResponseHandler
                (context, loadingIndicator, absoluteUrl, responseCallBack));
    }

    /**
     * Holds the state of one call (context, indicator, URL and callback) and routes its outcome to
     * onSuccess or onFail.
     */
    private class JsonResponseHandler implements Callback {
        String requestUrl;
        Context mContext;
        LoadingIndicator mLoading;
        OnResponseCallBack mCallback;

        public JsonResponseHandler(Context context, LoadingIndicator loading, String requestUrl, OnResponseCallBack callback) {
            this.mContext = context;
            this.mLoading = loading;
            this.requestUrl = requestUrl;
            this.mCallback = callback;
        }

        /**
         * Reached for network errors, and also from onResponse when the reply cannot be handled.
         * Builds an error object with code -1 and the exception's message for onFail.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("NetworkApi", "Request for " + requestUrl + " error", e);

            if (mLoading != null) {
                ((Activity) mContext).runOnUiThread(() -> mLoading.dismiss());
            }
            if (mCallback != null) {
                JSONObject rs = new JSONObject();
                try {
                    rs.put("error_message", e.getLocalizedMessage());
                    rs.put("error_code", ErrorCode.ErrorCode_n1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                runCallBack(mContext, false, rs);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body. The HTTP status is only logged, so a reply that is
            // not 2xx is still parsed and judged by its error_code field alone.
            String responseStr = response.body().string();
            Log.i("NetworkService", "Request for " + requestUrl + ": " + response.code());

            if (mLoading != null) {
                ((Activity) mContext).runOnUiThread(() -> mLoading.dismiss());
            }
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // Whether error_code is present decides failure, not its value: even error_code 0
                // goes to onFail.
                if (jsonObject.has("error_code")) {
                    int errorCode = jsonObject.getInt("error_code");
                    // Upgrade required: an AppNeedUpgradeEvent is posted on EventBus, and the
                    // caller's callback is not invoked for this request.
                    if (ErrorCode.ErrorCode_999 == errorCode) {
                        EventBus.getDefault().post(new AppNeedUpgradeEvent());
                        return;
                    } else if (ErrorCode.ErrorCode_106 == errorCode) {
                        ThirderApp.getAuthenManager().onLogout(mContext, false, null);
                    } else if(ErrorCode.ErrorCode_107 == errorCode){
                        ThirderApp.getAuthenManager().onLogout(mContext, false, AccountSuspendActivity.class);
                    }
                    runCallBack(mContext, false, jsonObject);
                } else {
                    runCallBack(mContext, true, jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(call, new IOException(e.getLocalizedMessage()));
            }
        }

        /**
         * Returns without doing anything when there is no callback. With an Activity context the
         * callback runs on that Activity's UI thread. Otherwise it runs directly on the OkHttp
         * worker thread.
         */
        private void runCallBack(Context context, boolean success, JSONObject rs) {
            if (mCallback == null) {
                return;
            }
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> {
                    runCallBack(success, rs);
                });
            } else {
                runCallBack(success, rs);
            }
        }

        private void runCallBack(boolean success, JSONObject rs) {
            if (success) {
                mCallback.onSuccess(rs);
            } else {
                mCallback.onFail(rs);
            }
        }
    }
}
