/*
 * Encrypts and decrypts text and byte arrays with Triple DES (DESede), using the single
 * `secretKey` constant, and offers URL percent-encoding helpers. Every method builds its own key
 * and `Cipher` on each call. Nothing is cached, and the methods share only the constants.
 * `encode`/`decode` carry standard Base64 text, `encode2`/`decode2` carry URL-safe Base64 with
 * explicit ECB/PKCS5Padding, and the two ECB methods work on raw bytes. Each method shapes the key
 * bytes itself, so compare the key derivation before pairing an encrypting method with a
 * decrypting one.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.util.Base64;

import com.apkfuns.logutils.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密工具类
 * 
 * Base64可以用于在HTTP环境下传递较长的标识信息。采用Base64编码具有不可读性。
 * 即所编码的数据不会被人用肉眼所直接看到。
 */
public class AndroidDes3Util {

	// 加密算法
	private final static String ALGORITHM = "DESede";
	
	// 密钥
	public final static String secretKey = "YOUR_SECRET_KEY";

	/**
	 * Charset used for the plaintext bytes in `encode` and for the decrypted text in `decode`.
	 */
	private static final String encoding = "utf-8";
	
	/**
	 * 3DES加密
	 * 需要base64编码的
	 * @param plainText 普通文本
	 * @return Base64编码的密文
	 * @throws Exception
	 */
	public static String encode(String plainText) throws Exception{
		
		// Takes the key's raw platform-charset bytes with no padding. `DESedeKeySpec` needs at
		// least 24 bytes, uses only the first 24, and throws `InvalidKeyException` when given
		// fewer.
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey deskey = keyfactory.generateSecret(spec);
		// No mode or padding is named here, so the provider's default transformation for DESede
		// applies.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
		// `Base64.DEFAULT` wraps the output into lines separated by newlines.
		return Base64.encodeToString(encryptData,Base64.DEFAULT);
	}
	
	/**
	 * 3DES解密
	 * 需要base64编码的
	 * @param encryptText 加密文本
	 * @return 解密后的明文
	 * @throws Exception
	 */
	public static String decode(String encryptText) throws Exception{

		// 密钥不足16字节补0, 16字节时用前8字节补足24字节
		byte[] keyBytes = secretKey.getBytes("UTF-8");
		// Zero-pads a key shorter than 16 bytes to 16. For example, a 10-byte key gains six zero
		// bytes.
		if (keyBytes.length <16){
			byte[] temp = new byte[16];
			System.arraycopy(keyBytes, 0, temp, 0,keyBytes.length);
			keyBytes =temp;
		}
		// This also runs after the padding step above, so any key shorter than 16 bytes ends at
		// 24. The 16 bytes get their first 8 appended again, giving the K1-K2-K1 layout. Keys of
		// 17 to 23 bytes skip both steps and reach `DESedeKeySpec` unchanged.
		if (keyBytes.length ==16){
			byte[] temp = new byte[24];
			System.arraycopy(keyBytes, 0, temp, 0,16);
			System.arraycopy(keyBytes, 0, temp, 16,8);
			keyBytes =temp;
		}
		com.apkfuns.logutils.LogUtils.e("====LLLLLLL===="+keyBytes.length);

		DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey deskey = keyfactory.generateSecret(spec);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		com.apkfuns.logutils.LogUtils.e("====LLLLLLL2222222===="+Base64.decode(encryptText, Base64.NO_WRAP));
		// Malformed Base64, a wrong key or bad padding throws here, and the exception propagates
		// to the caller.
		byte[] decryptData = cipher.doFinal(Base64.decode(encryptText,Base64.NO_WRAP));
		com.apkfuns.logutils.LogUtils.e("====decryptData===="+decryptData);
		return new String(decryptData,encoding);
	}
	
