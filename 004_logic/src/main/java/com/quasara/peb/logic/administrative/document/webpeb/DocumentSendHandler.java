package com.quasara.peb.logic.administrative.document.webpeb;

import com.quasara.peb.logic.external.service.dossier.DossierWebServiceStub;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;

import org.apache.axiom.blob.Blob;
import org.apache.axiom.blob.Blobs;
import org.apache.axiom.om.OMOutputFormat;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;

/**
 * Uploads one file to the dossier web service, routing through the update-server proxy when it is
 * configured.
 */
public class DocumentSendHandler {

    /**
     * Send a document to the server
     *
     * @param serviceAddress The server address
     * @param username       The user name
     * @param password       The user password
     * @param filepath       The file to upload to the server
     * @param filename       The name of the uploaded file
     * @param user_long      Additional user value sent with the file
     * @param ignoreFileName Whether the server should ignore the file name
     * @return The informations about result uploading file.
     * @throws RemoteException.
     */

    public DossierWebServiceStub.UploadReturnMessage sendResponse(String serviceAddress, String username, String password,
                                                                  String filepath, String filename, String user_long, boolean ignoreFileName)
                                                                          throws RemoteException {

        DossierWebServiceStub dossierWebServiceStub = new DossierWebServiceStub(serviceAddress);

        ServiceClient c = dossierWebServiceStub._getServiceClient();

        Options options = c.getOptions();

        OMOutputFormat format = new OMOutputFormat();
        // Axiom 1.4 takes the attachment content type and transfer encoding from the data handler
        // itself, which the content type provider and transfer encoding policy restore in later
        // Axiom versions.

        PropertiesHandler prop = PropertiesHandler.getApplicationProperties();

        // Only the exact lowercase text "true", after trimming, turns the proxy on. "TRUE" or
        // "yes" leave it off.
        String using_proxy = prop.getProperty(PebProperty.use_updateserver_proxy.tag()).trim();

        //Proxy
        if (using_proxy.equals("true")) {

            String http_proxyHost = prop.getProperty(PebProperty.http_updateserver_proxyHost.tag());
            String http_proxyUser = prop.getProperty(PebProperty.http_updateserver_proxyUser.tag());
            String http_proxyPassword = prop.getProperty(PebProperty.http_updateserver_proxyPassword.tag());

            int http_proxyPort = 0;

            //        Retrieve the port
            try {
                // Integer.decode also reads hex ("0x1F90" gives 8080), and a leading zero means
                // octal, so "0800" gives 512. "08080" is not valid octal, so the port stays 0.
                http_proxyPort = Integer.decode(prop.getProperty(PebProperty.http_updateserver_proxyPort.tag()))
                        .intValue();
            } catch (NumberFormatException e) {

            }

            final HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
            proxyProperties.setProxyName(http_proxyHost);
            proxyProperties.setProxyPort(http_proxyPort);
            proxyProperties.setUserName(http_proxyUser);
            proxyProperties.setPassWord(http_proxyPassword);

            options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.PROXY, proxyProperties);

            // Chunked transfer is turned off only on the proxy path. Direct connections keep the
            // client's default. This is the same Options object as options.
            c.getOptions().setProperty("__CHUNKED__", false);

        }

        DossierWebServiceStub.UploadFile uploadFile = new DossierWebServiceStub.UploadFile();
        uploadFile.setArg0(username);
        uploadFile.setArg1(password);

        try {
            // The whole file is read into memory before sending, so its size is bounded by the
            // heap.
            final byte[] bytes = Files.readAllBytes(Paths.get(filepath));
            Blob blob = Blobs.createBlob(bytes);

            uploadFile.setArg2(filename);
            uploadFile.setArg3(blob);
            uploadFile.setArg4(user_long);
            uploadFile.setArg5(ignoreFileName);

            DossierWebServiceStub.UploadFileE uploadFileE = new DossierWebServiceStub.UploadFileE();
            uploadFileE.setUploadFile(uploadFile);

            DossierWebServiceStub.UploadReturnMessage uploadRetour = dossierWebServiceStub.uploadFile(uploadFileE)
                    .getUploadFileResponse().get_return();

            return uploadRetour;
        } catch (NullPointerException e) {
            DossierWebServiceStub.UploadReturnMessage uploadRetour = new DossierWebServiceStub.UploadReturnMessage();

            uploadRetour.setSucceed(false);
            uploadRetour.setMessage("Error Login");

            return uploadRetour;
        } catch (IOException io){
            // A read failure is rethrown unchecked, so callers that only handle RemoteException
            // will not catch it.
            throw new RuntimeException(io);
        }
    }
}
