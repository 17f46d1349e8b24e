/*
 * Keeps one DSA key pair for the whole process and offers MD5 hashing plus SHA256withDSA signing
 * and verifying, with digests and signatures carried as hex strings. The static initializer runs
 * once, on first use of any member. It reads the pair from key.pub and key.pri in the working
 * directory, and if that fails for any reason it generates a new pair and writes both files. Every
 * sign and verify call then shares that pair, so a signature verifies only while the same key
 * files are in place.
 */
package com.github.zalmefen;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.apache.commons.io.IOUtils;

/**
 * Has no constants, so it cannot be instantiated and serves only as a holder for static members.
 */
public enum Auth {
    ;
    private static KeyPair KEY_PAIR;
    private static final HexBinaryAdapter ADAPTER = new HexBinaryAdapter();
    private static final String SIG_ALG = "SHA256withDSA";

    static {
        try {
            final KeyPair keyPair = loadKeys();
            if (keyPair != null) {
                KEY_PAIR = keyPair;
            } else {
                KEY_PAIR = KeyPairGenerator.getInstance("DSA").generateKeyPair();
                // Saving right away lets the next start load this same pair, so values signed now
                // still verify after a restart.
                saveKeys(KEY_PAIR);
            }
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String md5(final byte[] data) {
        try {
            // HexBinaryAdapter emits uppercase hex, so the 16-byte digest becomes a 32-character
            // string.
            return ADAPTER.marshal(MessageDigest.getInstance("MD5").digest(data));
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String md5(final String data) {
        // getBytes uses the platform default charset. The String overloads of sign and verify do
        // the same, so their results match only when both sides run under that same charset.
        return md5(data.getBytes());
    }

    public static String sign(final byte[] data) {
        try {
            final Signature sig = Signature.getInstance(SIG_ALG);
            sig.initSign(KEY_PAIR.getPrivate());
            sig.update(data);
            return ADAPTER.marshal(sig.sign());
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String sign(final String data) {
        return sign(data.getBytes());
    }

    public static boolean verify(final byte[] data, final String sign) {
        try {
            final Signature sig = Signature.getInstance(SIG_ALG);
            sig.initVerify(KEY_PAIR.getPublic());
            sig.update(data);
            // Malformed hex throws inside unmarshal and, like any other failure here, ends as
            // false.
            return sig.verify(ADAPTER.unmarshal(sign));
        } catch (final Exception e) {
            return false;
        }
    }

    public static boolean verify(final String data, final String sign) {
        return verify(data.getBytes(), sign);
    }

    private static KeyPair loadKeys() {
        try (final FileInputStream inPub = new FileInputStream("key.pub");
                final FileInputStream inPri = new FileInputStream("key.pri")) {
            final KeyFactory keyFactory = KeyFactory.getInstance("DSA");

            // Public bytes are read as X.509 and private bytes as PKCS#8, which are the encodings
            // saveKeys writes.
            final PublicKey pub = keyFactory.generatePublic(new X509EncodedKeySpec(
                    IOUtils.toByteArray(inPub)));

            final PrivateKey pri = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(
                    IOUtils.toByteArray(inPri)));

            return new KeyPair(pub, pri);
        } catch (final Exception e) {
            return null;
        }
    }

    private static void saveKeys(final KeyPair keyPair) {
        try {
            new FileOutputStream("key.pub").write(new X509EncodedKeySpec(keyPair.getPublic()
                    .getEncoded()).getEncoded());
            new FileOutputStream("key.pri").write(new PKCS8EncodedKeySpec(keyPair.getPrivate()
                    .getEncoded()).getEncoded());
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }
}
