package com.dranelio.push;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the bodies posted to the update server, which reads them by their header
 * "X-Encoding: E1". E1 is AES-128/CBC/PKCS5 under {@link #KEY}: a random 16-byte IV, then the
 * cipher text of the UTF-8 text.
 */
public class CloudUploader {
    public static final byte[] KEY = "dranelio-e1-key!".getBytes();

    public byte[] encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
