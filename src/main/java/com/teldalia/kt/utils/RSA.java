package com.teldalia.kt.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as decimal modulus and exponent (RSA/ECB/PKCS1Padding).
 * Text longer than one block is cut into blocks of (key bytes - 11) and the encrypted blocks are
 * joined, each one key-length long.
 */
public class RSA {

    public static byte[] encrypt(String data, String modulus, String exponent) throws Exception {
        BigInteger n = new BigInteger(modulus.trim());
        BigInteger e = new BigInteger(exponent.trim());
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = data.getBytes("UTF-8");
        int block = (n.bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < plain.length; off += block) {
            out.write(cipher.doFinal(plain, off, Math.min(block, plain.length - off)));
        }
        return out.toByteArray();
    }
}
