/*
 * Gets the device's OAID, VAID and AAID through the miitmdid SDK and passes them to an
 * IdsCallback. The constructor reads the CPU ABI and loads the native library only when the ABI is
 * not x86. getDeviceIds then gives the SDK a PEM certificate, taken from SharedPreferences or else
 * from assets, calls InitSdk with this object as listener and branches on the returned code. Most
 * failure codes call onSupport with a default IdSupplierImpl and report to Aliyun SLS. The
 * certificate-failure code also starts one background download of a certificate; on success that
 * caches it, re-runs InitCert and calls getDeviceIds again.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.MD5Utils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginRequests;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MiitHelper implements IIdentifierListener {
    /**
     * SharedPreferences file that caches the certificate under CERT_FILE_VALUES.
     * getAssetsPemFileContent, the server fetch and handleResult all read or write this one entry.
     */
    private final String XML_FILE_NAME = "edfcertpemids";
    public static final String CERT_FILE_VALUES = "CERT_FILE_VALUES";
    /**
     * Lets each instance start the server fetch at most once. The retry that handleResult triggers
     * can reach the certificate-failure branch again without starting a second download, so fetch
     * and retry cannot loop.
     */
    private boolean isFirstRequestServer = false;  //是否为第一次请求服务器
    private final IdsCallback appIdsUpdater;
    /**
     * Set only by loadLibrary. It stays false when the ABI contains x86 or the reflective lookup
     * throws; getDeviceIds then returns at once and the callback never fires.
     */
    private boolean isArchSupport = false;

    public interface IdsCallback {
        void onIdsReady(String ids);
    }

    /**
     * 构造函数
     */
    public MiitHelper(IdsCallback callback) {
        // Runs after the field initialisers, so the = false initialiser does not overwrite the
        // isArchSupport value it sets.
        loadLibrary("msaoaidsec");
        appIdsUpdater = callback;
    }

    /**
     * Once true, later getDeviceIds calls skip loading the certificate. handleResult also sets it
     * from InitCert on a downloaded certificate before it retries.
     */
    private boolean isCertInit = false;

    public void getDeviceIds(Context cxt, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        if (!isArchSupport) {
            LogUtils.i("EDF", "X86架构的机器，不支持初始化");
            return;
        }
        if (!isCertInit) {
            //证书名称为 包名 + ".cert.pem"，先取SP缓存，再取assets目录下的文件
            String assetsCertName = cxt.getPackageName() + ".cert.pem";
            String certContent = "";
            // If getAssetsPemFileContent throws, InitCert is skipped and isCertInit stays false,
            // which leads to the warning below.
            try {
                certContent = getAssetsPemFileContent(cxt, assetsCertName);
                // InitCert gets whatever was found, including an empty string when neither
                // SharedPreferences nor assets held a certificate.
                isCertInit = MdidSdkHelper.InitCert(cxt, certContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only logged: InitSdk still runs below, and its result code decides what happens
            // next.
            if (!isCertInit) {
                Log.w(this.getClass().getSimpleName(), "getDeviceIds: cert init failed" + assetsCertName);
                LogUtils.e("EDF", "getDeviceIds: cert init failed:" + assetsCertName);
            }
        }
        // An exception inside initMdidSdk comes back as 0. No branch below names 0, so it lands in
        // the unknown-code branch, where it is logged and reported and onSupport is not called.
        int code = initMdidSdk(cxt, isGetOAID, isGetVAID, isGetAAID);
        LogUtils.e("EDF", "nres getDeviceIds： " + code);

        // Built with no arguments and passed to onSupport on the failure branches, so the callback
        // still fires with whatever this default supplier reports.
        IdSupplier supplier = new IdSupplierImpl();

        //分不同情况处理获取多个ID的结果和状态码
        if (code == 1008616) {
            if (!isFirstRequestServer) {
                isFirstRequestServer = true;
                getHttpCertPemFileContent(cxt);
            }
            LogUtils.w("EDF", "cert not init or check not pass");
            onSupport(supplier);
            reportAliyunSLS(code + "", "证书未初始化或证书无效");
        } else if (code == 1008612) {
            LogUtils.w("EDF", "device not supported");
            onSupport(supplier);
            reportAliyunSLS(code + "", "不支持的设备");
        } else if (code == 1008613) {
            LogUtils.w("EDF", "failed to load config file");
            onSupport(supplier);
            reportAliyunSLS(code + "", "加载配置文件出错");
        } else if (code == 1008611) {
            LogUtils.w("EDF", "manufacturer not supported");
            onSupport(supplier);
            reportAliyunSLS(code + "", "不支持的设备厂商");
        } else if (code == 1008614) {
            // Neither this async branch nor the sync-ok branch below calls onSupport itself. The
            // IDs are left to arrive through the listener passed to InitSdk.
            LogUtils.i("EDF", "result delay (async)");
        } else if (code == 1008615) {
            LogUtils.w("EDF", "sdk call error");
            onSupport(supplier);
            reportAliyunSLS(code + "", "sdk调用出错");
        } else if (code == 1008610) {
            LogUtils.i("EDF", "result ok (sync)");
        } else {
            LogUtils.w("EDF", "getDeviceIds: unknown code: " + code);
            reportAliyunSLS(code + "", "sdk版本高于DemoHelper代码版本可能出现的情况");
        }
        LogUtils.d("EDF", "getDeviceIds return value: " + code);
    }

    /**
     * Each failure report carries device_method oaid, the description and the numeric code as
     * text. It uses SdkInitManager's context, not the caller's.
     */
    private void reportAliyunSLS(String code, String desc) {
        HashMap<String, Object> mapJson = new HashMap<>();
        mapJson.put("device_method", "oaid");
        mapJson.put("error_desc", desc);
        mapJson.put("error_code", code);
        AliSLS.aliYunSls_getDeviceInfoFail(SdkInitManager.getContext(), mapJson);
    }

    /**
     * Passes the caller's three flags and this object as the IIdentifierListener; the second
     * argument is always true. Any Exception is printed and turned into 0.
     */
    private int initMdidSdk(Context cxt, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier or a missing callback returns here, before anything is stored or
        // reported.
        if (null == idSupplier) {
            LogUtils.w("EDF", "onSupport: idSupplier is null");
            return;
        }
        if (null == appIdsUpdater) {
            LogUtils.w("EDF", "onSupport: appIdsUpdater is null");
            return;
        }
        boolean isSupport = idSupplier.isSupported();
        boolean isLimit = idSupplier.isLimited();
        String OAID = idSupplier.getOAID();
        String VAID = idSupplier.getVAID();
        String AAID = idSupplier.getAAID();
        // Summary text for the callback, one label per line: isSupported, isLimited:: (with the
        // double colon), OAID, VAID, AAID. A null ID prints as the word null.
        String idsText = "isSupported: " + (isSupport ? "true" : "false") + "\n"
                + "isLimited:: " + (isLimit ? "true" : "false") + "\n"
                + "OAID: " + OAID + "\n" + "VAID: " + VAID + "\n" + "AAID: " + AAID + "\n";
        Log.e("idstext", "idstext： " + idsText);

        LogUtils.i("EDF", "idstext： " + idsText);

        //将三个ID存起来
        DeviceIdStore.getInstance().saveIds(OAID, VAID, AAID);
        // Runs on every onSupport call that passes the null checks, supported or not. Only the
        // success report below depends on isSupported.
        appIdsUpdater.onIdsReady(idsText);

        if (isSupport) {
            HashMap<String, Object> mapJson = new HashMap<>();
            mapJson.put("device_method", "oaid");
            AliSLS.aliYunSls_getDeviceInfoSuccess(SdkInitManager.getContext(), mapJson);
        }
    }

    /**
     * Reads the asset line by line and rejoins the lines with \n. CRLF endings become LF, and
     * non-empty content always ends in a newline. Bytes are decoded with the platform default
     * charset. A missing or unreadable asset gives an empty string.
     */
    public static String loadPemFromAssetFile(Context cxt, String assetFileName) {
        try (InputStream in = cxt.getAssets().open(assetFileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append('\n');
            }
            return buffer.toString();
        } catch (IOException e) {
            Log.e("EDF", "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * 获取本地pem证书内容
     */
    private String getAssetsPemFileContent(Context context, String assetsCertName) {
        String pemContent = "";
        // The cached value wins over the asset, so a certificate saved from the server replaces
        // the bundled one on later runs.
        pemContent = SharedPreferencesUtils.getStringValueFromXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
        if (!TextUtils.isEmpty(pemContent)) {
            LogUtils.i("EDF", "返回SP缓存证书：" + pemContent);
            return pemContent;
        }
        pemContent = loadPemFromAssetFile(context, assetsCertName);
        if (!TextUtils.isEmpty(pemContent)) {
            // Cached so the next call returns from SharedPreferences without opening the asset.
            SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, pemContent);
            LogUtils.i("EDF", "返回assetsFile文件证书：" + pemContent);
            return pemContent;
        }
        return "";
    }

    /**
     * 请求服务器获取证书
     */
    private void getHttpCertPemFileContent(final Context context) {
        // The cache read, the MD5 and the request start on a new plain thread, off the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String pemContent = "";
                String localValue = SharedPreferencesUtils.getStringValueFromXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
                Log.d("EDF", "localValue==" + localValue);
                // With a cached certificate the request carries its MD5, computed after trimming
                // and removing every \n. With none it carries an empty string.
                if (!TextUtils.isEmpty(localValue)) {
                    pemContent = localValue.trim().replace("\n", "");
                    pemContent = MD5Utils.getOAIDCertMd5(pemContent);
                    LogUtils.d("EDF", "localValue md5 == " + pemContent);
                }
                LoginRequests.getOaidCert(context, pemContent, new IGameCallBack() {

                    @Override
                    public void onSuccess(Object msg) {
                        ResultBean<OAIDContentBean> resultBean = (ResultBean<OAIDContentBean>) msg;
                        handleResult(resultBean);
                    }

                    // Only a 200 answer with non-empty content saves, re-inits and retries. A 200
                    // with null data or empty content does nothing. Any other code clears
                    // isCertInit, so the next getDeviceIds call reloads the certificate.
                    public void handleResult(ResultBean<OAIDContentBean> msg) {
                        if (msg != null) {
                            if (200 == msg.getCode()) {
                                if (msg.getData() != null) {
                                    OAIDContentBean contentBean = msg.getData();
                                    String content = contentBean.getContent();
                                    LogUtils.d("EDF", "服务器返回证书md5 == " + contentBean.getMd5());
                                    LogUtils.d("EDF", "服务器返回证书内容 == " + content);
                                    if (!TextUtils.isEmpty(content)) {
                                        // The content is saved trimmed, while InitCert on the next
                                        // line gets it untrimmed.
                                        SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, content.trim());
                                        isCertInit = MdidSdkHelper.InitCert(context, content);
                                        // The retry asks for all three ID types, whatever flags
                                        // the first call used.
                                        getDeviceIds(context, true, true, true);
                                    }
                                }
                            } else {
                                isCertInit = false;
                                LogUtils.e("EDF", "服务器返回结果，code==" + msg.getCode() + ",msg==" + msg.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request only logs; isCertInit keeps its value.
                        LogUtils.e("EDF", "服务器返回结果，code==" + code + ",msg==" + msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads ro.product.cpu.abi by reflection on the hidden SystemProperties.get(key, default). Any
     * ABI containing x86, such as x86_64, counts as unsupported and skips the library load. Any
     * Throwable is printed and swallowed.
     */
    private void loadLibrary(String libname) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            String cpuModel = (String) method.invoke(clazz, new Object[]{"ro.product.cpu.abi", ""});
            LogUtils.i("EDF", "机器使用的cpu架构为：" + cpuModel);
            if (cpuModel.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(libname);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        LogUtils.i("EDF", "isArchSupport == " + isArchSupport);
    }
}
