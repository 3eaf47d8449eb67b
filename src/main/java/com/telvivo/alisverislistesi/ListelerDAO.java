/*
 * Reads and writes three SQLite tables, Listeler, ListeDetay and GelenListeKey, through the
 * Veritabani passed into every method. Each method gets a database from getWritableDatabase, runs
 * one query, insert, update or delete, and closes it before returning, so nothing is held between
 * calls. Reads turn each cursor row into a Liste or ListeDetay by column name, and writes build
 * ContentValues keyed by the same names. ListeDetay rows point to a Listeler row through listeID.
 * deleteList touches only Listeler, so a list's items are removed separately with
 * deleteListeDetaybyListeID.
 */
package com.telvivo.alisverislistesi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Has no fields, so an instance carries no state from one call to the next and any instance gives
 * the same results.
 */
public class ListelerDAO {
    /**
     * Returns every Listeler row, largest manuelSira first. For manuelSira values 3, 1 and 2 the
     * order is 3, 2, 1, and rows with equal manuelSira have no further tie-break. An empty table
     * gives an empty list, not null.
     */
    public ArrayList<Liste> getAllLists (Veritabani vt) {
        ArrayList<Liste> listeler = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM Listeler ORDER BY manuelSira DESC";
        Cursor cursor = db.rawQuery(sorgu, null);
        // The cursor starts before the first row, so moveToNext visits each row once and the loop
        // body never runs on an empty result.
        while (cursor.moveToNext()) {
            // Columns are found by name on every row. A name the result lacks gives index -1, and
            // the read from that index fails.
            int listeID = cursor.getInt(cursor.getColumnIndex("listeID"));
            String listeAdi = cursor.getString(cursor.getColumnIndex("listeAdi"));
            int urunAdedi = cursor.getInt(cursor.getColumnIndex("urunAdedi"));
            int seciliAdedi = cursor.getInt(cursor.getColumnIndex("seciliAdedi"));
            // For a NULL column, getString gives null and getInt gives 0, so unset text fields
            // stay null and unset number fields become 0.
            String alarmDate = cursor.getString(cursor.getColumnIndex("alarmDate"));
            int received = cursor.getInt(cursor.getColumnIndex("received"));
            String receivedDate = cursor.getString(cursor.getColumnIndex("receivedDate"));
            String personReceived = cursor.getString(cursor.getColumnIndex("personReceived"));
            String messageReceived = cursor.getString(cursor.getColumnIndex("messageReceived"));
            int sent = cursor.getInt(cursor.getColumnIndex("sent"));
            String sentDate = cursor.getString(cursor.getColumnIndex("sentDate"));
            String personSent = cursor.getString(cursor.getColumnIndex("personSent"));
            String messageSent = cursor.getString(cursor.getColumnIndex("messageSent"));
            int paraGoster = cursor.getInt(cursor.getColumnIndex("paraGoster"));
            int siralama = cursor.getInt(cursor.getColumnIndex("siralama"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));
            // The sixteen values must be passed in the same order as Liste's constructor
            // parameters, which is also the order they are read here.
            Liste l = new Liste(listeID, listeAdi, urunAdedi, seciliAdedi, alarmDate, received, receivedDate,
                    personReceived, messageReceived, sent, sentDate, personSent, messageSent, paraGoster, siralama, manuelSira);

            listeler.add(l);
        }

        cursor.close();
        db.close();
        return listeler;
    }

