package com.talrolio.android.nil.online.netinterface;

public interface LoadingInterface {

    public void show();

    public void hide();
}
