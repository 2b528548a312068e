package com.torrevan.logic.google.zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginRequests;

import org.json.JSONObject;

import device.CameraDevice;

/**
 * PC 扫码登录 / 扫码支付。二维码内容：{"type":"login"|"pay","uuid":"..."}
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final long FRAME_INTERVAL = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraDevice camera;
    private ImageView preview;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = camera == null ? null : camera.grabFrame();
            String text = frame == null ? null : decode(frame);
            if (frame != null) {
                preview.setImageBitmap(frame);
            }
            if (text == null) {
                handler.postDelayed(this, FRAME_INTERVAL);
            } else {
                onScanned(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(findLayoutId("edf_capture_layout"));
        initView();
        initData();
    }

    @Override
    public void initView() {
        preview = findViewId("edf_capture_preview");
        View close = findViewId("edf_capture_close");
        close.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = CameraDevice.open();
        handler.post(scanTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scanTask);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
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
