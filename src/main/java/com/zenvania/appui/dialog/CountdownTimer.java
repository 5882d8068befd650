package com.zenvania.appui.dialog;

import android.os.CountDownTimer;

final class CountdownTimer extends CountDownTimer {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FormDialog owner;
    // </editor-fold>

    // the given interval is ignored; ticks are always one second apart
    CountdownTimer(FormDialog formDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, 1000);
        owner = formDialog;
    }

    @Override
    public final void onFinish() {
        // Clicks OK in code when time runs out, firing whatever click listener the button has.
        owner.okButton.performClick();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Division truncates: 5400 ms left with okText "OK" shows "OK(5)".
        String text = owner.okText + "(" + millisUntilFinished / 1000 + ")";
        owner.okButton.setText(text);
    }
}
