package com.quasara.peb.model.project;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.ZipOutputStreamUtils;
import com.quasara.peb.util.ZipUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * To handle attachment while saving only
 *
 */
class ProjectDocumentHandler {
	
	private static final String ATTACHMENTS = "attachments";
	private static Logger log = LogManager.getLogger(ProjectDocumentHandler.class);
	
	/**
	 *  Adds attachments to the ZipOutputStream. raw attachments existing in the zip file have priority on file path.
	 *  Attachment set as 'included = true" are supposed to be already set ! 
	 */
	void addAttachments(File accessFile, ZipOutputStream zipOutputStream, List<Attachment> attachments) {
		// A failure on one attachment is logged and the loop moves on to the next. A null list is
		// not accepted.
		for(Attachment currentAttachment : attachments){
			if (!attachmentNeedToBeIncluded(currentAttachment))
				continue;
			
			try {
				// The name depends only on annexes key and UUID, so an attachment maps to the same
				// entry on every save. Option 1 relies on this to find it again.
				String fixName = getFixName(currentAttachment);
				if(currentAttachment.isIncluded()) {
					//Option 1 : the file is already in the zip file
					byte[] data = ZipUtils.getRawDataFromZip(accessFile,ATTACHMENTS + "/" + fixName);
					ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream,ATTACHMENTS + "/" + fixName, data);
				}else {
					//Option 2 : the file is referenced by the attachment path - Note : included is set as true !
					if(currentAttachment.getAttachmentPath() != null && !currentAttachment.getAttachmentPath().isEmpty()) {
						// A null or empty path is skipped silently. A path that does not exist is
						// logged, and the attachment stays not included.
						Path path = Paths.get(currentAttachment.getAttachmentPath());
						if(Files.exists(path)) {
							byte[] data = Files.readAllBytes(path);
							ZipOutputStreamUtils.addEntryToZipOutputStream(zipOutputStream, ATTACHMENTS + "/" + fixName, data);
							// update state
							currentAttachment.setIncluded(true);
						} else {
							log.info("attachment not found (path is '"+currentAttachment.getAttachmentPath()+"')");
						}
					}
				}
			} catch(Exception e) {
				log.error("cannot save attachment '"+currentAttachment.getAttachmentPath()+"'", e);
			}
		}
	}

	/***
	 * Determine if a given attachment need to be backed-up
	 * @param attachment
	 * @return True if it needs to be included
	 */
	private boolean attachmentNeedToBeIncluded(Attachment attachment) {
		//Don't include any attachments if the project is "RO"
		if (!EnergyStructureModel.getInstance().getProject().isRW()) {
			// In a read-only project nothing is written, whatever the attachments are.
			return false;
		}
		// Only RAPPORT_EF attachments are written. All others are left out of the new archive.
		return "RAPPORT_EF".equals(attachment.getAnnexesKey());
	}

	/***
	 * Return a fixed name for the attachment, used as its entry name in the zip
	 * @param attachment
	 * @return the fixed name
	 */
	private String getFixName(Attachment attachment) {
		return attachment.getAnnexesKey() + "-" + "Attachment" + "-" + attachment.getUUIDUniqueIdentifer();		
	}
}
