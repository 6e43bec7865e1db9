/*
 * Plain data holder for a color type: an int id, a name in two languages, single schemes as a flat
 * string list, and double and triple schemes as lists of string lists, all filled through setters
 * and with no parcel support.
 */
package com.jaltarix.entity;

import java.util.List;

public class ColorTypeChildModel {
    /**
     * The getters return these stored lists themselves, not copies, so a caller that edits a
     * returned list changes this object.
     */
    private List<List<String>> doubleSchemes;

    private int itemId;

    private String nameCN;

    private String nameEN;

    private List<String> singleSchemes;

    private List<List<String>> tripleSchemes;

    public List<List<String>> getDoubleSchemes() {
        return doubleSchemes;
    }

    public int getItemId() {
        return itemId;
    }

    public String getNameCN() {
        return nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public List<String> getSingleSchemes() {
        return singleSchemes;
    }

    public List<List<String>> getTripleSchemes() {
        return tripleSchemes;
    }

    public void setDoubleSchemes(List<List<String>> doubleSchemes) {
        this.doubleSchemes = doubleSchemes;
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

    public void setSingleSchemes(List<String> singleSchemes) {
        this.singleSchemes = singleSchemes;
    }

    public void setTripleSchemes(List<List<String>> tripleSchemes) {
        this.tripleSchemes = tripleSchemes;
    }

}
