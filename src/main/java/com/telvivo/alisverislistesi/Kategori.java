package com.telvivo.alisverislistesi;

import java.io.Serializable;

/**
 * One catalog category row. It travels between screens as the extra "selectedKategori", so it is
 * Serializable. IDs -1 (favourites), -2 (all products) and 500 (no category) are not real rows.
 */
public class Kategori implements Serializable {
    private int kategoriID;
    private String kategoriAdi;

    public Kategori() {
    }

    public Kategori(int kategoriID, String kategoriAdi) {
        this.kategoriID = kategoriID;
        this.kategoriAdi = kategoriAdi;
    }

    public int getKategoriID() {
        return kategoriID;
    }

    public String getKategoriAdi() {
        return kategoriAdi;
    }
}
