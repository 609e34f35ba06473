/*
 * Hosts the neon part. It inflates the layout and finds the SmartGLView. In onViewCreated it gives
 * the view a renderer bound to the activity and then a NeonController. Pause and resume are
 * forwarded to the view so that GL rendering follows the fragment's lifecycle.
 */
package com.pelnolio.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.arnaudguyon.smartgl.opengl.SmartGLView;

/*
    Neon Fragment (8Tease Logo rotating and a scrolling message + sprite lightings)
 */
public class NeonFragment extends Fragment {

    private SmartGLView mNeonView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.neon_fragment, container, false);
        mNeonView = (SmartGLView)view.findViewById(R.id.neonView);
        return view;
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity mainActivity = (MainActivity)getActivity();
        // The renderer is set before the controller, which reads the renderer when preparing its
        // passes.
        mNeonView.setDefaultRenderer(mainActivity);
        NeonController neonController = new NeonController(mainActivity);
        mNeonView.setController(neonController);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may be null if the fragment is paused or resumed before onCreateView.
        if (mNeonView != null) {
            mNeonView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeonView != null) {
            mNeonView.onResume();
        }
    }

}