	/**
	 * ECB模式进行3des加密 无需Base64编码
	 * 结果直接返回byte[]
	 * @param cleartext 明文
	 * @return 密文, 出错时为null
	 */
	public static byte[] des3EncodeECB(byte[] cleartext) {
		
		try {
			// Zero-pads a key shorter than 16 bytes to 16, and keeps a longer key as it is.
			// `SecretKeySpec` does not check the key length itself.
			byte[] keyBytes = secretKey.getBytes("UTF-8");
			if (keyBytes.length <16){
				byte[] temp = new byte[16];
				System.arraycopy(keyBytes, 0, temp, 0,keyBytes.length);
				keyBytes =temp;
			}
			final SecretKey deskey = new SecretKeySpec(keyBytes, ALGORITHM);
			final Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(cleartext);

		} catch (Exception e) {
			// Any failure is printed and becomes a null return, so callers must check for null.
			e.printStackTrace();
		} 
		return null;
		
	}
	/**
	 * ECB模式进行3des解密
	 * @param cleartext 密文
	 * @return 明文, 出错时为null
	 */
	public static byte[] des3DecodeECB(byte[] cleartext) {

		try {
			// Shapes the key exactly as `des3EncodeECB` does, so the two methods round-trip.
			byte[] keyBytes = secretKey.getBytes("UTF-8");
			if (keyBytes.length <16){
				byte[] temp = new byte[16];
				System.arraycopy(keyBytes, 0, temp, 0,keyBytes.length);
				keyBytes =temp;
			}
			final SecretKey deskey = new SecretKeySpec(keyBytes, ALGORITHM);
			final Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			// The input must be a whole number of 8-byte blocks made with this key. Otherwise
			// `doFinal` throws and the method returns null.
			return cipher.doFinal(cleartext);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}


	/** 
	* 加密(密码不足24位的话，会自动将密码补足24位) 
	* 需要base64编码的
	* @param str -- 待加密明文 
	* @return String -- 加密后的Base64转码密文 
	 */ 
	public static String encode2(String str) { 

		try {
			byte[] keybyte = secretKey.getBytes();//将密码转为byte数组
			byte[] keybytes = new byte[24];//一位java byte是8位，所以需要24byte(192bit)来作为加密的密钥
			// A key shorter than 24 bytes is copied into the front of the 24-byte array, and the
			// rest stays zero. For example, a 20-byte key gets four trailing zero bytes.
			if (keybyte.length<24) {//不足24bytes的话，其余补0
				System.arraycopy(keybyte, 0, keybytes, 0, keybyte.length);
			}

			DESedeKeySpec spec = new DESedeKeySpec(keybytes);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");//生成一个秘密密钥( SecretKey）的工厂
			SecretKey deskey = keyfactory.generateSecret(spec);//将密钥规范（ DESedeKeySpec ）转换为 SecretKey 对象
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");//创建Cipher对象转换算法
			cipher.init(Cipher.ENCRYPT_MODE, deskey);//初始化Cipher，并设置这个对象的操作模式为加密模式
			byte[] encryptData = cipher.doFinal(str.getBytes("utf-8"));//完成数据的加密，这是返回加密结果

			// `URL_SAFE` replaces '+' and '/' with '-' and '_', and `NO_WRAP` keeps the result on
			// one line. `decode2` has to decode with `URL_SAFE` to match.
			return Base64.encodeToString(encryptData, Base64.URL_SAFE | Base64.NO_WRAP);


		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/** 
	* 解密
	* 需要base64解密的
	* @param decrypt -- base64加密过的密文  
	* @return String -- 解密后的明文   
	 */ 
	public static String decode2(String decrypt) { 
		try {
			byte[] keybyte = secretKey.getBytes();//转换密钥
			byte[] keybytes = new byte[24];//8位一个byte，24byte=192bit
			if (keybyte.length<24) {
				System.arraycopy(keybyte, 0, keybytes, 0, keybyte.length);
			}

			DESedeKeySpec spec = new DESedeKeySpec(keybytes);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");//秘密密钥工厂
			SecretKey deskey = keyfactory.generateSecret(spec);//使用某种算法生成秘密密钥
			Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, deskey); 

			// Decodes with the URL-safe alphabet to match `encode2`.
			byte[] decryptData = cipher.doFinal(Base64.decode(decrypt, Base64.URL_SAFE));//解密
			return new String(decryptData,"utf-8");


		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//**********************URL转换*****************************//

	 /**
      * URL 转码,防止出现非法字符
	 * 调用 URLEncoder.encode(toEncode, "UTF-8")来实现转码。
     */
    public static String toURLEncoded(String paramString) {
        // Null and empty input both return an empty string, and so does any encoding failure
        // below.
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
        	paramString = new String(paramString.getBytes(), "UTF-8");
			// Percent-encodes the string as UTF-8 and turns spaces into '+'. For example, "a b&c"
			// becomes "a+b%26c".
			paramString = URLEncoder.encode(paramString, "UTF-8");
            return paramString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    
    /**
     * URL 解码,防止出现非法字符
           调用 URLDecoder.decode(toDncode, "UTF-8")来实现解码。
     * @param paramString 待解码字符串
     * @return 解码后的字符串
     */
    public static String toURLDecoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
        	paramString = new String(paramString.getBytes(), "UTF-8");
            // Turns '+' back into a space and %XX escapes back into UTF-8 characters, so "a+b%26c"
            // returns to "a b&c". A malformed escape throws `IllegalArgumentException`, which the
            // catch below turns into "".
            paramString = URLDecoder.decode(paramString, "UTF-8");
            return paramString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
	
}
