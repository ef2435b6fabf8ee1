/*
 * Gson mapping of a user; id stays null when the answer omits it.
 */
package com.veltaren.android.dao.model;

public class User {

    private Long id;

    public Long getId() {
        return id;
    }
}
