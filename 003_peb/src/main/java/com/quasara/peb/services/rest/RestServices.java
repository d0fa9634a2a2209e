package com.quasara.peb.services.rest;

import com.quasara.peb.model.history.RemoteEventMapper;
import com.quasara.peb.model.history.RemoteHistoryEvent;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.os.OsUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.ApplicationVersion;
import com.quasara.peb.util.version.PebVersion;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.util.IOUtils;

/**
 * This class manages all the connections and requests to the remote webservices
 * using the REST framework.
 */
public class RestServices {

	/**
	 * The logger.
	 */
	private static final Logger log = LogManager.getLogger(RestServices.class);
	
	/**
	 * SEAM Web services test service. Returns a pong message if the service is up.
	 */
	public static final String SEAM_PING = "seam/resource/rest/dossier/ping";

	/**
	 * EPBD updater Web service test service. Returns a pong message if the service is up.
	 */
	public static final String EPBD_UPDATER_PING = "epbd-updater/ping";
	
	/**
	 * Suse update service Web service test service. Returns a pong message if the service is up.
	 */
	public static final String SUSE_PING = "suse/api/ping";
	
	/**
	 * Subsection of the update service where the EPBD updater is deployed.
	 */
	private static final String EPBD_UPDATER_SERVICE = "epbd-updater/api/resource/epbd";

	/**
	 * Subsection of the update service where the Suse update service is deployed.
	 */
	private static final String UPDATE_SERVICE = "suse/api/update-service";

	private static final String SNAPSHOT_VERSION_SUFFIX = "-SNAPSHOT";
	private static final String UPDATE_ZIP = "update.zip";

	public static final String DOSSIER_REF_NOT_FOUND = "dossier.reference.notfound";

	public static final String NEW_DOSSIER_CREATION_FAILED = "failed";

	/**
	 * The applications properties handler.
	 */
	private static final PropertiesHandler applicationProperties =
			PropertiesHandler.getApplicationProperties();

	/**
	 * This static enumerate defines the possible status for the REST client status check.
	 */
	public static enum RestStatus {

		/**
		 * If there is a patch available this is the status.
		 */
		PATCH_AVAILABLE,

		/**
		 * If there is not a patch available this is the status.
		 */
		PATCH_NOT_AVAILABLE,

		/**
		 * In case something unexpected happens, this is the status.
		 */
		REST_ERROR;
	}
	
	/**
	 * Web service that fetches the dossier reference.
	 * Service role: Fetches the Region dossier reference.
	 * 
	 * @param projectIdentifier
	 */
	public static String getDossierReference(String projectIdentifier) {
		GetMethod method = null;
		try {
			// encodeQuery escapes characters not allowed in a query, e.g. a space becomes %20.
			method = new GetMethod(getBaseUrl()+"/dossier/ref/"+URIUtil.encodeQuery(projectIdentifier));
		} catch (URIException e) {
			log.error(e);
		}
		HttpClient client = RestUtils.configure(new HttpClient());

		return RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
	}
	
