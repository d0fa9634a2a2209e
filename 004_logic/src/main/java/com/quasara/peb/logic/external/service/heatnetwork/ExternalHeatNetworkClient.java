/*
 * Singleton REST client that reads external heat network data. Both public methods build a URL
 * from the configured service base address, then share callExternalHeatNetworkEndpoint, which
 * sends a GET request with the application version header and returns the response body as a
 * string. Jackson then maps that string to either a list of overviews or a single network. Every
 * failure reaches the caller as a ValidationException: mapping errors, HTTP errors and any other
 * exception.
 */
package com.quasara.peb.logic.external.service.heatnetwork;

import com.quasara.peb.services.rest.RestException;
import com.quasara.peb.services.rest.RestUtils;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.validation.ValidationException;
import com.quasara.peb.util.version.ApplicationVersion;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetwork;
import com.capgemini.bddpeb2.externalheatnetworks.model.PublicExternalHeatNetworkOverview;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ExternalHeatNetworkClient {
    private static final Logger log = LogManager.getLogger(ExternalHeatNetworkClient.class);
    private static final PropertiesHandler applicationProperties = PropertiesHandler.getApplicationProperties();

    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Declared after the fields above, so static initialization has already set the logger and
     * properties when the constructor runs.
     */
    private static final ExternalHeatNetworkClient INSTANCE = new ExternalHeatNetworkClient();

    private ExternalHeatNetworkClient() {
        // Unknown JSON fields are ignored, so extra fields sent by the service do not break
        // mapping.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public List<PublicExternalHeatNetworkOverview> getAllHeatNetworks() {
        StringBuilder stringBuilder = new StringBuilder();
        // The path is appended directly, so the configured base address must end with a slash; for
        // example, "base/" becomes "base/api/externalHeatNetworks".
        stringBuilder.append(applicationProperties.getProperty("webservices.address")).append("api/externalHeatNetworks");

        try {
            String heatNetworkListJson = callExternalHeatNetworkEndpoint(stringBuilder);
            // The anonymous TypeReference keeps the generic element type, so Jackson builds
            // overview objects instead of plain maps.
            return objectMapper.readValue(heatNetworkListJson, new TypeReference<List<PublicExternalHeatNetworkOverview>>() {});
        } catch (JsonProcessingException jsonProcessingException) {
            throw new ValidationException("heat.network.list.json.cannot.be.mapped");
        }
    }

    public PublicExternalHeatNetwork getExternalHeatNetworkByAdministrativeReference(String administrativeReference) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(applicationProperties.getProperty("webservices.address"))
                .append("api/externalHeatNetworks/")
                .append(administrativeReference);

        try {
            String heatNetworkJson = callExternalHeatNetworkEndpoint(stringBuilder);
            return objectMapper.readValue(heatNetworkJson, PublicExternalHeatNetwork.class);
        } catch (JsonProcessingException jsonProcessingException) {
            throw new ValidationException("heat.network.json.cannot.be.mapped");
        }
    }

    private String callExternalHeatNetworkEndpoint(StringBuilder sb) {
        log.info("Calling BDDPEB endpoint: [{}].", sb);

        GetMethod method = new GetMethod(sb.toString());
        method.addRequestHeader("version", ApplicationVersion.getVersion());
        // A new HttpClient is created for each call; nothing is pooled between requests.
        HttpClient client = new HttpClient();
        client.getParams().setParameter("accept", "*/*");

        try {
            return RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
        } catch (RestException restException) {
            // Only a 404 gets a suffix; for example, a message "x" becomes
            // "x.heat.network.administrative.reference", while other codes keep the message as is.
            String validationMessageSuffix = (restException.getCode() == HttpStatus.SC_NOT_FOUND) ?
                    ".heat.network.administrative.reference" : "";

            String validationMessage = restException.getMessage() + validationMessageSuffix;

            throw new ValidationException(validationMessage);
        } catch (Exception exception) {
            // A ValidationException passes through unchanged; any other exception is wrapped,
            // keeping only its message.
            throw exception instanceof ValidationException validationException ? validationException : new ValidationException(exception.getMessage());
        }
    }

    public static ExternalHeatNetworkClient getINSTANCE() {
        return INSTANCE;
    }
}
