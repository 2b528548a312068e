/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, with one
 * hex pair per byte. The three methods differ only in how they turn the text into bytes and what
 * they return on failure: an empty string, null, or null after logging.
 */
package com.torrevan.baselib.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	
	/**
	 *  对字符串md5加密(小写+数字)
	 *  
	 * @param str 传入要加密的字符串
	 * @return  MD5加密后的字符串
	 */
	public static String getMd5Str(String str) {
        // 生成一个MD5加密计算摘要
		MessageDigest md = null;
		// Encodes the text as UTF-8 so the hash does not depend on the device charset. A null str
		// throws NullPointerException from getBytes, which neither catch clause handles.
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes("UTF-8"));
			byte[] data = md.digest();
			StringBuffer buf = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
				// Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
				// "0a", keeping the output at 32 characters. The 0xFF mask stops sign extension,
				// which would turn byte -1 into "ffffffff" instead of "ff".
				if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(0xFF & data[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & data[i]));
                }
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
			// Failure is reported as an empty string here, whereas md5 returns null and
			// getOAIDCertMd5 returns null after logging.
			return "";
        } catch (UnsupportedEncodingException e) {
			return "";
        }
	}
	
	/**
	 * 给字符串进行MD5加密(小写+数字)
	 * 
	 * @param text 
	 *            要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String md5(String text) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		// getBytes() with no argument uses the platform default charset. For non-ASCII text it
		// matches getMd5Str only where that default is UTF-8.
		byte textbyte[] = messageDigest.digest(text.getBytes());
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < textbyte.length; i++) {
			String temp = Integer.toHexString(0x00ff & textbyte[i]);
			String str = (temp.length() == 1) ? "0" + temp : temp;
			buffer.append(str);
		}
		return buffer.toString();
	}

    /**
     * 对字符串md5加密
     */
    public static String getOAIDCertMd5(String str) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(str.getBytes("UTF-8"));
            StringBuffer strBuff = new StringBuffer();
            byte[] byteDigest = md.digest();
            for (byte b : byteDigest) {
                // "%02x" pads and lowercases in one step, so 5 becomes "05" and 0xAB becomes "ab".
                strBuff.append(String.format("%02x", b & 0xff));
            }
            return strBuff.toString();
        } catch (Exception e) {
            // This catch takes every exception, including NullPointerException for a null str,
            // logs it, and falls through to return null.
            Log.e("EDF", "MD5出错:" + e);
        }
        return null;
    }


}
