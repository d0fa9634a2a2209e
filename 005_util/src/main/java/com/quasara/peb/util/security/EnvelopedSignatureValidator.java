/*
 * Checks that every XML signature in a DOM document verifies with one public key and that at least
 * one of them covers the whole document. Signatures are found by namespace, and each is
 * unmarshalled and validated in secure-validation mode. Its reference URIs are then inspected, and
 * the project's own exceptions report a missing, failing or partial signature.
 */
package com.quasara.peb.util.security;

import com.quasara.peb.util.jaxb.validation.InvalidXmlSignatureValidationException;
import com.quasara.peb.util.jaxb.validation.MissingXmlSignatureValidationException;

import java.security.PublicKey;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Checks the XML signature enveloped in a document against a known public key. The document must
 * be parsed namespace-aware.
 */
public class EnvelopedSignatureValidator {

	private EnvelopedSignatureValidator() {
	}

	/**
	 * Every Signature element must verify with the key, and at least one must sign the whole
	 * document (reference URI ""), so a signature over a fragment alone is refused.
	 */
	public static void validateEnvelopedSignature(Document document, PublicKey publicKey) throws MarshalException,
			XMLSignatureException, InvalidXmlSignatureValidationException, MissingXmlSignatureValidationException {
		// Lookup by namespace finds nothing in a document parsed without namespace awareness,
		// which then ends in the missing-signature exception.
		NodeList signatures = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (signatures.getLength() == 0) {
			throw new MissingXmlSignatureValidationException("No XML signature found in the document");
		}
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		boolean wholeDocumentSigned = false;
		for (int i = 0; i < signatures.getLength(); i++) {
			DOMValidateContext context = new DOMValidateContext(publicKey, signatures.item(i));
			// Turns on the JDK provider's secure-validation restrictions on algorithms and on how
			// much work a signature may demand.
			context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);
			XMLSignature signature = factory.unmarshalXMLSignature(context);
			if (!signature.validate(context)) {
				throw new InvalidXmlSignatureValidationException("XML signature " + (i + 1) + " does not match the document or the key");
			}
			for (Object reference : signature.getSignedInfo().getReferences()) {
				// An empty URI references the whole enclosing document; once any reference sets
				// the flag it stays true.
				wholeDocumentSigned |= "".equals(((Reference) reference).getURI());
			}
		}
		if (!wholeDocumentSigned) {
			throw new InvalidXmlSignatureValidationException("The XML signature does not cover the whole document");
		}
	}
}
