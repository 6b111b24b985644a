package com.king.batterysaver.inapp;

/**
 * Part of the in-app billing stand-in: a completed purchase of one product.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
