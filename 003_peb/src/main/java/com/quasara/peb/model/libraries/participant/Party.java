package com.quasara.peb.model.libraries.participant;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.ContextDelegate;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

/**
 * Base for contact parties: the name, address and phone, fax and email fields, plus editor
 * contexts held in a delegate created on first use.
 */
public abstract class Party implements IContextHolder, IEntity, Cloneable {

  protected String name;
  /**
   * Starts as an empty address, but the setter accepts null, so clone() and toString() must handle
   * a null address.
   */
  protected PartyAddress partyAddress = new PartyAddress();
  protected String phone;
  protected String fax;
  protected String email;

  /**
   * Neither XStream nor Java serialization keeps the delegate, so it is null after loading and is
   * rebuilt empty by getContextDelegate().
   */
  @XStreamOmitField
  protected transient ContextDelegate contextDelegate;

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public PartyAddress getPartyAddress() {
    return partyAddress;
  }

  public void setPartyAddress(PartyAddress partyAddress) {
    this.partyAddress = partyAddress;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  @Override
  public String toString() {
    return "Party{" +
        "name='" + name + '\'' +
        ", partyAddress=" + partyAddress +
        ", phone='" + phone + '\'' +
        ", fax='" + fax + '\'' +
        ", email='" + email + '\'' +
        '}';
  }

  @Override
  public Party clone() throws CloneNotSupportedException {
    // super.clone() is shallow. Only the address is copied below; any context delegate already
    // created is shared by the original and the copy.
    Party party = (Party) super.clone();
    if (partyAddress != null) {
      party.partyAddress = partyAddress.clone();
    }
    return party;
  }

  /**
   * Every context method goes through here, so none of them sees a null delegate, even after
   * deserialization.
   */
  private ContextDelegate getContextDelegate() {
    if (contextDelegate == null) {
      contextDelegate = new ContextDelegate();
    }
    return contextDelegate;
  }

  /**
   * Execute la methode {@link Operation#execute(IContextHolder, Object...)} de l'operation passee en parametre
   *
   * @param operation operation a executer
   * @return l'objet retour de l'operation
   */
  @Override
  public Object doOperation(Operation operation, Object... params) {
    return operation.execute(this, params);
  }

  /**
   * Ajoute un contexte a cet objet
   *
   * @param context contexte a ajouter a cet objet
   */
  @Override
  public void addContext(EditorContext context) {
    getContextDelegate().addContext(context);
  }

  /**
   * Renvoie la liste des contextes de cette objet
   *
   * @return la liste des contextes
   */
  @Override
  public List<EditorContext> getContexts() {
    return getContextDelegate().getContexts();
  }

  /**
   * Renvoie la liste des contextes de cette objet special a un objet passe en parametre (definit dans {@link EditorContext#getOwnerId()})
   *
   * @return la liste des contextes
   */
  @Override
  public List<EditorContext> getContexts(IContextHolder element) {
    return getContextDelegate().getContexts(element);
  }

  /**
   * Supprime les contextes de cet objet
   */
  @Override
  public void clearContexts() {
    getContextDelegate().clearContexts();
  }

  /**
   * Renvoie l'objet de la classe passee en parametre parmi les contextes de cet objet
   *
   * @param clazz interface
   * @return la classe concrete trouvee ou null si aucune trouvee
   */
  @Override
  public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz) {
    return getContextDelegate().getOneContextHolder(clazz);
  }

  /**
   * Renvoie l'objet de la classe passee en parametre parmi les contextes de cet objet, en tenant compte de
   * l'element contextualisant passe en parametre
   *
   * @param clazz        interface
   * @param elementOwner element contextualisant a verifier avec {@link EditorContext#getOwnerId()}
   * @return la classe concrete trouvee ou null si aucune trouvee
   */
  @Override
  public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, IContextHolder elementOwner) {
    return getContextDelegate().getOneContextHolder(clazz, elementOwner);
  }

  /**
   * Equivaut a {@link #getOneContextHolder(Class)}, le contexte passe en parametre n'est pas utilise
   *
   * @param clazz   interface
   * @param context non utilise
   * @return la classe concrete trouvee ou null si aucune trouvee
   */
  @Override
  public <T extends IContextHolder> T getOneContextHolder(Class<T> clazz, EditorContext context) {
    return getOneContextHolder(clazz);
  }

  /**
   * Renvoi le premier contexte correspondant a l'interface passee en parametre
   *
   * @param clazz interface particuliere
   * @return le premier contexte correspondant a l'interface passee en parametre
   */
  @Override
  public <T extends IContextHolder> EditorContext getOneEditorContext(Class<T> clazz) {
    return getContextDelegate().getOneEditorContext(clazz);
  }

  /**
   * Recherche parmi la liste des contextes tous les objets dont la classe correspond a celle passee
   * en parametre
   *
   * @param clazz interface recherchee
   * @return la liste des objets correspondant a l'interface
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T extends IContextHolder> List<T> getContextHolders(Class<T> clazz) {
    return getContextDelegate().getContextHolders(clazz);
  }

  /**
   * Does nothing: a party has no parent to notify.
   */
  @Override
  public void notifyParent() {

  }


  /**
   * Always invisible. Both identifier getters below always return null.
   */
  @Override
  public boolean isInvisible() {
    return true;
  }

  @Override
  public Long getPebIdentifer() {
    return null;
  }

  @Override
  public String getUUIDUniqueIdentifer() {
    return null;
  }
}
