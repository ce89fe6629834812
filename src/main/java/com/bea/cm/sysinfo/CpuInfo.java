/*
 * Holds the details of one processor as filled in by the platform collectors. Only code in this
 * package can fill it, since the setters are package-private. Each field is a nullable wrapper, so
 * a value a platform does not report stays null, and toString prints such a value as N/A.
 */
package com.bea.cm.sysinfo;

public class CpuInfo {
    /**
     * Clock speed as parsed by the collectors; the Linux collector truncates a fractional MHz
     * value to a whole number.
     */
    private Integer speed;
    private Integer family;
    private Integer model;
    private Integer stepping;
    /**
     * Set only by the Linux collector, from a value with its KB suffix removed; toString does not
     * print it.
     */
    private Integer cacheSize;
    private String modelName;
    private String manufacturer;

    /**
     * Placeholder printed by toString for any field that is still null.
     */
    private final static String NOT_AVAILABLE = "N/A";

    void setSpeed(Integer speed) {
        this.speed = speed;
    }
    void setFamily(Integer family) {
        this.family = family;
    }
    void setModel(Integer model) {
        this.model = model;
    }
    void setStepping(Integer stepping) {
        this.stepping = stepping;
    }
    void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }
    void setModelName(String modelName) {
        this.modelName = modelName;
    }
    void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    public Integer getSpeed() {
        return speed;
    }
    public Integer getFamily() {
        return family;
    }
    public Integer getModel() {
        return model;
    }
    public Integer getStepping() {
        return stepping;
    }
    public Integer getCacheSize() {
        return cacheSize;
    }
    public String getModelName() {
        return modelName;
    }
    public String getManufacturer() {
        return manufacturer;
    }
    /**
     * Fields appear in a fixed order, for example "[Manufacturer: N/A, Clock speed: 1200, Model
     * Name: UltraSPARC, Family: N/A, Model: N/A, Stepping: N/A]" for a CPU that only has speed and
     * model name set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        String field = getManufacturer() == null ? NOT_AVAILABLE : getManufacturer();
        sb.append("Manufacturer: ").append(field).append(", ");
        field = getSpeed() == null ? NOT_AVAILABLE : getSpeed().toString();
        sb.append("Clock speed: ").append(field).append(", ");
        field = getModelName() == null ? NOT_AVAILABLE : getModelName();
        sb.append("Model Name: ").append(field).append(", ");
        field = getFamily() == null ? NOT_AVAILABLE : getFamily().toString();
        sb.append("Family: ").append(field).append(", ");
        field = getModel() == null ? NOT_AVAILABLE : getModel().toString(); 
        sb.append("Model: ").append(field).append(", ");
        field = getStepping() == null ? NOT_AVAILABLE : getStepping().toString();
        sb.append("Stepping: ").append(field).append("]");
        return sb.toString();
    }
}
