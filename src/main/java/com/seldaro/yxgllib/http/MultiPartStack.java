/*
 * A Volley network stack that sends file-carrying MultiPartRequests through an Apache HttpClient
 * as multipart bodies, and passes every other request to HurlStack. performRequest picks the path.
 * performMultiPartRequest builds the request through createMultiPartRequest, which maps the Volley
 * method to an HttpClient request and lets setMultiPartBody fill POST and PUT bodies with text
 * parts and files. It then adds headers and executes with a timeout derived from the shared
 * client's connection timeout.
 */
package com.seldaro.yxgllib.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.seldaro.yxgllib.tools.HttpUtils_2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiPartStack extends HurlStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    @Override
    public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        // Only a MultiPartRequest with a non-empty file map takes the HttpClient path. A
        // MultiPartRequest without files goes through HurlStack as an ordinary form post.
        if (request instanceof MultiPartRequest) {
            Map<String, File> files = ((MultiPartRequest<?, ?>) request).getFiles();
            if (files != null && files.size() > 0) {
                return performMultiPartRequest((MultiPartRequest<?, ?>) request, additionalHeaders);
            }
        }

        return super.performRequest(request, additionalHeaders);
    }

    public HttpResponse performMultiPartRequest(MultiPartRequest<?, ?> request,
                                                Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createMultiPartRequest(request, additionalHeaders);
        // Volley's additional headers are set first and the request's own headers second.
        // setHeader replaces by name, so on a clash the request's value wins, for example its
        // Cookie header.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        HttpClient httpClient = HttpUtils_2.getHttpClient();

        HttpParams httpParams = httpClient.getParams();
        // The timeout is three times the client's connection timeout. For example, 10000 ms
        // becomes 30000 ms, and 0 stays 0.
        int timeoutMs = HttpConnectionParams.getConnectionTimeout(httpParams);
        int timeOut = timeoutMs * 3;
        HttpUtils_2.setupHttpParams(timeOut, httpParams);
        // The same params object read from the client is attached to this request, so the tripled
        // timeout applies to this call.
        httpRequest.setParams(httpParams);
        return httpClient.execute(httpRequest);
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        // Both maps must be non-null, since they are iterated without a check.
        for (String key : headers.keySet()) {
            httpRequest.setHeader(key, headers.get(key));
        }
    }

    @SuppressWarnings("deprecation")
    private static HttpUriRequest createMultiPartRequest(MultiPartRequest<?, ?> request,
                                                         Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest result;
        // Only POST and PUT get the multipart entity. DEPRECATED_GET_OR_POST sends the raw getBody
        // bytes, GET and DELETE carry no body, and PATCH gets only the optional content type
        // header with no entity.
        switch (request.getMethod()) {
            case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST: {
                // Default to GET or POST depending on whether there is a body
                byte[] postBody = request.getBody();
                // DamitvRequest always supplies the encrypt field, so getBody is non-null here and
                // this branch builds a POST.
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    result = postRequest;
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                    }
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                } else {
                    result = new HttpGet(request.getUrl());
                }
                break;
            }

            case com.android.volley.Request.Method.GET:
                result = new HttpGet(request.getUrl());
                break;

            case com.android.volley.Request.Method.DELETE:
                result = new HttpDelete(request.getUrl());
                break;

            case com.android.volley.Request.Method.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                result = postRequest;
                // MultiPartRequest returns null here, so no header is added and the content type
                // comes from the MultipartEntity.
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(postRequest, request);
                break;
            }
            case com.android.volley.Request.Method.PATCH: {
                HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    patchRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                result = patchRequest;
                break;
            }
            case com.android.volley.Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(putRequest, request);
                result = putRequest;
                break;
            }
            default:
                // Methods outside this switch, such as HEAD, fail here instead of being sent.
                throw new IllegalStateException("Unknown request method.");
        }
        return result;
    }

    private static void setMultiPartBody(HttpEntityEnclosingRequestBase httpRequest,
                                         MultiPartRequest<?, ?> request) throws AuthFailureError {
        // This one encoding is used both to build the text parts and to URL-encode the file part
        // names.
        String paramsEncoding = request.getParamsEncoding();
        MultipartEntity entity = new MultipartEntity();

        // For a DamitvRequest this map holds only the encrypted field, so the text section is one
        // part named encrypt.
        Map<String, String> params = request.getParams();
        Map<String, File> uploadFiles = request.getFiles();

        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Null or empty values add no part.
                    if (!TextUtils.isEmpty(value))
                        entity.addPart(key, new StringBody(value, Charset.forName(paramsEncoding)));
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        if (params != null) {
            try {
                for (Map.Entry<String, File> entry : uploadFiles.entrySet()) {
                    // File part names are URL-encoded, while text part names are not. For example,
                    // "my file" becomes "my+file" in UTF-8.
                    String key = URLEncoder.encode(entry.getKey(), paramsEncoding);
                    File value = entry.getValue();
                    // Files deleted after they were attached are skipped without error.
                    if (value != null && value.exists()) {
                        entity.addPart(key, new FileBody(value));
                    }
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }

        httpRequest.setEntity(entity);
    }
}
