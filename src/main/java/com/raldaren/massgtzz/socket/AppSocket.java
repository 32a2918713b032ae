package com.raldaren.massgtzz.socket;

import com.config.Api;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The socket.io connection to the backend, open while video calls are answered.
 */
public class AppSocket {
    private static Socket socket;

    /** The socket while video answering is on, else null. */
    public static Socket getSocket() {
        return socket;
    }

    public static synchronized void connect() {
        if (socket == null) {
            try {
                socket = IO.socket(Api.baseurl);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
            socket.connect();
        }
    }

    public static synchronized void disconnect() {
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * The "videoMusic" payload: who calls (socket and user), whom, whether the caller answers
     * video calls, and the channel.
     */
    public static JSONObject OAuth(String socketId, String userId, String qtUserId, int answer, String channel) {
        try {
            return new JSONObject()
                    .put("socketId", socketId == null ? "" : socketId)
                    .put("userId", userId)
                    .put("qtUserId", qtUserId)
                    .put("answer", answer)
                    .put("channel", channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
