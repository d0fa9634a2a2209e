/*
 * Encrypts and decrypts short texts with AES-GCM under a key derived from a secret by PBKDF2, and
 * also reports the computer's name. encrypt draws a new salt and IV on each call, so the same text
 * gives different output each time, and it writes salt, IV and cipher text in that order. decrypt
 * splits the decoded bytes at the same fixed lengths and derives the key again from the stored
 * salt. Both rely on deriveKey, so the lengths and iteration count must stay as they are for
 * values saved earlier to decrypt.
 */
package com.quasara.peb.util.security;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encrypts short credentials (saved passwords) with a key derived from a secret. The result is
 * Base64 text holding salt, IV and AES-GCM cipher text, so a wrong secret or an altered value
 * fails to decrypt instead of giving garbage.
 */
public class CryptoUtils {

	private static final Logger log = LogManager.getLogger(CryptoUtils.class);

	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	/**
	 * Changing this count changes every derived key, so values saved earlier could no longer be
	 * decrypted.
	 */
	private static final int ITERATIONS = 65536;

	/**
	 * One SecureRandom per instance supplies both the salt and the IV.
	 */
	private final SecureRandom random = new SecureRandom();

	public String encrypt(String plainText, String secret) throws GeneralSecurityException {
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(salt);
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// doFinal appends the 16-byte tag, so a 5-byte text gives 16 + 12 + 21 = 49 bytes before
		// Base64.
		cipher.init(Cipher.ENCRYPT_MODE, deriveKey(secret, salt), new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(
				ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + encrypted.length).put(salt).put(iv).put(encrypted).array());
	}

	public String decrypt(String encryptedText, String secret) throws GeneralSecurityException, IOException {
		byte[] data;
		try {
			data = Base64.getDecoder().decode(encryptedText);
		} catch (IllegalArgumentException | NullPointerException e) {
			throw new IOException("Encrypted value is not valid Base64", e);
		}
		// Even an empty text leaves the 16-byte tag after salt and IV, so 28 bytes or fewer cannot
		// hold a valid value.
		if (data.length <= SALT_LENGTH + IV_LENGTH) {
			throw new IOException("Encrypted value is too short");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data);
		byte[] salt = new byte[SALT_LENGTH];
		byte[] iv = new byte[IV_LENGTH];
		byte[] encrypted = new byte[data.length - SALT_LENGTH - IV_LENGTH];
		// Reads the layout that encrypt wrote: 16 salt bytes, 12 IV bytes, then the rest as cipher
		// text and tag.
		buffer.get(salt).get(iv).get(encrypted);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, deriveKey(secret, salt), new GCMParameterSpec(128, iv));
		// doFinal checks the tag and throws AEADBadTagException on a wrong secret or altered data.
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec deriveKey(String secret, byte[] salt) throws GeneralSecurityException {
		// The same secret and salt always give the same 256-bit key, which is what lets decrypt
		// rebuild it.
		PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, ITERATIONS, 256);
		try {
			return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), "AES");
		} finally {
			// Clears the password copy held by the spec even when derivation throws.
			spec.clearPassword();
		}
	}

	/**
	 * Name of this computer: the COMPUTERNAME (Windows) or HOSTNAME variable, else the local host
	 * name, else an empty string.
	 */
	public String getComputerName() {
		// The environment variables are tried first and blank values are skipped; the host lookup
		// is the fallback.
		for (String variable : new String[] { "COMPUTERNAME", "HOSTNAME" }) {
			String name = System.getenv(variable);
			if (name != null && !name.isBlank()) {
				return name;
			}
		}
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			// A failed lookup is logged and yields the empty string instead of an exception.
			log.warn("Could not get the computer name: {}", e.getMessage());
			return "";
		}
	}
}
