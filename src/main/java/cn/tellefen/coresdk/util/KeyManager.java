/*
 * Stores RSA key pairs by alias in a PKCS12 keystore file in the temp directory, one lazily
 * created instance per process. Each private key's encoded bytes go into a secret-key entry
 * protected by its own password, and the whole file is written with DEFAULT_KEYSTORE_PASSWORD.
 * Reading rebuilds the private key from those bytes and derives the public key from it. All three
 * keystore methods are synchronized on the instance.
 */
package cn.tellefen.coresdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥管理：RSA密钥对存放在以密码保护的PKCS12密钥库文件中（临时目录下），按别名存取。
 */
public class KeyManager {

    public static final char[] DEFAULT_KEYSTORE_PASSWORD = "coresdk".toCharArray();

    private static final String KEYSTORE_FILE = "coresdk_keys.p12";
    private static volatile KeyManager mInstance;

    /**
     * java.io.tmpdir is read when the instance is created, so every later read and write uses that
     * same file.
     */
    private final File mFile = new File(System.getProperty("java.io.tmpdir"), KEYSTORE_FILE);
    private KeyStore mKeyStore;

    private KeyManager() {
        try {
            mKeyStore = KeyStore.getInstance("PKCS12");
            // Loads the existing file if there is one; otherwise load(null, ...) starts an empty
            // keystore. If loading fails, the error is only printed and the later calls report
            // failure.
            if (mFile.exists()) {
                try (FileInputStream in = new FileInputStream(mFile)) {
                    mKeyStore.load(in, DEFAULT_KEYSTORE_PASSWORD);
                }
            } else {
                mKeyStore.load(null, DEFAULT_KEYSTORE_PASSWORD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static KeyManager get() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance.
        if (mInstance == null) {
            synchronized (KeyManager.class) {
                if (mInstance == null) {
                    mInstance = new KeyManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized boolean hasKey(String alias) {
        try {
            // Any exception, such as an uninitialized keystore, is reported as "no key".
            return mKeyStore.containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 生成RSA密钥对并以password保存到alias下，失败返回null
     */
    public synchronized KeyPair generateAsymmetricKey(String alias, char[] password) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            // Only the private key is stored: its PKCS#8 encoding is wrapped as a SecretKeySpec
            // inside a SecretKeyEntry under the caller's password, and an existing alias is
            // overwritten.
            mKeyStore.setEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(keyPair.getPrivate().getEncoded(), "RSA")),
                    new KeyStore.PasswordProtection(password));
            // Rewrites the whole keystore file after each generation, so the new entry persists
            // across runs.
            try (FileOutputStream out = new FileOutputStream(mFile)) {
                mKeyStore.store(out, DEFAULT_KEYSTORE_PASSWORD);
            }
            return keyPair;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取alias下的密钥对，密码错误或不存在返回null
     */
    public synchronized KeyPair getAsymmetricKey(String alias, char[] password) {
        try {
            KeyStore.Entry entry = mKeyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // The stored bytes are parsed back as PKCS#8; the cast to RSAPrivateCrtKey is what
            // exposes the public exponent.
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) factory.generatePrivate(
                    new PKCS8EncodedKeySpec(((KeyStore.SecretKeyEntry) entry).getSecretKey().getEncoded()));
            // The public key is rebuilt from the private key's modulus and public exponent, so
            // only one entry per alias is needed.
            return new KeyPair(factory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())), privateKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
