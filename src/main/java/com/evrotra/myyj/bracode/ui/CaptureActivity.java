/*
 * Runs a camera scan loop. onResume opens the camera and asks for a preview frame, which arrives
 * in handleMessage on the main thread and starts a DecodeTask on it. A failed decode asks for the
 * next frame after RETRY_DELAY; a success stops the loop and passes the result to handleDecode.
 * The scanning flag is shared by the lifecycle methods, the handler and the tasks, and it makes
 * late frames and late results do nothing after a pause or a hit.
 */
package com.evrotra.myyj.bracode.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evrotra.myyj.BaseActivity;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bracode.camera.CameraManager;
import com.evrotra.myyj.bracode.task.AsyncTaskExecInterface;
import com.evrotra.myyj.bracode.task.AsyncTaskExecManager;
import com.evrotra.myyj.bracode.task.ResultHandler;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: decodes the camera's frames with ZXing until one holds a code; a link opens in the web
 * page, any other content is shown as text.
 */
public class CaptureActivity extends BaseActivity implements Handler.Callback {
    private static final int FRAME = 1;
    private static final long RETRY_DELAY = 1000;

    private final AsyncTaskExecInterface taskExec = new AsyncTaskExecManager().build();
    private CameraManager cameraManager;
    private Handler handler;
    private TextView hint;
    private TextView resultView;
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setCommonHeader("扫一扫");
        hint = findViewById(R.id.capture_hint);
        resultView = findViewById(R.id.capture_result);
        // Bound to the main looper so frame messages and retry runnables run on the UI thread,
        // where scanning is read and written.
        handler = new Handler(Looper.getMainLooper(), this);
        cameraManager = new CameraManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            cameraManager.openDriver();
            scanning = true;
            cameraManager.requestPreviewFrame(handler, FRAME);
        } catch (IOException e) {
            // On failure no frame is requested and scanning stays false, so the screen only shows
            // this hint.
            hint.setText("无法打开相机，请检查相机权限");
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so a decode still running in the background discards its result instead of
        // asking the closed camera for more frames.
        scanning = false;
        // Drops pending retry runnables and undelivered frame messages before the camera closes.
        handler.removeCallbacksAndMessages(null);
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == FRAME && scanning && msg.obj != null) {
            // arg1 and arg2 are taken as the frame's width and height, and obj as its bytes.
            taskExec.execute(new DecodeTask(msg.arg1, msg.arg2), (byte[]) msg.obj);
        }
        return true;
    }

    /** A link opens in the web page (and the scanner closes); other content shows as text. */
    private void handleDecode(Result rawResult) {
        ParsedResult parsed = ResultParser.parseResult(rawResult);
        ResultHandler resultHandler = new ResultHandler(parsed);
        if (resultHandler.getType() == ParsedResultType.URI) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url", ((URIParsedResult) parsed).getURI());
            startActivity(intent);
            finish();
        } else {
            hint.setText("扫描结果");
            resultView.setText(resultHandler.getDisplayContents());
            resultView.setVisibility(View.VISIBLE);
        }
    }

    /** Decodes one preview frame: its luminance bytes, width by height. */
    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int width, height;

        DecodeTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Result doInBackground(byte[]... frames) {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                // No cropping: the rectangle starts at 0,0 and spans the full width by height, and
                // the frame is not mirrored.
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(frames[0], width, height, 0, 0, width, height, false))), hints);
            } catch (ReaderException e) {
                // ReaderException covers a frame with no code as well as a damaged one; both
                // become null, which onPostExecute treats as a reason to retry.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // Runs on the main thread, possibly after a pause or an earlier hit has cleared
            // scanning; in that case the result is dropped and no new frame is requested.
            if (!scanning) {
                return;
            }
            if (result != null) {
                // Cleared before handleDecode so no retry is scheduled and later frames are
                // ignored while the result shows or the web page opens.
                scanning = false;
                handleDecode(result);
            } else {
                // Nothing found in this frame: look at the next one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraManager.requestPreviewFrame(handler, FRAME);
                    }
                }, RETRY_DELAY);
            }
        }
    }
}
