/*
 * Package-private class whose only member is a constructor taking a services_attributes_count; it
 * stores no fields.
 */
package com.syvaren.model;

class services_attributes {

    public services_attributes(services_attributes_count services_attributes_count) {

    }

}
