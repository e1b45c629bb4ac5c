package com.gamebox.app;

import com.blankj.utilcode.util.Utils;
import com.lzmy.com.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends the app's requests to its backend, whose base URL is the string resource quiz_base_url.
 */
public class HttpClient {
    /**
     * The single shared instance; it holds no state of its own.
     */
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The path is appended with no separator, so it must suit the base URL's ending, as in
     * "page/privacy".
     */
    public static String url(String path) {
        return Utils.getApp().getString(R.string.quiz_base_url) + path;
    }

    /**
     * Every request goes out as a POST, whatever the path.
     */
    public Callback.Cancelable request(RequestParams params, Callback.CommonCallback<String> callback) {
        return x.http().post(params, callback);
    }
}