	/**
	 * 
	 * @param version
	 * @param username
	 * @param password
	 * @param projectIdentifier
	 * @param buildingIdentifier
	 * @param pebUnitIdentifierList
	 * 
	 * @throws UnsupportedEncodingException
	 * 
	 * @return map, of the quickstatic id (key) and certificate number (value).
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,String> getGeneratedCertificateNumber(
							String version,
							String username,
							String password,
							String projectIdentifier,
							String buildingIdentifier,							
							List<String> pebUnitIdentifierList 
							) throws UnsupportedEncodingException {
		
		PostMethod method = null;
		try {
			method = new PostMethod(getBaseUrl()+"/dossier/generateuniqueid/"+
					URIUtil.encodeQuery(projectIdentifier)+"/"+
					URIUtil.encodeQuery(buildingIdentifier));
		} catch (URIException e) {
			log.error(e);
		}
		
		method.addRequestHeader("authorization", buildAuthorizationData(username, password));
		method.addRequestHeader("version", version);
		ObjectMapper requestMapper = new ObjectMapper();		
		String jsonPebUnits = null;		
		try{
			// The body is the identifier list as a JSON array, e.g. ["a","b"]. On a serialization
			// error it stays null.
			jsonPebUnits = requestMapper.writeValueAsString(pebUnitIdentifierList);
			
		} catch (IOException e){
			log.error(e);
		}
		method.setRequestEntity(new StringRequestEntity(jsonPebUnits, "text/xml", "UTF-8"));
		HttpClient client = RestUtils.configure(new HttpClient());
		String mapAsString = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);

		ObjectMapper mapper = new ObjectMapper();
		Map<String, String> map = null;
		try{
			// Reads the response as a JSON object mapping quickstatic id to certificate number. On
			// a parse error the method returns null.
			map =  mapper.readValue(mapAsString, new TypeReference<Map<String, String>>() {});
		}catch(IOException e){
			log.error(e);
		}		
		return map;
	}
    
	/**
	 * Builds the authorization data.
	 *
	 * @param username the username.
	 * @param password the users password.
	 *
	 * @return the authorization data build from the username and password.
	 */
	private static String buildAuthorizationData(final String username,
			final String password) {
		// The header value is the bare Base64 text with no scheme prefix, e.g. "user:pw" gives
		// "dXNlcjpwdw==". getBytes() uses the platform default charset, so non-ASCII credentials
		// may encode differently between systems.
		String concatenation = username + ":" + password;
		return Base64.encodeBase64String(concatenation.getBytes());
	}

	public static StatusDF getStatusDF(String version, String projectIdentifier, String buildingIdentifier) {
		
		GetMethod method;
		try {
			method = new GetMethod(getBaseUrl()+"/dossier/document/df/status/"+
					URIUtil.encodeQuery(projectIdentifier)+"/"+
					URIUtil.encodeQuery(buildingIdentifier));
		} catch (URIException e) {					
			throw new ValidationException(new ValidationError("error.uri.conversion"));
		}
		method.addRequestHeader("version", version);
		HttpClient client = RestUtils.configure(new HttpClient());
		String statusDfStr = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
		// Enum valueOf throws IllegalArgumentException for text that matches no StatusDF constant
		// name. A null response gives null.
		return statusDfStr != null ? StatusDF.valueOf(statusDfStr) : null;
	}
	
	/**
	 * Web service that fetches the extension of a requested remote document.
	 * The dossier id, level, document type and PEB identifier are submitted in the path.
	 * 
	 * @param version
	 * @param username
	 * @param password
	 * @param dossierId
	 * @param pebIdentifier
	 * @param in_level
	 * @param documentType
	 * @return the document extension.
	 */
	public static String getDocumentExtension(String version, String username, String password,
			String dossierId,
			String pebIdentifier,
			String in_level,
			String documentType
			) {
		GetMethod method;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(getBaseUrl()).
			   append("/dossier/document/extension/");
			sb.append(URIUtil.encodeQuery(dossierId)).
			   append("/"); 
			sb.append(URIUtil.encodeQuery(in_level)).
			   append("/");
			sb.append(URIUtil.encodeQuery(documentType)).
			   append("/");
			sb.append(URIUtil.encodeQuery(pebIdentifier));
			log.info(sb.toString());
			method = new GetMethod(sb.toString());
			method.addRequestHeader("authorization", buildAuthorizationData(username, password));
			method.addRequestHeader("version", version);
			
		} catch (URIException e) {
			throw new ValidationException(new ValidationError("error"));
		}
		HttpClient client = RestUtils.configure(new HttpClient());

