package com.telvivo.alisverislistesi;

/**
 * Plain product holder. kategori holds the whole Kategori object, and favorite is an int, not a
 * boolean. The empty constructor leaves every field at its default.
 */
public class Urun {
    private int urunID;
    private String urunAdi;
    private Kategori kategori;
    private int favorite;
    private double fiyat;

    public Urun() {
    }

    public Urun(int urunID, String urunAdi, Kategori kategori, int favorite, double fiyat) {
        this.urunID = urunID;
        this.urunAdi = urunAdi;
        this.kategori = kategori;
        this.favorite = favorite;
        this.fiyat = fiyat;
    }

    public int getUrunID() {
        return urunID;
    }

    public void setUrunID(int urunID) {
        this.urunID = urunID;
    }

    public String getUrunAdi() {
        return urunAdi;
    }

    public void setUrunAdi(String urunAdi) {
        this.urunAdi = urunAdi;
    }

    public Kategori getKategori() {
        return kategori;
    }

    public void setKategori(Kategori kategori) {
        this.kategori = kategori;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public double getFiyat() {
        return fiyat;
    }

    public void setFiyat(double fiyat) {
        this.fiyat = fiyat;
    }
}
