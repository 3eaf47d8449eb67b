/*
 * Plain data holder for a message about a sent list. It carries the sender and receiver, the text,
 * the list's name, the send time, an optional alarm date, and the list's item and checked-item
 * counts. It can be filled through the eight-argument constructor, or through the no-argument
 * constructor and one setter per field.
 */
package com.telvivo.alisverislistesi;

public class Mesaj {
    //Mesajı gönderen kullanıcı
    private String From;

    //Mesajı alan kullanıcı
    private String To;

    //Mesajın içeriği
    private String message;

    //Mesajdaki listenin adı
    private String listeAdi;

    //Mesajın ne zaman gönderildiği
    private String gonderilmeTarihi;

    //Mesajın listesinin alarm tarihi varsa
    private String alarmDate;

    //Mesajdaki listenin ürün sayısı
    private int urunAdedi;

    //Mesajdaki listenin seçili ürün sayısı
    private int seciliAdedi;

    /**
     * Leaves every field at its default, with null strings and zero counts, so code that builds
     * objects by reflection can create an instance first and fill it through the setters.
     */
    public Mesaj() {
    }

    public Mesaj(String from, String to, String message, String listeAdi, String gonderilmeTarihi, String alarmDate, int urunAdedi, int seciliAdedi) {
        From = from;
        To = to;
        this.message = message;
        this.listeAdi = listeAdi;
        this.gonderilmeTarihi = gonderilmeTarihi;
        this.alarmDate = alarmDate;
        this.urunAdedi = urunAdedi;
        this.seciliAdedi = seciliAdedi;
    }

    /**
     * The capitalized From and To fields are reached through getFrom/getTo and setFrom/setTo, so
     * under JavaBeans naming their properties are "from" and "to".
     */
    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getListeAdi() {
        return listeAdi;
    }

    public void setListeAdi(String listeAdi) {
        this.listeAdi = listeAdi;
    }

    public String getGonderilmeTarihi() {
        return gonderilmeTarihi;
    }

    public void setGonderilmeTarihi(String gonderilmeTarihi) {
        this.gonderilmeTarihi = gonderilmeTarihi;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public int getUrunAdedi() {
        return urunAdedi;
    }

    public void setUrunAdedi(int urunAdedi) {
        this.urunAdedi = urunAdedi;
    }

    public int getSeciliAdedi() {
        return seciliAdedi;
    }

    public void setSeciliAdedi(int seciliAdedi) {
        this.seciliAdedi = seciliAdedi;
    }

    /**
     * Prints every field in declaration order, with strings in single quotes and counts bare, e.g.
     * Mesaj{From='a', To='b', ..., urunAdedi=3, seciliAdedi=1}.
     */
    @Override
    public String toString() {
        return "Mesaj{" +
                "From='" + From + '\'' +
                ", To='" + To + '\'' +
                ", message='" + message + '\'' +
                ", listeAdi='" + listeAdi + '\'' +
                ", gonderilmeTarihi='" + gonderilmeTarihi + '\'' +
                ", alarmDate='" + alarmDate + '\'' +
                ", urunAdedi=" + urunAdedi +
                ", seciliAdedi=" + seciliAdedi +
                '}';
    }
}
