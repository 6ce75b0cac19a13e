package com.ml.cloudEye4AIPlus.model;

/**
 * Content of the find-password QR code: the account's phone or (encoded) email, the test_self
 * flag and the encoded temporary password. Field names are the JSON keys; absent ones stay null.
 */
public class FindDevPwd {
    private String phone;
    private String email;
    private String test_self;
    private String temp_password;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getTest_self() {
        return test_self;
    }

    public String getTemp_password() {
        return temp_password;
    }
}
