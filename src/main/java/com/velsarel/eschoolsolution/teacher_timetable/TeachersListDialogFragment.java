/*
 * Shows the teacher list passed in its arguments under "TEACHERS_LIST" as a dialog with a
 * RecyclerView. Tapping a row forwards that teacher to the hosting context and closes the dialog.
 * The host must implement OnTeacherSelectedListener, which onAttach checks, and row colours follow
 * the "Color" preference shared with the activity.
 */
package com.velsarel.eschoolsolution.teacher_timetable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class TeachersListDialogFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context mContext;
    ArrayList<TeacherStatusModel> mTeacherList;
    RvTeacherListAdapter mRvTeacherListAdapter;
    RecyclerView rvTeachersList;
    int colors;
    private OnTeacherSelectedListener mListener;
    private String mParam1, mParam2;
    /**
     * Forwards the tapped teacher, then dismisses; after onDetach the listener is null and only
     * the dismissal happens.
     */
    RvTeacherListAdapter.OnSelectedTeacherListener selectedTeacherListener = teacherModel -> {
        if (mListener != null) {
            mListener.onTeacherSelected(teacherModel);
        }
        if (getDialog() != null) getDialog().dismiss();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed only when the fragment is shown as a dialog, the only case
        // where getDialog returns one.
        if(getDialog() != null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_fragment_teachers_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvTeachersList = view.findViewById(R.id.rvTeachersList);
        if (getArguments() != null) {
            mTeacherList = getArguments().getParcelableArrayList("TEACHERS_LIST");
        }
        // Reads the same "Color" preference as the activity, so it must also parse as an integer;
        // mContext is set in onAttach, which runs before this.
        int themeColor = Integer.parseInt(mContext.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).getString("Color", ""));
        mRvTeacherListAdapter = new RvTeacherListAdapter(mContext, mTeacherList, selectedTeacherListener, themeColor);
        rvTeachersList.setLayoutManager(new LinearLayoutManager(mContext));
        rvTeachersList.setAdapter(mRvTeacherListAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host that does not implement the callback interface causes a RuntimeException at
        // attach time.
        if (context instanceof OnTeacherSelectedListener) {
            mListener = (OnTeacherSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTeacherSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the row handler cannot call into a detached host.
        mListener = null;
    }

    /**
     * Implemented by TeacherTimetableActivity, which takes the chosen teacher's name and id for
     * the upload.
     */
    public interface OnTeacherSelectedListener {
        void onTeacherSelected(TeacherStatusModel teacherModel);
    }

}
