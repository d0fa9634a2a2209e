/*
 * Holds one candidate result as a plain mutable bean: a score kept as text plus city, zone,
 * street, house and box parts. Each part is read and written through its getter and setter with no
 * checks, so any may be null until set.
 */
package com.quasara.peb.logic.external.service.icar.model;

@SuppressWarnings("squid:S1700")
public class Candidate {

    /**
     * Kept as a String, so no numeric parsing or range check happens here.
     */
    private String score;
    private City city;
    private Zone zone;
    private Street street;
    private House house;
    private Box box;

    public String getScore() {
        return score;
    }

    public City getCity() {
        return city;
    }

    public Zone getZone() {
        return zone;
    }

    public Street getStreet() {
        return street;
    }

    public House getHouse() {
        return house;
    }

    public Box getBox() {
        return box;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public void setStreet(Street street) {
        this.street = street;
    }

    public void setHouse(House house) {
        this.house = house;
    }

    public void setBox(Box box) {
        this.box = box;
    }
}
