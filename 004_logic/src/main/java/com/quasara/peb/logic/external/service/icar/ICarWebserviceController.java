/*
 * Resolves an address to ICAR identifiers by querying a geolist HTTP service in a chain: postal
 * code and locality give a city ident, city plus street gives a street ident, and street plus
 * house number gives a building ident. Every query goes through callGeolist, which builds an
 * encoded query on the configured base URL, sends a GET, parses the JSON into Candidate lists and
 * optionally filters them. Street and number inputs are whitespace-normalized and checked against
 * regexes before any call. When a postal code alone does not give one city, findCandidates retries
 * the locality with progressively reduced forms.
 */
package com.quasara.peb.logic.external.service.icar;

import com.quasara.peb.logic.external.service.icar.model.Candidate;
import com.quasara.peb.logic.external.service.icar.model.GeolistResponse;
import com.quasara.peb.services.rest.RestUtils;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.StringTools;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ICarWebserviceController {

    private static final Logger log = LogManager.getLogger(ICarWebserviceController.class);
    /**
     * Accepts either a lone "*" or a letter or digit (including the À-ÿ range and œ) followed by
     * at least one more allowed character. So "Rue de l'Église" matches, but a single-character
     * name such as "A" fails.
     */
    private static final Pattern STREET_FORMAT_PATTERN = Pattern.compile(
            "^([*]|[A-Za-z0-9À-ÿœ][A-Za-z0-9À-ÿœ'\". -]+)$"
    );
    /**
     * Accepts "*" or a value starting with a non-zero digit followed by non-whitespace. So "12",
     * "12B" and "3/1" pass, while "0", "B12" and "12 B" fail.
     */
    private static final Pattern NUMBER_FORMAT_PATTERN = Pattern.compile("^([*]|[1-9]\\d*|[1-9]\\S*)$");
    /**
     * asMatchPredicate tests the whole string, the same as the anchors in the patterns.
     */
    private static final Predicate<String> IS_STREET_FORMAT_VALID = STREET_FORMAT_PATTERN.asMatchPredicate();
    private static final Predicate<String> IS_NUMBER_FORMAT_VALID = NUMBER_FORMAT_PATTERN.asMatchPredicate();

    /**
     * A null input returns false without reaching the regex.
     */
    public boolean isStreetFormatValid(String street) {
        return street != null && IS_STREET_FORMAT_VALID.test(street);
    }

    public boolean isNumberFormatValid(String number) {
        return number != null && IS_NUMBER_FORMAT_VALID.test(number);
    }

    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Call geoListService with locality + street + buildingNumber and retrieve house ICAR
     *
     * @param locality locality
     * @param postalCode postalCode
     * @param street street
     * @param houseNumber houseNumber
     * @return Icar number
     * @throws IOException if an error occurs
     * @throws ICarException if an error occurs
     */
    public String findIcar(final String locality, final String postalCode, final String street, final String houseNumber) throws IOException, ICarException {
        // Validation runs on the normalized values, but the error messages quote the raw input the
        // caller passed.
        String normalizedStreet = StringTools.trimAndReplaceAllSpacesWithSingleSpace(street);
        String normalizedHouseNumber = StringTools.trim(houseNumber);

        if (!isStreetFormatValid(normalizedStreet)) {
            throw new ICarException(Messages.getString("icar.invalid.street.format", street));
        }
        if (!isNumberFormatValid(normalizedHouseNumber)) {
            throw new ICarException(Messages.getString("icar.invalid.number.format", houseNumber));
        }

        // The order is fixed because each ident is the input of the next query; any step throws
        // rather than returning null.
        final String cityIcar = getCityIcar(locality, postalCode);
        final String streetIcar = getStreetIcar(cityIcar, normalizedStreet);
        return getBuildingIcar(streetIcar, normalizedHouseNumber);
    }

    /**
     * Here the street argument is an ident, not a name, and it passes through the same space
     * normalization before being sent.
     */
    private String getBuildingIcar(final String streetIcar, final String houseNumber) throws IOException, ICarException {
        log.debug("getBuildingIcar: streetIcar = [{}], building = [{}]]", streetIcar, houseNumber);
        String normalizedHouseNumber = StringTools.trim(houseNumber);
        String normalizedStreet = StringTools.trimAndReplaceAllSpacesWithSingleSpace(streetIcar);

        if (!isNumberFormatValid(normalizedHouseNumber)) {
            throw new ICarException(Messages.getString("icar.invalid.number.format", houseNumber));
        }

        final Map<String, String> urlParams = new HashMap<>();
        urlParams.put("street", normalizedStreet);
        urlParams.put("house", normalizedHouseNumber);

        // Keeps only candidates whose house name equals the number exactly and case-sensitively;
        // if several match, the first one in service order wins.
        final List<Candidate> geoListResults = callGeolist(urlParams, candidate -> candidate.getHouse().getName().equals(normalizedHouseNumber));
        if (geoListResults.isEmpty()) {
            throw new ICarException(geoListResults, Messages.getString("user.address.number"), houseNumber);
        }
        final String buildingIcar = geoListResults.getFirst().getHouse().getIdent();
        log.debug("houseIcar = [{}]", buildingIcar);
        return buildingIcar;
    }

    private String getStreetIcar(final String cityIcar, final String street) throws ICarException, IOException {
        log.debug("getStreetIcar: cityIcar = [{}], street = [{}]]", cityIcar, street);
        String normalizedStreet = StringTools.trimAndReplaceAllSpacesWithSingleSpace(street);
        if (!isStreetFormatValid(normalizedStreet)) {
            throw new ICarException(Messages.getString("icar.invalid.street.format", street));
        }

        final Map<String, String> urlParams = new HashMap<>();
        urlParams.put("city", cityIcar);
        urlParams.put("street", normalizedStreet);

        // Drops the service's looser matches by comparing each candidate's street name to the
        // input, ignoring case and repeated spaces.
        List<Candidate> geoListResults = callGeolist(urlParams, candidate -> StringTools.trimAndReplaceAllSpacesWithSingleSpace(candidate.getStreet().getName()).equalsIgnoreCase(normalizedStreet));
        geoListResults = deduplicateByStreetIdent(geoListResults);
        // Exactly one distinct street ident is required. For example, two different streets both
        // named "Rue Haute" in one city leave two idents and throw, as does no match at all.
        if (geoListResults.size() != 1) {
            throw new ICarException(geoListResults, Messages.getString("user.address.street"), street);
        }
        final String streetIcar = geoListResults.getFirst().getStreet().getIdent();
        log.debug("streetIcar = [{}]", streetIcar);
        return streetIcar;
    }

    /**
     * Keeps the first candidate seen for each street ident; the LinkedHashMap preserves the
     * service's order.
     */
    private List<Candidate> deduplicateByStreetIdent(final List<Candidate> candidates) {
        final var byIdent = new LinkedHashMap<String, Candidate>();
        for (final var candidate : candidates) {
            byIdent.putIfAbsent(candidate.getStreet().getIdent(), candidate);
        }
        return new ArrayList<>(byIdent.values());
    }

    /**
     * Suggestion lookup: an invalid format or an unknown postal code yields an empty list instead
     * of an exception. No name filter is applied, so every street the service matched is returned
     * once per ident.
     */
    public List<String> getStreetName(final String postalCode, final String street) throws IOException {
        String normalizedStreet = StringTools.trimAndReplaceAllSpacesWithSingleSpace(street);
        if (!isStreetFormatValid(normalizedStreet)) {
            return new ArrayList<>();
        }
        final String cityIcar = getCityIcar(postalCode);
        if (cityIcar != null) {
            final Map<String, String> urlParams = new HashMap<>();
            urlParams.put("city", cityIcar);
            urlParams.put("street", normalizedStreet);
            List<Candidate> geoListResults = callGeolist(urlParams);
            geoListResults = deduplicateByStreetIdent(geoListResults);
            return geoListResults.stream().map(candidate -> candidate.getStreet().getName()).toList();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike getStreetName, an invalid street format throws here, and getStreetIcar throws unless
     * it finds exactly one street.
     */
    public Set<String> getAllStreetNumber(final String postalCode, final String streetName) throws IOException, ICarException {
        String normalizedStreetName = StringTools.trimAndReplaceAllSpacesWithSingleSpace(streetName);
        if (!isStreetFormatValid(normalizedStreetName)) {
            throw new ICarException(Messages.getString("icar.invalid.street.format", streetName));
        }
        final String cityIcar = getCityIcar(postalCode);
        if (cityIcar == null) {
            return new HashSet<>();
        }
        final String streetIcar = getStreetIcar(cityIcar, normalizedStreetName);
        if (streetIcar != null) {
            final Map<String, String> urlParams = new HashMap<>();
            urlParams.put("street", streetIcar);
            // The "*" wildcard asks for every house on the street. The LinkedHashSet keeps service
            // order and collapses duplicate house names.
            urlParams.put("house", "*");
            return callGeolist(urlParams).stream().map(candidate -> candidate.getHouse().getName()).collect(Collectors.toCollection(LinkedHashSet::new));
        }
        return new HashSet<>();
    }

    /**
     * Keeps postal-code results whose zone ident equals the postal code exactly, then collects
     * their distinct city idents. One ident is returned directly; zero or several (for example, a
     * postal code shared by two communes) switch to the locality-based fallback.
     */
    private String getCityIcar(final String locality, final String postalCode) throws ICarException, IOException {
        log.debug("Searching cityIcar for locality='{}', postalCode='{}'", locality, postalCode);

        Set<String> cityIcarSet = getGeoListPostalCodeSearchResults(postalCode).stream()
                .filter(candidate -> candidate.getZone().getIdent().equals(postalCode))
                .map(candidate -> candidate.getCity().getIdent())
                .collect(Collectors.toSet());

        if (cityIcarSet.size() == 1) {
            final String cityIcar = cityIcarSet.iterator().next();
            log.info("Unique cityIcar found for locality='{}', postalCode='{}': {}", locality, postalCode, cityIcar);
            return cityIcar;
        } else {
            log.warn("Fallback search for cityIcar due to {} match(es) found for locality='{}', postalCode='{}'", cityIcarSet.size(), locality, postalCode);
            return findCityIcarFallback(locality, postalCode);
        }
    }

    /**
     * Succeeds only when the locality search ends with a single distinct city ident. More than one
     * throws with the "multiple cities" message, and none throws with the locality label.
     */
    public String findCityIcarFallback(String locality, String postalCode) throws IOException, ICarException {
        List<Candidate> candidates = findCandidates(locality, postalCode);

        // Ambiguity is judged by the number of distinct city idents, not by candidate count.
        final long distinctCityCount = candidates.stream().map(c -> c.getCity().getIdent()).distinct().count();
        if (distinctCityCount == 1) {
            // All candidates share one city ident at this point, so the first one stands for all
            // of them.
            String cityIcar = candidates.getFirst().getCity().getIdent();
            log.info("Unique cityIcar found for locality='{}', postalCode='{}': {}", locality, postalCode, cityIcar);
            return cityIcar;
        } else if (distinctCityCount > 1) {
            List<String> matches = candidates.stream()
                    .map(c -> c.getCity().getIdent())
                    .distinct()
                    .toList();
            log.warn("Multiple cityIcar matches found for locality='{}', postalCode='{}'. Matches={}",
                    locality, postalCode, matches);
            throw new ICarException(candidates, Messages.getError("icar.multiple.cities.found", locality, postalCode), locality);
        } else {
            log.warn("No cityIcar found for locality='{}', postalCode='{}'", locality, postalCode);
            throw new ICarException(candidates, Messages.getString("user.address.comune"), locality);
        }
    }

    /**
     * Tries progressively looser locality forms, each only when the previous search returned
     * nothing; effectiveLocality carries the reduced form forward to the next step.
     */
    private List<Candidate> findCandidates(String locality, String postalCode) throws IOException {
        List<Candidate> results = searchCandidates(locality, postalCode);
        log.debug("Direct search for locality='{}' returned {} result(s)", locality, results.size());

        if (!results.isEmpty()) {
            return results;
        }

        // Trace for "L'Île-Saint-Denis (Nord)": the direct search is empty, stripping the article
        // gives "Île-Saint-Denis (Nord)", dropping the parenthesis gives "Île-Saint-Denis", and
        // the hyphen step then searches "Île", "Saint" and "Denis" separately.
        String effectiveLocality = locality;
        String apostropheStrippedLocality = stripFrenchArticle(locality);
        // The stripped value is also trimmed, so surrounding spaces alone are enough to trigger
        // this second search.
        if (!apostropheStrippedLocality.equals(locality)) {
            results = searchCandidates(apostropheStrippedLocality, postalCode);
            log.debug("Apostrophe fallback locality='{}' returned {} result(s)", apostropheStrippedLocality, results.size());
            if (!results.isEmpty()) {
                return results;
            }
            effectiveLocality = apostropheStrippedLocality;
        }

        if (effectiveLocality.contains("(")) {
            String strippedLocality = effectiveLocality.substring(0, effectiveLocality.indexOf('(')).trim();
            results = searchCandidates(strippedLocality, postalCode);
            log.debug("Parenthesis fallback locality='{}' returned {} result(s)", strippedLocality, results.size());
            if (!results.isEmpty()) {
                return results;
            }
            effectiveLocality = strippedLocality;
        }

        // Each slash part is searched first; if all are empty, only the parts containing hyphens
        // are split further. This branch returns even when empty, so the plain hyphen step below
        // never runs for slashed names.
        if (effectiveLocality.contains("/")) {
            List<String> slashParts = splitAndTrim(effectiveLocality, "/");
            Set<Candidate> slashResults = searchEachPart(slashParts, postalCode);
            log.debug("Slash fallback returned {} result(s)", slashResults.size());
            if (!slashResults.isEmpty()) {
                return new ArrayList<>(slashResults);
            }

            Set<Candidate> hyphenResults = collectHyphenCandidates(slashParts, postalCode);
            log.debug("Hyphen fallback on slash parts returned {} result(s)", hyphenResults.size());
            return new ArrayList<>(hyphenResults);
        }

        if (effectiveLocality.contains("-")) {
            Set<Candidate> hyphenResults = searchEachPart(splitAndTrim(effectiveLocality, "-"), postalCode);
            log.debug("Hyphen fallback returned {} result(s)", hyphenResults.size());
            return new ArrayList<>(hyphenResults);
        }

        // An empty result makes findCityIcarFallback throw its "no city" exception.
        return Collections.emptyList();
    }

    private String stripFrenchArticle(String locality) {
        // Removes a leading "l" plus a straight or curly apostrophe and any following spaces,
        // case-insensitively and only at the start; "l' Étang" becomes "Étang".
        return locality.replaceFirst("(?i)^l['’]\\s*", "").trim();
    }

    private List<String> splitAndTrim(String value, String delimiter) {
        // Pattern.quote makes the delimiter literal, and blank pieces are dropped, so "A - - B"
        // split on "-" gives ["A", "B"].
        return Arrays.stream(value.split(Pattern.quote(delimiter)))
                .map(String::trim)
                .filter(part -> !part.isBlank())
                .toList();
    }

    private Set<Candidate> searchEachPart(List<String> parts, String postalCode) throws IOException {
        // Merges the results in part order, removing duplicates according to Candidate's equality.
        Set<Candidate> results = new LinkedHashSet<>();
        for (String part : parts) {
            results.addAll(searchCandidates(part, postalCode));
        }
        return results;
    }

    private Set<Candidate> collectHyphenCandidates(List<String> parts, String postalCode) throws IOException {
        Set<Candidate> results = new LinkedHashSet<>();
        for (String part : parts) {
            if (part.contains("-")) {
                results.addAll(searchEachPart(splitAndTrim(part, "-"), postalCode));
            }
        }
        return results;
    }

    /**
     * Queries by zone name, then keeps candidates whose zone name contains the locality
     * (case-sensitive substring) and whose zone ident equals the postal code.
     */
    private List<Candidate> searchCandidates(String locality, String postalCode) throws IOException {
        Map<String, String> urlParams = Map.of("zone", locality);
        return callGeolist(urlParams, candidate ->
                candidate.getZone().getName().contains(locality) &&
                        candidate.getZone().getIdent().equals(postalCode));
    }


    /**
     * Takes the first candidate's city without any uniqueness check, and returns null when the
     * postal code has no results.
     */
    private String getCityIcar(final String postalCode) throws IOException {
        List<Candidate> geoListResults = getGeoListPostalCodeSearchResults(postalCode);
        if (!geoListResults.isEmpty()) {
            final String cityIcar = geoListResults.getFirst().getCity().getIdent();
            log.debug("cityIcar (postalcode) = [{}]", cityIcar);
            return cityIcar;
        }
        return null;
    }

    public List<Candidate> getGeoListPostalCodeSearchResults(final String postalCode) throws IOException {
        final Map<String, String> urlParams = Map.of(
                "zone", postalCode
        );
        return callGeolist(urlParams);
    }

    /**
     * Each call builds and configures a new HttpClient. JSON parse errors are wrapped as
     * IOException, so callers handle a single checked type for both transport and parsing
     * failures.
     */
    private List<Candidate> callGeolist(final Map<String, String> urlParams) throws IOException {
        final String uri = getUri(getGeolistUrl(), urlParams);
        final GetMethod method = new GetMethod(uri);
        final HttpClient client = RestUtils.configure(new HttpClient());
        final String geolistString = RestUtils.constructObject(RestUtils.getResponseBody(client, method), String.class);
        try {
            GeolistResponse geolist = objectMapper.readValue(geolistString, GeolistResponse.class);
            return geolist.getCandidates();
        } catch (JsonProcessingException e) {
            throw new IOException(e);
        }
    }

    private List<Candidate> callGeolist(final Map<String, String> urlParams, final Predicate<Candidate> filterPredicate) throws IOException {
        // Collects into a new list, which deduplicateByStreetIdent and getFirst then read.
        return callGeolist(urlParams).stream().filter(filterPredicate).collect(Collectors.toList());
    }

    /**
     * Read from the application properties on every call; being protected, it can be overridden to
     * point at another endpoint.
     */
    protected String getGeolistUrl() {
        return PropertiesHandler.getApplicationProperties().getProperty("icar.geolist.address");
    }

    private String getUri(final String url, final Map<String, String> urlParams) {
        // Keys and values are encoded separately, and the parameter order follows the map's
        // iteration order. For example, {zone: "Saint Denis"} becomes base?zone=Saint%20Denis.
        return url + "?" + urlParams.keySet().stream()
                .map(key -> encodeQuery(key) + "=" + encodeQuery(urlParams.get(key)))
                .collect(Collectors.joining("&", "", ""));
    }

    /**
     * The checked URIException is rethrown unchecked, so it can be used inside the stream lambda
     * in getUri.
     */
    private String encodeQuery(final String key) {
        try {
            return URIUtil.encodeWithinQuery(key);
        } catch (final URIException e) {
            throw new RuntimeException(e);
        }
    }
}
