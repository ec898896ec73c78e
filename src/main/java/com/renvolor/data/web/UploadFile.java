/*
 * Sends files and text fields to a server as one multipart/form-data POST and passes the reply to
 * a WebDataManager. The body is built in memory, then posted on a new thread. execute() joins that
 * thread, so the caller waits until handle or handleException has run. With no network, or on any
 * exception, handleException runs instead of handle.
 */
package com.renvolor.data.web;

import android.text.TextUtils;

import com.renvolor.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件：multipart/form-data POST of the files ("file1", "file2", ...) and the text params,
 * on the shared client and cookies of WebRequest. Like WebRequest.execute(), the calling thread
 * waits for the answer, which goes to manager.handle(what, body).
 */
public class UploadFile {

    private List<File> files;
    private String url;
    private Map<String, String> params;
    private WebDataManager manager;
    /**
     * Passed back unchanged as the first argument of manager.handle.
     */
    private int what;

    public UploadFile(List<File> files, String url, Map<String, String> params,
                      WebDataManager manager, int what) {
        this.files = files;
        this.url = url;
        this.params = params;
        this.manager = manager;
        this.what = what;
    }

    /**
     * If the calling thread is interrupted while it waits in join, InterruptedException is thrown
     * and the upload thread carries on by itself.
     */
    public void execute() throws InterruptedException {
        if (!NetUtil.isNetAvaiable()) {
            manager.handleException();
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A random UUID marks the part boundaries, which makes it unlikely to occur
                    // inside a field value or the file bytes.
                    String boundary = UUID.randomUUID().toString();
                    HttpPost post = new HttpPost(url);
                    String cookies = WebRequest.getCookies();
                    if (!TextUtils.isEmpty(cookies)) {
                        post.setHeader("Cookie", cookies);
                    }
                    // body() reads every file fully into memory first, so the whole upload is one
                    // byte array; an IOException while reading a file lands in the catch below.
                    ByteArrayEntity entity = new ByteArrayEntity(body(boundary));
                    entity.setContentType("multipart/form-data; boundary=" + boundary);
                    post.setEntity(entity);
                    HttpResponse response = WebRequest.getHttpClient().execute(post);
                    // The reply is read as UTF-8 whatever the HTTP status is, so an error page
                    // also goes to handle.
                    manager.handle(what, EntityUtils.toString(response.getEntity(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    manager.handleException();
                }
            }
        });
        thread.start();
        thread.join();
    }

    /**
     * Each part is the boundary line, a Content-Disposition header, a blank line, the content and
     * CRLF, and the body ends with the closing boundary. Example: params {a=1} and one file x.jpg
     * give a part named a, then a part named file1 with filename x.jpg.
     */
    private byte[] body(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // a null value is not sent, as UrlEncodedFormEntity would send a bare name
                if (param.getValue() == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        // Files are named file1, file2 and so on, in list order; a null list throws here, and
        // run() reports that through handleException.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                // Copies the file in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // This CRLF ends the file's content before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
