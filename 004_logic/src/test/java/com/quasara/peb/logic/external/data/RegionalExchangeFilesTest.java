/*
 * Builds and reads regional exchange files without a server. The start declaration and unit
 * declaration are generated from a new project set to VLAANDEREN and checked against their
 * schemas. The ventilation export is validated, encrypted with the public key under /BCCA, and
 * decrypted back by hybridFileDecryption with the private key from the test resources.
 * signedReport signs a small ventilation report with that private key, so the importer can be
 * tried on signed, altered and unsigned files. The feasibility-study importer is tried on a valid
 * value and an invalid one.
 */
package com.quasara.peb.logic.external.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.adapter.SchemaName;
import com.quasara.peb.logic.administrative.document.xml.EpbaXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.EpbsXmlFileCreator;
import com.quasara.peb.logic.administrative.document.xml.VLXmlExporter;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.util.security.HybridRSAandAESFileEncryptionUtil;
import com.quasara.peb.util.validation.ValidationException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

import peb.bcca.XmlProject;

/**
 * The exchange files built or read without a server: the Flemish start declaration against its schema, the
 * encrypted ventilation report, a signed ventilation report (.vpv) and feasibility-study results, with the
 * stand-in key pair (public key shipped in /BCCA, private key only under the test resources).
 */
class RegionalExchangeFilesTest {

	/**
	 * Template of a minimal ventilation report; %s takes the FLOW value, which signedReport fills
	 * in and may alter after signing.
	 */
	private static final String VPV = "<Project pebUnitIdentifier=\"7\"><Element type=\"VENTILATION_SYSTEM\" pebIdentifier=\"3\">"
			+ "<Parameter name=\"FLOW\" value=\"%s\"/></Element></Project>";

	/**
	 * Not static, so every test gets its own empty directory.
	 */
	@TempDir
	Path dir;

	private static PrivateKey standInPrivateKey() throws Exception {
		// The resource holds the key as PKCS#8 DER bytes, the form PKCS8EncodedKeySpec reads.
		byte[] der = RegionalExchangeFilesTest.class.getResourceAsStream("/BCCA/privateKey_rsa.pk8").readAllBytes();
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	/** A new building reads the region of the model's current project, so the next test must not start from VL. */
	@AfterEach
	void backToWallonia() {
		// If no project has become the model's current one, there is nothing to reset.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null) {
			project.getPlot().setAttributeValue(ElementAttributes.REGION, ElementAttributes.WALLONIE);
		}
	}

	private static Project newProject(ElementAttributes region) {
		// Each call makes a fresh project, and its region is set on the plot before any building
		// or zone is read from it.
		Project project = new CoreServices().newProject();
		project.getPlot().setAttributeValue(ElementAttributes.REGION, region);
		return project;
	}

	@Test
	void startDeclarationOfANamedBuildingMatchesItsSchemaAndANamelessOneDoesNot() throws Exception {
		Building building = newProject(ElementAttributes.VLAANDEREN).getBuildings().get(0);
		building.setName("Woning A");
		// The XML is built from the building alone and must contain its name before the schema
		// check.
		String xml = new EpbsXmlFileCreator(null, building).getXMLString();
		assertTrue(xml.contains("Woning A"));
		SchemaName.getSchema(SchemaName.EPBSTARTVERKLARINGBERICHT).newValidator().validate(new StreamSource(new StringReader(xml)));

		// The regex removes the Naam element with or without a namespace prefix, so the XML
		// differs only by the missing name and must fail with a SAXException.
		String nameless = xml.replaceFirst("<(\\w+:)?Naam>Woning A</(\\w+:)?Naam>", "");
		assertThrows(SAXException.class, () -> SchemaName.getSchema(SchemaName.EPBSTARTVERKLARINGBERICHT).newValidator()
				.validate(new StreamSource(new StringReader(nameless))));
	}

	@Test
	void declarationOfAUnitIsLocatedAtTheProjectAddressWithTheUnitsHouseNumber() throws Exception {
		FunctionalZone unit = newProject(ElementAttributes.VLAANDEREN).getBuildings().get(0).getFunctionalZones().get(0);
		// The street comes from the project address while the house number is the unit's own
		// number, as the two contains checks show.
		unit.getProject().getProjectInformation().getAddress().setStreet("Kerkstraat");
		unit.setNumber("12");
		String xml = new EpbaXmlFileCreator(null, unit).getXMLString();
		assertTrue(xml.contains("<Straat>Kerkstraat</Straat>") && xml.contains("<Huisnummer>12</Huisnummer>"), xml);
		SchemaName.getSchema(SchemaName.EPBAANGIFTEBERICHT).newValidator().validate(new StreamSource(new StringReader(xml)));
	}

