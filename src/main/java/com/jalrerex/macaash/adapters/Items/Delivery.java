package com.jalrerex.macaash.adapters.Items;

/**
 * One delivery option: the shipping company, the location it serves and its cost, all kept as
 * strings as the server sends them.
 */
public class Delivery {
    String name;
    String location;
    String price;

    public void setName(String name) {
        this.name = name;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }
    public String getLocation() {
        return location;
    }
    public String getPrice() {
        return price;
    }
}
