/*
 * Keeps a Context that can be given at construction or, if it is not, taken on attach. Subclasses
 * supply the layout id and may override the two hooks, which run in order before the view is
 * returned.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates the content, then binds the views ({@link #initView}) and
 * their events ({@link #initEvent}).
 */
public abstract class LazyFragment extends Fragment {
    protected Context mContext;

    public LazyFragment() {
    }

    public LazyFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context passed to the constructor wins over the one given on attach.
        if (mContext == null) {
            mContext = context;
        }
    }

    protected abstract int getContentViewId();

    protected void initView(View root) {
    }

    protected void initEvent() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the root to the container.
        View root = inflater.inflate(getContentViewId(), container, false);
        initView(root);
        initEvent();
        return root;
    }
}
