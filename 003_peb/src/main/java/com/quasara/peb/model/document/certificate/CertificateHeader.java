/*
 * Holds the text shown at the top of a certificate: four titles, the certificate number and the
 * project reference, each with a setter. The issue date and the maximum validity date are not
 * stored. Each call to their getters computes them from the current clock and formats them with
 * the shared pattern in CertificateDataModel, so two calls can differ.
 */
package com.quasara.peb.model.document.certificate;

import java.util.Calendar;
import java.util.Date;

public class CertificateHeader {
    private String certificateDate;
    private String maxValidity;
    private String certificateIid;
    private String referencePeb;
    private String title1;
    private String title2;
    private String title3;
    private String title4;

    public CertificateHeader() {
    }

    /**
     * This constructor does not set referencePeb, which stays null until setReferencePeb is
     * called.
     */
    public CertificateHeader(String title1, String title2, String title3, String title4,
                             String certificateIid, String certificateDate, String maxValidity) {
        this.certificateDate = certificateDate;
        this.maxValidity = maxValidity;
        this.certificateIid = certificateIid;
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.title4 = title4;
    }

    public String getCertificateDate() {
        // Returns today's date formatted with the shared pattern; the certificateDate field is not
        // read.
        return CertificateDataModel.dateFormat.format(new Date());
    }

    /**
     * Computes the validity end as today plus ten calendar years. The day and month stay the same
     * and only the year rises by ten. Calendar.add moves a 29 February to 28 February when the
     * target year has no leap day.
     */
    public String getMaxValidity() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 10);
        return CertificateDataModel.dateFormat.format(calendar.getTime());
    }

    public String getCertificateIid() {
        return certificateIid;
    }

    public void setCertificateIid(String certificateIid) {
        this.certificateIid = certificateIid;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getReferencePeb() {
        return referencePeb;
    }

    public void setReferencePeb(String referencePeb) {
        this.referencePeb = referencePeb;
    }
}
