/*
 * Binds one row per entry of three parallel lists to the listpassword layout, showing name, user
 * and password with the labels "Name:", "User:" and "Password:" removed.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class passwordAdapter extends BaseAdapter{

    /**
     * name sets the count, so user and pass must hold at least as many entries.
     */
    private final ArrayList<String> name;
    private final ArrayList<String> user;
    private final ArrayList<String> pass;
    private final Context context;


    public passwordAdapter(Context c, ArrayList<String> name, ArrayList<String> user, ArrayList<String> pass){
        super();
        this.name = name;
        this.user = user;
        this.pass = pass;
        this.context = c;

    }

    /**
     * Stored as the row's tag on first inflation and read back when a view is recycled.
     */
    static class Holder{
        TextView txt_name;
        TextView txt_user;
        TextView txt_pass;
    }

    @Override
    public int getCount() {
        return name.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Holder holder;
        if(view==null)
        {
            view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listpassword, null);
            holder = new Holder();

            holder.txt_name = view.findViewById(R.id.tvlist_name);
            holder.txt_user = view.findViewById(R.id.tvlist_user);
            holder.txt_pass = view.findViewById(R.id.tvlist_pass);

            view.setTag(holder);
        }
        else
            holder = (Holder) view.getTag();

        // replace drops every occurrence of the label, not only a leading one, and keeps any space
        // after it, so "Name: X" shows " X".
        holder.txt_name.setText(name.get(i).replace("Name:",""));

        holder.txt_user.setText(user.get(i).replace("User:",""));

        holder.txt_pass.setText(pass.get(i).replace("Password:",""));

        return view;

    }


}
