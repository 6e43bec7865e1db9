/*
 * Plain holder for one color type, with an int id, a name in two languages and a sample color
 * string, read and written only through its getters and setters and with no parcel support.
 */
package com.jaltarix.entity;

public class ColorTypeModel {
    private int itemId;

    private String nameCN;

    private String nameEN;

    private String sampleColor;

    public int getItemId() {
        return itemId;
    }

    public String getNameCN() {
        return nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getSampleColor() {
        return sampleColor;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setSampleColor(String sampleColor) {
        this.sampleColor = sampleColor;
    }
}
