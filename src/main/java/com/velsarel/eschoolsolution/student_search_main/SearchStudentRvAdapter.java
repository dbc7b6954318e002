/*
 * Lists student records, one per row, with a 1-based serial number, a bold-labelled admission
 * number and division, the name, the mobile number, and an icon that opens the phone dialer.
 * updateAdapter swaps in another list and redraws every row. The list must not be null, since
 * getItemCount calls size on it directly.
 */
package com.velsarel.eschoolsolution.student_search_main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.List;

public class SearchStudentRvAdapter extends RecyclerView.Adapter<SearchStudentRvAdapter.RvStudentViewHolder> {

    private final Context context;
    private List<ReadAllStudentsFromWeb> studentsList;

    public SearchStudentRvAdapter(Context context, List<ReadAllStudentsFromWeb> studentsList) {
        this.context = context;
        this.studentsList = studentsList;
    }

    /**
     * Keeps the reference it is given rather than a copy, so later changes to that list show up on
     * the next bind.
     */
    public void updateAdapter(List<ReadAllStudentsFromWeb> studentsList) {
        this.studentsList = studentsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RvStudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_student_search_new, parent, false);
        return new RvStudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RvStudentViewHolder holder, int position) {
        // Positions start at 0, so the first row shows "1".
        holder.tvSlNoSS.setText(String.valueOf(position+1));
        // Html.fromHtml renders the label in bold and the value plain after it.
        holder.tvAdmNoSS.setText(Html.fromHtml("<b>Adm No" + "\t"+"</b>"+ studentsList.get(position).getAdmiNo()));
        holder.tvDivSS.setText(Html.fromHtml("<b>Div" + "\t"+"</b>" + studentsList.get(position).getDivision()));
        holder.tvNameSS.setText(studentsList.get(position).getName());
        holder.tvMobNoSs.setText(studentsList.get(position).getMobile());
        // A TextView set to marquee ellipsizing only scrolls while it is selected.
        holder.tvNameSS.setSelected(true);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // position is captured when the row is bound.
        holder.imCallMobile.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + studentsList.get(position).getMobile()));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return studentsList.size();
    }

    public static class RvStudentViewHolder extends RecyclerView.ViewHolder {
        TextView tvSlNoSS, tvAdmNoSS, tvDivSS, tvNameSS,tvMobNoSs;
        ImageView imCallMobile;

        public RvStudentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSlNoSS = itemView.findViewById(R.id.tvSlNoSS);
            tvAdmNoSS = itemView.findViewById(R.id.tvAdmNoSS);
            tvDivSS = itemView.findViewById(R.id.tvDivSS);
            tvNameSS = itemView.findViewById(R.id.tvNameSS);
            tvMobNoSs = itemView.findViewById(R.id.tvMobNoSs);
            imCallMobile = itemView.findViewById(R.id.imCallMobile);
        }
    }
}
