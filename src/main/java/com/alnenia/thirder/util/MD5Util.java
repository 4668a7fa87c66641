/*
 * Computes MD5 digests of files, strings and byte arrays and renders them as hex text. Most entry
 * points feed bytes into a fresh MessageDigest and pass the 16-byte result to toHex, which gives
 * 32 upper-case hex characters; getMD5_32 formats its own lower-case digits instead. Each call
 * builds its own digest instance, so calls share no state beyond the constant digit table.
 */
package com.alnenia.thirder.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密<BR>
 */
public final class MD5Util {
    private static final char[] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    
    /**
     * 文件进行md5加密
     * 
     * @param file
     *            对象
     * @return 结果字符串
     */
    public static String encode(File file) {
        MessageDigest md = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The whole file is mapped read-only from offset 0 to file.length(), so the digest
            // reads the mapping rather than a stream buffer.
            MappedByteBuffer byteBuffer = fis.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            md = MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A file that cannot be read gives "", as getMD5_32 does when it cannot hash.
        return md == null ? "" : toHex(md.digest());
    }
    /**
     * 字符串md5加密
     * 
     * @param string
     *            明文
     * @return 密文
     */
    public static String encode(String string) {
        // A null string hashes the same as the empty string.
        if (string == null) {
            string = "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // UTF-8 is named explicitly here, while getMD5String and getMD5_32 use the platform
            // default charset, so non-ASCII text can hash differently between them.
            md5.update(string.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(md5.digest());

    }
    /**
     * Takes the raw bytes from the digest and formats them correct.
     *
     * @param bytes the raw bytes from the digest.
     * @return the formatted bytes.
     */
    private static String toHex(byte[] bytes) {
        // A capacity of 32 fits an MD5 digest of 16 bytes at two characters per byte.
        StringBuffer buf = new StringBuffer(32);
        for (int i = 0; i < bytes.length; i++) {
            // The high and low nibbles index the table separately; byte -85 (0xAB) gives 0xA0 >> 4
            // = 10 → 'A', then 0x0B = 11 → 'B'.
            buf.append(hexDigits[(bytes[i] & 0xF0) >> 4]);
            buf.append(hexDigits[bytes[i] & 0x0F]);
        }
        return buf.toString();
    }
    
    /**
     * MD5加密3次
     * 
     * @param string
     *            加密字符
     * @return 加密结果
     */
    public static String md5_3(String string) {
        if (string == null) {
            string = "";
        }
        MessageDigest md5 = null;
        byte[] md5Bytes = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // digest() resets the instance, so this line and the next give MD5(MD5(s)), and the
            // final digest() on the fed bytes yields MD5(MD5(MD5(s))).
            md5Bytes = md5.digest(string.getBytes("utf-8"));
            md5Bytes = md5.digest(md5Bytes);
            md5.update(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(md5.digest());

    }
    
    public static String getMD5String(String string) {
        return getMD5String(string.getBytes());
    }

    public static String getMD5String(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(messageDigest.digest());
    }
    
    /**
	 * 32位小写MD5
	 */
	public static String getMD5_32(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte[] b = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			// Each signed byte is shifted into 0..255 and zero-padded, so -1 becomes "ff" and 5
			// becomes "05".
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			Log.e("MD5", "Get null MD5 instance", e);
		}
		return result;
	}
}
