package com.miririx;

import android.app.Activity;

import com.google.protobuf.nano.MessageNano;
import com.miririx.nano.PlatformProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the game platform's own server: protobuf-nano messages posted over HTTP.
 */
public class NKPlatformRemoteAPI {
    private static NKPlatformRemoteAPI instance;

    private String serverURL;

    public interface LoginConvertCallback {
        /** Gets null when the server can't be reached or answers with an error. */
        void loginConvert(PlatformProto.LoginReply loginReply);
    }

    private NKPlatformRemoteAPI() {
    }

    public static synchronized NKPlatformRemoteAPI getInstance() {
        if (instance == null) {
            instance = new NKPlatformRemoteAPI();
        }
        return instance;
    }

    public void init() {
        // Read once here, so NKConfig.init must come first. With a null URL, post fails with
        // MalformedURLException and returns null.
        serverURL = NKConfig.getInstance().getConfigValue("PlatformServer");
    }

    /**
     * Converts the channel's sign-in into the platform's uuid and token, on a worker thread of
     * its own. The callback runs on that thread.
     */
    public void loginConvert(Activity activity, String account, String channel, final LoginConvertCallback callback) {
        // Filled on the calling thread, before the worker starts.
        final PlatformProto.LoginRequest request = new PlatformProto.LoginRequest();
        request.account = account;
        request.channel = channel;
        request.gameID = NKBaseSDK.getInstance().getGameID();
        request.deviceID = NKDeviceUtil.getInstance().getDeviceId();
        // Each call starts a new thread, so two logins overlap and their callbacks can arrive in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.loginConvert(post("/login", request, new PlatformProto.LoginReply()));
            }
        }, "nksdk-login").start();
    }

    /**
     * Posts the request to the server's path and merges the answer into reply. Returns null when
     * the server can't be reached or answers with an error.
     */
    <T extends MessageNano> T post(String path, MessageNano request, T reply) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverURL + path).openConnection();
            // 10 s to connect and 10 s for each read, so a silent server ends in failure instead
            // of a hang.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            // Closing the stream finishes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(MessageNano.toByteArray(request));
            }
            // Any status but 200 is a failure. The second getResponseCode() returns the cached
            // status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                NKLog.MiriRix.e("%s answered %d", path, connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // An empty body decodes to a reply of defaults. Malformed bytes throw an IOException,
            // so the caller gets null.
            return MessageNano.mergeFrom(reply, body.toByteArray());
        } catch (IOException e) {
            NKLog.MiriRix.e(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
