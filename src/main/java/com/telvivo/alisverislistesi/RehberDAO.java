/*
 * Database access for the Rehber table. Each method opens the database through
 * vt.getWritableDatabase, runs one query or statement and closes the database before returning, so
 * callers create a new RehberDAO per call, as the adapter does, with no order of calls needed.
 * Reads turn the kisiID, kisiAdi and email columns into Rehber objects.
 */
package com.telvivo.alisverislistesi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RehberDAO {
    public ArrayList<Rehber> getAllRehber(Veritabani vt) {
        ArrayList<Rehber> rehberArrayList = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        // Sorted by name with Android's UNICODE collation, so the adapter gets contacts in
        // alphabetical order.
        Cursor c = db.rawQuery("SELECT * FROM Rehber ORDER BY kisiAdi COLLATE UNICODE", null);
        while(c.moveToNext()) {
            // Column indexes are looked up by name, so the order of columns in the table does not
            // matter.
            int kisiID = c.getInt(c.getColumnIndex("kisiID"));
            String kisiAdi = c.getString(c.getColumnIndex("kisiAdi"));
            String email = c.getString(c.getColumnIndex("email"));

            Rehber kisi = new Rehber(kisiID, kisiAdi, email);
            rehberArrayList.add(kisi);

        }
        c.close();
        db.close();

        return rehberArrayList;
    }

    public void addNewKisi(Veritabani vt, String kisiAdi, String email) {
        SQLiteDatabase db = vt.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("kisiAdi", kisiAdi);
        values.put("email", email);

        // insertOrThrow throws SQLException when the row cannot be inserted, whereas insert would
        // return -1.
        db.insertOrThrow("Rehber", null, values);
        db.close();
    }

    public void deleteKisi(Veritabani vt, int kisiID) {
        SQLiteDatabase db = vt.getWritableDatabase();

        // The id is passed as a bound argument; an id with no row deletes nothing.
        db.delete("Rehber", "kisiID=?", new String[]{String.valueOf(kisiID)});
        db.close();
    }

    public void editKisi(Veritabani vt, int kisiID, String kisiAdi, String email) {
        SQLiteDatabase db = vt.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("kisiAdi", kisiAdi);
        values.put("email", email);

        // Rewrites both name and email of the row with this id; an unknown id updates nothing.
        db.update("Rehber", values, "kisiID=?", new String[]{String.valueOf(kisiID)});
        db.close();
    }

    public boolean checkIfKisiExists(Veritabani vt, String email) {
        SQLiteDatabase db = vt.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Rehber WHERE email=?", new String[]{email}); //Bu email ile kayıtlı bir kişi var mı
        boolean result = false;
        // True as soon as any row matches; how many rows match does not change the result.
        while (c.moveToNext()) {
            result = true; //result değişkenimizi true yaptık, çünkü aynı email ile bir kişi bulunuyor.
        }
        c.close();
        db.close();

        return result;
    }

    public Rehber getKisiByEmail(Veritabani vt, String email) {
        Rehber rehber = null;

        SQLiteDatabase db = vt.getWritableDatabase();
        // Returns null when no row matches; if several rows share the email, the last one read
        // wins.
        Cursor c = db.rawQuery("SELECT * FROM Rehber WHERE email=?", new String[]{email}); //Bu email ile kayıtlı kişiyi bul
        while (c.moveToNext()) {
            int kisiID = c.getInt(c.getColumnIndex("kisiID"));
            String kisiAdi = c.getString(c.getColumnIndex("kisiAdi"));

            // The email comes from the argument, not from the row.
            rehber = new Rehber(kisiID, kisiAdi, email);
        }

        db.close();
        c.close();
        return rehber;
    }
}
