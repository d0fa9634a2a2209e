/*
 * Wraps JAXB marshalling and unmarshalling, XSD validation and enveloped XML signature checks
 * behind static helpers that turn checked failures into unchecked exceptions, mostly
 * ValidationException carrying a message key or text. The simple variants build a new JAXBContext
 * on every call, while the others take a cached one from ReusableJAXBContext keyed by the main
 * class plus any extra classes. Both paths then use the private serialize and deserialize helpers,
 * which do not close the streams they are given.
 */
package com.quasara.peb.util.jaxb;

import com.quasara.peb.util.jaxb.validation.InvalidXmlSignatureValidationException;
import com.quasara.peb.util.jaxb.validation.MissingXmlSignatureValidationException;
import com.quasara.peb.util.jaxb.validation.XmlValidationException;
import com.quasara.peb.util.jaxb.validation.XmlValidationServices;
import com.quasara.peb.util.security.EnvelopedSignatureValidator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.xml.XmlUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.helpers.DefaultValidationEventHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class JaxbUtils {

	private static Logger log = LogManager.getLogger(JaxbUtils.class);

	public static void simpleSerialize(Object obj, OutputStream outputStream) {
		JAXBContext jaxbContext;

		try {
			// A fresh context is built each call from the object's runtime class; a null obj
			// throws NullPointerException here, which escapes because only JAXBException is
			// caught.
			jaxbContext = JAXBContext.newInstance(obj.getClass());
			serialize(obj, jaxbContext, outputStream);
		} catch (JAXBException e) {
			log.error(e.getMessage());
			throw new ValidationException(new ValidationError("Serialization problem occurred for " + obj + " : " + e.getMessage()));
		}
	}
	
	public static void serialize(Object obj, OutputStream outputStream, Class<?>... context) {
		try {
			// Every exception, including one from a null obj, is logged and rethrown as
			// ValidationException; the extra classes let the context bind types not reachable from
			// obj's class.
			serialize(obj, ReusableJAXBContext.get(obj.getClass(), context), outputStream);
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new ValidationException(new ValidationError("Serialization problem occurred for " + obj + " : " + e.getMessage()));
		}
	}

	private static void serialize(Object obj, JAXBContext jaxbContext, OutputStream os) throws JAXBException {
		Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
		// DefaultValidationEventHandler stops marshalling on errors and fatal errors and carries
		// on past warnings.
		jaxbMarshaller.setEventHandler(new DefaultValidationEventHandler());
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		jaxbMarshaller.marshal(obj, os);
	}
	
	public static Object simpleDeserialize(InputStream is, Class<?> clazz) {
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
			return deserialize(is, jaxbContext);
		} catch (JAXBException e) {
			log.error(e.getMessage());
			throw new ValidationException(new ValidationError("Deserialization problem occurred : " + e.getMessage()));
		}
	}
	
	public static Object deserialize(InputStream is, Class<?> mainClass, Class<?>... context) {
		try {
			return deserialize(is, ReusableJAXBContext.get(mainClass, context));
		} catch (JAXBException e) {
			log.error(e.getMessage());
			throw new ValidationException(new ValidationError("Deserialization problem occurred : " + e.getMessage()));
		}
	}

	/**
	 * No schema is set, so the input is not checked against an XSD here, and the caller must cast
	 * the returned object.
	 */
	private static Object deserialize(InputStream is, JAXBContext jaxbContext) throws JAXBException {
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		return jaxbUnmarshaller.unmarshal(is);
	}
	
	public static void validateXML(Schema xsd, File xml) {
		try {

			XmlValidationServices.getInstance().validate(xml, xsd);

		} catch (XmlValidationException e) {
			log.error(e.getMessage());
			// The detail of the validation failure is only logged; callers receive the fixed
			// message key.
			throw new ValidationException(new ValidationError("validation.error.document.xml.corrupted"));
		}
	}

	public static <T> T deserialize(Schema xsd, File xml, Class<T> tClass) {

		JAXBContext jc = null;
		try {
			jc = JAXBContext.newInstance(tClass);
			Unmarshaller unmarshaller = null;
			unmarshaller = jc.createUnmarshaller();
			// With the schema attached, a document that breaks the XSD fails unmarshalling with a
			// JAXBException, which is rethrown as a plain RuntimeException carrying its message.
			unmarshaller.setSchema(xsd);
			// The cast is unchecked, so a root element bound to another type shows up as a
			// ClassCastException at the caller's assignment.
			return (T) unmarshaller.unmarshal(xml);
		} catch (JAXBException e) {
			throw new RuntimeException("Deserialization : Problem with JAXB unmarshalling : " + e.getMessage());
		}

	}
	
	public static void validateXMLWithEnvelopedSignature(File xmlFile, PublicKey publicKey) {
		try {
			// Each failure kind maps to its own message key: signature processing errors,
			// unreadable or malformed XML, a signature that does not validate, and no signature at
			// all.
			EnvelopedSignatureValidator.validateEnvelopedSignature(XmlUtils.getDocument(xmlFile), publicKey);
		} catch (XMLSignatureException e) {
			throw new ValidationException(new ValidationError("BCCA.unknown.problem.with.signature"));
		} catch (IOException | SAXException | MarshalException | ParserConfigurationException e) {
			throw new ValidationException(new ValidationError("validation.error.document.xml.corrupted"));
		} catch (InvalidXmlSignatureValidationException e) {
			throw new ValidationException(new ValidationError("BCCA.invalid.signature"));
		} catch (MissingXmlSignatureValidationException e) {
			throw new ValidationException(new ValidationError("BCCA.missing.signature"));
		}			
	}
	
}
