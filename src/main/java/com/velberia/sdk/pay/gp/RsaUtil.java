/*
 * Holds static RSA helpers over Base64 text: decrypting with a PKCS#8 private key, signing with
 * SHA1WithRSA or a named algorithm, and checking a signature with an X.509 public key. decrypt and
 * loadPrivateKey rethrow any failure unchecked through Lombok.sneakyThrow. The sign methods
 * instead return null after printing the stack trace, and verify returns false.
 */
package com.velberia.sdk.pay.gp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import lombok.Lombok;

public class RsaUtil {

	public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
	
	/**
	 * 用私钥解密
	 */
	public static String decrypt(String data, String key) {
		try {
			PrivateKey privateKey = loadPrivateKey(key);
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);

			// 密文先经过BASE64解码
			byte[] decryptbyte = com.velberia.utils.Base64Utils.decode(data);
			InputStream ins = new ByteArrayInputStream(decryptbyte);
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			// rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密
			byte[] buf = new byte[128];

			int bufl;
			// The decoded ciphertext is decrypted in pieces of up to 128 bytes, each with its own
			// doFinal, and the plaintext pieces are joined. For example, 300 decoded bytes are
			// read as 128, 128 and 44, with the 44 copied into an array of exact size so doFinal
			// sees only those bytes.
			while ((bufl = ins.read(buf)) != -1) {
				byte[] block = null;

				// A full read can pass buf itself, because doFinal has finished with it before the
				// next read overwrites it.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				writer.write(cipher.doFinal(block));
			}

			byte[] decryptedData = writer.toByteArray();

			return new String(decryptedData, "utf-8");
		} catch (Throwable e) {
			throw Lombok.sneakyThrow(e);
		}
	}

	public static PrivateKey loadPrivateKey(String key) {
		try {

			byte[] data = com.velberia.utils.Base64Utils.decode(key);

			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(data);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			return factory.generatePrivate(pkcs8KeySpec);
		} catch (Throwable e) {
			throw Lombok.sneakyThrow(e);
		}
	}

	/**
	 * RSA签名
	 * 
	 * @param content
	 *            待签名数据
	 * @param privateKey
	 *            商户私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
		try {
			// This overload asks for the "BC" provider's RSA key factory, so it returns null where
			// that provider is not available.
			KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
			PrivateKey priKey = kf.generatePrivate(new PKCS8EncodedKeySpec(
					com.velberia.utils.Base64Utils.decode(privateKey)));
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

			signature.initSign(priKey);

			signature.update(content.getBytes("utf-8"));

			byte[] signed = signature.sign();

			return com.velberia.utils.Base64Utils.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Works like the two-argument sign, except that signType chooses the signature algorithm and
	 * the key factory comes from the default provider.
	 */
	public static String sign(String content, String privateKey,
			String signType) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					com.velberia.utils.Base64Utils.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature
					.getInstance(signType);

			signature.initSign(priKey);
			signature.update(content.getBytes("utf-8"));

			byte[] signed = signature.sign();

			return com.velberia.utils.Base64Utils.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * RSA验签名检查
	 * 
	 * @param content
	 *            待签名数据
	 * @param sign
	 *            签名值
	 * @param publicKey
	 *            分配给开发商公钥
	 * @return 布尔值
	 */
	public static boolean verify(String content, String sign,
			String publicKey, String signType) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = com.velberia.utils.Base64Utils.decode(publicKey);

			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGNATURE_ALGORITHM);

			signature.initVerify(pubKey);
			// signType is used here only as the charset for encoding content; the algorithm is
			// always SHA1WithRSA.
			signature.update(content.getBytes(signType));

			boolean bverify = signature.verify(com.velberia.utils.Base64Utils.decode(sign));
			return bverify;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
