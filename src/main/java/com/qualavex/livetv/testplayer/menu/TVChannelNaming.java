/*
 * Sliding panel that renames a channel. After initLayout finds the views and setChannel binds a
 * channel, the package's listeners route keys, editor actions and IME broadcasts into
 * enterEditMode, leaveEditMode and saveChannelName. saveChannelName passes the new name to the
 * app's channel manager. Edit mode makes only the text field focusable and registers the IME
 * receiver. leaveEditMode and hide undo both steps, and receiverRegistered lets each unregister
 * only when registered.
 */
package com.qualavex.livetv.testplayer.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.data.ChannelDataCache;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.widget.SlidingLayout;

public class TVChannelNaming extends SlidingLayout {
    static final String TAG = "TVChannelNaming";
    /**
     * Time in milliseconds the over-length error stays shown before hideErrorTask hides it.
     */
    static int errorDisplayMillis = 3000;
    View candidate1View;
    EditText editText;
    String editedName;
    TextView errorText;
    Handler errorHandler = new Handler();
    private BroadcastReceiver imeReceiver = new NamingImeReceiver(this);
    Runnable hideErrorTask = new NamingHideTask(this);
    Channel channel;
    ChannelDataCache channelStore;
    View currentView;
    TextView candidate1Text;
    TextView candidate2Text;
    View candidate2View;
    /**
     * Guards unregisterReceiver, so it runs only when registerReceiver was called since the last
     * unregister.
     */
    private boolean receiverRegistered = false;
    /**
     * Name put back when an edit is cancelled; setChannel sets it from the channel, and each
     * saving leaveEditMode updates it.
     */
    String originalName;
    private OnKeyListener keyListener = new NamingKeyListener(this);

    private final NamingTextWatcher textWatcher = new NamingTextWatcher(this);

    /**
     * With save true, the field text becomes both the pending name and the restore name; with save
     * false, the restore name goes back into the field.
     */
    final synchronized void leaveEditMode(boolean save) {
        LogUtil.logDebug(TAG, "leaveEditMode save=" + save);
        if (save) {
            this.editedName = this.editText.getText().toString();
            this.originalName = this.editedName;
        } else {
            this.editText.setText(this.originalName);
        }
        this.currentView.setFocusable(true);
        this.candidate1View.setFocusable(true);
        this.candidate2View.setFocusable(true);
        this.currentView.requestFocus();
        this.editText.setFocusable(false);
        this.currentView.setSelected(false);
        if (this.receiverRegistered) {
            getContext().getApplicationContext().unregisterReceiver(this.imeReceiver);
            this.receiverRegistered = false;
        }
        // Saves only a non-blank pending name that differs from the channel's name. For example,
        // with the channel named News, a saved field of News 1 renames it, while News does not. On
        // a cancel, editedName is unchanged, so only a name still pending from earlier can be
        // saved.
        if (!(this.editedName == null || this.editedName.trim().length() <= 0 || this.editedName.equals(this.channel.name))) {
            saveChannelName();
        }
    }

    final void enterEditMode() {
        LogUtil.logDebug(TAG, "enterEditMode");
        this.currentView.setSelected(true);
        this.editText.setFocusable(true);
        this.editText.setSelection(this.editText.getText().length());
        this.editText.requestFocus();
        // One watcher for the panel's life: a repeated entry doesn't add another.
        this.editText.removeTextChangedListener(this.textWatcher);
        this.editText.addTextChangedListener(this.textWatcher);
        // The three rows lose focusability so D-pad focus stays in the field until leaveEditMode
        // or hide restores it.
        this.currentView.setFocusable(false);
        this.candidate1View.setFocusable(false);
        this.candidate2View.setFocusable(false);
        // Registered on the application context, so unregistering must use that same context, as
        // leaveEditMode and hide do.
        getContext().getApplicationContext().registerReceiver(this.imeReceiver, new IntentFilter("com.android.inputmethod.pinyin.onKeyBack"));
        this.receiverRegistered = true;
    }

    final void saveChannelName() {
        // Clearing editedName afterwards keeps a later leaveEditMode from saving the same name
        // again.
        TVPlayerApp.getInstance().getChannelManager().renameChannel(this.channel, this.editedName);
        this.editedName = null;
    }

    /**
     * Binds the panel to the channel it renames and fills the candidate rows. Call after
     * initLayout.
     */
    public void setChannel(Channel channel, String candidate1, String candidate2) {
        this.channel = channel;
        this.originalName = channel.name;
        this.editText.setText(channel.name);
        this.candidate1Text.setText(candidate1);
        this.candidate2Text.setText(candidate2);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        this.currentView = findViewById(R.id.current);
        // One key listener serves all four views and tells them apart by identity.
        this.currentView.setOnKeyListener(this.keyListener);
        this.candidate1View = findViewById(R.id.candidate_1);
        this.candidate1View.setOnKeyListener(this.keyListener);
        this.candidate2View = findViewById(R.id.candidate_2);
        this.candidate2View.setOnKeyListener(this.keyListener);
        this.editText = (EditText) findViewById(R.id.edit_text);
        this.editText.setOnKeyListener(this.keyListener);
        this.errorText = (TextView) findViewById(R.id.naming_error_text);
        this.errorText.setVisibility(View.GONE);
        this.candidate1Text = (TextView) findViewById(R.id.candidate_1_text);
        this.candidate2Text = (TextView) findViewById(R.id.candidate_2_text);
        this.editText.setOnEditorActionListener(new NamingEditorActionListener(this));
        this.channelStore = TVPlayerApp.getInstance().getDataStore();
    }

    @Override
    public void hide() {
        LogUtil.logDebug(TAG, "hide");
        this.editText.setFocusable(false);
        this.currentView.setFocusable(true);
        this.currentView.setSelected(false);
        this.candidate1View.setFocusable(true);
        this.candidate2View.setFocusable(true);
        if (this.receiverRegistered) {
            getContext().getApplicationContext().unregisterReceiver(this.imeReceiver);
            this.receiverRegistered = false;
        }
        super.hide();
    }

    @Override
    public void slideOut() {
        LogUtil.logDebug(TAG, "slideOut");
        super.slideOut();
    }

    public TVChannelNaming(Context context) {
        super(context);
    }

    public TVChannelNaming(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVChannelNaming(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
