package com.quasara.peb.util.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HybridRSAandAESFileEncryptionUtilTest {

	@TempDir
	Path dir;

	@Test
	void encryptedZipDecryptsOnlyWithMatchingPrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded())
				+ "\n-----END PUBLIC KEY-----\n";
		PublicKey publicKey = HybridRSAandAESFileEncryptionUtil.retrieveRSAPublicKey(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));

		byte[] content = new byte[100_000];
		Arrays.fill(content, (byte) 'x');
		Path zip = Files.write(dir.resolve("report.zip"), content);
		Path encrypted = dir.resolve("report.enc");
		Path decrypted = dir.resolve("report.out");
		HybridRSAandAESFileEncryptionUtil.hybridFileEncryption(publicKey, zip.toFile(), encrypted.toFile());
		assertFalse(Arrays.equals(content, Arrays.copyOfRange(Files.readAllBytes(encrypted), 0, content.length)));

		HybridRSAandAESFileEncryptionUtil.hybridFileDecryption(pair.getPrivate(), encrypted.toFile(), decrypted.toFile());
		assertArrayEquals(content, Files.readAllBytes(decrypted));

		KeyPair other = generator.generateKeyPair();
		assertThrows(GeneralSecurityException.class, () -> HybridRSAandAESFileEncryptionUtil
				.hybridFileDecryption(other.getPrivate(), encrypted.toFile(), dir.resolve("wrong.out").toFile()));
	}
}
