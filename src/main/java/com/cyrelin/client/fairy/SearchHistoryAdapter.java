/*
 * Lists the shared CurrentSearchHistory entries, each row with a delete button and a tap that runs
 * that search again. Rows read the singleton directly, so the count and text follow its current
 * contents, and a delete calls notifyDataSetChanged to redraw the list.
 */
package com.cyrelin.client.fairy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.activity.SearchActivity;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The context must be a SearchActivity, because the row tap casts it to one.
     */
    public SearchHistoryAdapter(Context context,LayoutInflater inflater)
    {
        mContext = context;
        mInflater = inflater;
    }


    @Override
    public int getCount() {
        return CurrentSearchHistory.getInstances().size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not looked up here; getView binds each row by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_searchhistory, parent, false);
        }

        final TextView textHistory = (TextView) convertView.findViewById(R.id.text_history);
        ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
        textHistory.setText(CurrentSearchHistory.getInstances().getString(position));

        // Listeners are set again on each bind, so a recycled row's button deletes the position it
        // now shows, e.g. after entry 0 is deleted the old entry 1 redraws at 0.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CurrentSearchHistory.getInstances().delete(position);

                notifyDataSetChanged();
            }
        });

        View viewRoot = convertView.findViewById(R.id.view_root);

        viewRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SearchActivity activity = (SearchActivity)mContext;

                // Searches the text shown in the row rather than reading the history again.
                String strText = textHistory.getText().toString();

                activity.search(strText);


            }

        });


        return convertView;
    }

}
