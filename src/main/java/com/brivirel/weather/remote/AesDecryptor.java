/*
 * Turns AES-encrypted bytes back into text using a key built into the class. The key is
 * Base64-decoded, the cipher runs in ECB mode with PKCS5 padding, and the plaintext bytes are read
 * as UTF-8.
 */
package com.brivirel.weather.remote;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts AES encoded data.
 */
public final class AesDecryptor {

    public static String decrypt(final byte[] encrypted)
            throws UnsupportedEncodingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] key = Base64.decode("S3VhQ2VpNHpyb2hHZWVsNg==", 0);
        final SecretKeySpec skey = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skey);
        // doFinal checks and strips the padding, so a wrong key or damaged input raises
        // BadPaddingException or IllegalBlockSizeException instead of returning partial text.
        return new String(cipher.doFinal(encrypted), "UTF-8");
    }
}
