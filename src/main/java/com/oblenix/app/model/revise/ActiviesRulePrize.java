/*
 * Serializable bean that pairs a prize item name, an int number and a prizeList string with a list
 * of PrizeChild entries, all reached through getters and setters.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

public class ActiviesRulePrize implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private List<PrizeChild> prizeChilds;
    private String prizeItemName;
    private int number;
    private String prizeList;

    public ActiviesRulePrize() {

    }

    /**
     * Parameter order differs from field order, with the child list last; the list reference is
     * stored, not copied.
     */
    public ActiviesRulePrize(String prizeItemName,
                             int number, String prizeList, List<PrizeChild> prizeChilds) {
        this.prizeItemName = prizeItemName;
        this.prizeList = prizeList;

        this.number = number;
        this.prizeChilds = prizeChilds;
    }

    public String getPrizeItemName() {
        return prizeItemName;
    }

    public void setPrizeItemName(String prizeItemName) {
        this.prizeItemName = prizeItemName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }


    public String getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(String prizeList) {
        this.prizeList = prizeList;
    }

    /**
     * Returns the stored list itself, so caller edits change this object, and it is null after the
     * no-argument constructor. Serializing this object also requires the list and its elements to
     * be serializable.
     */
    public List<PrizeChild> getPrizeChilds() {
        return prizeChilds;
    }

    public void setPrizeChilds(List<PrizeChild> prizeChilds) {
        this.prizeChilds = prizeChilds;
    }

}
