package com.telvivo.alisverislistesi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Data access for the category and product catalog tables. Each method opens the database, does
 * its work and closes it before returning, so callers never hold a connection.
 */
public class UrunlerDAO {

    /**
     * Table names used by every query. They are resolved once per instance, so a change to the
     * language preference only applies to DAOs created afterwards.
     */
    private String Kategoriler,Urunler;

    public UrunlerDAO(Context context){

        // The string "false" means no catalog language has been chosen, and the names then come
        // from resources. This must stay in step with the identical logic in Veritabani, or
        // queries will target tables it never created.
        String dil= PreferenceManager.getDefaultSharedPreferences(context).getString("selectedCatalogLanguage","false");
        if (dil.equals("false")){
            Kategoriler=context.getResources().getString(R.string.Kategoriler);
            Urunler=context.getResources().getString(R.string.Urunler);
        }else {
            // Locale.ENGLISH keeps the suffix independent of the device locale, so "tr" always
            // becomes "KategorilerTR". Under a Turkish locale, a lowercase i would otherwise turn
            // into a dotted capital.
            Kategoriler="Kategoriler"+dil.toUpperCase(Locale.ENGLISH);
            Urunler="Urunler"+dil.toUpperCase(Locale.ENGLISH) ;
        }

    }

    public ArrayList<Kategori> getAllKategori(Veritabani vt) {

        ArrayList<Kategori> kategoriler = new ArrayList<>();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // ORDER BY (ASC)
        Cursor c = db.rawQuery("SELECT * FROM " + Kategoriler + " ORDER BY kategoriAdi COLLATE UNICODE", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int kategoriID = c.getInt(c.getColumnIndex("kategoriID"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));

            // Kategori nesnesi oluşturuluyor ve kategori listesine ekleniyor
            Kategori k = new Kategori(kategoriID, kategoriAdi);
            kategoriler.add(k);
        }

        // Veritabanı ve Cursor kapatılıyor
        db.close();
        c.close();

        return kategoriler;
    }

    /**
     * Returns an empty Kategori when the table has no rows. The highest ID is the newest row
     * because the AUTOINCREMENT key never reuses IDs.
     */
    public Kategori getLatestKategori(Veritabani vt) {

        Kategori kategori = new Kategori();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // ORDER BY (DESC/Azalan), yalnızca son eklenen kategori alınıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Kategoriler + " ORDER BY kategoriID DESC LIMIT 1", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int kategoriID = c.getInt(c.getColumnIndex("kategoriID"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));

            // Kategori nesnesi oluşturuluyor
            kategori = new Kategori(kategoriID, kategoriAdi);
        }

        // Veritabanı ve Cursor kapatılıyor
        db.close();
        c.close();

