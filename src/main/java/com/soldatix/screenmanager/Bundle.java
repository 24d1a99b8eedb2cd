/*
 * Declares the operations only; get and remove return values typed by the caller, with optional
 * defaults.
 */
package com.soldatix.screenmanager;

/**
 * String-keyed values handed between screens.
 */
public interface Bundle {

    void put(String key, Object value);

    <T> T get(String key);

    <T> T get(String key, T defaultValue);

    <T> T remove(String key);

    <T> T remove(String key, T defaultValue);
}
