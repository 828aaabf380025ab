package com.syroren.ghamginghadimisoundsgarg.interfaces;

public interface IFalgBanner {
    void onSetFlag(boolean flag_banner);
}
