/*
 * An empty DialogFragment subclass that adds nothing to the support-library base.
 */
package com.jalrerex.macaash.Utilities;

import android.support.v4.app.DialogFragment;

public class MyDialogFragment extends DialogFragment {
}
