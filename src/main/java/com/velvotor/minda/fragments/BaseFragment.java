package com.velvotor.minda.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velvotor.minda.activity.MainHomeActivity;
import com.velvotor.minda.parse.ParsingController;
import com.velvotor.minda.requests.OnTaskCompleteListener;

/**
 * Base of the drawer fragments, which MainHomeActivity hosts. Subclasses register this fragment as
 * the click and request listener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnTaskCompleteListener {

    protected MainHomeActivity activity;
    protected ParsingController pController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainHomeActivity) context;
        pController = ParsingController.getInstance(activity);
    }

    @Override
    public void onClick(View v) {
    }
}
