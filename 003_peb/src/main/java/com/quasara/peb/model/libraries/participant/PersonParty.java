/*
 * Party subtype for a natural person, adding a first name along with its own identifier and
 * version; its toString puts the first name in front of the Party text.
 */
package com.quasara.peb.model.libraries.participant;

/**
 * Natural person party: a party with a first name.
 */
public class PersonParty extends Party {

  private Long id;
  private int version;
  protected String firstname;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  @Override
  public String toString() {
    return "PersonParty{firstname='" + firstname + "', " + super.toString() + '}';
  }
}
