/*
 * Pairs store attributes with owner attributes, serialized under store_attributes and
 * owner_attributes; it is set through its constructor or setters and has no getters.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegAccount {

    @SerializedName("store_attributes")
    @Expose
    private store_attributes store_attributes;

    @SerializedName("owner_attributes")
    @Expose
    private owner_attributes owner_attributes;


    /**
     * Owner comes first and store second, the reverse of the field declaration order above.
     */
    public RegAccount(owner_attributes ownerAttributes, store_attributes storeAttributes) {

        this.owner_attributes = ownerAttributes;
        this.store_attributes = storeAttributes;

    }

    public void setOwner_attributes(owner_attributes owner_attributes) {
        this.owner_attributes = owner_attributes;
    }


    public void setStore_attributes(store_attributes store_attributes) {
        this.store_attributes = store_attributes;
    }
}
