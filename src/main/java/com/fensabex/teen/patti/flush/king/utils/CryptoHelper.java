/*
 * Creates one Cipher instance once and re-initialises it with the given key and IV before every
 * call. encrypt and decrypt are synchronized because they share that instance, and a Cipher keeps
 * per-operation state.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the socket "req" strings and decrypts the "res" strings: AES/CBC/PKCS5Padding with the
 * key and IV taken as UTF-8 text, the cipher text carried as Base64.
 */
public class CryptoHelper {

    private final Cipher cipher;

    public CryptoHelper() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public synchronized String encrypt(String text, String key, String iv) throws Exception {
        init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public synchronized String decrypt(String text, String key, String iv) throws Exception {
        init(Cipher.DECRYPT_MODE, key, iv);
        // The input must be Base64 of whole 16-byte blocks with valid padding, or doFinal throws.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init throws.
     * Passing a different key per call works because init resets the cipher.
     */
    private void init(int mode, String key, String iv) throws Exception {
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    }
}
