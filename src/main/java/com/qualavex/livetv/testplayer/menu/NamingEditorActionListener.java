/*
 * Editor action handler for the naming text field. On the done action, a name with any non-space
 * text hides the soft keyboard and leaves edit mode, saving the name; a blank name clears the
 * field. Every action is reported as handled.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.util.LogUtil;

class NamingEditorActionListener implements TextView.OnEditorActionListener {
    final TVChannelNaming naming;

    NamingEditorActionListener(TVChannelNaming naming) {
        this.naming = naming;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogUtil.logDebug(TVChannelNaming.TAG, "onEditorAction id:" + actionId);
        // 6 is EditorInfo.IME_ACTION_DONE; other action ids are consumed with no effect.
        if (actionId == 6) {
            if (this.naming.editText.getText().toString().trim().length() > 0) {
                ((InputMethodManager) v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                this.naming.leaveEditMode(true);
            } else {
                this.naming.editText.setText("");
            }
        }
        return true;
    }
}
