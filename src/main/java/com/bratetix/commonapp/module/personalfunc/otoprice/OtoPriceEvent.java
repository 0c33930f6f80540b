/*
 * Carries a closed flag and a price string, posted through EventBus when the switch toggles.
 */
package com.bratetix.commonapp.module.personalfunc.otoprice;

public class OtoPriceEvent {
    public boolean closed;
    public String price;
}
