package com.velsarel.eschoolsolution.class_adapter;

import android.content.Context;

import com.velsarel.eschoolsolution.model_class.ImageItem;

import java.util.ArrayList;

/**
 * The teacher's album grid: the same cells as GridViewAdapter, in the teacher report's layout.
 */
public class TeacherReportGridViewAdapter extends GridViewAdapter {

    public TeacherReportGridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
    }
}
