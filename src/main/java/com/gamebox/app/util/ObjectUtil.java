package com.gamebox.app.util;

import org.xutils.http.RequestParams;

/** Request parameters sent as one JSON body. */
public class ObjectUtil {
    public static RequestParams toJsonParams(String uri, String json) {
        RequestParams params = new RequestParams(uri);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        return params;
    }
}
