/*
 * Static helpers shared by REST clients built on commons-httpclient 3.x. configure reads the
 * application properties on each call and sets the proxy host, port and optional credentials on a
 * client. getResponseBody executes a prepared method, turns any non-2xx status or I/O failure into
 * a RestException, and always releases the connection. constructObject and constructFile then turn
 * the returned bytes into a String, a JSON-mapped object or a file. One Jackson mapper serves
 * every conversion.
 */
package com.quasara.peb.services.rest;

import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shared helper of the REST clients (commons-httpclient 3.x): proxy set-up from the application
 * properties, call execution, and conversion of the answer.
 */
public final class RestUtils {

	private static final Logger log = LogManager.getLogger(RestUtils.class);

	/**
	 * Shared by every constructObject call and only read from here; it is never configured after
	 * construction.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	private RestUtils() {
	}

	/**
	 * Applies the update-server proxy settings (use.updateserver.proxy = "true", host, port, and
	 * user/password when a user is given) to the client.
	 *
	 * @return the same client
	 */
	public static HttpClient configure(HttpClient client) {
		PropertiesHandler properties = PropertiesHandler.getApplicationProperties();
		String useProxy = properties.getProperty(PebProperty.use_updateserver_proxy.tag());
		// Only the text "true", ignoring surrounding spaces, turns the proxy on; a missing
		// property or any other value leaves the client as it was.
		if (useProxy != null && "true".equals(useProxy.trim())) {
			String host = properties.getProperty(PebProperty.http_updateserver_proxyHost.tag());
			int port = 0;
			try {
				// Integer.decode also accepts 0x and # hex forms and leading-zero octal. A missing
				// property makes decode throw NullPointerException, which is caught like a
				// malformed number, so port stays 0.
				port = Integer.decode(properties.getProperty(PebProperty.http_updateserver_proxyPort.tag()));
			} catch (NumberFormatException | NullPointerException e) {
				log.warn("invalid proxy port, port 0 used");
			}
			client.getHostConfiguration().setProxy(host, port);
			String user = properties.getProperty(PebProperty.http_updateserver_proxyUser.tag());
			// Credentials are scoped to the same host and port as the proxy, so a port that fell
			// back to 0 scopes them to port 0 as well.
			if (user != null && !user.isEmpty()) {
				client.getState().setProxyCredentials(new AuthScope(host, port),
						new UsernamePasswordCredentials(user, properties.getProperty(PebProperty.http_updateserver_proxyPassword.tag())));
			}
		}
		return client;
	}

	/**
	 * Executes the method and returns the body of a 2xx answer.
	 *
	 * @throws RestException with the body as message and the status as code for any other
	 *             status, or with the I/O failure as cause when no answer came
	 */
	public static byte[] getResponseBody(HttpClient client, HttpMethod method) {
		try {
			int status = client.executeMethod(method);
			// The body is read before the status check so that an error answer can become the
			// exception message.
			byte[] body = method.getResponseBody();
			if (status < 200 || status >= 300) {
				// An absent or empty body falls back to the status line's reason text.
				String message = body != null && body.length > 0 ? new String(body, StandardCharsets.UTF_8) : method.getStatusText();
				log.error("REST call {} failed with status {}", method.getPath(), status);
				throw new RestException(message, status);
			}
			// A 2xx answer without a body gives an empty array, so callers never get null from
			// here.
			return body != null ? body : new byte[0];
		} catch (IOException e) {
			throw new RestException(e.getMessage(), e);
		} finally {
			// Runs on success, on an error status and on an I/O failure alike, and only after the
			// body has already been read into memory.
			method.releaseConnection();
		}
	}

	/**
	 * Converts the answer: String gives the text itself (UTF-8), other types are read as JSON.
	 * A null answer gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T constructObject(byte[] body, Class<T> type) {
		if (body == null) {
			return null;
		}
		if (type == String.class) {
			return (T) new String(body, StandardCharsets.UTF_8);
		}
		try {
			return mapper.readValue(body, type);
		} catch (IOException e) {
			throw new RestException("cannot read the answer as " + type.getSimpleName(), e);
		}
	}

	/**
	 * Writes the answer to the named file, replacing it.
	 */
	public static void constructFile(byte[] body, String fileName) {
		try (OutputStream out = new FileOutputStream(new File(fileName))) {
			out.write(body);
		} catch (IOException e) {
			throw new RestException("cannot write " + fileName, e);
		}
	}
}
