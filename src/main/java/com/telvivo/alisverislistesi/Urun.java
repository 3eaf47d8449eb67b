package com.telvivo.alisverislistesi;

/**
 * Plain product holder. kategoriID stores the whole Kategori object rather than a number, and
 * favorite is an int, not a boolean. The empty constructor leaves every field at its default.
 */
public class Urun {
    private int urunID;
    private String urunAdi;
    private Kategori kategoriID;
    private int favorite;
    private double fiyat;

    public Urun() {
    }

    public Urun(int urunID, String urunAdi, Kategori kategoriID, int favorite, double fiyat) {
        this.urunID = urunID;
        this.urunAdi = urunAdi;
        this.kategoriID = kategoriID;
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

    public Kategori getKategoriID() {
        return kategoriID;
    }

    public void setKategoriID(Kategori kategoriID) {
        this.kategoriID = kategoriID;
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
