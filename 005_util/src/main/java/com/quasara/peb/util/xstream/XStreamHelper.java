/*
 * Keeps a process-wide XStream setup for two model generations, before and since 15.5.0. The
 * register methods add aliases, converters, local converters and omitted fields to per-generation
 * lists held in static maps, and the configure methods hand those lists to XStreamBuilder. Each of
 * the three XStream instances is built on the first call to its configure method and cached in a
 * static field. clearXStream drops the cached instances and empties every list.
 */
package com.quasara.peb.util.xstream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XStreamHelper {

    private static final Logger log = LogManager.getLogger(XStreamHelper.class);
    /**
     * Selects which registration lists a call reads or writes; the static block must give each
     * value a container, or get returns null and the register and clear methods throw
     * NullPointerException.
     */
    public enum PEBXStreamModelVersion { BEFORE_15_5_0, SINCE_15_5_0 }

    /**
     * A LinkedList because registerAlias inserts at both ends; the list order is the order handed
     * to the builder.
     */
    private static Map<PEBXStreamModelVersion, LinkedList<XStreamAlias>> aliases = new HashMap<>();
    private static Map<PEBXStreamModelVersion, List<Converter>> converters = new HashMap<>();
    private static Map<PEBXStreamModelVersion, List<XStreamFieldToOmit>> fieldsToOmit = new HashMap<>();
    private static Map<PEBXStreamModelVersion, List<XStreamLocalConverter>> localConverters = new HashMap<>();

    /**
     * Set only through registerAttributesConverter and passed to all three builders; clearXStream
     * resets it to null.
     */
    private static Converter attributesConverter;
    private static XStream xstreamOptimized;
    private static XStream xstreamBefore15_5_0;
    private static XStream xstreamSince15_5_0;

    static {
        // Initialization of the structures used for keeping the XStream configuration parameters
        aliases.put(PEBXStreamModelVersion.BEFORE_15_5_0, new LinkedList<>());
        aliases.put(PEBXStreamModelVersion.SINCE_15_5_0, new LinkedList<>());
        converters.put(PEBXStreamModelVersion.BEFORE_15_5_0, new ArrayList<>());
        converters.put(PEBXStreamModelVersion.SINCE_15_5_0, new ArrayList<>());
        fieldsToOmit.put(PEBXStreamModelVersion.BEFORE_15_5_0, new ArrayList<>());
        fieldsToOmit.put(PEBXStreamModelVersion.SINCE_15_5_0, new ArrayList<>());
        localConverters.put(PEBXStreamModelVersion.BEFORE_15_5_0, new ArrayList<>());
        localConverters.put(PEBXStreamModelVersion.SINCE_15_5_0, new ArrayList<>());
    }

    /**
     * Returns a configured XStream object for an "optimized" XML construction.
     *
     * @param modelVersion the XStream model version for which configure the stream
     * @return the configured XStream instance.
     */
    public static XStream configureMarshallingStream(PEBXStreamModelVersion modelVersion) {
        // modelVersion only matters on the first call, when the instance is built; after that the
        // cached stream is returned until clearXStream.
        if (xstreamOptimized == null) {
            // Unlike the unmarshalling streams, this one adds the Hibernate converters and does
            // not read the per-version converter list.
            xstreamOptimized = new XStreamBuilder()
                    .aliases(getXStreamAliases(modelVersion))
                    .registerHibernateConverters()
                    .registerConverter(attributesConverter)
                    .registerLocalConverters(getLocalConverters(modelVersion))
                    .fieldsToOmit(getFieldsToOmit(modelVersion))
                    .build();
        }
        return xstreamOptimized;
    }

    /**
     * Return an instance of a xstream object and configure every alias, converter and field that has to be ignored
     * @return A new configured XStream instance for importing projects from xml format to object format.
     */
    public static XStream configureUnmarshallingStreamBefore15_5_0(){
        log.info("Get object from XML for version >=10.0.0 and <15.5.0 ");
        // Built once from the BEFORE_15_5_0 lists with annotation autodetection turned off.
        if (xstreamBefore15_5_0 == null) {
            xstreamBefore15_5_0 = new XStreamBuilder()
                    .aliases(getXStreamAliases(PEBXStreamModelVersion.BEFORE_15_5_0))
                    .registerConverter(attributesConverter)
                    .registerConverters(getConverters(PEBXStreamModelVersion.BEFORE_15_5_0))
                    .registerLocalConverters(getLocalConverters(PEBXStreamModelVersion.BEFORE_15_5_0))
                    .fieldsToOmit(getFieldsToOmit(PEBXStreamModelVersion.BEFORE_15_5_0))
                    .autodetectAnnotations(false)
                    .build();
        }
        return xstreamBefore15_5_0;
    }

    /**
     * Return an instance of a xstream object and configure every alias, converter and field that has to be ignored
     * @return A new configured XStream instance for importing projects from xml format to object format.
     */
    public static XStream configureUnmarshallingStreamSince15_5_0(){
        log.info("Get object from XML for version >=15.5.0 ");
        if (xstreamSince15_5_0 == null) {
            // Same construction as the pre-15.5.0 stream, fed from the SINCE_15_5_0 lists.
            xstreamSince15_5_0 = new XStreamBuilder()
                    .aliases(getXStreamAliases(PEBXStreamModelVersion.SINCE_15_5_0))
                    .registerConverter(attributesConverter)
                    .registerConverters(getConverters(PEBXStreamModelVersion.SINCE_15_5_0))
                    .registerLocalConverters(getLocalConverters(PEBXStreamModelVersion.SINCE_15_5_0))
                    .fieldsToOmit(getFieldsToOmit(PEBXStreamModelVersion.SINCE_15_5_0))
                    .autodetectAnnotations(false)
                    .build();
        }
        return xstreamSince15_5_0;
    }

    public static synchronized void registerAlias(PEBXStreamModelVersion modelVersion, Class clazz, String alias) {
        // Appends at the tail, after every alias already registered for this version.
        aliases.get(modelVersion).addLast(new XStreamAlias(clazz, alias));
    }

    public static synchronized void registerAlias(PEBXStreamModelVersion modelVersion, Class clazz) {
        // Uses the simple name and inserts at the head, ahead of the other entries; a class Foo in
        // any package gets alias Foo.
        aliases.get(modelVersion).addFirst(new XStreamAlias(clazz, clazz.getSimpleName()));
    }

    public static synchronized void registerAlias(PEBXStreamModelVersion modelVersion, Class clazz, String newAlias, String aliasForCompatibility) {
        // The compatibility alias goes to the head and the new alias to the tail, so the new one
        // comes after it: a list [A] becomes [old, A, new].
        aliases.get(modelVersion).addFirst(new XStreamAlias(clazz, aliasForCompatibility));
        aliases.get(modelVersion).addLast(new XStreamAlias(clazz, newAlias));
    }

    /**
     * Converters added here reach only the two unmarshalling streams.
     */
    public static void registerConverter(PEBXStreamModelVersion modelVersion, Converter converter) {
        converters.get(modelVersion).add(converter);
    }

    public static void unregisterConverter(PEBXStreamModelVersion modelVersion, Converter converter) {
        // List.remove drops the first entry equal to the converter and does nothing if there is
        // none.
        converters.get(modelVersion).remove(converter);
    }

    public static void registerLocalConverter(PEBXStreamModelVersion modelVersion, Class clazz, String fieldName, Converter converter) {
        localConverters.get(modelVersion).add(new XStreamLocalConverter(clazz, fieldName, converter));
    }

    public static void unregisterLocalConverter(PEBXStreamModelVersion modelVersion, Class clazz, String fieldName, Converter converter) {
        // Builds a fresh record and relies on record equality over class, field name and converter
        // to find the registered entry; invalid arguments throw IllegalArgumentException here too.
        localConverters.get(modelVersion).remove(new XStreamLocalConverter(clazz, fieldName, converter));
    }

    public static void registerAttributesConverter(Converter converter) {
        // Streams already cached keep the converter they were built with; only instances built
        // after this call get the new one.
        XStreamHelper.attributesConverter = converter;
    }

    public static void omitField(PEBXStreamModelVersion modelVersion, Class clazz, String fieldName) {
        fieldsToOmit.get(modelVersion).add(new XStreamFieldToOmit(clazz, fieldName));
    }

    private static List<XStreamAlias> getXStreamAliases(PEBXStreamModelVersion modelVersion){
        return aliases.get(modelVersion);
    }

    private static List<Converter> getConverters(PEBXStreamModelVersion modelVersion){
        return converters.get(modelVersion);
    }

    private static List<XStreamFieldToOmit> getFieldsToOmit(PEBXStreamModelVersion modelVersion){
        return fieldsToOmit.get(modelVersion);
    }

    private static List<XStreamLocalConverter> getLocalConverters(PEBXStreamModelVersion modelVersion){
        return localConverters.get(modelVersion);
    }

    /**
     * Describes the reader's current node: a node item with attribute id="3" gives "node = [item]
     * , id = [3]".
     */
    public static StringBuilder getNodeDetails(HierarchicalStreamReader reader) {
        String nodeName = reader.getNodeName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("node = [").append(nodeName).append("] ");
        // getAttributeNames returns a raw Iterator, hence the cast to String.
        reader.getAttributeNames().forEachRemaining(attributeName -> stringBuilder
                .append(", ")
                .append(attributeName)
                .append(" = [")
                .append(reader.getAttribute((String) attributeName))
                .append("]")
        );
        return stringBuilder;
    }

    /**
     * Clears the XStream configuration
     */
    public static void clearXStream() {
        xstreamOptimized = null;
        xstreamBefore15_5_0 = null;
        xstreamSince15_5_0 = null;
        for(PEBXStreamModelVersion pebxStreamModelVersion: PEBXStreamModelVersion.values()) {
            // The lists are emptied but kept in the maps, so every enum key still has a container
            // and registration works again at once.
            aliases.get(pebxStreamModelVersion).clear();
            converters.get(pebxStreamModelVersion).clear();
            fieldsToOmit.get(pebxStreamModelVersion).clear();
            localConverters.get(pebxStreamModelVersion).clear();
        }
        attributesConverter = null;
    }
}
