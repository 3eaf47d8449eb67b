/*
 * Plain data holder for one item of a list carried in a message: its name, amount, price, and a
 * checked marker kept as an int.
 */
package com.telvivo.alisverislistesi;

public class MesajUrun {
    //Ürün adı
    private String urunAdi;

    //Ürün miktarı
    private double miktar;

    //Ürün fiyatı
    private double fiyat;

    //Üründe secili(işaretli) mi?
    private int secili;

    /**
     * Leaves the name null and every number at zero, for code that creates the object first and
     * fills it through the setters.
     */
    public MesajUrun() {
    }

    public MesajUrun(String urunAdi, double miktar, double fiyat, int secili) {
        this.urunAdi = urunAdi;
        this.miktar = miktar;
        this.fiyat = fiyat;
        this.secili = secili;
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
}
