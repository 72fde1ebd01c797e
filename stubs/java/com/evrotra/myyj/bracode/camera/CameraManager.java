// Stand-in for the scanner's camera (a device no test or start host has): instead of the camera's
// preview it hands the scanner the picture named by the system property camera.picture as each
// preview frame, in the camera's preview form (its luminance bytes, row by row). The picture is a
// binary greyscale PGM file ("P5", width, height, 255, then one byte a pixel). No camera is opened.
package com.evrotra.myyj.bracode.camera;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class CameraManager {
    private byte[] frame;
    private int width, height;

    public CameraManager(Context context) {
    }

    /** Opens the camera; fails as an unavailable camera does when no readable picture is set. */
    public void openDriver() throws IOException {
        String path = System.getProperty("camera.picture");
        if (path == null) {
            throw new IOException("camera unavailable: no picture (camera.picture)");
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (!"P5".equals(token(in))) {
                throw new IOException("not a greyscale PGM picture: " + path);
            }
            width = Integer.parseInt(token(in));
            height = Integer.parseInt(token(in));
            token(in); // maximum grey value, 255
            frame = new byte[width * height];
            in.readFully(frame);
        }
    }

    public void closeDriver() {
        frame = null;
    }

    /** Sends one preview frame to the handler: message what, arg1 width, arg2 height, obj the bytes (null once closed). */
    public void requestPreviewFrame(Handler handler, int what) {
        handler.obtainMessage(what, width, height, frame == null ? null : frame.clone()).sendToTarget();
    }

    /** The next header field of the PGM: up to one whitespace character. */
    private static String token(DataInputStream in) throws IOException {
        StringBuilder field = new StringBuilder();
        for (int c = in.read(); c != -1 && !Character.isWhitespace(c); c = in.read()) {
            field.append((char) c);
        }
        return field.toString();
    }
}
