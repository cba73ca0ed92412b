package com.valnono.widget.citypicker;

/**
 * A city of the city pickers (base/city); pinyin is worked out by the app and orders the list.
 */
public class CityBean {
    private int id;
    private String name;
    private String pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Nothing here derives it from the name; whoever fills the list must set it before the list is
     * ordered by it.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
