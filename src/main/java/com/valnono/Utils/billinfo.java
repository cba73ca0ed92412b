package com.valnono.Utils;

/**
 * What a key row asks of its screen.
 */
public interface billinfo {

    void billObject(int postion, String id);

    /**
     * Both methods take the row's position in the list.
     */
    void Open(int postion);
}
