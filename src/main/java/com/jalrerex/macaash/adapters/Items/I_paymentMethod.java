package com.jalrerex.macaash.adapters.Items;

/**
 * One payment method from the server; the image is a drawable resource id picked from the name.
 */
public class I_paymentMethod {
    String id;
    String name;
    String accNumber;
    int image;

    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }
    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }
    public String getAccNumber() {
        return accNumber;
    }
    public int getImage() {
        return image;
    }
}
