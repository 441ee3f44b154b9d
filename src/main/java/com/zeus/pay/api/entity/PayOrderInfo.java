/*
 * Holds one paid order as plain mutable fields with getters and setters; toString prints only the
 * order id, product id and price, leaving out the product name and the pay platform.
 */
package com.zeus.pay.api.entity;

/**
 * An order that the payment channel has paid.
 */
public class PayOrderInfo {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * A plain int that the class neither checks nor gives a unit to; any value, zero or negative
     * included, is stored as given.
     */
    private int price;
    private String payPlatform;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    @Override
    public String toString() {
        return "PayOrderInfo{orderId=" + orderId + ", productId=" + productId + ", price=" + price + "}";
    }
}
