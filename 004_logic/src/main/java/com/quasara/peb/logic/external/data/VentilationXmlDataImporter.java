/*
 * Imports a ventilation report XML (XmlProject) into a FunctionalZone. Before the normal schema
 * check, it verifies the file's enveloped signature with a public key loaded from the classpath.
 * The copy into the model runs inside a transaction, then the mapping model is cleared and the
 * editor context refreshed.
 */
package com.quasara.peb.logic.external.data;

import com.quasara.peb.adapter.BCCAMappingService;
import com.quasara.peb.adapter.VentilationReportToPebAdapter;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.jaxb.JaxbUtils;
import com.quasara.peb.util.security.HybridRSAandAESFileEncryptionUtil;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import peb.bcca.XmlProject;

public class VentilationXmlDataImporter extends AbstractXmlDataImporter {

    public VentilationXmlDataImporter(Object modelObject, File xml) {
        super(modelObject, xml);
    }

    @Override
    protected Class getJaxbObjectClass() {
        return XmlProject.class;
    }


    @Override
    protected void validateXml(File xmlFile) {
        // The signature is checked first, so a file that fails it never reaches schema validation
        // or deserialization.
        JaxbUtils.validateXMLWithEnvelopedSignature(xmlFile, getPublicKey());
        super.validateXml(xmlFile);
    }

    private PublicKey getPublicKey() {
        try {
            // The key is read from a classpath resource, and any read or key-format failure is
            // reported as a ValidationException with a message key.
            return HybridRSAandAESFileEncryptionUtil.retrieveRSAPublicKey(DocumentService.class.getResourceAsStream("/BCCA/publicKey_rsa.pub"));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new ValidationException(new ValidationError("BCCA.public.key.unavailable"));
        }

    }

    @Override
    protected void adaptModelObjectWithJaxbObject(Object modelObject, Object jaxbObject) {

        try {
            ActionsFacade.instance().startTransaction("Execute ventilationreport import");
            new VentilationReportToPebAdapter(((FunctionalZone) modelObject), (XmlProject) jaxbObject).adapt();
            // Clearing the mapping model and refreshing the editor context run only when the
            // adapter returns normally.
            BCCAMappingService.getInstance().clearMappingModel();
            EditorContextHandler.refreshContext();
        } finally {
            // The commit sits in finally, so the transaction is committed even when the adapter or
            // the refresh throws.
            ActionsFacade.instance().commitTransaction();
        }
    }
}
