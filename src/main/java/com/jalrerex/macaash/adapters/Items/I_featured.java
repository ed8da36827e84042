/*
 * Holds one featured product, filled through setters and read back through getters, and keeps
 * every value as text, prices and quantity included. Only getImage changes its value on the way
 * out, turning a bare file name into a full address.
 */
package com.jalrerex.macaash.adapters.Items;

import com.jalrerex.macaash.Utilities.Constants;

public class I_featured { String ID;
    String name;
    String QTY;
    String desc;
    String discPerc;
    String image;
    String newPrice;
    String oldPrice;
    String SHOPID;



    /*here set fucntions*/
    public void setID(String ID) {
        this.ID = ID;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setQTY(String QTY) {
        this.QTY = QTY;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setDiscPerc(String discPerc) {
        this.discPerc = discPerc;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }
    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }
    public void setSHOPID(String SHOPID) {
        this.SHOPID = SHOPID;
    }

    /*get functions here */
    public String getID() {
        return ID;
    }
    public String getName() {
        return name;
    }
    public String getQTY() {
        return QTY;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscPerc() {
        return discPerc;
    }

    public String getImage() {
        // A value containing "http" anywhere is returned unchanged as a full address; otherwise
        // Constants.img_path is put in front, so "a.jpg" becomes img_path + "a.jpg". The image
        // must be set first, since contains is called on it.
        if (image.contains("http")) {
            return image;
        }
        else {

            return Constants.img_path + image;
        }

    }
    public String getNewPrice() {
        return newPrice;
    }
    public String getOldPrice() {
        return oldPrice;
    }
    public String getSHOPID() {
        return SHOPID;
    }


}
