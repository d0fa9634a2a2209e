/*
 * Opens subreport template files from the file system under DocumentSettings.TEMPLATE_DIR through
 * one shared instance. Failures are logged and return null, so callers must check the result
 * before use.
 */
package com.quasara.peb.logic.administrative.document.service;

import com.quasara.peb.model.administrative.services.DocumentSettings;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SubReportService {

    private static Logger log = LogManager.getLogger(SubReportService.class);

    private static SubReportService instance = new SubReportService();

    public SubReportService(){
    }

    /**
     * The name is appended directly to TEMPLATE_DIR with no separator added. On success the caller
     * owns the returned stream and must close it.
     */
    public InputStream getSubReportTemplateInputStream(String template) {
        try {
            return new FileInputStream(DocumentSettings.TEMPLATE_DIR+template);
        } catch (Exception e) {
            log.error("Cann't find sub report templates{}",template);
        }
        return null;
    }

    public static SubReportService getInstance() {
        return instance;
    }

}
