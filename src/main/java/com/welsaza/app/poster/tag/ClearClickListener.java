/*
 * Handles a row's clear button. It empties the row's sub-list and resets its ButtonItem to the
 * numbered empty default. It then writes the new texts straight into the cached row views, so the
 * row updates in place.
 */
package com.welsaza.app.poster.tag;

import android.view.View;

import java.util.ArrayList;

class ClearClickListener implements View.OnClickListener {
    private final int position;
    private final ViewHolder holder;
    final ButtonListAdapter owner;

    ClearClickListener(ButtonListAdapter owner, final int position, final ViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ((ArrayList) this.owner.subLists.get(this.position)).clear();
        ((ButtonItem) this.owner.items.get(this.position)).reset(this.position);
        holder.headerView.setText(((ButtonItem) this.owner.items.get(this.position)).getDescription());
        holder.descriptionView.setText(((ButtonItem) this.owner.items.get(this.position)).getStatus());

    }
}
