/*
 * Hosts the tunnel GL view: it inflates the layout, then, once the view exists, installs the
 * activity's default renderer and a new TunnelController. It forwards pause and resume to the GL
 * view.
 */
package com.pelnolio.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.arnaudguyon.smartgl.opengl.SmartGLView;

public class TunnelFragment extends Fragment {

    private SmartGLView mTunnelView;

    public TunnelFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tunnel_fragment, container, false);
        mTunnelView = (SmartGLView) view.findViewById(R.id.tunnelView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity activity = (MainActivity) getActivity();

        // The renderer is set before the controller; the hosting activity must be a MainActivity
        // or the cast above fails.
        mTunnelView.setDefaultRenderer(activity);
        TunnelController tunnelController = new TunnelController(activity);
        mTunnelView.setController(tunnelController);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers pause or resume arriving before onCreateView has assigned the
        // view.
        if (mTunnelView != null) {
            mTunnelView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTunnelView != null) {
            mTunnelView.onResume();
        }
    }
}
