package com.gartavia.utils;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): an order a game asks a channel to pay; the price is a whole number of yuan. */
public class JuHePayInfo {
    private final String productId;
    private final String productPrice;
    private final String juHeOrderId;

    public JuHePayInfo(String productId, String productPrice, String juHeOrderId) {
        this.productId = productId;
        this.productPrice = productPrice;
        this.juHeOrderId = juHeOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getJuHeOrderId() {
        return juHeOrderId;
    }
}
