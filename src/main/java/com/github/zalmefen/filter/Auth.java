/*
 * Provides hex-encoded MD5 digests and DSA signatures over bytes or strings, all signatures using
 * one process-wide key pair. The static initializer runs before any method is used: it reads the
 * pair from key.pub and key.pri in the working directory or, if that fails, generates a new DSA
 * pair and writes both files. Because sign and verify share that pair, a value signed here
 * verifies only while the same key files are in place. After a regeneration, earlier signatures
 * return false from verify.
 */
package com.github.zalmefen.filter;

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
 * An enum with no constants, so it cannot be instantiated and serves only as a holder of static
 * helpers.
 */
public enum Auth {
  ;

  private static final HexBinaryAdapter ADAPTER = new HexBinaryAdapter();
  /**
   * Assigned once in the static initializer and read by every sign and verify call.
   */
  private static KeyPair KEY_PAIR;
  private static final String SIG_ALG = "SHA256withDSA";

  static {
    try {
      KeyPair keyPair = loadKeys();
      if (keyPair != null) {
        KEY_PAIR = keyPair;
      } else {
        // Reached when loadKeys returns null, i.e. when either file is missing or cannot be
        // parsed; both files are then overwritten.
        KEY_PAIR = KeyPairGenerator.getInstance("DSA").generateKeyPair();
        saveKeys(KEY_PAIR);
      }
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public static String md5(byte[] data) {
    try {
      // MD5 yields 16 bytes, which the adapter turns into a 32-character hex string.
      return ADAPTER.marshal(MessageDigest.getInstance("MD5").digest(data));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public static String md5(String val) {
    // String.getBytes uses the platform default charset, so the same text can hash differently on
    // machines with different defaults.
    return md5(val.getBytes());
  }

  public static String sign(byte[] data) {
    try {
      Signature sig = Signature.getInstance(SIG_ALG);
      sig.initSign(KEY_PAIR.getPrivate());
      sig.update(data);
      // A DSA signature is DER-encoded, so its byte length, and the hex length, can vary slightly
      // between calls.
      return ADAPTER.marshal(sig.sign());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static String sign(String data) {
    return sign(data.getBytes());
  }

  public static boolean verify(byte[] data, String sign) {
    try {
      Signature sig = Signature.getInstance(SIG_ALG);
      sig.initVerify(KEY_PAIR.getPublic());
      sig.update(data);
      // Any failure, such as odd-length or non-hex input from unmarshal or a malformed signature,
      // is caught below and reported as false.
      return sig.verify(ADAPTER.unmarshal(sign));
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean verify(String data, String sign) {
    return verify(data.getBytes(), sign);
  }

  // Returns null when the key files are missing or unreadable, so new keys get generated.
  private static KeyPair loadKeys() {
    try (
      FileInputStream inPub = new FileInputStream("key.pub");
      FileInputStream inPri = new FileInputStream("key.pri");
    ) {
      KeyFactory factory = KeyFactory.getInstance("DSA");
      // key.pub holds X.509-encoded public key bytes and key.pri PKCS#8 private key bytes, the
      // formats saveKeys writes.
      PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(IOUtils.toByteArray(inPub)));
      PrivateKey pri = factory.generatePrivate(new PKCS8EncodedKeySpec(IOUtils.toByteArray(inPri)));
      return new KeyPair(pub, pri);
    } catch (Exception ex) {
      return null;
    }
  }

  @SuppressWarnings("resource")
  private static void saveKeys(KeyPair keyPair) {
    try {
      // getEncoded already returns X.509 bytes for a DSA public key and PKCS#8 for the private
      // key, so wrapping them in specs writes the same bytes.
      new FileOutputStream("key.pub").write(
        new X509EncodedKeySpec(keyPair.getPublic().getEncoded()).getEncoded()
      );
      new FileOutputStream("key.pri").write(
        new PKCS8EncodedKeySpec(keyPair.getPrivate().getEncoded()).getEncoded()
      );
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
