/*
 * Two-button prompt dialog whose hint text and button handlers the caller sets after construction.
 * The constructor inflates the layout and looks up its views, so setHint() and
 * setButtonListeners() work any time after that.
 */
package com.qualavex.livetv.testplayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;

/*
提示框，包含两个按钮，可设置不同的点击事件
 */
public class LevelDialog extends Dialog {
    private TextView hintView;
    private Button leftButton;
    private Button rightButton;

    /**
     * A null listener hides that button with GONE, so passing (listener, null) gives a
     * single-button dialog; a later non-null call sets the listener but does not make the button
     * visible again.
     */
    public void setButtonListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (leftListener != null)
            leftButton.setOnClickListener(leftListener);
        else
            leftButton.setVisibility(View.GONE);
        if (rightListener != null)
            rightButton.setOnClickListener(rightListener);
        else
            rightButton.setVisibility(View.GONE);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public LevelDialog(Context context, int theme) {
        super(context, theme);
        // Must run before the lookups below, which only find views inside this layout.
        setContentView(R.layout.level_dialog);
        hintView = findViewById(R.id.level_hint);
        leftButton = findViewById(R.id.level_left);
        rightButton = findViewById(R.id.level_right);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        getCurrentFocus();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
