/*
 * Collects the result of matching a photo: picture id, status, matched Device and recognized image
 * types with integer ratios. The types and ratios sit in two parallel vectors, from which
 * getImageType returns the first type, getImageTypes formats every pair and hasRemote looks for a
 * remote control label.
 */
package com.renvolor.data;

import java.util.Vector;

public class PhotoMatchResult {
    private Long picId = null;
    private String status = null;
    private Device device = null;
    /**
     * addImageType grows both vectors together, keeping each type at the same index as its ratio;
     * they are package-private, so other code in this package can also reach them.
     */
    Vector<String> imageTypes;
    Vector<Integer> imageRatios;

    public PhotoMatchResult(){
        imageTypes = new Vector<String>();
        imageRatios = new Vector<Integer>();
    }


    public Long getPicId() {
        return picId;
    }

    public void setPicId(Long picId) {
        this.picId = picId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void addImageType(String imageType, int ratio){
        imageTypes.add(imageType);
        imageRatios.add(ratio);
    }

    public String getImageType(){
        if (imageTypes.size() > 0) {
            return imageTypes.get(0);
        }
        // Fallback label returned when no type has been added.
        return "未知物体";
    }

    public String getImageTypes(){
        String text = "";
        for(int i = 0; i < imageTypes.size(); i++) {
            // Example: pairs (tv, 80) and (remote control, 15) give "tv : 80\nremote control :
            // 15\n"; with no pairs the result is "".
            text += imageTypes.get(i) + " : " + String.valueOf(imageRatios.get(i)) + "\n";

        }
        return text;
    }

    public boolean hasRemote(){
        for(int i = 0; i < imageTypes.size(); i++) {
            // Case-sensitive substring match, so any label containing "remote control" counts.
            if(imageTypes.get(i).contains("remote control")) {
                return true;
            }
        }
        return false;
    }


}
