/*
 * Shows a list of birthdays, one row per StudentBirthdayClass, with a photo, name, division and
 * computed age. Rows are inflated from teacher_birthday_adapter and filled in onBindViewHolder,
 * where Glide loads the photo and the age is derived from the date-of-birth string.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.StudentBirthdayClass;

import java.util.Calendar;
import java.util.List;

public class TeacherBirthDayAdapter extends RecyclerView.Adapter<TeacherBirthDayAdapter.ViewHolder> {

    private final List <StudentBirthdayClass> dataSet;
    private final Context context;
    public TeacherBirthDayAdapter(List<StudentBirthdayClass> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context= context;
        // Logs the list size for debugging; dataSet must be non-null, or construction fails here.
        Log.d("dataSize", String.valueOf(dataSet.size()));
    }

    @NonNull
    @Override
    public TeacherBirthDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_birthday_adapter,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TeacherBirthDayAdapter.ViewHolder holder, int position) {
        StudentBirthdayClass sbc = dataSet.get(position);

        // Glide shows the birthday cake drawable while the photo URL is still loading.
        Glide.with(context)
                .load(sbc.getUrl())
                .placeholder(R.drawable.birthday_cake)
                .into(holder.image);

        // Age is the current year minus the third slash-separated field of the DOB, so it counts
        // calendar years only and reads one higher than the exact age until this year's birthday
        // passes; a DOB with fewer than three parts or a non-numeric year throws.
        Integer present_year = Calendar.getInstance().get(Calendar.YEAR);
        String[] parts = sbc.getDob().split("/");
        String year = parts[2];
        int age = present_year - Integer.parseInt(year);
        holder.age.setText("Age :"+String.valueOf(age));
        holder.division.setText(sbc.getDivision());
        holder.name.setText(sbc.getName());

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        ImageView image;
        TextView division;
        TextView age;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.stuName);
            image = itemView.findViewById(R.id.stuImage);
            division = itemView.findViewById(R.id.division);
            age = itemView.findViewById(R.id.stuage);
        }
    }
}
