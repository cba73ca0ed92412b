package com.valnono.Entity;

/**
 * One page of a picture pager: pic is a name relative to DSApi.IMAGE_DOWNLOAD.
 */
public class HomebannerModlo {
    /**
     * Only pic can be read back; id, title and href have setters but no getters.
     */
    private String id;
    private String title;
    private String pic;
    private String href;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
