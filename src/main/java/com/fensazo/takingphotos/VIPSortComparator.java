/*
 * Orders Gds items by price, parsed as a float, from highest to lowest; 30 sorts before 12.
 */
package com.fensazo.takingphotos;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;

import java.util.Comparator;

public class VIPSortComparator implements Comparator<Gds> {
    @Override
    public int compare(Gds model1, Gds model2) {
        return Float.compare(Float.parseFloat(model2.getPrice()), Float.parseFloat(model1.getPrice()));
    }
}
