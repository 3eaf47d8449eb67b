/*
 * Pairs a contact with a flag that says whether it is picked as a recipient on the send screen.
 */
package com.telvivo.alisverislistesi;

public class SendRehber {

    private Rehber kisi;
    private Boolean selected;

    /**
     * Leaves selected null, and the adapter uses getSelected as a condition, so set a value before
     * binding.
     */
    public SendRehber() {
    }

    public SendRehber(Rehber kisi, Boolean selected) {
        this.kisi = kisi;
        this.selected = selected;
    }

    public Rehber getKisi() {
        return kisi;
    }

    public void setKisi(Rehber kisi) {
        this.kisi = kisi;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
