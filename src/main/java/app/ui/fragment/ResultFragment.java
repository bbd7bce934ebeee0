package app.ui.fragment;

import android.app.Activity;

import app.res.AnimRes;

public class ResultFragment extends ConnectivityFragment {

  // -- Public

  /**
   * Sets activity result to OK, finishes it and applies the slide-out transition
   */
  public final void finishWithResultOk() {
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
    // This has to follow finish() immediately so the slide-out replaces the default closing
    // animation.
    getActivity().overridePendingTransition(AnimRes.null_anim, AnimRes.slide_out_left);
  }
}
