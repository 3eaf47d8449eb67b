/*
 * Serializable data holder for one item row: its own detayID, a listeID, a kategoriID, an item
 * name, a quantity and price as doubles, and int fields for selection and manual order. Code
 * builds it either with the no-argument constructor followed by setters or with the full
 * constructor, and each accessor reads or overwrites one field with no checks.
 */
package com.telvivo.alisverislistesi;

import java.io.Serializable;

public class ListeDetay implements Serializable {

    private int detayID, listeID, kategoriID, secili, manuelSira;
    private String urunAdi;
    /**
     * miktar and fiyat are binary doubles, so decimal amounts can round; for example, 0.1 + 0.2
     * gives 0.30000000000000004, not 0.3.
     */
    private double miktar, fiyat;

    /**
     * Leaves every number at 0 and urunAdedi's counterpart urunAdi at null until the setters fill
     * them.
     */
    public ListeDetay() {
    }

    /**
     * Parameters differ from declaration order: urunAdi comes third and secili comes before
     * kategoriID, so swapping two int arguments still compiles.
     */
    public ListeDetay(int detayID, int listeID, String urunAdi, double miktar, double fiyat, int secili, int kategoriID, int manuelSira) {
        this.detayID = detayID;
        this.listeID = listeID;
        this.urunAdi = urunAdi;
        this.miktar = miktar;
        this.fiyat = fiyat;
        this.secili = secili;
        this.kategoriID = kategoriID;
        this.manuelSira = manuelSira;
    }

    public int getDetayID() {
        return detayID;
    }

    public void setDetayID(int detayID) {
        this.detayID = detayID;
    }

    public int getListeID() {
        return listeID;
    }

    public void setListeID(int listeID) {
        this.listeID = listeID;
    }

    public String getUrunAdi() {
        return urunAdi;
    }

    public void setUrunAdi(String urunAdi) {
        this.urunAdi = urunAdi;
    }

    public double getMiktar() {
        return miktar;
    }

    public void setMiktar(double miktar) {
        this.miktar = miktar;
    }

    public double getFiyat() {
        return fiyat;
    }

    public void setFiyat(double fiyat) {
        this.fiyat = fiyat;
    }

    public int getSecili() {
        return secili;
    }

    public void setSecili(int secili) {
        this.secili = secili;
    }

    public int getKategoriID() {
        return kategoriID;
    }

    public void setKategoriID(int kategoriID) {
        this.kategoriID = kategoriID;
    }

    public int getManuelSira() {
        return manuelSira;
    }

    public void setManuelSira(int manuelSira) {
        this.manuelSira = manuelSira;
    }
}
