package com.privaria.yunlauncher;

public interface PageCallbacks {
    public abstract void onShow();

    public abstract void onHide();
}
