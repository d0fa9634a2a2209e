/*
 * Produces project identifiers as random UUID strings. A helper also reads the local host name
 * with its special characters stripped, and returns null if the host cannot be resolved.
 */
package com.quasara.peb.model.services;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IDGenerateService {

	private static final Logger log = LogManager.getLogger(IDGenerateService.class);
	
	public String getProjectID() {
		return UUID.randomUUID().toString();
	}

	private String getLocalHostName() {
		String hostname;
		try {
			hostname = InetAddress.getLocalHost().getHostName();
			hostname = hostname.replaceAll("[^\\p{ASCII}]", "");
			// Removes anything that is not a word character; for example, "my-pc.local" becomes
			// "mypclocal".
			hostname = hostname.replaceAll("[^\\w\\d]+", ""); // replace special char
			return hostname;
		} catch (UnknownHostException e) {
			log.error("Exception while generating hostname", e);
			return null;
		}
	}

}
