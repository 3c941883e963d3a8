/*
 * Callback that receives a single string value from whoever calls onValue.
 */
package de.seldebex.p4a.view;

public interface TextCallback {
    void onValue(String value);
}
