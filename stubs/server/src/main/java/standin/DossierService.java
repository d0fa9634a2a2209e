// Stand-in for the regional dossier services the program calls: the Walloon dossier REST service and
// SOAP DossierWebService (dossier references, certificate numbers, uploaded documents, history,
// adviser authorisations) and the Brussels declaration upload.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.StandInServer.Reply;

/**
 * Dossier data. Advisers are read from data/users.properties (name=password,yyyy-MM-dd: the end
 * of their authorisation). The dossiers, certificate numbers, documents and events are kept in
 * data/dossiers.json; each received document is stored under data/documents and each upload under
 * data/uploads (Brussels: data/rbc).
 */
class DossierService {

	static final String NAMESPACE = "http://dossier.standin/";
	private static final String NOT_FOUND = "dossier.reference.notfound";
	/** The final declaration (DF) document type. */
	private static final String DF_TYPE = "ENGAGEMENT_PEB_RSCA";
	/** Authorisations ending within this many days are announced to the adviser. */
	private static final int WARN_DAYS = 60;

	/** Saved state. */
	public static class State {
		public Map<String, String> dossiers = new LinkedHashMap<>();
		public Map<String, String> certificates = new LinkedHashMap<>();
		public Map<String, Map<String, String>> documents = new LinkedHashMap<>();
		public List<Map<String, Object>> events = new ArrayList<>();
		public long counter;
	}

	private final Path dataDir;
	private final State state;

	DossierService(Path dataDir) throws IOException {
		this.dataDir = Files.createDirectories(dataDir);
		Path file = dataDir.resolve("dossiers.json");
		state = Files.exists(file) ? StandInServer.JSON.readValue(file.toFile(), State.class) : new State();
	}

	private void save() throws IOException {
		StandInServer.JSON.writerWithDefaultPrettyPrinter().writeValue(dataDir.resolve("dossiers.json").toFile(), state);
	}

	/** The authorisation end date of the adviser, or null when the name or password is wrong. */
	private LocalDate authorisation(String user, String password) throws IOException {
		Properties users = new Properties();
		Path file = dataDir.resolve("users.properties");
		if (Files.exists(file)) {
			try (var in = Files.newBufferedReader(file)) {
				users.load(in);
			}
		}
		String entry = user == null ? null : users.getProperty(user);
		if (entry == null || !entry.substring(0, entry.lastIndexOf(',')).equals(password)) {
			return null;
		}
		return LocalDate.parse(entry.substring(entry.lastIndexOf(',') + 1).trim());
	}

