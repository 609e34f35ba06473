/*
 * Hosts the end scene's GL view: onCreateView inflates the layout and keeps the view,
 * onViewCreated gives it the activity's renderer and a new EndPartController, and pause and resume
 * are passed on to the view.
 */
package com.pelnolio.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.arnaudguyon.smartgl.opengl.SmartGLView;

public class EndPartFragment extends Fragment {

    private SmartGLView mEndPartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.endpart_fragment, container, false);
        mEndPartView = (SmartGLView) v.findViewById(R.id.endPartView);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity mainActivity = (MainActivity)getActivity();
        mEndPartView.setDefaultRenderer(mainActivity);
        EndPartController endPartController = new EndPartController(mainActivity);
        mEndPartView.setController(endPartController);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mEndPartView is set only in onCreateView, so this check skips forwarding when that never
        // ran.
        if (mEndPartView != null) {
            mEndPartView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEndPartView != null) {
            mEndPartView.onResume();
        }
    }

}
