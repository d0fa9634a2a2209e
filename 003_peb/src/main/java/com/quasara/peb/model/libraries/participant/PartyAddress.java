/*
 * Persisted postal address made of free-text parts; its name is built on each call from those
 * parts, so it changes whenever a part does, while toString lists every field with nulls included.
 */
package com.quasara.peb.model.libraries.participant;

import com.quasara.peb.model.dao.IEntity;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Postal address of a party, stored as its own entity.
 */
public class PartyAddress implements IEntity, Cloneable {

  private Long id;
  private int version;
  protected String street;
  protected String number;
  protected String box;
  protected String postalCode;
  protected String town;
  protected String country;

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

  /**
   * An address has no name of its own; it is named by its one-line form.
   */
  @Override
  public String getName() {
    return toViewableString();
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getBox() {
    return box;
  }

  public void setBox(String box) {
    this.box = box;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public String getTown() {
    return town;
  }

  public void setTown(String town) {
    this.town = town;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * One-line address for tables, e.g. "Rue Haute 12 b3, 1000 Bruxelles, Belgique". Missing or
   * blank parts are left out, so an empty address gives "".
   */
  public String toViewableString() {
    // Street, number and box join with spaces, postal code and town join with a space, then the
    // groups join with commas; e.g. street "A", number "1", box null, postal code "2", town "B"
    // and a blank country give "A 1, 2 B". The outer filter drops a group whose parts were all
    // missing, since join then returns an empty string.
    return Stream.of(join(" ", street, number, box), join(" ", postalCode, town), country)
        .filter(s -> s != null && !s.isBlank()).collect(Collectors.joining(", "));
  }

  /**
   * Null and blank parts are skipped before joining, so no doubled separators appear; with nothing
   * left the result is the empty string.
   */
  private static String join(String separator, String... parts) {
    return Stream.of(parts).filter(Objects::nonNull).filter(s -> !s.isBlank()).collect(Collectors.joining(separator));
  }

  @Override
  public String toString() {
    return "PartyAddress{" +
        "street='" + street + '\'' +
        ", number='" + number + '\'' +
        ", box='" + box + '\'' +
        ", postalCode='" + postalCode + '\'' +
        ", town='" + town + '\'' +
        ", country='" + country + '\'' +
        '}';
  }

  /**
   * Cloneable is implemented, so super.clone does not throw here; the copy carries the same
   * identifier and version as the original.
   */
  @Override
  public PartyAddress clone() throws CloneNotSupportedException {
    // Every field is an immutable value, so the shallow copy is independent of the original.
    return (PartyAddress) super.clone();
  }
}