	/** The user name of the base64 "user:password" authorization header when the adviser is known. */
	private String authorised(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("authorization");
		if (header == null) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(header.trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		String user = colon < 0 ? null : pair.substring(0, colon);
		return colon >= 0 && authorisation(user, pair.substring(colon + 1)) != null ? user : null;
	}

	private void event(String projectId, String action, String level, String description, String documentType) {
		Map<String, Object> event = new LinkedHashMap<>();
		event.put("projectId", projectId);
		event.put("id", (long) state.events.size() + 1);
		event.put("date", System.currentTimeMillis());
		event.put("eventAction", action);
		event.put("eventType", action);
		event.put("level", level);
		event.put("description", description);
		event.put("documentTypeLabel", documentType);
		state.events.add(event);
	}

	private static String documentKey(String dossier, String level, String type, String elementId) {
		return dossier + "/" + level + "/" + type + "/" + elementId;
	}

	/** The REST service under seam/resource/rest/dossier/. */
	synchronized Reply rest(HttpExchange exchange) throws IOException {
		String[] pathParts = exchange.getRequestURI().getPath().substring("/seam/resource/rest/dossier/".length()).split("/");
		boolean post = exchange.getRequestMethod().equals("POST");
		String user = authorised(exchange);
		switch (pathParts[0]) {
			case "ping":
				return Reply.text(200, "pong");
			case "ref":
				if (!post) {
					return Reply.text(200, state.dossiers.getOrDefault(pathParts[1], NOT_FOUND));
				}
				String postalCode = exchange.getRequestHeaders().getFirst("postalCode");
				if (user == null || postalCode == null || !postalCode.matches("[1-9]\\d{3}")) {
					return Reply.text(200, "failed");
				}
				if (!state.dossiers.containsKey(pathParts[1])) {
					state.dossiers.put(pathParts[1], String.format("RW-%d-%06d", LocalDate.now().getYear(), ++state.counter));
					event(pathParts[1], "CREATION", "PROJECT", "dossier created by " + user + " (" + postalCode + ")", null);
					save();
				}
				return Reply.text(200, state.dossiers.get(pathParts[1]));
			case "generateuniqueid":
				if (user == null) {
					return Reply.text(401, "error.authentication");
				}
				if (!state.dossiers.containsKey(pathParts[1])) {
					return Reply.text(404, NOT_FOUND);
				}
				Map<String, String> numbers = new LinkedHashMap<>();
				for (String unit : StandInServer.JSON.readValue(exchange.getRequestBody(), String[].class)) {
					numbers.put(unit, state.certificates.computeIfAbsent(pathParts[1] + "/" + pathParts[2] + "/" + unit,
							k -> String.format("%s%06d", LocalDate.now().toString().replace("-", ""), ++state.counter)));
				}
				save();
				return Reply.text(200, StandInServer.JSON.writeValueAsString(numbers));
			case "document":
				return document(exchange, pathParts, user);
			case "events":
				return Reply.json(state.events.stream().filter(e -> pathParts[1].equals(e.get("projectId"))).map(e -> {
					Map<String, Object> copy = new LinkedHashMap<>(e);
					copy.remove("projectId");
					return copy;
				}).toList());
			case "user":
				if (user == null || !user.equals(pathParts[2])) {
					return Reply.text(401, "error.authentication");
				}
				String password = new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("authorization").trim()),
						StandardCharsets.UTF_8).substring(user.length() + 1);
				LocalDate end = authorisation(user, password);
				return pathParts[1].equals("authorizationDate") ? Reply.text(200, end.toString())
						: Reply.text(200, String.valueOf(!end.isAfter(LocalDate.now().plusDays(WARN_DAYS))));
			default:
				return Reply.text(404, "unknown service " + pathParts[0]);
		}
	}

	/** document/df/status/{project}/{building}, document/extension/{dossier}/{level}/{type}/{id} and document/{dossier}/{level}/{type}/{id}_.pdf. */
	private Reply document(HttpExchange exchange, String[] pathParts, String user) throws IOException {
		if (pathParts[1].equals("df") && pathParts.length == 5) {
			String dossier = state.dossiers.get(pathParts[3]);
			boolean present = dossier != null && state.documents.keySet().stream()
					.anyMatch(k -> k.startsWith(dossier + "/") && k.endsWith("/" + DF_TYPE + "/" + pathParts[4]));
			return Reply.text(200, present ? "DF_PRESENT" : "DF_NO_PRESENT");
		}
		boolean extension = pathParts[1].equals("extension");
		if (!extension) {
			user = exchange.getRequestHeaders().getFirst("username");
			user = authorisation(user, exchange.getRequestHeaders().getFirst("password")) != null ? user : null;
		}
		if (user == null) {
			return Reply.text(401, "error.authentication");
		}
		int at = extension ? 2 : 1;
		if (pathParts.length != at + 4) {
			return Reply.text(404, "unknown service");
		}
		String id = extension ? pathParts[at + 3] : pathParts[at + 3].replaceFirst("_\\.pdf$", "");
		Map<String, String> document = state.documents.get(documentKey(pathParts[at], pathParts[at + 1], pathParts[at + 2], id));
		if (document == null) {
			return Reply.text(404, "document.not.found");
		}
		return extension ? Reply.text(200, document.get("format"))
				: new Reply(200, "application/octet-stream", Files.readAllBytes(dataDir.resolve(document.get("file"))));
	}

	/** DossierWebService: its WSDL on GET, the uploadFile operation (SOAP) on POST. */
	synchronized Reply soap(HttpExchange exchange) throws Exception {
		if (exchange.getRequestMethod().equals("GET")) {
			return new Reply(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"DossierWebService\" targetNamespace=\""
					+ NAMESPACE + "\"/>").getBytes(StandardCharsets.UTF_8));
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		Element upload = (Element) request.getElementsByTagNameNS("*", "uploadFile").item(0);
		if (upload == null) {
			return new Reply(500, "text/xml; charset=UTF-8", envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
					+ "<faultstring>unknown operation</faultstring></soapenv:Fault>"));
		}
		Map<String, String> args = new HashMap<>();
		for (Node n = upload.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				args.put(e.getLocalName(), e.getTextContent().trim());
			}
		}
		String[] result = receive(args);
		return new Reply(200, "text/xml; charset=UTF-8", envelope("<ns:uploadFileResponse xmlns:ns=\"" + NAMESPACE + "\"><return>"
				+ "<fileNameNotEqual>" + result[2] + "</fileNameNotEqual>"
				+ (result[1] == null ? "" : "<message>" + result[1] + "</message>")
				+ "<succeed>" + result[0] + "</succeed></return></ns:uploadFileResponse>"));
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Checks and stores an upload: arg0 user, arg1 password, arg2 file name, arg3 base64 zip, arg4
	 * language, arg5 ignore file name. The zip names its document in documentListSimple.xml.
	 *
	 * @return succeed, message key (null on success), fileNameNotEqual
	 */
	private String[] receive(Map<String, String> args) throws Exception {
		LocalDate end = authorisation(args.get("arg0"), args.get("arg1"));
		if (end == null) {
			return new String[] {"false", "SendDocument.error.login", "false"};
		}
		if (end.isBefore(LocalDate.now())) {
			return new String[] {"false", "SendDocument.error.authorization.expired", "false"};
		}
		String fileName = args.getOrDefault("arg2", "");
		if (!Boolean.parseBoolean(args.get("arg5")) && !fileName.toLowerCase().endsWith(".zip")) {
			return new String[] {"false", "SendDocument.error.file.name", "true"};
		}
		byte[] zip = Base64.getMimeDecoder().decode(args.getOrDefault("arg3", ""));
		Map<String, byte[]> entries = unzip(zip);
		byte[] list = entries.get("documentListSimple.xml");
		if (list == null) {
			return new String[] {"false", "SendDocument.error.no.document.list", "false"};
		}
		Element doc = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(list)).getElementsByTagName("Document").item(0);
		String dossier = doc == null ? null : state.dossiers.get(doc.getAttribute("projectID"));
		if (dossier == null) {
			return new String[] {"false", NOT_FOUND, "false"};
		}
		byte[] content = entries.get(doc.getAttribute("name"));
		if (content == null) {
			return new String[] {"false", "SendDocument.error.no.document", "false"};
		}
		String key = documentKey(dossier, doc.getAttribute("level"), doc.getAttribute("type"), doc.getAttribute("elementId"));
		String stamp = String.valueOf(System.currentTimeMillis());
		Path stored = Files.createDirectories(dataDir.resolve("documents").resolve(dossier)).resolve(stamp + "_" + doc.getAttribute("name"));
		Files.write(stored, content);
		Files.write(Files.createDirectories(dataDir.resolve("uploads").resolve(dossier)).resolve(stamp + "_" + Path.of(fileName).getFileName()), zip);
		state.documents.put(key, Map.of("file", dataDir.relativize(stored).toString(), "format", doc.getAttribute("format"), "sender", args.get("arg0")));
		event(doc.getAttribute("projectID"), "IMPORT", doc.getAttribute("level"), "document received: " + doc.getAttribute("name"), doc.getAttribute("type"));
		save();
		return new String[] {"true", null, "false"};
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				entries.put(Path.of(e.getName()).getFileName().toString(), in.readAllBytes());
			}
		}
		return entries;
	}

	/**
	 * The Brussels declaration: multipart adviserNumber, adviserPassword (base64) and
	 * ibgebimPebUpload (the zip, which must hold projectInfo.xml). Errors answer a decpeb XML.
	 */
	synchronized Reply declaration(HttpExchange exchange) throws IOException {
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int boundaryIndex = contentType.indexOf("boundary=");
		if (!exchange.getRequestMethod().equals("POST") || boundaryIndex < 0) {
			return decpeb(400, "F - 000", "Multipart-aanvraag verwacht", "Requête multipart attendue");
		}
		Map<String, byte[]> parts = multipart(exchange.getRequestBody().readAllBytes(), contentType.substring(boundaryIndex + 9).replace("\"", ""));
		String adviser = parts.containsKey("adviserNumber") ? new String(parts.get("adviserNumber"), StandardCharsets.US_ASCII) : null;
		String password = parts.containsKey("adviserPassword")
				? new String(Base64.getDecoder().decode(new String(parts.get("adviserPassword"), StandardCharsets.US_ASCII).trim()), StandardCharsets.UTF_8) : null;
		LocalDate end = authorisation(adviser, password);
		if (end == null || end.isBefore(LocalDate.now())) {
			return decpeb(403, "F - 010", "Onbekende of niet erkende adviseur", "Conseiller inconnu ou non agréé");
		}
		byte[] zip = parts.get("ibgebimPebUpload");
		if (zip == null || !unzip(zip).containsKey("projectInfo.xml")) {
			return decpeb(400, "F - 050", "Het bestand van de energieprestatieberekening bevat geen projectInfo.xml",
					"Le fichier de calcul PEB ne contient pas projectInfo.xml");
		}
		String stamp = String.valueOf(System.currentTimeMillis());
		Files.write(Files.createDirectories(dataDir.resolve("rbc").resolve(adviser)).resolve(stamp + ".zip"), zip);
		return new Reply(200, "text/xml; charset=UTF-8", ("<decpeb><code><code>OK</code><reference>" + adviser + "-" + stamp
				+ "</reference></code></decpeb>").getBytes(StandardCharsets.UTF_8));
	}

	private static Reply decpeb(int status, String code, String nl, String fr) {
		return new Reply(status, "text/xml; charset=UTF-8", ("<decpeb><code><code>" + code + "</code><labelNL>" + nl
				+ "</labelNL><labelFR>" + fr + "</labelFR></code></decpeb>").getBytes(StandardCharsets.UTF_8));
	}

	/** Named parts of a multipart/form-data body. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
