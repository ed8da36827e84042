/*
 * Holds a photo file name and its size as text; getPhoto always puts Constants.img_path in front
 * of the stored name, whatever it contains.
 */
package com.jalrerex.macaash.adapters.Items;

import com.jalrerex.macaash.Utilities.Constants;

public class I_photos {

    String photo;
    String photoSize;



    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }




    /*get functions here */
    public String getPhoto() {
        return Constants.img_path + photo;
    }
    public String getPhotoSize() {
        return photoSize;
    }


}
