/*
 * Text watcher that caps the naming field at 20 characters. Longer text is cut back, the error
 * text is shown, and its hide task is rescheduled.
 */
package com.qualavex.livetv.testplayer.menu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class NamingTextWatcher implements TextWatcher {
    final TVChannelNaming naming;

    NamingTextWatcher(TVChannelNaming naming) {
        this.naming = naming;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 25 characters are cut to the first 20 with the cursor at 20. setText
        // re-enters this watcher, but 20 is not over the limit, so it stops. Removing the old
        // callback first restarts the 3000 ms timer.
        if (s.length() > 20) {
            this.naming.editText.setText(s.subSequence(0, 20));
            this.naming.errorText.setVisibility(View.VISIBLE);
            this.naming.errorHandler.removeCallbacks(this.naming.hideErrorTask);
            this.naming.errorHandler.postDelayed(this.naming.hideErrorTask, TVChannelNaming.errorDisplayMillis);
            this.naming.editText.requestFocus();
            this.naming.editText.setSelection(20);
        }
    }
}
