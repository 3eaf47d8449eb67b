/*
 * Plain serializable data holder for one list record: an id, a name, two counts, an alarm date
 * string, received and sent details (an int flag plus date, person and message strings for each),
 * and three further int settings. Code builds it either with the no-argument constructor followed
 * by setters or with the full constructor. Each getter returns its field as stored, and each
 * setter overwrites it with no checks.
 */
package com.telvivo.alisverislistesi;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so standard Java serialization can write out the whole
 * object.
 */
public class Liste implements Serializable {

    /**
     * The two counts are independent ints, and nothing here keeps seciliAdedi at or below
     * urunAdedi or either one non-negative.
     */
    private int listeID, urunAdedi, seciliAdedi;
    private String listeAdi, alarmDate;
    /**
     * received is stored apart from its three strings, so setting it does not change receivedDate,
     * personReceived or messageReceived.
     */
    private int received;
    private String receivedDate, personReceived, messageReceived;
    /**
     * sent, like received, is not tied to sentDate, personSent or messageSent, so each must be set
     * on its own.
     */
    private int sent;
    private String sentDate, personSent, messageSent;
    private int paraGoster;
    private int siralama;
    private int manuelSira;

    /**
     * Leaves every int at 0 and every String at null until the setters fill them.
     */
    public Liste() {
    }

    /**
     * Parameters follow a different order from the field declarations: listeAdi comes second,
     * before the two counts. Positional callers must match this order, because swapping two int
     * arguments such as urunAdedi and seciliAdedi still compiles.
     */
    public Liste(int listeID, String listeAdi, int urunAdedi, int seciliAdedi, String alarmDate, int received, String receivedDate, String personReceived, String messageReceived, int sent, String sentDate, String personSent, String messageSent, int paraGoster, int siralama, int manuelSira) {
        this.listeID = listeID;
        this.listeAdi = listeAdi;
        this.urunAdedi = urunAdedi;
        this.seciliAdedi = seciliAdedi;
        this.alarmDate = alarmDate;
        this.received = received;
        this.receivedDate = receivedDate;
        this.personReceived = personReceived;
        this.messageReceived = messageReceived;
        this.sent = sent;
        this.sentDate = sentDate;
        this.personSent = personSent;
        this.messageSent = messageSent;
        this.paraGoster = paraGoster;
        this.siralama = siralama;
        this.manuelSira = manuelSira;
    }

    public int getListeID() {
        return listeID;
    }

    public void setListeID(int listeID) {
        this.listeID = listeID;
    }

    public String getListeAdi() {
        return listeAdi;
    }

    public void setListeAdi(String listeAdi) {
        this.listeAdi = listeAdi;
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

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        this.receivedDate = receivedDate;
    }

    public String getPersonReceived() {
        return personReceived;
    }

    public void setPersonReceived(String personReceived) {
        this.personReceived = personReceived;
    }

    public String getMessageReceived() {
        return messageReceived;
    }

    public void setMessageReceived(String messageReceived) {
        this.messageReceived = messageReceived;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getPersonSent() {
        return personSent;
    }

    public void setPersonSent(String personSent) {
        this.personSent = personSent;
    }

    public String getMessageSent() {
        return messageSent;
    }

    public void setMessageSent(String messageSent) {
        this.messageSent = messageSent;
    }

    public int getParaGoster() {
        return paraGoster;
    }

    public void setParaGoster(int paraGoster) {
        this.paraGoster = paraGoster;
    }

    public int getSiralama() {
        return siralama;
    }

    public void setSiralama(int siralama) {
        this.siralama = siralama;
    }

    public int getManuelSira() {
        return manuelSira;
    }

    public void setManuelSira(int manuelSira) {
        this.manuelSira = manuelSira;
    }
}