    /**
     * Inserts one Listeler row. listeID is not put, so its value comes from the table definition,
     * and the caller gets no ID back. getLatestList can read it back as the highest listeID.
     */
    public void addNewList (Veritabani vt, String listeAdi, int urunAdedi, int seciliAdedi, String alarmDate,
                            int received, String receivedDate, String personReceived, String messageReceived,
                            int sent,String sentDate, String personSent, String messageSent, int paraGoster, int siralama,
                            int manuelSira) {

        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeAdi", listeAdi);
        degerler.put("urunAdedi", urunAdedi);
        degerler.put("seciliAdedi", seciliAdedi);
        degerler.put("alarmDate", alarmDate);
        degerler.put("received", received);
        degerler.put("receivedDate", receivedDate);
        degerler.put("personReceived", personReceived);
        degerler.put("messageReceived", messageReceived);
        degerler.put("sent", sent);
        degerler.put("sentDate", sentDate);
        degerler.put("personSent", personSent);
        degerler.put("messageSent", messageSent);
        degerler.put("paraGoster", paraGoster);
        degerler.put("siralama", siralama);
        degerler.put("manuelSira", manuelSira);

        // insertOrThrow raises an SQLException on a failed insert instead of returning -1, and
        // that exception goes to the caller.
        db.insertOrThrow("Listeler", null, degerler);

        db.close();
    }

