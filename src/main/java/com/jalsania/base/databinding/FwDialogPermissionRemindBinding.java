// Written by hand like the view binding that the Android build generates for
// fw_dialog_permission_remind.xml (no generator runs here), with only what the library uses.
package com.jalsania.base.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.jalsania.base.R;

/**
 * Inflates fw_dialog_permission_remind with a LinearLayout root. The constructor looks up its two
 * buttons and two text views once, so callers read them as plain fields.
 */
public final class FwDialogPermissionRemindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private FwDialogPermissionRemindBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById gives null for an id the layout lacks, so these @NonNull fields hold only while
    // the layout keeps btn_close, btn_setting, tv_content and tv_title.
    this.btnClose = rootView.findViewById(R.id.btn_close);
    this.btnSetting = rootView.findViewById(R.id.btn_setting);
    this.tvContent = rootView.findViewById(R.id.tv_content);
    this.tvTitle = rootView.findViewById(R.id.tv_title);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwDialogPermissionRemindBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so attaching the root is left to the caller; the cast fails if the
    // layout's root is not a LinearLayout.
    return new FwDialogPermissionRemindBinding(
        (LinearLayout) inflater.inflate(R.layout.fw_dialog_permission_remind, null, false));
  }
}