		return RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);

	}

	/**
	 * Gets the remote history events.
	 * 
	 * @param projectIdentifier
	 * 
	 */
	public static List<RemoteHistoryEvent> getRemoteHistoryEvents(String projectIdentifier) {
		try {
			GetMethod method = new GetMethod(getBaseUrl()+"/dossier/events/"+URIUtil.encodeQuery(projectIdentifier));
			HttpClient client = RestUtils.configure(new HttpClient());
	        byte[] responseBody = RestUtils.getResponseBody(client, method);		
			// new String(byte[]) decodes with the platform default charset.
			String json = new String(responseBody);
			ObjectMapper mapper = new ObjectMapper();
			List<RemoteEventMapper> events = mapper.readValue(json, 
			        TypeFactory.defaultInstance().constructCollectionType(List.class, RemoteEventMapper.class));
			List<RemoteHistoryEvent> remoteHistoryEvents = new ArrayList<>();
			for ( RemoteEventMapper event: events){
				remoteHistoryEvents.add(new RemoteHistoryEvent(event));
			}
			return remoteHistoryEvents;
		} catch (Exception e) {
			log.error(e);
			return new ArrayList<>();

		} 
	}
	
	/**
	 * Web service that fetches the requested document and saves it to disk.
	 * Service role: Fetches the requested PDF document and saves it to disk.
	 * The dossier id, level, document type and PEB identifier are submitted in the path,
	 * the credentials on the headers.
	 * 
	 * @param fileName
	 * @param dossierId
	 * @param in_level
	 * @param documentType
	 * @param pebIdentifier
	 * @param username
	 * @param password
	 */
	public static void getAndSaveDocument(String fileName, String dossierId,
										String in_level,
										String documentType,
										String pebIdentifier, 
										String username,
										String password) {
		GetMethod method;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(getBaseUrl()).
			   append("/dossier/document/");
			sb.append(URIUtil.encodeQuery(dossierId)).
			   append("/"); 
			sb.append(URIUtil.encodeQuery(in_level)).
			   append("/");
			sb.append(URIUtil.encodeQuery(documentType)).
			   append("/");
			// The document is requested as the identifier plus "_.pdf", e.g. "X" becomes "X_.pdf".
			sb.append(URIUtil.encodeQuery(pebIdentifier)).
			   append("_.pdf");
			
			method = new GetMethod(sb.toString());
			log.info(sb.toString());
			// This service takes the credentials as separate plain headers, not the Base64
			// authorization header used elsewhere.
			method.addRequestHeader("username", username);
			method.addRequestHeader("password", password);			
		} catch (URIException e) {
			throw new ValidationException(new ValidationError("error"));
		}
		HttpClient client = RestUtils.configure(new HttpClient());
		// The response bytes are handed to RestUtils.constructFile together with the target
		// fileName.
		RestUtils.constructFile(RestUtils.getResponseBody(client, method), fileName);

	}

	/**
	 * Checks the REST client connection.
	 * 
	 * @return "pong" as a String in case the REST client is up and running.
	 */
	public static String ping() {
		GetMethod method = new GetMethod(getBaseUrl() + "/dossier/ping");
		HttpClient client = RestUtils.configure(new HttpClient());
		return RestUtils.constructObject(
				RestUtils.getResponseBody(client, method), String.class);
	}

	/**
	 * Checks the REST client connection.
	 * 
	 * @param url the url to ping.
	 * @param useProxy True if a proxy should be used.
	 * @param http_proxyHost the proxy host
	 * @param http_proxyPort the proxy port
	 * @param http_proxyUser the proxy user
	 * @param http_proxyPassword the proxy password
	 * @return true if returns "pong"
	 */
	public static boolean ping(final String url, 
			final boolean useProxy, 
			final String http_proxyHost,
			final String http_proxyPort,
			final String http_proxyUser,
			final String http_proxyPassword
			) {
		
		GetMethod method;
		try {
			// GetMethod throws IllegalArgumentException for a malformed url, which is reported as
			// false.
			method = new GetMethod(url);	
		} catch(IllegalArgumentException e){
			log.error(e);
			return false;
		}
		// Without useProxy the client is used as created, without RestUtils.configure.
		HttpClient client = new HttpClient();
		if(useProxy){			
			int proxyPort = 0;
			try{
				// Integer.decode also accepts hex ("0x1F") and octal ("010"). An unparsable value
				// leaves 0.
				proxyPort = Integer.decode(http_proxyPort);
			} catch (NumberFormatException e){
			}
			RestUtils.configure(client);
			client.getHostConfiguration().setProxy(http_proxyHost, proxyPort);
			if (http_proxyUser != null && !http_proxyUser.isEmpty()) {
				client.getState().setProxyCredentials(new AuthScope(http_proxyHost, proxyPort),
						new UsernamePasswordCredentials(http_proxyUser, http_proxyPassword));
			}
		}
		try {
			String ret = RestUtils.constructObject(
					RestUtils.getResponseBody(client, method), String.class);
			return "pong".endsWith(ret);
		} catch (Exception e) {
			log.error(e);
			return false;
		}
	}

	/**
	 * Web service that create a dossier.
	 * Service role: Creates a new dossier with an internal reference.
	 * The postal code is submitted on the headers.
	 * 
	 * @param projectIdentifier
	 * @param postalCode
	 * @param username
	 * @param password
	 * @param version
	 * @return the response of the service.
	 */
	public static String createDossier(
			String projectIdentifier, 
			String postalCode, 
			String username,
			String password, 
			String version){
		
		PostMethod method;
		try {
			method = new PostMethod(getBaseUrl()+"/dossier/ref/"+URIUtil.encodeQuery(projectIdentifier));
		} catch (URIException e) {	
			throw new ValidationException(new ValidationError("error.uri.conversion"));
		}
		method.addRequestHeader("authorization", buildAuthorizationData(username, password));
		method.addRequestHeader("version", version);			
		method.addRequestHeader("postalCode", postalCode);
		method.addRequestHeader("Content-Type", "application/1.1");
		
		HttpClient client = RestUtils.configure(new HttpClient());
		
		String dossierRef = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
	
		return dossierRef;
		
	}
	
	/**
	 * Web service that checks whether the user should be warned about the expiration date.
	 * @param username
	 * @param password
	 * @param version
	 * @return
	 */
	public static Boolean warnUserAboutExpirationDate(	
									String username,
									String password, 
									String version){
	
		GetMethod method;
		try {
			method = new GetMethod(getBaseUrl()+"/dossier/user/warm-expiration-date/"+URIUtil.encodeQuery(username));
		} catch (URIException e) {	
			throw new ValidationException(new ValidationError("error.uri.conversion"));
		}
		method.addRequestHeader("authorization", buildAuthorizationData(username, password));
		method.addRequestHeader("version", version);			
		method.addRequestHeader("Content-Type", "application/1.1");
		
		HttpClient client = RestUtils.configure(new HttpClient());
		
		String dossierRef = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
	
		// Boolean.valueOf is true only for "true", ignoring case. Null or any other text gives
		// false.
		return Boolean.valueOf(dossierRef);
	}
	
	public static Date getAuthorizationEndDate(String username,
										   String password,
										   String version								
										   ){
	
		PostMethod method;
		try {
			method = new PostMethod(getBaseUrl()+"/dossier/user/authorizationDate/"+URIUtil.encodeQuery(username));
		} catch (URIException e) {	
			throw new ValidationException(new ValidationError("error.uri.conversion"));
		}
		method.addRequestHeader("authorization", buildAuthorizationData(username, password));
		method.addRequestHeader("version", version);			
		method.addRequestHeader("Content-Type", "application/1.1");
		
		HttpClient client = RestUtils.configure(new HttpClient());
		
		String dateStr = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
	
		try {
			// Null, empty and unparsable responses all give null, so callers cannot tell them
			// apart.
			if(null == dateStr || dateStr.isEmpty()) {
				return null;
			}
			// The server date must be yyyy-MM-dd.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			return df.parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * Gets the base URL prefix of the webservices of the remote server.
	 * 
	 * @return The base URL prefix of the webservices of the remote server.
	 */
	protected static String getBaseUrl() {
		// "webservices.address" must end with a slash because this suffix has none. Callers then
		// append paths that start with "/".
		return applicationProperties.getProperty("webservices.address") + "seam/resource/rest";
	}
	
	/**
	 * Downloads the patch for the current OS and version from the update server
	 * and stores it as a zip file.
	 * 
	 * @param destinationDirectory in which the patch is stored
	 * 
	 * @return true if successful, false otherwise.
	 */
	public static boolean downloadPatch(Path destinationDirectory) {
		try {
			// Drops the development suffix so the patch request names a released version, e.g.
			// "1.2.0-SNAPSHOT" becomes "1.2.0".
			String version = ApplicationVersion.getVersion().replace(SNAPSHOT_VERSION_SUFFIX, "");
			String uri = getUpdateServerAddress() + URIUtil.encodeQuery(UPDATE_SERVICE +"/patch?os="+
					OsUtil.getPlatformForUpdateServer().toUpperCase() +"&from="+version);			
			GetMethod method = new GetMethod(uri);
			HttpClient client = RestUtils.configure(new HttpClient());
	        byte[] responseBody = RestUtils.getResponseBody(client, method);
			File zipFile = destinationDirectory.resolve(UPDATE_ZIP).toFile();
			// If update.zip already exists, createNewFile returns false, nothing is written and
			// the method still returns true.
			if (zipFile.createNewFile()) {
				// Try-with-resources closes both streams even if the copy fails; that exception
				// then reaches the general catch and gives false.
				try(FileOutputStream fileOutputStream = new FileOutputStream(zipFile); 
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBody);) {
					IOUtils.copy(byteArrayInputStream, fileOutputStream);
				}
			}
		} catch (RestException restException){
			// The code fills the '{}' placeholder, and log4j logs the trailing exception argument
			// with its stack trace.
			log.error("Rest exception error: '{}'", 
					restException.getCode(), 
					restException);
			return false;
		}
		catch (Exception e) {
			log.error("error while fetching the update", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Checks the availability of an update.
	 *  
	 * @return true is an update is available, false otherwise.
	 */
	public static boolean isUpdateAvailable() {
		// REST_ERROR counts as no update available.
		return getUpdateAvailableStatus() == RestStatus.PATCH_AVAILABLE;
	}
	
	/**
	 * Checks the availability of an update.
	 * It will check which is the latest version available for the current OS
	 * on the update server.
	 * 
	 * @return the status of the update check.
	 */
	public static RestStatus getUpdateAvailableStatus() {
		// Unlike downloadPatch, this sends the version as read, with any "-SNAPSHOT" suffix still
		// on it.
		String currentVersion = ApplicationVersion.getVersion();
		String uri;
		try {
			uri = getUpdateServerAddress() + URIUtil.encodeQuery(
					UPDATE_SERVICE + "/latest-version?os="+ OsUtil.getPlatformForUpdateServer().toUpperCase() + "&from="+currentVersion);
		} catch (URIException e) {
			log.error("error while getting the version", e);
			return RestStatus.REST_ERROR;
		}
		return getUpdateAvailableStatus(uri);
	}
	
	/**
	 * Checks the availability of an update.
	 * It will check which is the latest version available
	 * and whether it is higher than the current software version.
	 * The patch must be downloaded using the method downloadPatch.
	 * 
	 * @return the status of the update check.
	 * 
	 * @param uri the uri to request the latest version.
	 */
	public static RestStatus getUpdateAvailableStatus(final String uri) {
		
		String currentVersion = ApplicationVersion.getVersion();
		
		try {
			GetMethod method = new GetMethod(uri);
			HttpClient client = RestUtils.configure(new HttpClient());
			String latestVersion = RestUtils.constructObject(
					RestUtils.getResponseBody(client, method), String.class);
						
			// An empty answer means PATCH_NOT_AVAILABLE. A null answer makes isEmpty throw, and
			// the catch below turns that into REST_ERROR.
			if (!latestVersion.isEmpty()){

				// PATCH_AVAILABLE is returned only when isBefore holds for the running version
				// against the latest one. Any exception from this lookup ends as REST_ERROR.
				if(PebVersion.findEnum(currentVersion).isBefore(latestVersion)) {
					return RestStatus.PATCH_AVAILABLE;
				}
			}
			
			log.info("Patch not available: from {} to {}", currentVersion, latestVersion.isEmpty() ? "undefined" : latestVersion);
			return RestStatus.PATCH_NOT_AVAILABLE;
		} catch (Exception e) {
			log.error("error while getting the version", e);
			return RestStatus.REST_ERROR;
		}
	}

	/**
	 * Gets the latest EPBD document version specified in the EPBD Updater
	 * @return the latest EPBD document version
	 */
	public static Date getLastEPBDVersion(String softwareVersion) {
		GetMethod method = new GetMethod(getUpdateServerAddress() + EPBD_UPDATER_SERVICE +"/version"+"?softwareVersion="+softwareVersion);
		HttpClient client = RestUtils.configure(new HttpClient());
        String versionString = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
        // Strips the JSON wrapper as plain text, so {"version":"yyyy-MM-dd"} becomes yyyy-MM-dd.
        // Any other response shape is left for the parser to reject.
        versionString = versionString.replace("{\"version\":\"", "");
        versionString = versionString.replace("\"}", ""); 
        versionString = versionString.trim();
		// A new SimpleDateFormat is made per call because instances are not thread-safe. A parse
		// failure leaves the result null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		Date version = null;
		try {
			version = dateFormat.parse(versionString);
		} catch (ParseException e) {
			e.printStackTrace();
		}	        
        return version;
	}
	
	/**
	 * 
	 * Gets the EPBD file.
	 * @return the EPBD file.
	 */
	public static ByteArrayInputStream getLastEPBDFile(String softwareVersion) {
		GetMethod method = null;
		method = new GetMethod(getUpdateServerAddress() + EPBD_UPDATER_SERVICE + "/excel?softwareVersion="+softwareVersion);
		HttpClient client = RestUtils.configure(new HttpClient());
        byte[] responseBody = RestUtils.getResponseBody(client, method);
		// The whole response is held in memory before the stream is returned.
		return new ByteArrayInputStream(responseBody);
	}
	
	/**
	 * 
	 * Gets the signature file for the EPBD
	 * @return the signature file for the EPBD
	 */
	public static ByteArrayInputStream getEPBDFileSignature(String softwareVersion) {
		GetMethod method = null;
		method = new GetMethod(getUpdateServerAddress() + EPBD_UPDATER_SERVICE + "/signature?softwareVersion="+softwareVersion);
		HttpClient client = RestUtils.configure(new HttpClient());
        byte[] responseBody = RestUtils.getResponseBody(client, method);
		return new ByteArrayInputStream(responseBody);
	}
	
	/**
	 * Gets the update server address.
	 * 
	 * @return the update server address.
	 */
	private static String getUpdateServerAddress() {
		 applicationProperties.getProperties();
		 String region = applicationProperties.getProperty("region.default");
		 String toReturn;
		 // A switch on a null String throws NullPointerException, so "region.default" must be set.
		 // An unknown region returns null before the slash check runs.
		 switch (region) {
		 	case "BRUXELLES": 
		 		toReturn = applicationProperties.getProperty("updateserver.address.rbc");
		 		break;
		 	case "VLAANDEREN":
		 		toReturn = applicationProperties.getProperty("updateserver.address.vl");
		 		break;
		 	case "WALLONIE":
		 		toReturn = applicationProperties.getProperty("updateserver.address.rw");
		 		break;
		 	default:
		 		return null;
		 }
		 // Guarantees one trailing slash, since the service constants have no leading one, e.g.
		 // "host" becomes "host/".
		 return toReturn.endsWith("/") ? toReturn : toReturn + "/";
	}
	
	/**
	 * 
	 * Checks if the EPBDUpdater is available
	 * @return true if ping gives pong, false otherwise.
	 */
	public static boolean isEpbdUpdaterAvailable() {
		try {
			String uri = getUpdateServerAddress() + URIUtil.encodeQuery(EPBD_UPDATER_PING);
			GetMethod method = new GetMethod(uri);
			HttpClient client = RestUtils.configure(new HttpClient());
			byte[] responseBody = RestUtils.getResponseBody(client, method);				
			String response = RestUtils.constructObject(responseBody, String.class);
			return "pong".endsWith(response);
		} catch (Exception e) {
			log.error("EPBD updater service not available. {}", e.getMessage());
			return false;
		}
	}
	
	/**
	 * Checks if the Suse Update service is available
	 * @return true if ping gives pong, false otherwise.
	 */
	public static boolean isSuseAvailable() {
		try {
			String uri = getUpdateServerAddress() + URIUtil.encodeQuery(SUSE_PING);
			GetMethod method = new GetMethod(uri);
			HttpClient client = RestUtils.configure(new HttpClient());
			byte[] responseBody = RestUtils.getResponseBody(client, method);				
			String response = RestUtils.constructObject(responseBody, String.class);
			return "pong".endsWith(response);
		} catch (Exception e) {
			log.error("Suse update service not available. {}", e.getMessage());
			return false;
		}
	}

}
