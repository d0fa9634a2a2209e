package com.quasara.peb.services.rest;

import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.xml.XPathReader;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages all the connections and requests to the remote webservices
 * using the REST framework. It is specific for the RBC.
 */
public class RestServicesRBC {

	private static final String TAG_FR = "labelFR";
	private static final String TAG_NL = "labelNL";
	/**
	 * The logger.
	 */
	private static Logger log = LogManager.getLogger(RestServicesRBC.class);
	
	public static final String DEFAULT_TRANSFER_ENCODING = "8bit";
	
	public static final String TRANSFER_ENCODING_7BIT = "7bit";

	public String sendZipFile(File fileToSend, String username, String password) throws IOException, NoSuchAlgorithmException, KeyManagementException{
		// Register the HTTPS protocol scheme, as we plan to HTTP-POST some classified data,
		// then construct the POST-URL.

		ProtocolSocketFactory socketFactory = new SSLProtocolSocketFactory();
		// Protocol.registerProtocol changes the JVM-wide scheme registry, so this replaces the
		// "https" handler on port 443 for every HttpClient in the process, on each call.
		Protocol https = new Protocol("https", socketFactory, 443);
		Protocol.registerProtocol("https", https);
		
		PostMethod postMethod;

		postMethod = new PostMethod(getBaseUrl() + "/nova/ibgebim/declaration");

		HttpClient httpclient = new HttpClient();
		HttpClient client = RestUtils.configure(httpclient);
		
		// Data are transmitted via an array of "parts"
		List <Part> parts = new ArrayList <Part> ();

		StringPart adviserNumber = new StringPart ("adviserNumber", username, "us-ascii");
		// 7bit encoding is declared for this ASCII part, and for the password part below.
		adviserNumber.setTransferEncoding(TRANSFER_ENCODING_7BIT);
		parts.add(adviserNumber);

		// The password is sent Base64-encoded inside the form, e.g. "pw" becomes "cHc=". The
		// parameter is overwritten, so the plain value is not used after this line.
		password = Base64.encodeBase64String(password.getBytes());
		StringPart adviserPassword = new StringPart ("adviserPassword", password, "us-ascii");
		adviserPassword.setTransferEncoding(TRANSFER_ENCODING_7BIT);		
		parts.add(adviserPassword);

		FilePart filePart = new FilePart("ibgebimPebUpload", fileToSend, "application/zip", null);
		parts.add(filePart);

		postMethod.setRequestEntity (new MultipartRequestEntity (parts.toArray(new Part[parts.size()]), new HttpMethodParams ()));

		try {
			// The response body is only logged at debug level. Any call that does not throw counts
			// as success and returns the localized "ok".
			log.debug (RestUtils.constructObject(RestUtils.getResponseBody(client, postMethod), String.class)); 
			return Messages.getString("ok");
		} catch (RestException e) {
			// The RestException message is taken as the XML error body and replaced by its label
			// in the user's language. The error code is kept.
			String message = getStringForUser(e.getMessage());
			throw new RestException(message, e.getCode());
		}
	}

	protected String getBaseUrl() {
		PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
		return propertiesHandler.getProperty("webservices.address.rbc.v6");
		
	}

	/**
	 * Gets the error label in the user's language from the response.
	 * 
	 * @param xml
	 *            the response string.
	 * @return the translated error, or the response itself if none is found.
	 */
	public String getStringForUser(String xml) {
		XPathReader xpathReader = new XPathReader(xml, false);
		String tag;
		if (Messages.isLangNL()) {
			tag = TAG_NL;
		} else {
			tag = TAG_FR;
		}

		// Takes the first label for the current language, NL if isLangNL and FR otherwise. With no
		// match, the raw response is returned unchanged.
		List<String> childValue = xpathReader.getFirstChildValue("//decpeb/code/" + tag);
		if (!childValue.isEmpty()) {
			return childValue.get(0);
		} else {
			return xml;
		}

	}

}
