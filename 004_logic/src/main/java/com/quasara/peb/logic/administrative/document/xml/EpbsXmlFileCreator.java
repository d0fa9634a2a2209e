/*
 * Builds the XML start declaration message for an EPBS container and finds the image attached to
 * it. getXMLString converts a Building through EPBStartverklaringBerichtAdapter, marshals it with
 * JAXB into memory, and reparses the output with dom4j so XmlTool.prettyPrint yields the returned
 * string. getImageFile extracts the container's picture from the project file through FileHelper,
 * using the same steps as the zone-based creator. Both methods read only the holder and container
 * given to the constructor.
 */
package com.quasara.peb.logic.administrative.document.xml;

import be.vlaanderen.lne.vea.startverklaring.ObjectFactory;

import com.quasara.peb.adapter.EPBStartverklaringBerichtAdapter;
import com.quasara.peb.model.administrative.document.EPBSContainer;
import com.quasara.peb.model.core.Building;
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

public class EpbsXmlFileCreator {

	private final static Logger log = LogManager.getLogger(EpbsXmlFileCreator.class);
	private PebProjectHolder projectHolder;
	private EPBSContainer epbsContainer;

	public EpbsXmlFileCreator(PebProjectHolder projectHolder, EPBSContainer epbsContainer) {
		this.projectHolder = projectHolder;
		this.epbsContainer = epbsContainer;
	}
	

	public String getXMLString() throws JAXBException, UnsupportedEncodingException {
		JAXBContext context = JAXBContext.newInstance("be.vlaanderen.lne.vea.startverklaring");
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		ObjectFactory factory = new ObjectFactory();

		// Only a Building is marshalled; for any other container the stream stays empty and the
		// parse step below receives empty text.
		if (epbsContainer instanceof Building) {
			Building building = (Building) epbsContainer;
			marshaller.marshal(factory.createEPBStartverklaringBericht(new EPBStartverklaringBerichtAdapter().adapt(building)), out);
		}
		
		if (log.isDebugEnabled()) {
			// The raw marshalled text is decoded here with the platform default charset, unlike
			// the UTF-8 decode used for the result.
			log.debug(out.toString());
		}
		try {
			// A dom4j DocumentException is rethrown as a RuntimeException, so callers declare only
			// the JAXB and encoding exceptions.
			return XmlTool.prettyPrint(DocumentHelper.parseText(out.toString("UTF-8")));
		} catch (DocumentException de) {
			throw new RuntimeException(de);
		}
    }

	public File getImageFile() {
        // A null image data field means no image, and the method then returns null.
        Boolean isImageAttached = epbsContainer.getImageData() != null;
        File imageFile = null;
        if (isImageAttached) {
            String pictureName = epbsContainer.getImageName();
            try {
				imageFile = FileHelper.getImageFromZip(projectHolder.getFile(), pictureName);
			} catch (FileLoadSaveHandlerException e) {
				// Extraction failure is logged and leaves imageFile null, which is what gets
				// returned.
				log.error(e);
			}

            if (imageFile != null) {
                // The picture is renamed to a path made of the project file path, a slash and the
                // picture name.
                File newfile = new File(projectHolder.getFile() + "/" +pictureName);
                imageFile.renameTo(newfile);
            }
        }
        return imageFile;
	}
}