	@Test
	void exportedVentilationReportMatchesBccaSchemaAndDecryptsWithTheStandInKey() throws Exception {
		String xml = new VLXmlExporter().getXmlRepresentation(newProject(ElementAttributes.VLAANDEREN));
		// The export must validate against the schema found for XmlProject before it is encrypted.
		XSDSchemaFinder.findSchema(XmlProject.class).newValidator().validate(new StreamSource(new StringReader(xml)));
		Path plain = Files.writeString(dir.resolve("report.xml"), xml);
		File qfv = dir.resolve("report.qfv").toFile();
		// Uses the public key from the resources next to DocumentService and writes the .qfv file
		// that hybridFileDecryption reads next.
		HybridRSAandAESFileEncryptionUtil.hybridFileEncryption(HybridRSAandAESFileEncryptionUtil.retrieveRSAPublicKey(
				DocumentService.class.getResourceAsStream("/BCCA/publicKey_rsa.pub")), plain.toFile(), qfv);
		File back = dir.resolve("back.xml").toFile();
		hybridFileDecryption(standInPrivateKey(), qfv, back);
		// Getting back the exact XML text proves that the layout read by hybridFileDecryption
		// matches the one the writer produces.
		assertEquals(xml, Files.readString(back.toPath()));
	}

	/** Reverses HybridRSAandAESFileEncryptionUtil.hybridFileEncryption: int key length, RSA-OAEP wrapped AES key, 12-byte IV, AES/GCM text. */
	private static void hybridFileDecryption(PrivateKey privateKey, File inputFile, File outputFile) throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(inputFile))) {
			// The leading int sizes the wrapped-key array before readFully; a file cut short
			// throws EOFException.
			byte[] wrappedKey = new byte[in.readInt()];
			in.readFully(wrappedKey);
			// The IV has a fixed 12 bytes and no length prefix, and it follows the wrapped key
			// directly.
			byte[] iv = new byte[12];
			in.readFully(iv);
			Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
			// The explicit parameters make MGF1 use SHA-256 as well; they must match the wrapping
			// side or doFinal throws.
			rsa.init(Cipher.DECRYPT_MODE, privateKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
			Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
			// The unwrapped bytes become the AES key; the 128-bit tag length must match the
			// writer's.
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(wrappedKey), "AES"), new GCMParameterSpec(128, iv));
			// Everything after the IV is cipher text with the tag at its end; doFinal throws
			// AEADBadTagException on altered data before anything is written.
			Files.write(outputFile.toPath(), aes.doFinal(in.readAllBytes()));
		}
	}

	private File signedReport(String flow, String tamperedFlow) throws Exception {
		// The XML signature API works on namespace-aware DOM trees.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(VPV.formatted(flow))));
		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		// The empty URI refers to the whole document, and the enveloped transform leaves the
		// Signature element out of the digest, so the signature can sit inside the signed root.
		var ref = f.newReference("", f.newDigestMethod(DigestMethod.SHA256, null),
				List.of(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		var info = f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				f.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(ref));
		// The signature is appended to the root element; any change made after this line breaks
		// the digest.
		f.newXMLSignature(info, null).sign(new DOMSignContext(standInPrivateKey(), doc.getDocumentElement()));
		// For example, signedReport("120", "999") signs FLOW 120 but saves 999, which the importer
		// has to detect.
		if (tamperedFlow != null) {
			((org.w3c.dom.Element) doc.getElementsByTagName("Parameter").item(0)).setAttribute("value", tamperedFlow);
		}
		// nanoTime keeps file names apart, since one test calls this twice in the same directory.
		File vpv = dir.resolve("report" + System.nanoTime() + ".vpv").toFile();
		// The identity transformer writes the DOM unchanged, signature included.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(vpv));
		return vpv;
	}

	@Test
	void signedVentilationReportIsReadAndATamperedOrUnsignedOneIsRefused() throws Exception {
		// With a valid signature the report is parsed, and pebUnitIdentifier 7 comes from the VPV
		// template.
		XmlProject report = (XmlProject) new VentilationXmlDataImporter(null, signedReport("120", null)).getJAXBObject();
		assertEquals(7L, report.getPebUnitIdentifier());

		// The saved value no longer matches the signed digest, so the constructor itself throws,
		// with BCCA.invalid.signature as the first error.
		ValidationException tampered = assertThrows(ValidationException.class, () -> new VentilationXmlDataImporter(null, signedReport("120", "999")));
		assertEquals("BCCA.invalid.signature", tampered.getValidationErrors().get(0).getErrorCode());
		// The template written with no Signature element at all gives BCCA.missing.signature
		// instead.
		File unsigned = Files.writeString(dir.resolve("unsigned.vpv"), VPV.formatted("120")).toFile();
		ValidationException missing = assertThrows(ValidationException.class, () -> new VentilationXmlDataImporter(null, unsigned));
		assertEquals("BCCA.missing.signature", missing.getValidationErrors().get(0).getErrorCode());
	}

	@Test
	void feasibilityStudyResultsAreCheckedAgainstEf2Peb() throws Exception {
		// One StudiedTechnic with a numeric AnnualCO2Saving is valid; the same text with a word in
		// place of the number must make the importer's constructor throw.
		String ok = "<StudiedTechnics><StudiedTechnic type=\"PAC\"><Studied>true</Studied><AnnualCO2Saving>1.5</AnnualCO2Saving>"
				+ "</StudiedTechnic></StudiedTechnics>";
		File good = Files.writeString(dir.resolve("ef.xml"), ok).toFile();
		assertEquals(1, ((ef.peb.StudiedTechnics) new EfXmlDataImporter(null, good).getJAXBObject()).getStudiedTechnic().size());
		File bad = Files.writeString(dir.resolve("bad.xml"), ok.replace("1.5", "much")).toFile();
		assertThrows(ValidationException.class, () -> new EfXmlDataImporter(null, bad));
	}
}
