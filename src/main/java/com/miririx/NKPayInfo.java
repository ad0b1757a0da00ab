package com.miririx;

/**
 * A payment: the game fills the amount (in fen), product name and extra; pay() adds the fields
 * of the order that the platform server created.
 */
public class NKPayInfo {
    /**
     * In fen: 600 is 6.00 yuan. A zero amount is left out of the order request, which never writes
     * a zero.
     */
    private int amount;
    /**
     * Empty, not null, by default. An unset product name or extra is simply not sent with the
     * order.
     */
    private String productName = "";
    private String extra = "";
    private String orderID = "";
    private String prepayid = "";
    private long time;
    private String sign = "";

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
