package com.qualavex.livetv.testplayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The card picture's download failed: the card shows its default image. */
class AesCipher implements Response.ErrorListener {
    final AutoRefreshImageView view;

    AesCipher(AutoRefreshImageView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (view.defaultImage > 0) {
            view.setImageResource(view.defaultImage);
        }
    }
}
