/*
 * Exercises the program's clients for outside services against a StandInServer that listens on the
 * port taken from the webservices.address setting. start writes a users file for one adviser
 * account, then starts the server with its data, epbd and version folders in the temporary
 * directory; stop shuts the server down after all tests. The document test creates a dossier,
 * sends a zipped document first with a wrong password and then with the right one, and reads the
 * document back. The other tests query the address search and heat network clients.
 */
package com.quasara.peb.logic.external;

import static org.junit.jupiter.api.Assertions.*;

import com.quasara.peb.logic.administrative.document.webpeb.DocumentSendHandler;
import com.quasara.peb.logic.external.service.dossier.DossierWebServiceStub.UploadReturnMessage;
import com.quasara.peb.logic.external.service.heatnetwork.ExternalHeatNetworkClient;
import com.quasara.peb.logic.external.service.icar.ICarException;
import com.quasara.peb.logic.external.service.icar.ICarWebserviceController;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.validation.ValidationException;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * The program's clients of the outside services against the stand-in server, started on the
 * address the default application settings name.
 */
class StandInExchangesTest {

	@TempDir
	static Path dir;
	private static StandInServer server;

	@BeforeAll
	static void start() throws Exception {
		// Each users line holds a password and, after the comma, an expiry date; one year from
		// today keeps the account valid while the tests run.
		Files.writeString(Files.createDirectories(dir.resolve("data")).resolve("users.properties"),
				"adviser=secret," + LocalDate.now().plusYears(1) + "\n");
		// The regex keeps only the digits between the last colon and the trailing slash, so an
		// address ending in :8080/ gives 8080.
		String port = PropertiesHandler.getApplicationProperties().getProperty("webservices.address").replaceAll(".*:(\\d+)/", "$1");
		server = new StandInServer(Integer.parseInt(port), dir.resolve("data"), dir.resolve("epbd"), dir.resolve("version"));
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void sentDocumentIsRetrievable() throws Exception {
		// nanoTime makes the project id unique, so each run gets its own dossier and history.
		String project = "P-" + System.nanoTime();
		String dossier = RestServices.createDossier(project, "5000", "adviser", "secret", "16.0.2");
		assertEquals(dossier, RestServices.getDossierReference(project));
		Path zip = dir.resolve("send.zip");
		byte[] pdf = "%PDF-1.4 declaration".getBytes();
		// The zip holds the document list and the PDF it names; the Document element ties DF.pdf
		// to the project, element B1 and the BUILDING level that the later queries use.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
			out.putNextEntry(new ZipEntry("documentListSimple.xml"));
			out.write(("<documents><Document projectID=\"" + project + "\" name=\"DF.pdf\" type=\"ENGAGEMENT_PEB_RSCA\""
					+ " level=\"BUILDING\" elementId=\"B1\" format=\"PDF\"/></documents>").getBytes());
			out.putNextEntry(new ZipEntry("DF.pdf"));
			out.write(pdf);
		}
		String address = PropertiesHandler.getApplicationProperties().getProperty("webservices.address") + "DossierWebService?wsdl";
		// A wrong password is refused, and the status check right after shows that no document was
		// stored.
		UploadReturnMessage refused = new DocumentSendHandler().sendResponse(address, "adviser", "wrong", zip.toString(), "send.zip", "fr", true);
		assertFalse(refused.getSucceed());
		assertEquals("DF_NO_PRESENT", RestServices.getStatusDF("16.0.2", project, "B1").name());

		assertTrue(new DocumentSendHandler().sendResponse(address, "adviser", "secret", zip.toString(), "send.zip", "fr", true).getSucceed());
		assertEquals("PDF", RestServices.getDocumentExtension("16.0.2", "adviser", "secret", dossier, "B1", "BUILDING", "ENGAGEMENT_PEB_RSCA"));
		Path retrieved = dir.resolve("retrieved.pdf");
		RestServices.getAndSaveDocument(retrieved.toString(), dossier, "BUILDING", "ENGAGEMENT_PEB_RSCA", "B1", "adviser", "secret");
		// The retrieved file must equal, byte for byte, the PDF written into the zip.
		assertArrayEquals(pdf, Files.readAllBytes(retrieved));
		assertEquals("DF_PRESENT", RestServices.getStatusDF("16.0.2", project, "B1").name());
		assertEquals(2, RestServices.getRemoteHistoryEvents(project).size());
	}

	@Test
	void addressSearch() throws Exception {
		ICarWebserviceController icar = new ICarWebserviceController();
		// The street is given in lower case with a double space and still resolves to a reference.
		assertEquals("7300201-14", icar.findIcar("Jambes", "5100", "avenue jean  materne", "14"));
		assertTrue(icar.getAllStreetNumber("4000", "Rue Léopold").contains("6"));
		// A house number the search does not find makes findIcar throw ICarException.
		assertThrows(ICarException.class, () -> icar.findIcar("Namur", "5000", "Rue de Fer", "99"));
		// a postal code the service does not know has no house numbers
		assertTrue(icar.getAllStreetNumber("9999", "Rue de Fer").isEmpty());
	}

	@Test
	void heatNetworkList() {
		ExternalHeatNetworkClient client = ExternalHeatNetworkClient.getINSTANCE();
		// A known reference returns its network with its fuel type; an unknown one throws
		// ValidationException.
		assertEquals("FUEL_HEAT_FROM_INCINERATOR", client.getExternalHeatNetworkByAdministrativeReference("RCU-002").getFuelType());
		assertThrows(ValidationException.class, () -> client.getExternalHeatNetworkByAdministrativeReference("RCU-999"));
	}
}
