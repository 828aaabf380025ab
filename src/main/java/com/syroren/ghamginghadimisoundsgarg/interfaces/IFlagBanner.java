/*
 * One callback that passes a boolean banner flag to its implementer.
 */
package com.syroren.ghamginghadimisoundsgarg.interfaces;

public interface IFlagBanner {
    void onSetFlag(boolean flag_banner);
}
