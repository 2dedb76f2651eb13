/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode and exchanges the ciphertext as Base64
 * text. The constructor derives the key from the SHA-256 digest of KEY and builds one IV, and
 * encrypt and decrypt re-initialise the shared Cipher on each call.
 */
package com.lansano.app.android.huijiayi.util2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static final String KEY = "YOUR_AES_KEY";
    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;


    public AesCipher() throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(KEY.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        // SHA-256 yields exactly 32 bytes, so the copy takes the whole digest and the key is 256
        // bits long.
        System.arraycopy(messageDigest.digest(), 0, keyBytes, 0,  keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        ivSpec = createIvSpec();
    }


    public AlgorithmParameterSpec createIvSpec()
    {
        return new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
    }

    public String encrypt(String text) throws Exception
    {
        // Re-initialising the single Cipher per call means calls on the same instance must not run
        // at the same time.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));

        return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
    }


    public String decrypt(String code) throws Exception
    {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = Base64.decode(code, Base64.DEFAULT);
        byte[] original = cipher.doFinal(encrypted);

        return new String(original, "UTF-8");
    }

}
