// Written by hand like the view binding that the Android build generates for
// fw_activity_base_fragment.xml (no generator runs here), with only what the library uses.
package com.jalsania.base.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.jalsania.base.R;

public final class FwActivityBaseFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FwActivityBaseFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwActivityBaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return new FwActivityBaseFragmentBinding(
        (FrameLayout) inflater.inflate(R.layout.fw_activity_base_fragment, null, false));
  }
}
