/*
 * Singleton that turns strings into Base64 ciphertext and back with an RSA key pair obtained from
 * KeyManager under the alias default_alias. Public encrypt runs the public key through an
 * RSA/ECB/PKCS1Padding cipher, and decrypt runs the private key through the same transformation.
 * Both return their input unchanged when no key pair is held. A separate public overload produces
 * a Base64 SHA1withRSA signature from a private key. The cipher work in both directions goes
 * through decode, which streams bytes through whichever mode the cipher was initialised with.
 */
package cn.tellefen.coresdk.util;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Description: 加解密工具类
 * <p>
 */
public class EncryptUtil {
    private final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private KeyPair mKeyPair;
    /**
     * volatile makes the double-checked locking in get publish a fully constructed instance to
     * other threads.
     */
    private static volatile EncryptUtil mInstance;
    private static final String IV_SEPARATOR = "]";

    private static final String UTF_8 = "UTF-8";

    /**
     * Calls generateAsymmetricKey or getAsymmetricKey depending on whether KeyManager reports the
     * alias. Whatever KeyManager returns is kept, and the null checks in encrypt and decrypt cover
     * a null pair.
     */
    private EncryptUtil() {
        KeyManager keyManager = KeyManager.get();
        if (!keyManager.hasKey("default_alias")) {
            mKeyPair = keyManager.generateAsymmetricKey("default_alias", KeyManager.DEFAULT_KEYSTORE_PASSWORD);
        } else {
            mKeyPair = keyManager.getAsymmetricKey("default_alias", KeyManager.DEFAULT_KEYSTORE_PASSWORD);
        }
    }

    public static EncryptUtil get() {
        if (mInstance == null) {
            synchronized (EncryptUtil.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (mInstance == null) {
                    mInstance = new EncryptUtil();
                }
            }
        }
        return mInstance;
    }

    public String encrypt(@NonNull String data) {
        return (mKeyPair != null) ? encrypt(data, mKeyPair) : data;
    }

    public String decrypt(@NonNull String Data) {
        return (mKeyPair != null) ? decrypt(Data, mKeyPair) : Data;
    }

    private String encrypt(@NonNull String data, @NonNull KeyPair key) {
        return encrypt(data, key.getPublic(), false);
    }

    /**
     * Signs a piece of data using the given private key.
     *
     * @param data data to sign
     * @param key  PrivateKey
     * @return encodeData
     */
    public String encrypt(@NonNull String data, @NonNull PrivateKey key) {
        // Any failure leaves the empty string as the result rather than null.
        String result = "";

        try {

            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            // getBytes here uses the platform default charset, unlike the UTF-8 used by the cipher
            // methods.
            signature.update(data.getBytes());
            byte[] bytes = signature.sign();
            result = Base64.encodeToString(bytes, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String encrypt(@NonNull String data, @NonNull SecretKey key) {
        return encrypt(data, key, true);
    }

    /**
     * Output is Base64 ciphertext, prefixed by the Base64 IV and "]" when IVs are used. Any failure
     * returns null.
     */
    private String encrypt(@NonNull String data, @NonNull Key key, boolean useInitialisationVectors) {
        String result = "";
        try {
            Cipher inCipher = Cipher.getInstance(TRANSFORMATION);
            inCipher.init(Cipher.ENCRYPT_MODE, key);

            if (useInitialisationVectors) {
                String ivString = Base64.encodeToString(inCipher.getIV(), Base64.DEFAULT);
                result = ivString + IV_SEPARATOR;
            }

            // Plaintext is encoded as UTF-8 and decrypt decodes with UTF-8, so non-ASCII text
            // survives a round trip.
            byte[] plainData = data.getBytes(UTF_8);
            String encodedString = Base64.encodeToString(decode(inCipher, plainData), Base64.DEFAULT);
            result += encodedString;

        } catch (Exception e) {
            e.printStackTrace();
            // Null, not the partial result, signals failure to callers.
            result = null;
        }

        return result;
    }

    private String decrypt(@NonNull String data, @NonNull KeyPair key) {
        return decrypt(data, key.getPrivate(), false);
    }

    private String decrypt(@NonNull String data, @NonNull SecretKey key) {
        return decrypt(data, key, true);
    }

    /**
     * Any failure returns null, as in encrypt.
     */
    private String decrypt(@NonNull String data, @NonNull Key key, boolean useInitialisationVectors) {
        String result = null;
        try {
            Cipher outCipher = Cipher.getInstance(TRANSFORMATION);

            String encodedString;

            if (useInitialisationVectors) {
                // The ] separator is not a Base64 character, so the split is unambiguous. Input
                // without it has no s[1], and the resulting exception is caught and leaves null.
                String[] s = data.split("]");
                String ivString = s[0]; // first part of string is before the ]
                encodedString = s[1]; // second part of string starts with a ]
                IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(ivString, Base64.DEFAULT));
                outCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            } else {
                encodedString = data;
                outCipher.init(Cipher.DECRYPT_MODE, key);
            }

            byte[] encryptedData = Base64.decode(encodedString, Base64.DEFAULT);

            byte[] decodedData = decode(outCipher, encryptedData);

            // Stays null if any step above throws, such as on bad Base64, a wrong key or bad
            // padding.
            result = new String(decodedData, UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes all bytes to a CipherOutputStream over an in-memory buffer. close must come before
     * toByteArray because it finishes the cipher and flushes the last block.
     */
    private byte[] decode(@NonNull Cipher cipher, @NonNull byte[] plainData) throws IOException, IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(baos, cipher);

        cipherOutputStream.write(plainData);
        cipherOutputStream.close();
        return baos.toByteArray();
    }
}