    /**
     * Returns the row with the highest listeID. Because of LIMIT 1 the loop body runs at most
     * once. On an empty table the result is the object from Liste's no-argument constructor, not
     * null.
     */
    public Liste getLatestList(Veritabani vt) {
        Liste l = new Liste();
        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM Listeler ORDER BY listeID DESC LIMIT 1";
        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            int listeID = cursor.getInt(cursor.getColumnIndex("listeID"));
            String listeAdi = cursor.getString(cursor.getColumnIndex("listeAdi"));
            int urunAdedi = cursor.getInt(cursor.getColumnIndex("urunAdedi"));
            int seciliAdedi = cursor.getInt(cursor.getColumnIndex("seciliAdedi"));
            String alarmDate = cursor.getString(cursor.getColumnIndex("alarmDate"));
            int received = cursor.getInt(cursor.getColumnIndex("received"));
            String receivedDate = cursor.getString(cursor.getColumnIndex("receivedDate"));
            String personReceived = cursor.getString(cursor.getColumnIndex("personReceived"));
            String messageReceived = cursor.getString(cursor.getColumnIndex("messageReceived"));
            int sent = cursor.getInt(cursor.getColumnIndex("sent"));
            String sentDate = cursor.getString(cursor.getColumnIndex("sentDate"));
            String personSent = cursor.getString(cursor.getColumnIndex("personSent"));
            String messageSent = cursor.getString(cursor.getColumnIndex("messageSent"));
            int paraGoster = cursor.getInt(cursor.getColumnIndex("paraGoster"));
            int siralama = cursor.getInt(cursor.getColumnIndex("siralama"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));
            l = new Liste(listeID, listeAdi, urunAdedi, seciliAdedi, alarmDate, received, receivedDate,
                    personReceived, messageReceived, sent, sentDate, personSent, messageSent, paraGoster, siralama, manuelSira);
        }
        cursor.close();
        db.close();
        return l;
    }

    /**
     * Returns the Listeler row whose listeID equals id, or the object from Liste's no-argument
     * constructor when there is no such row. The id is an int, so the text joined into the query
     * holds only digits and a minus sign.
     */
    public Liste getListbyID (Veritabani vt, int id) {
        Liste l = new Liste();
        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM Listeler WHERE listeID=" + String.valueOf(id);

        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            String listeAdi = cursor.getString(cursor.getColumnIndex("listeAdi"));
            int urunAdedi = cursor.getInt(cursor.getColumnIndex("urunAdedi"));
            int seciliAdedi = cursor.getInt(cursor.getColumnIndex("seciliAdedi"));
            String alarmDate = cursor.getString(cursor.getColumnIndex("alarmDate"));
            int received = cursor.getInt(cursor.getColumnIndex("received"));
            String receivedDate = cursor.getString(cursor.getColumnIndex("receivedDate"));
            String personReceived = cursor.getString(cursor.getColumnIndex("personReceived"));
            String messageReceived = cursor.getString(cursor.getColumnIndex("messageReceived"));
            int sent = cursor.getInt(cursor.getColumnIndex("sent"));
            String sentDate = cursor.getString(cursor.getColumnIndex("sentDate"));
            String personSent = cursor.getString(cursor.getColumnIndex("personSent"));
            String messageSent = cursor.getString(cursor.getColumnIndex("messageSent"));
            int paraGoster = cursor.getInt(cursor.getColumnIndex("paraGoster"));
            int siralama = cursor.getInt(cursor.getColumnIndex("siralama"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));
            // The listeID column is not read here. The argument id is passed instead, since it
            // equals that column for every matched row.
            l = new Liste(id, listeAdi, urunAdedi, seciliAdedi, alarmDate, received, receivedDate, personReceived,
                    messageReceived, sent, sentDate, personSent, messageSent, paraGoster, siralama, manuelSira);
        }
        db.close();
        cursor.close();
        return l;
    }

    /**
     * Deletes the Listeler row with this ID through a bound argument. An ID with no row deletes
     * nothing and raises no error.
     */
    public void deleteList(Veritabani vt, int listeID) {
        SQLiteDatabase db = vt.getWritableDatabase();
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.delete("Listeler", whereClause, whereArgs);
        db.close();
    }

    /**
     * Changes only listeAdi. All other columns of the row keep their values.
     */
    public void renameList(Veritabani vt, int listeID, String yeniIsim) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeAdi", yeniIsim);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**Supports updating all available colums.
     **/
    public void editList(Veritabani vt, int listeID, String listeAdi, int urunAdedi, int seciliAdedi, String alarmDate,
                         int received, String receivedDate, String personReceived, String messageReceived,
                         int sent, String sentDate, String personSent, String messageSent, int paraGoster, int siralama,
                         int manuelSira) {

        // Every column except listeID is overwritten, so callers must pass the current values of
        // fields they do not mean to change. For example, passing 0 for paraGoster clears it even
        // if only the name was edited.
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeAdi", listeAdi);
        degerler.put("urunAdedi", urunAdedi);
        degerler.put("seciliAdedi", seciliAdedi);
        degerler.put("alarmDate", alarmDate);
        degerler.put("received", received);
        degerler.put("receivedDate", receivedDate);
        degerler.put("personReceived", personReceived);
        degerler.put("messageReceived", messageReceived);
        degerler.put("sent", sent);
        degerler.put("sentDate", sentDate);
        degerler.put("personSent", personSent);
        degerler.put("messageSent", messageSent);
        degerler.put("paraGoster", paraGoster);
        degerler.put("siralama", siralama);
        degerler.put("manuelSira", manuelSira);

        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();

    }

    /**
     * Updates only alarmDate. A null alarmDate is stored as NULL, and getAllLists then reads it
     * back as null.
     */
    public void setAlarmForListe(Veritabani vt, int listeID, String alarmDate) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("alarmDate", alarmDate);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Writes seciliAdedi alone and leaves urunAdedi as it is. Use setUrunVeSeciliAdediForListe
     * when both must change in the same update.
     */
    public void setSeciliAdediForListe(Veritabani vt, int listeID, int seciliAdedi) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("seciliAdedi", seciliAdedi);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * manuelSira is the sort key of getAllLists, so changing it moves this list in that method's
     * result.
     */
    public void setManuelSiraForListe(Veritabani vt, int listeID, int manuelSira) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("manuelSira", manuelSira);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[]{String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Both counts are written in one update statement, so they change together.
     */
    public void setUrunVeSeciliAdediForListe(Veritabani vt, int listeID, int urunAdedi, int seciliAdedi) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("urunAdedi", urunAdedi);
        degerler.put("seciliAdedi", seciliAdedi);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * The boolean is stored as the integer 1 or 0, which getAllLists reads back into an int
     * paraGoster.
     */
    public void listeParaGoster(Veritabani vt, int listeID, boolean paraGoster) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        if(paraGoster) {
            degerler.put("paraGoster", 1);
        }
        else {
            degerler.put("paraGoster", 0);
        }
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Stores siralama as given. In this class it is only written and returned; none of the queries
     * here sort by it.
     */
    public void setSiralamaForListe(Veritabani vt, int listeID, int siralama) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("siralama", siralama);
        String whereClause = "listeID=?";
        String[] whereArgs = new String[] {String.valueOf(listeID)};
        db.update("Listeler", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns the items of one list ordered by secili ascending, then by urunAdi. The COLLATE
     * UNICODE clause applies only to urunAdi and uses the collation Android's SQLite provides for
     * it. For rows (1, Elma), (0, Süt), (0, Ekmek), the order is Ekmek, Süt, Elma. An unknown
     * listeID gives an empty list.
     */
    public ArrayList<ListeDetay> getSelectedListDetay(Veritabani vt, int listeID) {
        ArrayList<ListeDetay> listeDetayListesi = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM ListeDetay WHERE listeID=" + String.valueOf(listeID) + " ORDER BY secili, urunAdi COLLATE UNICODE";
        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            int detayID = cursor.getInt(cursor.getColumnIndex("detayID"));
            String urunAdi = cursor.getString(cursor.getColumnIndex("urunAdi"));
            double miktar = cursor.getDouble(cursor.getColumnIndex("miktar"));
            double fiyat = cursor.getDouble(cursor.getColumnIndex("fiyat"));
            int secili = cursor.getInt(cursor.getColumnIndex("secili"));
            int kategoriID = cursor.getInt(cursor.getColumnIndex("kategoriID"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));

            // listeID comes from the argument rather than the cursor, since the WHERE clause makes
            // them equal.
            ListeDetay ld = new ListeDetay(detayID, listeID, urunAdi, miktar, fiyat, secili, kategoriID, manuelSira);
            listeDetayListesi.add(ld);
        }

        cursor.close();
        db.close();
        return listeDetayListesi;
    }

    /**
     * Sorts by secili, then kategoriID as a number, then urunAdi. For rows (0, cat 2, Ayran), (0,
     * cat 1, Zeytin), (1, cat 1, Bal), the order is Zeytin, Ayran, Bal.
     */
    public ArrayList<ListeDetay> getSelectedListDetayByCategory(Veritabani vt, int listeID) {
        ArrayList<ListeDetay> listeDetayListesi = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM ListeDetay WHERE listeID=" + String.valueOf(listeID) + " ORDER BY secili, kategoriID, urunAdi COLLATE UNICODE";
        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            int detayID = cursor.getInt(cursor.getColumnIndex("detayID"));
            String urunAdi = cursor.getString(cursor.getColumnIndex("urunAdi"));
            double miktar = cursor.getDouble(cursor.getColumnIndex("miktar"));
            double fiyat = cursor.getDouble(cursor.getColumnIndex("fiyat"));
            int secili = cursor.getInt(cursor.getColumnIndex("secili"));
            int kategoriID = cursor.getInt(cursor.getColumnIndex("kategoriID"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));

            ListeDetay ld = new ListeDetay(detayID, listeID, urunAdi, miktar, fiyat, secili, kategoriID, manuelSira);
            listeDetayListesi.add(ld);
        }

        cursor.close();
        db.close();
        return listeDetayListesi;
    }

    /**
     * Within each secili group, items come in detayID order. When detayID values grow with each
     * insert, this is the order in which the items were added.
     */
    public ArrayList<ListeDetay> getSelectedListDetayByInsertion(Veritabani vt, int listeID) {
        ArrayList<ListeDetay> listeDetayListesi = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM ListeDetay WHERE listeID=" + String.valueOf(listeID) + " ORDER BY secili, detayID COLLATE UNICODE";
        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            int detayID = cursor.getInt(cursor.getColumnIndex("detayID"));
            String urunAdi = cursor.getString(cursor.getColumnIndex("urunAdi"));
            double miktar = cursor.getDouble(cursor.getColumnIndex("miktar"));
            double fiyat = cursor.getDouble(cursor.getColumnIndex("fiyat"));
            int secili = cursor.getInt(cursor.getColumnIndex("secili"));
            int kategoriID = cursor.getInt(cursor.getColumnIndex("kategoriID"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));

            ListeDetay ld = new ListeDetay(detayID, listeID, urunAdi, miktar, fiyat, secili, kategoriID, manuelSira);
            listeDetayListesi.add(ld);
        }

        cursor.close();
        db.close();
        return listeDetayListesi;
    }

    /**
     * Within each secili group, items follow manuelSira as set by setManuelSiraForListeDetay or
     * addUrunToListDetay. Equal manuelSira values have no further tie-break.
     */
    public ArrayList<ListeDetay> getSelectedListDetayBySpecial(Veritabani vt, int listeID) {
        ArrayList<ListeDetay> listeDetayListesi = new ArrayList<>();

        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM ListeDetay WHERE listeID=" + String.valueOf(listeID) + " ORDER BY secili, manuelSira COLLATE UNICODE";
        Cursor cursor = db.rawQuery(sorgu, null);
        while (cursor.moveToNext()) {
            int detayID = cursor.getInt(cursor.getColumnIndex("detayID"));
            String urunAdi = cursor.getString(cursor.getColumnIndex("urunAdi"));
            double miktar = cursor.getDouble(cursor.getColumnIndex("miktar"));
            double fiyat = cursor.getDouble(cursor.getColumnIndex("fiyat"));
            int secili = cursor.getInt(cursor.getColumnIndex("secili"));
            int kategoriID = cursor.getInt(cursor.getColumnIndex("kategoriID"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));

            ListeDetay ld = new ListeDetay(detayID, listeID, urunAdi, miktar, fiyat, secili, kategoriID, manuelSira);
            listeDetayListesi.add(ld);
        }

        cursor.close();
        db.close();
        return listeDetayListesi;
    }

    /**
     * Inserts one ListeDetay row. detayID is not put, so the table assigns it. Nothing here
     * rejects a second item with the same urunAdi in the same list.
     */
    public void addUrunToListDetay(Veritabani vt, int listeID, String urunAdi, double miktar, double fiyat, int secili,
                                   int kategoriID, int manuelSira) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeID", listeID);
        degerler.put("urunAdi", urunAdi);
        degerler.put("miktar", miktar);
        degerler.put("fiyat", fiyat);
        degerler.put("secili", secili);
        degerler.put("kategoriID", kategoriID);
        degerler.put("manuelSira", manuelSira);

        // On a failed insert, an SQLException reaches the caller instead of a -1 result.
        db.insertOrThrow("ListeDetay", null, degerler);
        db.close();
    }

    /**
     * Overwrites every column except detayID, including listeID. Passing a different listeID moves
     * the item to that list.
     */
    public void editListeDetay(Veritabani vt, int detayID, int listeID, String urunAdi, double miktar, double fiyat,
                               int secili, int kategoriID, int manuelSira) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeID", listeID);
        degerler.put("urunAdi", urunAdi);
        degerler.put("miktar", miktar);
        degerler.put("fiyat", fiyat);
        degerler.put("secili", secili);
        degerler.put("kategoriID", kategoriID);
        degerler.put("manuelSira", manuelSira);

        String whereClause = "detayID=?";
        String[] whereArgs = new String[] {String.valueOf(detayID)};
        db.update("ListeDetay", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * secili is the first sort key of all four item getters, so changing it moves the item into
     * the other group. Rows set to 1 are the ones deleteSeciliUrunler removes.
     */
    public void setSeciliForListeDetay(Veritabani vt, int detayID, int secili) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("secili", secili);
        String whereClause = "detayID=?";
        String[] whereArgs = new String[] {String.valueOf(detayID)};
        db.update("ListeDetay", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Affects only the order of getSelectedListDetayBySpecial, which sorts by this value after
     * secili.
     */
    public void setManuelSiraForListeDetay(Veritabani vt, int detayID, int manuelSira) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("manuelSira", manuelSira);
        String whereClause = "detayID=?";
        String[] whereArgs = new String[]{String.valueOf(detayID)};
        db.update("ListeDetay", degerler, whereClause, whereArgs);
        db.close();
    }

    /**
     * Deletes one item by detayID. An unknown ID deletes nothing and raises no error.
     */
    public void deleteUrunFromListeDetay (Veritabani vt, int detayID) {
        SQLiteDatabase db = vt.getWritableDatabase();
        String whereClause = "detayID=?";
        String[] whereArgs = new String[] {String.valueOf(detayID)};
        db.delete("ListeDetay", whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns the item in list listeID whose name matches urunAdi regardless of letter case, or
     * null when none matches. This differs from the list getters, which return an empty object.
     * Both names are uppercased by the database's upper(), so they are folded the same way. If
     * several rows match, the last one read is returned.
     */
    public ListeDetay getListeDetayByListeIDandUrunAdi(Veritabani vt, int listeID, String urunAdi) {
        ListeDetay ld = null;

        SQLiteDatabase db = vt.getWritableDatabase();
        // Product name is bound as a parameter, compared case-insensitively
        String sorgu = "SELECT * FROM ListeDetay WHERE listeID=" + String.valueOf(listeID) + " and upper(urunAdi)=upper(?)";
        // The single array element binds urunAdi to the one placeholder. listeID is joined into
        // the text as an int.
        Cursor cursor = db.rawQuery(sorgu, new String[] {urunAdi});
        while (cursor.moveToNext()) {
            int detayID = cursor.getInt(cursor.getColumnIndex("detayID"));
            double miktar = cursor.getDouble(cursor.getColumnIndex("miktar"));
            int secili = cursor.getInt(cursor.getColumnIndex("secili"));
            // The stored spelling is kept, not the argument. The returned name may
            // differ in case from the one searched for.
            String dbUrunAdi = cursor.getString(cursor.getColumnIndex("urunAdi"));
            double fiyat = cursor.getDouble(cursor.getColumnIndex("fiyat"));
            int kategoriID = cursor.getInt(cursor.getColumnIndex("kategoriID"));
            int manuelSira = cursor.getInt(cursor.getColumnIndex("manuelSira"));

            ld = new ListeDetay(detayID, listeID, dbUrunAdi, miktar, fiyat, secili, kategoriID, manuelSira);
        }

        cursor.close();
        db.close();
        return ld;
    }

    /**
     * Removes every item of the list whatever its secili value. The Listeler row itself is left in
     * place.
     */
    public void deleteListeDetaybyListeID(Veritabani vt, int listeID) {
        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "listeID=?";
        String[] sorguArgs = new String[] {String.valueOf(listeID)};
        db.delete("ListeDetay", sorgu, sorguArgs);
        db.close();
    }

    /**
     * Removes only items whose secili equals 1. Items with 0 or any other value stay.
     */
    public void deleteSeciliUrunler(Veritabani vt, int listeID) {
        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "listeID=? AND secili=?";
        String[] sorguArgs = new String[] {String.valueOf(listeID), String.valueOf(1)};
        db.delete("ListeDetay", sorgu, sorguArgs);
        db.close();
    }

    /**
     * Stores a key in GelenListeKey. checkIfListeKeyExists reads the same column, so it can tell
     * whether a key was stored before.
     */
    public void addListeKey(Veritabani vt, String listeKey) {
        SQLiteDatabase db = vt.getWritableDatabase();
        ContentValues degerler = new ContentValues();
        degerler.put("listeKey", listeKey);
        db.insertOrThrow("GelenListeKey", null, degerler);
        db.close();
    }

    public boolean checkIfListeKeyExists(Veritabani vt, String listeKey) {
        SQLiteDatabase db = vt.getWritableDatabase();
        String sorgu = "SELECT * FROM GelenListeKey WHERE listeKey=?";
        // String.valueOf on a String argument returns that String unchanged. A null listeKey
        // becomes the text "null", so that text is what gets searched for.
        Cursor cursor = db.rawQuery(sorgu, new String[] {String.valueOf(listeKey)});
        boolean exists = false;
        // One successful moveToNext is enough to prove a match, so the cursor is not read further
        // and the column values are ignored.
        if (cursor.moveToNext()) {
            exists = true;
        }
        cursor.close();
        db.close();
        return exists;
    }
}
