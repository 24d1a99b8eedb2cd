/*
 * One-method callback that App stores and exposes through getActionResolver.
 */
package com.soldatix.petool;

public interface ActionResolver {
    void handleRateUs();
}
