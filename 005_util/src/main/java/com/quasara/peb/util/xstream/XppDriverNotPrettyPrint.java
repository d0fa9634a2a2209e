/*
 * An MXParser-based XStream driver whose writers emit compact XML with no indentation or line
 * breaks, with names passed through XmlFriendlyNameCoder; reading is inherited unchanged.
 */
package com.quasara.peb.util.xstream;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.MXParserDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.Writer;

/**
 *XStream helper class
 */
public class XppDriverNotPrettyPrint extends MXParserDriver {

    /**
     * create a compact writer
     */
    public HierarchicalStreamWriter createWriter(Writer out) {
        return new CompactWriter(out, new XmlFriendlyNameCoder());
    }

}
