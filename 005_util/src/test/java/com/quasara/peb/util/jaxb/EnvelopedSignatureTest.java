package com.quasara.peb.util.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.xml.XmlUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class EnvelopedSignatureTest {

	@TempDir
	Path dir;

	@Test
	void ventilationReportSignatureIsCheckedAgainstThePublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		File unsigned = Files.writeString(dir.resolve("unsigned.xml"), "<report><flow unit=\"m3/h\">120</flow></report>").toFile();

		Document document = XmlUtils.getDocument(unsigned);
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
				List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		factory.newXMLSignature(factory.newSignedInfo(
				factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(reference)), null)
				.sign(new DOMSignContext(pair.getPrivate(), document.getDocumentElement()));
		File signed = dir.resolve("signed.xml").toFile();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(signed));

		JaxbUtils.validateXMLWithEnvelopedSignature(signed, pair.getPublic());

		File tampered = Files.writeString(dir.resolve("tampered.xml"), Files.readString(signed.toPath()).replace(">120<", ">90<")).toFile();
		assertRefused("BCCA.invalid.signature", tampered, pair);
		assertRefused("BCCA.invalid.signature", signed, generator.generateKeyPair());
		assertRefused("BCCA.missing.signature", unsigned, pair);
	}

	private static void assertRefused(String expectedCode, File xml, KeyPair pair) {
		ValidationException e = assertThrows(ValidationException.class,
				() -> JaxbUtils.validateXMLWithEnvelopedSignature(xml, pair.getPublic()));
		assertEquals(expectedCode, e.getValidationErrors().get(0).getErrorCode());
	}
}
