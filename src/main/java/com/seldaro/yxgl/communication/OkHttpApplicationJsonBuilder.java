/*
 * Appends string pieces in order and wraps the joined text as an OkHttp request body typed
 * application/json.
 */
package com.seldaro.yxgl.communication;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

/*
 * 功能：OKHTTP的数据Json格式构造器
 */
public class OkHttpApplicationJsonBuilder {
    // OKHTTP
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/json");
    private final StringBuffer sb = new StringBuffer();

    public void add(String str) {
        sb.append(str);
    }

    public RequestBody build() {
        // getBytes uses the platform default charset, and the media type names none.
        final byte[] contentArray = sb.toString().getBytes();
        return RequestBody.create(CONTENT_TYPE, contentArray);
    }
}