        return kategori;
    }

    public void addNewKategori(Veritabani vt, String kAdi) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Kategorinin eklenmesi için gerekli değerler yerleştiriliyor
        ContentValues values = new ContentValues();
        values.put("kategoriAdi", kAdi);

        // Yeni kategori kaydediliyor
        db.insertOrThrow(Kategoriler, null, values);

        // Veritabanı kapatılıyor
        db.close();
    }

    public void editKategori(Veritabani vt, int kID, String kAdi) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Kategorinin güncellenmesi için gerekli değerler yerleştiriliyor
        ContentValues values = new ContentValues();
        values.put("kategoriAdi", kAdi);

        // Kategori güncelleniyor
        db.update(Kategoriler, values, "kategoriID=?", new String[]{String.valueOf(kID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    /**
     * Products in this category are not removed here; deleteUrunlerByKategoriID does that. Until
     * then the join drops them from the product lists.
     */
    public void deleteKategori(Veritabani vt, int kID) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Kategori siliniyor
        db.delete(Kategoriler, "kategoriID=?", new String[]{String.valueOf(kID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    /**
     * This is an inner join, so a product whose kategoriID has no matching category row is left
     * out.
     */
    public ArrayList<Urun> getAllUrun(Veritabani vt) {

        ArrayList<Urun> urunler = new ArrayList<>();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Sorgu çalıştırılıyor ve ürünler + ürünün ait olduğu kategori tek bir tabloda alınıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + "," + Kategoriler +
                " where " + Urunler + ".kategoriID=" + Kategoriler + ".kategoriID ORDER BY urunAdi COLLATE UNICODE", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int urunID = c.getInt(c.getColumnIndex("urunID"));
            String urunAdi = c.getString(c.getColumnIndex("urunAdi"));
            // Both tables have a kategoriID column. The join makes them equal, so either index
            // gives the same value.
            int kategoriID = c.getInt(c.getColumnIndex("kategoriID"));
            int favori = c.getInt(c.getColumnIndex("favorite"));
            double fiyat = c.getDouble(c.getColumnIndex("fiyat"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));

            // Ürünün kategorisi oluşturuluyor
            Kategori kategori = new Kategori(kategoriID, kategoriAdi);

            // Ürün nesnesi oluşturuluyor ve ürün listesine ekleniyor
            Urun u = new Urun(urunID, urunAdi, kategori, favori, fiyat);
            urunler.add(u);
        }
        c.close();
        db.close();

        return urunler;
    }

    public ArrayList<Urun> getAllFavoriteUrun(Veritabani vt) {

        ArrayList<Urun> favoriUrunler = new ArrayList<>();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürünler ve Kategoriler tablosundan favorilere eklenen ürünler alınıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + "," + Kategoriler +
                " where " + Urunler + ".kategoriID=" + Kategoriler + ".kategoriID and " + Urunler + ".favorite=1 ORDER BY urunAdi COLLATE UNICODE", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int urunID = c.getInt(c.getColumnIndex("urunID"));
            // The WHERE clause keeps only rows with favorite=1, so the value is fixed instead of
            // being read.
            int favori = 1;
            String urunAdi = c.getString(c.getColumnIndex("urunAdi"));
            int kategoriID = c.getInt(c.getColumnIndex("kategoriID"));
            double fiyat = c.getDouble(c.getColumnIndex("fiyat"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));

            // Ürünün kategorisi oluşturuluyor
            Kategori kategori = new Kategori(kategoriID, kategoriAdi);

            // Ürün nesnesi oluşturuluyor ve ürün listesine ekleniyor
            Urun u = new Urun(urunID, urunAdi, kategori, favori, fiyat);
            favoriUrunler.add(u);
        }
        // Veritabanı ve Cursor kapatılıyor
        db.close();
        c.close();

        return favoriUrunler;
    }

    public ArrayList<Urun> getUrunByKategori(Veritabani vt, int kategoriID) {

        ArrayList<Urun> urunler = new ArrayList<>();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Verilen kategorideki ürünler ve ürünün ait olduğu kategori tek bir tabloda alınıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + "," + Kategoriler +
                " where " + Urunler + ".kategoriID=" + Kategoriler + ".kategoriID and " + Urunler + ".kategoriID=" + String.valueOf(kategoriID) + " ORDER BY urunAdi COLLATE UNICODE", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int urunID = c.getInt(c.getColumnIndex("urunID"));
            String urunAdi = c.getString(c.getColumnIndex("urunAdi"));
            int favori = c.getInt(c.getColumnIndex("favorite"));
            double fiyat = c.getDouble(c.getColumnIndex("fiyat"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));
    
            // Ürünün kategorisi oluşturuluyor
            Kategori k = new Kategori(kategoriID, kategoriAdi);
    
            // Ürün nesnesi oluşturuluyor ve ürün listesine ekleniyor
            Urun u = new Urun(urunID, urunAdi, k, favori, fiyat);
            urunler.add(u);
        }
        c.close();
        db.close();

        return urunler;
    }

    public void addNewUrun(Veritabani vt, String uAdi, int kID, int favori, double fiyat) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürünün kaydedilmesi için gerekli değerler yerleştiriliyor
        ContentValues values = new ContentValues();
        values.put("urunAdi", uAdi);
        values.put("kategoriID", kID);
        values.put("favorite", favori);
        values.put("fiyat", fiyat);

        // Yeni ürün kaydediliyor
        db.insertOrThrow(Urunler, null, values);

        // Veritabanı kapatılıyor
        db.close();
    }

    public void editUrun(Veritabani vt, int urunID, String uAdi, int kID, int favori, double fiyat) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürünün güncellenmesi için gerekli değerler yerleştiriliyor
        ContentValues values = new ContentValues();
        values.put("urunAdi", uAdi);
        values.put("kategoriID", kID);
        values.put("favorite", favori);
        values.put("fiyat", fiyat);

        // Ürün güncelleniyor
        db.update(Urunler, values, "urunID=?", new String[]{String.valueOf(urunID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    /**
     * Updates only the favorite column and leaves name, category and price unchanged.
     */
    public void setFavoriteUrun(Veritabani vt, int urunID, int favori) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürünün favori değişikliği için gerekli değerler yerleştiriliyor
        ContentValues values = new ContentValues();
        values.put("favorite", favori);

        // Ürünün favori durumu değiştiriliyor
        db.update(Urunler, values, "urunID=?", new String[]{String.valueOf(urunID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    public void deleteUrun(Veritabani vt, int urunID) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürün siliniyor
        db.delete(Urunler, "urunID=?", new String[]{String.valueOf(urunID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    /**
     * Call this together with deleteKategori so that no products are left pointing at a removed
     * category.
     */
    public void deleteUrunlerByKategoriID(Veritabani vt, int kategoriID) {

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Ürünler siliniyor
        db.delete(Urunler, "kategoriID=?", new String[]{String.valueOf(kategoriID)});

        // Veritabanı kapatılıyor
        db.close();
    }

    /**
     * Returns true as soon as one name matches, ignoring case. Both sides are uppercased before
     * the comparison.
     */
    public boolean checkIfKategoriAdiExists(Veritabani vt, String kategoriAdi) {

        boolean sonuc = false;

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Büyük/küçük harf ayrımı yapılmadan karşılaştırılıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Kategoriler + " WHERE upper (kategoriAdi)=upper(?)", new String[]{kategoriAdi});

        while (c.moveToNext()) {
            // Verilen kategori adına benzer kaydı bulduğumuz için sonucu true yapıp döngüden çıkıyoruz.
            sonuc = true;
            break;
        }
        c.close();
        db.close();

        return sonuc;
    }

    /**
     * Substring search on product name, ignoring case. An empty search term produces '%%', which
     * matches every product.
     */
    public ArrayList<Urun> searchUrunInAllDatabase(Veritabani vt, String aramaKelimesi) {

        // Sorguda patlamaması için ' işaretleri '' şeklinde değiştiriliyor
        String tempAramaKelimesi = aramaKelimesi.replace("'", "''");
        ArrayList<Urun> aramaSonucUrunler = new ArrayList<Urun>();

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        // Adında aranan kelimeyi içeren ürünler büyük/küçük harf ayrımı yapılmadan alınıyor
        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + "," + Kategoriler + " WHERE " + Urunler + ".kategoriID = " + Kategoriler + ".kategoriID  and upper(" + Urunler + ".urunAdi) like upper('%" + tempAramaKelimesi + "%') ORDER BY urunAdi COLLATE UNICODE", null);

        while (c.moveToNext()) {
            // Sorgu sonucunun bulunduğu satır içerisindeki değerler alınıyor
            int urunID = c.getInt(c.getColumnIndex("urunID"));
            String urunAdi = c.getString(c.getColumnIndex("urunAdi"));
            int favori = c.getInt(c.getColumnIndex("favorite"));
            double fiyat = c.getDouble(c.getColumnIndex("fiyat"));
            int kID = c.getInt(c.getColumnIndex("kategoriID"));
            String kategoriAdi = c.getString(c.getColumnIndex("kategoriAdi"));

            Kategori urunKategorisi = new Kategori(kID, kategoriAdi);

            Urun u = new Urun(urunID, urunAdi, urunKategorisi, favori, fiyat);
            aramaSonucUrunler.add(u);
        }
        c.close();
        db.close();

        return aramaSonucUrunler;
    }

    /**
     * Checks all products regardless of category. Case is ignored the same way as in
     * checkIfKategoriAdiExists.
     */
    public boolean checkIfUrunAdiExistInAllDatabase(Veritabani vt, String urunAdi) {

        boolean sonuc = false;

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + " WHERE upper(urunAdi)=upper(?)", new String[]{urunAdi});

        while (c.moveToNext()) {
            // Verilen ürün adına benzer kaydı bulduğumuz için sonucu true yapıp döngüden çıkıyoruz.
            sonuc = true;
            break;
        }
        c.close();
        db.close();

        return sonuc;
    }

    /**
     * Returns the category of the first product whose name matches, ignoring case. When there is
     * no match it returns 500, the same value as the ListeDetay.kategoriID column default.
     */
    public int getCategoryID(Veritabani vt, String urunAdi) {

        // Ürün bulunamazsa 500 döner
        int kategoriID = 500;

        // Veritabanı açılıyor
        SQLiteDatabase db = vt.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + Urunler + " WHERE upper(urunAdi)=upper(?)", new String[]{urunAdi});

        while (c.moveToNext()) {
            // İlk bulunan ürünün Kategori ID'si yeterli
            kategoriID = c.getInt(c.getColumnIndex("kategoriID"));
            break;
        }
        c.close();
        db.close();

        return kategoriID;
    }

}
