/*
 * Key handler shared by the naming panel's current-name row, its two candidate rows and its text
 * field. Confirm on the current row starts editing. Confirm on a candidate row copies that
 * candidate into the field and saves it. Confirm in the field leaves edit mode and saves the text.
 * Left and back slide the panel out and return focus to the parent menu, with two exceptions: left
 * in the field goes to the field itself, and back in the field cancels the edit.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

class NamingKeyListener implements View.OnKeyListener {
    final TVChannelNaming naming;

    NamingKeyListener(TVChannelNaming naming) {
        this.naming = naming;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent evt) {
        // Only key-down is handled here. Key-up falls through and is not consumed.
        if (XiaodouUtil.isConfirmKey(keyCode) && evt.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.logDebug(TVChannelNaming.TAG, "onKey");
            // Confirm is consumed and clicks even when v matches none of the four views.
            if (v == this.naming.currentView) {
                this.naming.enterEditMode();
            } else if (v == this.naming.candidate1View) {
                this.naming.editedName = this.naming.candidate1Text.getText().toString();
                this.naming.editText.setText(this.naming.editedName);
                this.naming.saveChannelName();
                this.naming.currentView.requestFocus();
            } else if (v == this.naming.candidate2View) {
                this.naming.editedName = this.naming.candidate2Text.getText().toString();
                this.naming.editText.setText(this.naming.editedName);
                this.naming.currentView.requestFocus();
                this.naming.saveChannelName();
            } else if (v == this.naming.editText) {
                this.naming.leaveEditMode(true);
            }
            this.naming.playSoundEffect(SoundEffectConstants.CLICK);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && evt.getAction() == KeyEvent.ACTION_DOWN) {
            if (v == this.naming.editText) {
                // Returning false leaves the left key to the field's own handling, such as moving
                // the cursor, instead of closing the panel.
                return false;
            }
            this.naming.slideOut();
            this.naming.focusParentMenu();
            this.naming.playSoundEffect(SoundEffectConstants.CLICK);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && evt.getAction() == KeyEvent.ACTION_DOWN) {
            if (v == this.naming.editText) {
                // Back while editing restores the name from before editing and plays no click.
                this.naming.leaveEditMode(false);
            } else {
                this.naming.slideOut();
                this.naming.focusParentMenu();
                this.naming.playSoundEffect(SoundEffectConstants.CLICK);
            }
            return true;
        } else {
            return false;
        }
    }
}
