/*
 * Runs HTTP GET or form POST requests off the main thread and reports the outcome on it. get and
 * post both go to send, which builds the request from SORequestParams on a shared cached thread
 * pool and captures the status, body or exception. deliver then posts one runnable to the main
 * looper that picks a single callback by error, then status, then success, and ends with
 * onFinished.
 */
package com.valtavo.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SOHttpConnection {
    /**
     * Applied to both connecting and reading, in milliseconds, so each phase may take up to 8 s.
     */
    private static final int TIMEOUT = 8000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Asynchronous GET of the url with the params; the callbacks run on the main thread.
     */
    public static void get(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, false, callBack);
    }

    /**
     * As get, but the params go in a form-encoded POST body instead of the url, for passwords,
     * codes and identity data.
     */
    public static void post(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, true, callBack);
    }

    private static void send(final SORequestParams params, final boolean post, final SOCallBack.SOCommonCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = params.getUrl();
                String query = params.getParamsStr();
                // For GET the encoded params join the url with "?", or with "&" when it already
                // has a query; for POST they go to the body instead.
                if (query != null && !post) {
                    url += (url.contains("?") ? "&" : "?") + query;
                }
                int code = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if (post) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write((query == null ? "" : query).getBytes("UTF-8"));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Status 400 and above reads the error stream, which may be null, hence the
                    // empty-body fallback; a 3xx status is read normally yet still ends in
                    // onCodeError.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? "" : read(in);
                    connection.disconnect();
                } catch (Throwable e) {
                    error = e;
                }
                deliver(callBack, code, body, error);
            }
        });
    }

    private static void deliver(final SOCallBack.SOCommonCallBack<String> callBack, final int code, final String body, final Throwable error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked in this order: exception first, then a status outside 200..299; e.g.
                    // 404 gives onCodeError with message "HTTP 404".
                    if (error != null) {
                        callBack.onHttpError(error, false);
                    } else if (code < 200 || code >= 300) {
                        callBack.onCodeError(new SOCallBack.CodeErrorException(code, "HTTP " + code));
                    } else {
                        try {
                            // An exception thrown by onSuccess itself goes to onHttpError with
                            // isOnCallback true, which tells it apart from a network failure.
                            callBack.onSuccess(body);
                        } catch (Throwable e) {
                            callBack.onHttpError(e, true);
                        }
                    }
                } finally {
                    // The finally runs onFinished after whichever branch ran, even when that
                    // callback threw.
                    callBack.onFinished();
                }
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
