/*
 * Builds the XML declaration message for one functional zone and finds the image attached to that
 * zone. getXMLString turns the zone into a message object with EPBAangifteBerichtAdapter, marshals
 * it with JAXB into memory, then reparses that text with dom4j so XmlTool.prettyPrint produces the
 * returned string. getImageFile extracts the zone's picture from the project file through
 * FileHelper. Both methods read only the holder and zone passed to the constructor, so they can be
 * called in any order.
 */
package com.quasara.peb.logic.administrative.document.xml;

import be.vlaanderen.lne.vea.aangifte.ObjectFactory;

import com.quasara.peb.adapter.EPBAangifteBerichtAdapter;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.file.FileLoadSaveHandlerException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class EpbaXmlFileCreator {
    private final static Logger log = LogManager.getLogger(EpbaXmlFileCreator.class);

    private PebProjectHolder projectHolder;
    private FunctionalZone functionalZone;

    public EpbaXmlFileCreator(PebProjectHolder projectHolder, FunctionalZone functionalZone) {
        this.projectHolder = projectHolder;
        this.functionalZone = functionalZone;

    }

    public String getXMLString() throws JAXBException, UnsupportedEncodingException {

        // The context is built from the generated package name on every call; ObjectFactory below
        // comes from the same package.
        JAXBContext context = JAXBContext.newInstance("be.vlaanderen.lne.vea.aangifte");
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ObjectFactory factory = new ObjectFactory();
        marshaller.marshal(
                factory.createEPBAangifteBericht(new EPBAangifteBerichtAdapter().adapt(this.functionalZone)), out);
        try {
            // JAXB writes UTF-8 by default, so the bytes are decoded as UTF-8; a DocumentException
            // is wrapped unchecked so callers only handle the JAXB and encoding exceptions.
            return XmlTool.prettyPrint(DocumentHelper.parseText(out.toString("UTF-8")));
        } catch (DocumentException de) {
            throw new RuntimeException(de);
        }
    }

    public File getImageFile() {
        // The zone counts as having an image only when its image data is non-null; otherwise null
        // is returned.
        Boolean isImageAttached = functionalZone.getImageData() != null;
        File imageFile = null;
        if (isImageAttached) {
            String pictureName = functionalZone.getImageName();
            try {
                imageFile = FileHelper.getImageFromZip(projectHolder.getFile(), pictureName);
            } catch (FileLoadSaveHandlerException e) {
                // A failed extraction is only logged, leaving imageFile null so the method returns
                // null.
                log.error(e);
            }

            if (imageFile != null) {
                // The target path is the project file path joined with the picture name by a
                // slash.
                File newfile = new File(projectHolder.getFile() + "/" +pictureName);
                imageFile.renameTo(newfile);
            }
        }
        return imageFile;

    }
}
