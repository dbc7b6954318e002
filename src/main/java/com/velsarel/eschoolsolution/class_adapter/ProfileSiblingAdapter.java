/*
 * Shows a student's siblings as tappable rows with photo and name, and on tap switches the app to
 * that sibling's account. onBindViewHolder loads the image with Glide and attaches a listener. The
 * listener writes sibling login flags and credentials to the SchoolDetails preferences, resets the
 * user entry in userdetails and clears Global.studentId. It then starts LoginActivityNew with the
 * same credentials as extras. State is shared through these preference stores and the Global
 * fields.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.get_login_package.LoginActivityNew;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.Sibling;
import com.velsarel.eschoolsolution.utils.AppPreferences;

import java.util.List;

public class ProfileSiblingAdapter extends RecyclerView.Adapter<ProfileSiblingAdapter.ViewHolder> {
    private List<Sibling> dataSet;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView proImage;
        TextView txtName;

        public ViewHolder(View view){
            super(view);
            proImage = (ImageView)view.findViewById(R.id.studentImageProfile);
            txtName = (TextView) view.findViewById(R.id.siblingName);
        }
    }
    public ProfileSiblingAdapter(List<Sibling> siblings, Context context) {
        dataSet = siblings;
        this.context = context;
    }

    @Override
    public ProfileSiblingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sibling_adapter,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sibling sibling = dataSet.get(position);
        // Glide shows the user drawable while loading and also when loading fails.
        Glide.with(context).load(sibling.getImage())
                .placeholder(R.drawable.user)
                .error(R.drawable.user).into(holder.proImage);
        holder.txtName.setText(sibling.getName());

        holder.itemView.setOnClickListener(view -> {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The preference writes are applied before startActivity, so they are in place when
            // LoginActivityNew is created.
            Global.logout = "no";
            editor.putString("siblingslogin", "yes");
            editor.putString("siblingsloginbtn", "yes");
            editor.putString("siblingsLoginId", sibling.getLoginID());
            editor.putString("siblingsLoginPwd", sibling.getLoginPass());
            editor.apply();
            Intent intent = new Intent(context, LoginActivityNew.class);
            // With CLEAR_TOP, if LoginActivityNew is already in the task, the activities above it
            // are closed instead of a new screen being stacked on them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Global.studentId = null;
            // The userdetails user entry is overwritten with 0 and admin tracking is removed
            // before the switch, so neither value is left over from the current account.
            SharedPreferences sharedPreferences1 =  context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
            editor1.putString("user","0");
            editor1.apply();
            new AppPreferences(context).removeAdminTracking();
            intent.putExtra("siblingsloginid",sibling.getLoginID());
            intent.putExtra("siblingsloginpassword",sibling.getLoginPass());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
