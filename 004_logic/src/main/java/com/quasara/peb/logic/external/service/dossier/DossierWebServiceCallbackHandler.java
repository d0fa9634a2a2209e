package com.quasara.peb.logic.external.service.dossier;

/**
 *  DossierWebServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class DossierWebServiceCallbackHandler {
    /**
     * Handed back untouched for subclasses to read when a callback fires; it is null when the
     * no-argument constructor was used. Both callbacks have empty bodies, so results and errors
     * are dropped unless a subclass overrides them.
     */
    protected Object clientData;

    /**
     * User can pass in any object that needs to be accessed once the NonBlocking
     * Web service call is finished and appropriate method of this CallBack is called.
     * @param clientData Object mechanism by which the user can pass in user data
     * that will be available at the time this callback is called.
     */
    public DossierWebServiceCallbackHandler(Object clientData) {
        this.clientData = clientData;
    }

    /**
     * Please use this constructor if you don't want to set any clientData
     */
    public DossierWebServiceCallbackHandler() {
        this.clientData = null;
    }

    /**
     * Get the client data
     */
    public Object getClientData() {
        return clientData;
    }

    
    /**
     * Call back method for uploadFile method
     * override this method for handling normal response from uploadFile operation
     */
    @SuppressWarnings("unused")
	public void receiveResultuploadFile(DossierWebServiceStub.UploadFileResponseE result) {
    }

    /**
     * Error handler
     * override this method for handling error response from uploadFile operation
     */
    @SuppressWarnings("unused")
	public void receiveErroruploadFile(Exception e) {
    }
}
