package com.zenverex.sdk.view;

import android.view.View;

class EmptyClickListener2 implements View.OnClickListener {
    final ConfigView owner;

    EmptyClickListener2(ConfigView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
