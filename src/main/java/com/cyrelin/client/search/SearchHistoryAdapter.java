/*
 * Shows the shared CurrentSearchHistory list as rows, reading the singleton on every call instead
 * of holding a copy, so whoever changes the list must call notifyDataSetChanged afterwards.
 */
package com.cyrelin.client.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrelin.client.R;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    public SearchHistoryAdapter(Context context, LayoutInflater inflater){
        mContext = context;
        mInflater = inflater;
    }
    @Override
    public int getCount() {
        return CurrentSearchHistory.getInstances().size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is offered; rows are known only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.listitem_searchhistory,parent,false);
        }
        final TextView textHistory = (TextView)convertView.findViewById(R.id.text_history);
        ImageButton btnDelete = (ImageButton)convertView.findViewById(R.id.btn_delete);
        textHistory.setText(CurrentSearchHistory.getInstances().getString(position));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time stays correct because the redraw that follows
                // rebinds every visible row with its new index.
                CurrentSearchHistory.getInstances().delete(position);
                SearchHistoryAdapter.this.notifyDataSetChanged();
            }
        });
        View viewRoot = convertView.findViewById(R.id.view_root);
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the adapter to be built with a SearchActivity context, otherwise this
                // cast throws ClassCastException; the shown text is searched, and search trims it.
                SearchActivity activity = (SearchActivity) mContext;
                String strText = textHistory.getText().toString();
                activity.search(strText);

            }
        });
        return convertView;
    }
}
