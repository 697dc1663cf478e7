/*
 * Runs a form post off the calling thread and reports the outcome to a Handler as a Message. A
 * readable reply arrives as the parsed ServerResponse under the caller's what code. When postForm
 * returns no stream or parsing throws, the message carries what 200 and no object. The Handler
 * then processes it on its own looper thread.
 */
package eu.selveza.mobileattendance.activities;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import eu.selveza.mobileattendance.model.response.ServerResponse;

final class ServerRequestRunnable implements Runnable {
    /**
     * params and url are passed unchanged to ActivationActivity.postForm; what tags a successful
     * reply so the handler can tell requests apart.
     */
    final List params;
    final int what;
    final String url;
    private final Handler handler;

    ServerRequestRunnable(String url, List params, int what, Handler handler) {
        this.url = url;
        this.params = params;
        this.what = what;
        this.handler = handler;
    }

    public void run() {
        InputStream in = ActivationActivity.postForm(url, params);

        ServerResponse serverResponse;
        // Message.obtain takes a message from the shared pool rather than allocating one.
        Message msg = Message.obtain();

        if (in != null) {
            Reader reader = new InputStreamReader(in);
            Gson gson = new Gson();

            try {
                serverResponse = gson.fromJson(reader, ServerResponse.class);

                msg.what = what;
                msg.obj = serverResponse;
                handler.sendMessage(msg);
            } catch (Exception e) {
                msg.what = 200;
                handler.sendMessage(msg);
            } finally {
                try {
                    // Closing the reader also closes the stream from postForm, even when parsing
                    // failed.
                    reader.close();
                } catch (IOException e) {
                    // the answer has already been delivered
                }
            }
        } else {
            msg.what = 200;
            handler.sendMessage(msg);
        }
    }
}
