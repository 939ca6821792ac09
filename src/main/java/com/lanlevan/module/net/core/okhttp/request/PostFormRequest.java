/*
 * Builds a POST body from string params and files. With no files it is a URL-encoded form;
 * otherwise it is a multipart form with one part per param and one file part per entry, each typed
 * from its file name.
 */
package com.lanlevan.module.net.core.okhttp.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormRequest extends OkHttpRequest {

    private final Map<String, String> params;
    private final Map<String, File> files;

    public PostFormRequest(String url, Map<String, String> headers, Map<String, String> params, Map<String, File> files) {
        super(url, headers);
        this.params = params;
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The body is built only when generateRequest runs, so entries put into the params map
        // after construction are still sent.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            File value = file.getValue();
            // Each file part uses the file's own name as its filename; OkHttp reads the file when
            // it writes the body, not here.
            multipart.addFormDataPart(file.getKey(), value.getName(),
                    RequestBody.create(MediaType.parse(guessMimeType(value.getName())), value));
        }
        return multipart.build();
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    private static String guessMimeType(String name) {
        // Looks the type up by file-name extension; an unknown extension gives null, which falls
        // back to the generic binary type.
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        return type == null ? "application/octet-stream" : type;
    }
}
