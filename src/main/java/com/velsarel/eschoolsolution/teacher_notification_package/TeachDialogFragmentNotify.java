package com.velsarel.eschoolsolution.teacher_notification_package;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lets the teacher tick students of the chosen divisions. The ticks are written into the models of
 * the list passed in. Proceed hands the list back through setCollectedDataProceed when at least one
 * student is ticked; Cancel, Back, or Proceed with none ticked hand it back through
 * setCollectedDataCancel.
 */
public class TeachDialogFragmentNotify extends DialogFragment {

    private final ArrayList<TeachNotifyModelClass> students;
    private final OnDataReceieverListner listener;

    public TeachDialogFragmentNotify(ArrayList<TeachNotifyModelClass> students, OnDataReceieverListner listener) {
        this.students = students;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(new TeachNotifyAdapter(students, requireContext(), null));

        return new AlertDialog.Builder(requireContext())
                .setTitle("Select Students")
                .setView(recyclerView)
                .setPositiveButton("Proceed", (dialog, which) -> {
                    for (TeachNotifyModelClass student : students) {
                        if (student.isModecheckbox()) {
                            listener.setCollectedDataProceed(students);
                            return;
                        }
                    }
                    listener.setCollectedDataCancel(students);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.setCollectedDataCancel(students))
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.setCollectedDataCancel(students);
    }

    public interface OnDataReceieverListner {
        void setCollectedDataProceed(ArrayList<TeachNotifyModelClass> check);

        void setCollectedDataCancel(ArrayList<TeachNotifyModelClass> check);
    }
}
