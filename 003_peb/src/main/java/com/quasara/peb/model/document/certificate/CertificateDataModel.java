/*
 * Builds the header data for an energy performance certificate from a functional zone. The
 * constructor fills three fixed titles from the message bundle. It adds a fourth title only for a
 * provisional certificate, the zone's generated certificate number and the project's reference.
 * The shared date pattern is also read by CertificateHeader when it formats its dates.
 */
package com.quasara.peb.model.document.certificate;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;

public class CertificateDataModel {
    /**
     * Day/month/four-digit-year pattern, shared by every instance and by CertificateHeader's date
     * getters.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private CertificateHeader header;

    public CertificateDataModel(FunctionalZone functionalZone, boolean isProvisoire) {
        header = new CertificateHeader();
        header.setTitle1(Messages.getString("ReportRW.certificate.title1"));
        header.setTitle2(Messages.getString("ReportRW.certificate.title2"));
        header.setTitle3(Messages.getString("ReportRW.certificate.title3"));
        // A final certificate gets an empty fourth title rather than null.
        if (isProvisoire) {
            header.setTitle4(Messages.getString("ReportRW.certificate.provisoir.title4"));
        } else {
            header.setTitle4("");
        }
        String number = functionalZone.getAttributeValue(ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER, String.class);
        // "?" marks a certificate number that has not been generated yet.
        header.setCertificateIid(number != null ? number : "?");
        String referencePeb = functionalZone.getProject().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, String.class);
        header.setReferencePeb(referencePeb != null ? referencePeb : "?");

    }

    public CertificateHeader getHeader() {
        return header;
    }
}
