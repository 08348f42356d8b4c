/* Stand-in for the Umeng community SDK's PostedFeedsFragment (the feed a user posted in the community): an empty support Fragment. */
package com.umeng.comm.ui.fragments;

import android.support.v4.app.Fragment;

import com.umeng.comm.core.beans.CommUser;

public class PostedFeedsFragment extends Fragment {

    private CommUser user;

    public static PostedFeedsFragment newInstance(CommUser user) {
        PostedFeedsFragment fragment = new PostedFeedsFragment();
        fragment.user = user;
        return fragment;
    }
}
