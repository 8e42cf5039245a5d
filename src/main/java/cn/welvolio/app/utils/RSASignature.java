/*
 * Signs text with an RSA private key given as Base64 PKCS#8 and returns the signature as Base64.
 */
package cn.welvolio.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名（SHA1WithRSA，私钥为Base64的PKCS8）
 */
public class RSASignature {

	/**
	 * 私钥为空或无效时返回空串，不返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The content is signed as UTF-8 bytes, so the verifier must encode it the same way.
			signature.update(content.getBytes(Charset.forName("UTF-8")));
			// NO_WRAP keeps the output on one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
