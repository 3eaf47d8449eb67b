/*
 * Plain data holder for one contact: an integer id, a name and an email, filled either by the
 * three-argument constructor (as RehberDAO does for each row it reads) or by the setters after the
 * empty constructor.
 */
package com.telvivo.alisverislistesi;

public class Rehber {
    private int kisiID;
    private String kisiAdi;
    private String email;

    public Rehber() {
    }

    public Rehber(int kisiID, String kisiAdi, String email) {
        this.kisiID = kisiID;
        this.kisiAdi = kisiAdi;
        this.email = email;
    }

    public int getKisiID() {
        return kisiID;
    }

    public void setKisiID(int kisiID) {
        this.kisiID = kisiID;
    }

    public String getKisiAdi() {
        return kisiAdi;
    }

    public void setKisiAdi(String kisiAdi) {
        this.kisiAdi = kisiAdi;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
