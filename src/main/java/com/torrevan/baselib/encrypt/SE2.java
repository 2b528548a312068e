/*
 * Same AES singleton and string helpers as SE, but init decodes a different char array, so the two
 * classes hold different key material. Data encrypted here must be decrypted here, not by SE.
 * Failures are caught and printed: string helpers return an empty string, and byte helpers return
 * null.
 */
package com.torrevan.baselib.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE2 {
    private static SE2 instance = null;

    private static String keyText = "";

    private SecretKeySpec secretKey;

    /**
     * Lazily creates the single instance under the class lock; init runs inside the constructor,
     * so the key is ready on return.
     */
    public static synchronized SE2 getInstance() {
        if (instance == null) {
            instance = new SE2();
        }
        return instance;
    }

    private SE2() {
        init();
    }





    /**
     * 字符串加密,加密后再base64字符串
     */
    public static String DO_ENCRYPT_BASE64(String content) {
        // Returns "" for empty input and for any exception in UTF-8 conversion, encryption or
        // Base64 encoding.
        String result = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] contentBytes = content.getBytes("utf-8");
                byte[] encryptBytes = getInstance().encrypt(contentBytes);
                result = Base64.encodeToString(encryptBytes, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 字符串加密,返回加密后的字节数组
     */
    public static byte[] DO_ENCRYPT(String content) {
        // Returns null, not "", when input is empty or encryption fails.
        byte[] encryptBytes = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] contentBytes = content.getBytes("utf-8");
                encryptBytes = getInstance().encrypt(contentBytes);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptBytes;
    }

    /**
     * 字符串解密,base64后，解密字符串
     */
    public static String DO_DECRYPT_BASE64(String content) {
        // Base64.DEFAULT decoding tolerates the line breaks that DO_ENCRYPT_BASE64 adds; a null
        // from decrypt makes the String constructor throw, the catch runs, and "" is returned.
        String result = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);
                byte[] decryptBytes = getInstance().decrypt(contentBytes,0,contentBytes.length);
                result = new String(decryptBytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 字节数组解密为字符串
     */
    public static String DO_DECRYPT(byte[] encryptBytes) {
        // Returns "" for null or empty input, for a failed decrypt (null length access is caught)
        // and for an empty plaintext.
        String result = "";
        if (encryptBytes != null && encryptBytes.length > 0) {
            try {
                byte[] decryptBytes = getInstance().decrypt(encryptBytes, 0, encryptBytes.length);
                if (decryptBytes.length > 0) {
                    result = new String(decryptBytes, "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * The decoded text's ASCII bytes become the AES key, which must be 16, 24 or 32 bytes long; on
     * any exception secretKey remains null and later cipher calls fail into their catch blocks.
     */
    private void init() {
        try {
            char[] beforeCharArr = {'S', 'H', 'M', 'z', 'd', 'V', 'Y', '4', 'Z', 'V', 'Q', 'x', 'e', 'U', 'd', 'k', 'N', 'l', 'J', 'i', 'S', 'g', '=', '='};
            keyText = new String(Base64.decode(String.valueOf(beforeCharArr), Base64.DEFAULT));
            byte[] key = keyText.getBytes("ASCII");
            secretKey = new SecretKeySpec(key, "AES");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Cipher per call so no state is shared; null or empty content returns null.
     */
    public byte[] encrypt(byte[] content) {
        byte[] encryptBytes = null;
        if (content != null && content.length > 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                encryptBytes = cipher.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptBytes;
    }


    /**
     * Decrypts len bytes from start; a wrong key, bad padding or a partial block throws inside
     * doFinal, which is caught, and null is returned.
     */
    public byte[] decrypt(byte[] content, int start, int len) {
        byte[] sourceBytes = null;
        if (content != null && len > 0) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                sourceBytes = cipher.doFinal(content, start, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sourceBytes;
    }


}
