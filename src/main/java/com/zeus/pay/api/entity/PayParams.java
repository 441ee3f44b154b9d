/*
 * Describes the item a purchase asks for as four mutable fields with getters and setters, and a
 * toString that prints all four.
 */
package com.zeus.pay.api.entity;

/**
 * What the game buys; the price is in the smallest unit of the currency.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * In the smallest currency unit, so 600 is 6.00 for a currency with a hundred subunits; the
     * setter accepts any value, including zero or negative.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", price=" + price + "}";
    }
}
