/*
 * TransferOpening persistence through the translated-element base, named by referenceName.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;

public class TransferOpeningDAOImpl extends TranslatedElementDAO<TransferOpening> implements TransferOpeningDAO{

}
