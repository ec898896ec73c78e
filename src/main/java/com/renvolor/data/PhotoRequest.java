package com.renvolor.data;

/**
 * A photo of a remote sent for identification in the cloud: the device type and brand, the two
 * picture ids the server gave, and the device once the server has identified it.
 */
public class PhotoRequest {
    /**
     * No constructor sets the id, so it stays null until setId is called.
     */
    private Long id;
    private String type;
    private String brand;
    private Long picId1;
    private Long picId2;
    /**
     * The device stays null until it is set after identification. Type, brand and picture ids are
     * fixed at construction and have no setters.
     */
    private Device device;

    public PhotoRequest(String type, String brand, Long picId1, Long picId2) {
        this.type = type;
        this.brand = brand;
        this.picId1 = picId1;
        this.picId2 = picId2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getBrand() {
        return brand;
    }

    public Long getPicId1() {
        return picId1;
    }

    public Long getPicId2() {
        return picId2;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
