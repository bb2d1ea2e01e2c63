// Stand-in for the crop library's result (com.edmodo.cropper.nocropper.CropImageBean): the image file
// and the crop square inside it, in the image's pixels: coord "x,y" of the top left corner, width
// and height, all as text.
package com.edmodo.cropper.nocropper;

import java.io.Serializable;

public class CropImageBean implements Serializable {
    public String path;
    public String coord;
    public String width;
    public String height;

    public CropImageBean(String path, String coord, String width, String height) {
        this.path = path;
        this.coord = coord;
        this.width = width;
        this.height = height;
    }

    /** True when the file and every part of the crop are given. */
    public boolean check() {
        return notEmpty(path) && notEmpty(coord) && notEmpty(width) && notEmpty(height);
    }

    private static boolean notEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
