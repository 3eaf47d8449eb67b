/*
 * Opens the app's SQLite database file at schema version 2 and defines its tables. The constructor
 * picks the category and product table names before any callback runs, so onCreate builds them
 * under those names. onCreate builds the full version-2 schema for a new file. onUpgrade adds the
 * newer columns to an existing older file.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Veritabani extends SQLiteOpenHelper {

    private Context context;
    /**
     * Names of the category and product tables for the selected catalog language, worked out the
     * same way as in UrunlerDAO so both classes address the same tables.
     */
    private String Kategoriler,Urunler;

    public Veritabani(Context context) {
        super(context, "alisverisVeriTabani.sqlite", null, 2);
        this.context=context;
        String dil= PreferenceManager.getDefaultSharedPreferences(context).getString("selectedCatalogLanguage","false");
        if (dil.equals("false")){
            Kategoriler=context.getResources().getString(R.string.Kategoriler);
            Urunler=context.getResources().getString(R.string.Urunler);
        }else {
            // For example, a stored value of "en" gives KategorilerEN and UrunlerEN.
            // Locale.ENGLISH keeps the upper-casing the same on every device locale.
            Kategoriler="Kategoriler"+dil.toUpperCase(Locale.ENGLISH);
            Urunler="Urunler"+dil.toUpperCase(Locale.ENGLISH) ;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"GelenListeKey\" (\n\t\"keyID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n\t\"listeKey\"\tTEXT\n);");
        // The per-language tables are built with IF NOT EXISTS, so running this again for the same
        // names leaves existing data untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS \""+Kategoriler+"\" (\n\t\"kategoriID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n\t\"kategoriAdi\"\tTEXT\n);");
        // The default of 500 for kategoriID matches what UrunlerDAO.getCategoryID returns when no
        // product matches.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"ListeDetay\" (\n" + "\t\"detayID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" + "\t\"listeID\"\tINTEGER,\n" + "\t\"urunAdi\"\tTEXT,\n" + "\t\"miktar\"\tREAL,\n" + "\t\"fiyat\"\tREAL,\n" + "\t\"secili\"\tINTEGER,\n" + "\t\"kategoriID\"\tINTEGER DEFAULT 500,\n" + "\t\"manuelSira\"\tINTEGER DEFAULT 0\n" + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"Listeler\" (\n\t\"listeID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n\t\"listeAdi\"\tTEXT,\n\t\"urunAdedi\"\tINTEGER,\n\t\"seciliAdedi\"\tINTEGER,\n\t\"alarmDate\"\tTEXT,\n\t\"received\"\tINTEGER,\n\t\"receivedDate\"\tTEXT,\n\t\"personReceived\"\tTEXT,\n\t\"messageReceived\"\tTEXT,\n\t\"sent\"\tINTEGER,\n\t\"sentDate\"\tTEXT,\n\t\"personSent\"\tTEXT,\n\t\"messageSent\"\tTEXT,\n\t\"paraGoster\"\tINTEGER,\n\t\"siralama\"\tINTEGER,\n\t\"manuelSira\"\tINTEGER DEFAULT 0\n);");
        db.execSQL("CREATE TABLE IF NOT EXISTS \"Rehber\" (\n\t\"kisiID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n\t\"kisiAdi\"\tTEXT,\n\t\"email\"\tTEXT\n);");
        // The product table references the category table by kategoriID, so categories are created
        // first.
        db.execSQL("CREATE TABLE IF NOT EXISTS \""+Urunler+"\" (\n" + "\t\"urunID\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" + "\t\"urunAdi\"\tTEXT,\n" + "\t\"kategoriID\"\tINTEGER,\n" + "\t\"favorite\"\tINTEGER,\n" + "\t\"fiyat\"\tREAL,\n" + "\tFOREIGN KEY(\"kategoriID\") REFERENCES \""+Kategoriler+"\"(\"kategoriID\")\n" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int eski_surum, int yeni_surum) {
        // Any older version runs all three ALTERs together, so these columns must not already
        // exist in that file.
        if (yeni_surum > eski_surum) {
            // Yeni sürümde eklenen sütunlar mevcut tablolara ekleniyor
            db.execSQL("ALTER TABLE ListeDetay ADD COLUMN kategoriID INTEGER DEFAULT 500");
            db.execSQL("ALTER TABLE ListeDetay ADD COLUMN manuelSira INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE Listeler ADD COLUMN manuelSira INTEGER DEFAULT 0");
        }

    }
}
