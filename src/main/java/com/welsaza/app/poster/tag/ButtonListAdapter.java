/*
 * Lists button slots. Each row shows a ButtonItem's description as its header and its status below
 * it, with a clear button. A row's views are looked up once, cached in a ViewHolder and kept as
 * the row's tag, so a recycled row reuses them. items and subLists are read in parallel by index,
 * and a ClearClickListener acts on both at the row's position.
 */
package com.welsaza.app.poster.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welsaza.demo.R;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class ButtonListAdapter extends ArrayAdapter {
    private final Context context;
    /**
     * Must hold ButtonItem objects. subLists must hold an ArrayList at each index that items uses.
     */
    final ArrayList items;
    final ArrayList subLists;


    public ButtonListAdapter(Context context, ArrayList items, ArrayList subLists) {
        super(context, R.layout.app_mndef_ii_list_area, items);
        this.context = context;
        this.items = items;
        this.subLists = subLists;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.app_mndef_ii_list_area, parent,
                    false);
            holder = new ViewHolder(this);
            holder.headerView = (TextView) convertView
                    .findViewById(R.id.txt_header);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.txt_description);

            holder.clearButton = (Button) convertView
                    .findViewById(R.id.btn_clear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.headerView.setText(((ButtonItem)items.get(position)).getDescription());
        holder.descriptionView.setText(((ButtonItem)items.get(position)).getStatus());


        // A new listener is set on every bind, so a recycled row's button acts on its current
        // position, not the one it was built for.
        holder.clearButton.setOnClickListener(new ClearClickListener(this, position, holder));
        return convertView;
    }



}
