/*
 * Wraps a RegAccount under the account key; it is the body Api.BusinessSignupAPI posts to
 * accounts.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationData implements Serializable {


    @SerializedName("account")
    @Expose
    private RegAccount account;

    public RegAccount getAccount() {
        return account;
    }

    public void setAccount(RegAccount account) {
        this.account = account;
    }
}
