/*
 * Plain mutable holder pairing a sticker id with a size, stored unchecked.
 */
package com.eltetra.stylishjewelleryphotoeditor.model;

public class Sticker {
    public int stickerId, size;

    public Sticker(int stickerId, int size) {
        this.stickerId = stickerId;
        this.size = size;
    }
}
