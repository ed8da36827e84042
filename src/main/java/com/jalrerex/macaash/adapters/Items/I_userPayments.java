/*
 * Holds one user payment record as plain text fields filled through setters and read through
 * getters: amount, action date, product name and two identifiers. No value is checked or
 * converted, so callers must parse the amount or date themselves if they need numbers.
 */
package com.jalrerex.macaash.adapters.Items;

public class I_userPayments {
    String amount;
    String actionDate;
    String SDetailsID;
    String SSummaryID;
    String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public void setSDetailsID(String SDetailsID) {
        this.SDetailsID = SDetailsID;
    }

    public void setSSummaryID(String SSummaryID) {
        this.SSummaryID = SSummaryID;
    }

    public String getAmount() {
        return amount;
    }

    public String getActionDate() {
        return actionDate;
    }

    public String getSDetailsID() {
        return SDetailsID;
    }

    public String getSSummaryID() {
        return SSummaryID;
    }
}
