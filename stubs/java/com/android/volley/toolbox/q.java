// Stands in for the app's Volley fork: its multipart upload request (obfuscated name
// com.android.volley.toolbox.q) that sends form fields and one file, built here on the served Volley.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/** POSTs {@code params} and {@code file} (as field {@code fileField}) as multipart/form-data. */
public class q extends Request<String> {

    /**
     * The fork's Request.b_2, a third listener that the upload is handed. Every caller passes null
     * and nothing implements it, so it has no members here.
     */
    public interface b_2 {
    }

    private final String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");
    private final Response.Listener<String> listener;
    private final String fileField;
    private final File file;
    private final Map<String, String> params;

    /** {@code cacheDir} is where the fork kept its temporary files; the body is built in memory here. */
    public q(String url, String cacheDir, b_2 uploadListener, Response.ErrorListener errorListener,
             Response.Listener<String> listener, String fileField, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.fileField = fileField;
        this.file = file;
        this.params = params;
        setShouldCache(false); // as b_2: a POST is neither cached nor held back behind another
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    part(out, "name=\"" + e.getKey() + "\"", null);
                    out.write((e.getValue() == null ? "" : e.getValue()).getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            part(out, "name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"", "application/octet-stream");
            out.write(Files.readAllBytes(file.toPath()));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        } catch (IOException e) {
            throw new AuthFailureError("cannot read " + file, e);
        }
    }

    private void part(ByteArrayOutputStream out, String disposition, String type) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
                + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data, StandardCharsets.UTF_8);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
