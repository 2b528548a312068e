/*
 * Scans a QR code from the camera preview and reports it to the server as a PC login or pay
 * confirmation. The camera is opened in onResume and released in onPause, while the preview
 * surface comes and goes through the SurfaceHolder callbacks; startPreview is called from both
 * sides and runs only once both exist. Frames go through decode until one yields text; then the
 * callback is detached and onScanned sends CONFIRM_ACTION for the uuid through LoginRequests and
 * closes the screen after a toast.
 */
package com.torrevan.logic.google.zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginRequests;

import org.json.JSONObject;

import java.io.IOException;

/**
 * PC 扫码登录 / 扫码支付。二维码内容：{"type":"login"|"pay","uuid":"..."}
 * The camera's preview shows in the layout; each NV21 preview frame is decoded until one holds a code.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * Non-null only between onResume and onPause; onPause releases it and sets it back to null.
     */
    private Camera camera;
    /** The preview surface, null until it exists. */
    private SurfaceHolder surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(findLayoutId("edf_capture_layout"));
        initView();
        initData();
    }

    @Override
    public void initView() {
        SurfaceView preview = findViewId("edf_capture_preview");
        preview.getHolder().addCallback(this);
        View close = findViewId("edf_capture_close");
        close.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on every resume because onPause released it; when the surface survived the
        // pause, this call alone restarts the preview.
        camera = Camera.open();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared first so no frame is delivered to a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Whichever of onResume and surfaceCreated runs second finds both fields set and starts
        // the preview; the first one returns at the guard.
        surface = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    private void startPreview() {
        if (camera == null || surface == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
        } catch (IOException e) {
            LogUtils.e("camera preview fail: " + e);
            return;
        }
        // A repeating callback, so frames keep arriving and being decoded until onPreviewFrame
        // detaches it.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // Detached before the request so that later frames cannot send a second confirmation.
            frameCamera.setPreviewCallback(null);
            onScanned(text);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private static String decode(byte[] nv21, int width, int height) {
        try {
            // Reads the whole frame (offset 0,0, full width and height, not mirrored); for a
            // 1280x720 frame the first 921600 bytes, the NV21 luminance plane, are used.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            // No code in this frame: null lets the next frame try again.
            return null;
        }
    }

    private void onScanned(String text) {
        LogUtils.i("EDF", "scan result=" + text);
        JSONObject code = null;
        try {
            code = new JSONObject(text);
        } catch (Exception e) {
            LogUtils.e("scan result is not a pc code");
        }
        // Text that is not JSON, or that lacks a uuid, leaves uuid empty and falls to the invalid
        // branch, so {"type":"pay"} alone is rejected.
        String uuid = code == null ? "" : code.optString("uuid");
        String type = code == null ? "" : code.optString("type");
        IGameCallBack<String> reply = new IGameCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                toast(msg);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                toast(msg);
                finish();
            }
        };
        if (!uuid.isEmpty() && "login".equals(type)) {
            LoginRequests.updateQrCodeState(this, LoginSessionState.CONFIRM_ACTION, uuid, reply);
        } else if (!uuid.isEmpty() && "pay".equals(type)) {
            // 之后的支付完成时（zfFinishNotify）以 PRE_ORDER 上报订单号
            LoginSessionState.qrCodePayId = uuid;
            // No order id exists at confirmation, so null is passed.
            LoginRequests.updateQrCodePayState(this, LoginSessionState.CONFIRM_ACTION, uuid, null, reply);
        } else {
            toast(getString(findStringId("edf_scan_invalid")));
            finish();
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void cancelLoading() {
    }
}
