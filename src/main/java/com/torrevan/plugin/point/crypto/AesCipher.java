/*
 * Encrypts and decrypts text with one AES key held by a lazily created singleton. The static
 * helpers convert between UTF-8 text, raw bytes and Base64, then call encrypt or decryptRange on
 * that instance. The constructor runs initCipher once to build both Cipher objects, which later
 * calls reuse. Failures do not reach callers: the stack trace is printed and "" or null is
 * returned instead.
 */
package com.torrevan.plugin.point.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher instance = null;

    private static String secretKey = "";

    private SecretKeySpec keySpec;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Being synchronized means concurrent first calls build only one instance, so initCipher runs
     * once.
     */
    public static synchronized AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    private AesCipher() {
        this.initCipher();
    }

    /**
     * Null input or any failure gives "". Empty input does too: encrypt returns null for zero
     * bytes, encodeToString then throws on null, and the catch handles it.
     */
    public static String encryptToBase64(String origin) {
        if (origin == null) {
            return "";
        }

        try {
            byte[] original = origin.getBytes("utf-8");
            byte[] res = AesCipher.getInstance().encrypt(original);
            return Base64.encodeToString(res, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Unlike encryptToBase64, this returns null rather than "" for null input or failure, so
     * callers must check for null.
     */
    public static byte[] encryptToBytes(String origin) {
        if (origin == null) {
            return null;
        }

        try {
            byte[] original = origin.getBytes("utf-8");
            return AesCipher.getInstance().encrypt(original);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decoding with Base64.DEFAULT skips the line breaks that encodeToString with DEFAULT inserts,
     * so output of encryptToBase64 decodes here.
     */
    public static String decryptFromBase64(String secret) {
        if (secret == null) {
            return "";
        }

        try {
            byte[] original = Base64.decode(secret, Base64.DEFAULT);
            byte[] res = AesCipher.getInstance().decryptRange(original, 0, original.length);

            return new String(res, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * When decryptRange returns null, new String throws. The exception is caught, so the caller
     * gets "".
     */
    public static String decryptToString(byte[] secret) {
        if (secret == null) {
            return "";
        }

        try {
            byte[] res = AesCipher.getInstance().decryptRange(secret, 0, secret.length);
            return new String(res, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void initCipher() {
        try {
            // Base64 form of the ASCII AES key, as character codes
            int[] t = {77, 68, 69, 121, 77, 122, 81, 49, 78, 106, 99, 52, 79, 87, 70, 105, 89, 50, 82, 108, 90, 103, 61, 61};
            char[] ts = new char[t.length];
            for (int i = 0; i < t.length; ++i) {
                ts[i] = (char) t[i];
            }
            secretKey = new String(Base64.decode(String.valueOf(ts), Base64.DEFAULT));

            byte[] rawKey = secretKey.getBytes("ASCII");

            keySpec = new SecretKeySpec(rawKey, "AES");
            // Plain "AES" leaves mode and padding to the provider default. Both ciphers use the
            // same string, so text encrypted here can be decrypted here.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or zero-length input returns null without touching the cipher. doFinal resets the
     * shared cipher, so the next call starts fresh.
     */
    public byte[] encrypt(byte[] original) {
        if (original == null) {
            return null;
        }

        if (original.length <= 0) {
            return null;
        }

        byte[] res = null;
        try {
            res = encryptCipher.doFinal(original);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * offset and length pick the slice of secret to decrypt. A length of zero or less returns
     * null, and a slice that is not valid ciphertext for this key makes doFinal throw, which is
     * logged and also gives null.
     */
    public byte[] decryptRange(byte[] secret, int offset, int length) {

        if (secret == null) {
            return null;
        }

        if (length <= 0) {
            return null;
        }

        byte[] res = null;
        try {
            res = decryptCipher.doFinal(secret, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
}
