/*
 * Writes ZIP archives: one method opens a ZipOutputStream on a file, and the other two each append
 * one complete entry, either raw bytes or an object marshalled by XStream after a UTF-8 XML
 * declaration. Callers add entries in the order they should appear and close the stream
 * themselves; I/O failures become RuntimeExceptions.
 */
package com.quasara.peb.util;

import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZipOutputStreamUtils {

    private static Logger log = LogManager.getLogger(ZipOutputStreamUtils.class);
    public static final String ENCODING = "UTF-8";
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\""+ENCODING+"\"?>";

    public static ZipOutputStream createZipOutputStream(File file){
        try {
            // The FileOutputStream is not in append mode, so an existing file at this path is
            // truncated.
            return new ZipOutputStream(new FileOutputStream(file.getPath()));
        } catch (IOException e) {
            log.error("Exception caught!", e);
            throw new RuntimeException(e);
        }
    }

    public static void addEntryToZipOutputStream(ZipOutputStream zipOutputStream, String filename, byte[] bytes) {
        try {
            zipOutputStream.putNextEntry(new ZipEntry(filename));
            zipOutputStream.write(bytes, 0, bytes.length);
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void addXstreamXmlToZipOutputStream(XStreamHelper.PEBXStreamModelVersion modelVersion, ZipOutputStream zipOutputStream,
                                     String filename, Object object) {
        try {
            zipOutputStream.putNextEntry(new ZipEntry(filename));
            // The declaration goes into the entry before the XStream output, with both encoded as
            // UTF-8.
            zipOutputStream.write(XML_HEADER.getBytes(ENCODING));
            XStream xStream = XStreamHelper.configureMarshallingStream(modelVersion);
            // The writer is left unclosed because closing it would also close the zip stream and
            // end the archive.
            xStream.toXML(object, new BufferedWriter(new OutputStreamWriter(zipOutputStream, ENCODING)));
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
