/*
 * Loads report images from the classpath folder /imgs/, either as streams for templates or as byte
 * arrays. It also picks checked or unchecked checkbox images from the project's participant roles.
 * A single shared instance is created eagerly and returned by getInstance. Callers receive open
 * streams and are responsible for closing them.
 */
package com.quasara.peb.logic.administrative.document.service;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.util.PEBIcon;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImgService
{
    private static Logger log = LogManager.getLogger(ImgService.class);

    public final static ImgService instance = new ImgService();

    private final String imgPath = "/imgs/";

    public ImgService() {
        super();
    }

    public byte[] getRwLogoImg() {
        return  getImageAsByteArray("rw_spw_logo.png");
    }

    public byte[] getRwHeaderImg() {
        return  getImageAsByteArray("rw_spw_logo_header.png");
    }

    public byte[] getRwSpecimenTagImg() {
        return  getImageAsByteArray("rw_specimen_tag.png");
    }

    /**
     * Reads the first participant of the third entry in the project's role list and compares its
     * role id, ignoring case, with "14". Any exception on that path, such as a short list or a
     * null, is logged and gives the unchecked image.
     */
    public InputStream getResponsablePEBCheckImg() {
        try {
            if(((EnergyStructureModel.getInstance().getProject().getRolesList().get(2)).getParticipantList().get(0)).getRoles().getId().equalsIgnoreCase("14")){
                return getCheckedImg();
            }else{
                return getUnCheckedImg();
            }
        }catch (Exception e){
            log.error("getResponsablePEBCheckImg error");
        }
        return getUnCheckedImg();
    }

    /**
     * Returns the opposite check of getResponsablePEBCheckImg. On an exception it still returns
     * unchecked, so both images can show as unchecked.
     */
    public InputStream getResponsablePEBIndividualCheckImg() {
        try {
            if(!((EnergyStructureModel.getInstance().getProject().getRolesList().get(2)).getParticipantList().get(0)).getRoles().getId().equalsIgnoreCase("14")){
                return getCheckedImg();
            }else{
                return getUnCheckedImg();
            }
        }catch (Exception e){
            log.error("getResponsablePEBIndividualCheckImg error");
        }
        return getUnCheckedImg();
    }

    public InputStream getCheckedImg() {
        return  getImage("checked.svg");
    }

    public InputStream getUnCheckedImg() {
        return  getImage("unchecked.svg");
    }

    public InputStream getOkImg() {
        return  getImage(PEBIcon.EX_OK.getId());
    }

    public InputStream getNookImg() {
        return  getImage(PEBIcon.EX_NOT_OK.getId());
    }

    public InputStream getRiskImg() {
        return  getImage(PEBIcon.EX_RISK.getId());
    }

    public InputStream getErrorImg() {
        return  getImage(PEBIcon.EX_ERROR.getId());
    }

    /**
     * getResourceAsStream returns null when no file by that name exists under /imgs/.
     */
    public InputStream getImage(String filename) {
        return getClass().getResourceAsStream(imgPath+filename);
    }

    /**
     * Reads the whole image into memory. An IOException is rethrown unchecked as a
     * RuntimeException.
     */
    public byte[] getImageAsByteArray(String filename) {
        try {
            return IOUtils.toByteArray(getImage(filename));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static ImgService getInstance() {
        return instance;
    }
}
