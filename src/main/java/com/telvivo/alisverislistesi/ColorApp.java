/*
 * Holds one selectable color: its int color code, whether it is unlocked, and nameID, which
 * ColorAdapter turns into the preference key for that unlock flag.
 */
package com.telvivo.alisverislistesi;

public class ColorApp {

    private int nameID;
    /**
     * ColorAdapter reads this only while ads are active.
     */
    private boolean unlocked;
    private int colorCode;

    public ColorApp() {

    }

    public ColorApp(int nameID, boolean unlocked, int colorCode) {
        this.nameID = nameID;
        this.unlocked = unlocked;
        this.colorCode = colorCode;
    }

    public int getNameID() {
        return nameID;
    }

    public void setNameID(int nameID) {
        this.nameID = nameID;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}
