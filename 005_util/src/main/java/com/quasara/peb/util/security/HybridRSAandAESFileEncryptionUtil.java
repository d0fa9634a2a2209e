/*
 * Encrypts a file so that only the holder of the matching RSA private key can read it. A fresh
 * 256-bit AES key encrypts the content in GCM mode, and only that key is encrypted with RSA-OAEP.
 * retrieveRSAPublicKey loads the recipient key from DER or PEM bytes. hybridFileEncryption then
 * writes the length-prefixed wrapped key, the IV and the cipher text, so a reader must parse them
 * in that order.
 */
package com.quasara.peb.util.security;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Hybrid file encryption: the file is encrypted with a fresh AES-256 key (AES/GCM), and that key
 * is encrypted with the recipient's RSA public key (RSA-OAEP, SHA-256). Output layout: int length
 * of the wrapped key, wrapped key, 12-byte IV, AES cipher text.
 */
public class HybridRSAandAESFileEncryptionUtil {

	private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	/**
	 * Given explicitly because the JDK's SunJCE provider takes SHA-1 for MGF1 when only the
	 * transformation name is given; here both digests are SHA-256, and the decrypting side must
	 * match.
	 */
	private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
	private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;

	private HybridRSAandAESFileEncryptionUtil() {
	}

	/**
	 * Reads an X.509 RSA public key, either DER or PEM ("-----BEGIN PUBLIC KEY-----").
	 */
	public static PublicKey retrieveRSAPublicKey(InputStream keyStream)
			throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		// A null stream, as from a missing classpath resource, becomes an IOException rather than
		// a NullPointerException.
		if (keyStream == null) {
			throw new IOException("Public key resource not found");
		}
		byte[] encoded;
		try (keyStream) {
			encoded = keyStream.readAllBytes();
		}
		String text = new String(encoded, StandardCharsets.US_ASCII);
		if (text.contains("-----BEGIN")) {
			try {
				// The regex strips the BEGIN and END lines and the MIME decoder skips line breaks,
				// so 64-character PEM lines decode as one block.
				encoded = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));
			} catch (IllegalArgumentException e) {
				throw new InvalidKeySpecException("PEM public key is not valid Base64", e);
			}
		}
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	public static void hybridFileEncryption(PublicKey publicKey, File inputFile, File outputFile)
			throws IOException, GeneralSecurityException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		SecretKey aesKey = keyGenerator.generateKey();
		Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
		rsa.init(Cipher.ENCRYPT_MODE, publicKey, OAEP);
		byte[] wrappedKey = rsa.doFinal(aesKey.getEncoded());
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
		// The 128-bit tag is appended when the cipher stream closes. The output is therefore 4 +
		// wrapped key + 12 + input + 16 bytes; for a 2048-bit key that is 288 bytes plus the
		// input.
		aes.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, iv));
		try (InputStream in = new FileInputStream(inputFile);
				DataOutputStream out = new DataOutputStream(new FileOutputStream(outputFile))) {
			out.writeInt(wrappedKey.length);
			out.write(wrappedKey);
			out.write(iv);
			// Closing the cipher stream writes the tag and also closes out; the outer try closing
			// it again has no effect.
			try (OutputStream cipherOut = new CipherOutputStream(out, aes)) {
				in.transferTo(cipherOut);
			}
		}
	}
}
