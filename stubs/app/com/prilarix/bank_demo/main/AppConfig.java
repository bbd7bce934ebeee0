package com.prilarix.bank_demo.main;

/**
 * Stand-in for the protector's hidden-value store read by CustomApp, whose runtime is not here. It
 * decodes nothing: every int key answers 0 and every string key "".
 */
public final class AppConfig {

    public static final AppConfig values = new AppConfig();

    public String get(String key) {
        return "";
    }

    public int get(int key) {
        return 0;
    }
}
