/*
 * Caches a row's header, description and clear-button views, so a recycled row skips findViewById.
 * It is stored as the row's tag.
 */
package com.welsaza.app.poster.tag;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
    final ButtonListAdapter owner;
    TextView headerView;
    TextView descriptionView;

    Button clearButton;

    ViewHolder(ButtonListAdapter owner) {
        this.owner = owner;
    }
}
