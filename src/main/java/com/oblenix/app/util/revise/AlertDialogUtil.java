/*
 * Builds a titled list dialog on a Dialog the caller provides, with getAlertDialog supplying a
 * plain AlertDialog for that purpose. The constructor shows the dialog and puts an inflated layout
 * into its window. It then fills the ListView with the given names through a SimpleAdapter, sends
 * item clicks to the caller's listener and makes the cancel button dismiss the dialog. The dialog
 * is on screen as soon as the constructor returns.
 */
package com.oblenix.app.util.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertDialogUtil {

    public static Dialog getAlertDialog(Context context) {
        return new AlertDialog.Builder(context).create();
    }

    public AlertDialogUtil(Context context, Dialog dialog, String title, List<String> listNameList,
                           final AdapterView.OnItemClickListener itemClickListener){


        LayoutInflater inflater = LayoutInflater.from(context);
        View showView = inflater.inflate(R.layout.dialog_list_info_layout, null);

        // Showing first matters: AlertDialog builds its own content when first shown, so the
        // custom view must be set afterwards to stay visible.
        dialog.show();
        dialog.getWindow().setContentView(showView); //重要

        TextView mTitle = (TextView)showView.findViewById(R.id.title);
        mTitle.setText(title);
        ListView mListView = (ListView)showView.findViewById(R.id.dialogListView);
        Button cancel = (Button)showView.findViewById(R.id.negativeButton);

        // Each name becomes a one-entry map under the key "item". The adapter's from/to arrays
        // bind that key to R.id.item in each row.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for(int i=0; i < listNameList.size(); i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item", listNameList.get(i));
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context,
                list,
                R.layout.dialog_list_info_item_layout,
                new String[]{"item"},
                new int[]{R.id.item});

        mListView.setAdapter(adapter);
        // Item clicks do not close the dialog; the caller's listener must dismiss it if needed.
        mListView.setOnItemClickListener(itemClickListener);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
