// Written by hand like the view binding that the Android build generates for
// fw_dialog_permission_description.xml (no generator runs here), with only what the library uses.
package com.jalsania.base.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.jalsania.base.R;

public final class FwDialogPermissionDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private FwDialogPermissionDescriptionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvContent = rootView.findViewById(R.id.tv_content);
    this.tvTitle = rootView.findViewById(R.id.tv_title);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwDialogPermissionDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return new FwDialogPermissionDescriptionBinding(
        (LinearLayout) inflater.inflate(R.layout.fw_dialog_permission_description, null, false));
  }
}
