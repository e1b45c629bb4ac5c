package com.gamebox.app.util;

import org.xutils.http.RequestParams;

public class ObjectUtil {
    /**
     * A request to uri whose body is the JSON json (RequestParams.toJSONString). Where callers name
     * this signing or encrypting, no file shows a scheme for it: the body goes as plain JSON.
     */
    public static RequestParams toJsonParams(String uri, String json) {
        RequestParams params = new RequestParams(uri);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        return params;
    }
}
