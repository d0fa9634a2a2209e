/*
 * Party subtype that declares only its own identifier and version, overriding the Party accessors
 * for them, and adds no other state.
 */
package com.quasara.peb.model.libraries.participant;

/**
 * Legal person party (company, organisation): a party identified by its name only.
 */
public class MoralPersonParty extends Party {

  private Long id;
  private int version;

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
}
