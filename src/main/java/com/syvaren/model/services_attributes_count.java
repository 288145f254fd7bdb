/*
 * Declares a no-argument constructor and setters taking strings for name, price, duration and
 * _destroy, but holds no fields.
 */
package com.syvaren.model;

class services_attributes_count {

    public services_attributes_count() {

    }

    public void setName(String name) {

    }

    public void setPrice(String price) {

    }

    public void setDuration(String duration) {

    }


    public void set_destroy(String _destroy) {

    }
}
