/*
 * Holds the values used to bind one device: mac, salt, did, sign and validation, plus an isBus
 * flag. All fields are set only in the constructor and exposed through getters.
 */
package com.elmetra.ble.model;

import java.io.Serializable;

public class EVBSignModel implements Serializable {
    private boolean isBus;
    private String mac;
    private String salt;
    private String did;
    private String sign;
    private String validation;

    public EVBSignModel(String mac, String salt, String did, String sign, String validation) {
        // The five-argument form sets isBus to false.
        this(false, mac, salt, did, sign, validation);
    }

    public EVBSignModel(boolean isBus, String mac, String salt, String did, String sign, String validation) {
        this.isBus = isBus;
        this.mac = mac;
        this.salt = salt;
        this.did = did;
        this.sign = sign;
        this.validation = validation;
    }

    public boolean isBus() {
        return isBus;
    }

    public String getMac() {
        return mac;
    }

    public String getSalt() {
        return salt;
    }

    public String getDid() {
        return did;
    }

    public String getSign() {
        return sign;
    }

    public String getValidation() {
        return validation;
    }
}
