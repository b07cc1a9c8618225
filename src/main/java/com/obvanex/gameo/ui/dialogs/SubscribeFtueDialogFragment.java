/*
 * First-time dialog that explains subscriptions and offers two ways out: open the settings screen
 * or simply close. The dialog is built in code from an inflated layout, and each button press ends
 * by dismissing it. Analytics events are sent when the dialog is built and when settings is
 * chosen.
 */
package com.obvanex.gameo.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.obvanex.gameo.analytics.Analytics;
import com.obvanex.gameo.ui.activities.SettingsActivity;
import com.selnetec.gemezone.R;

public class SubscribeFtueDialogFragment extends DialogFragment
{
   public static SubscribeFtueDialogFragment newInstance()
   {
      return(new SubscribeFtueDialogFragment());
   }

   public static void showDialog(FragmentManager fragmentManager)
   {
      SubscribeFtueDialogFragment fragment = newInstance();
      // No tag is given, so the dialog cannot later be found by tag, and each call shows a new
      // copy.
      fragment.show(fragmentManager, null);
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      // This is sent whenever the dialog is built, which includes rebuilding it after the fragment
      // is recreated.
      Analytics.getInstance().trackEvent("navigation", "subscription ftue - shown");

      Dialog dialog = new Dialog(getActivity());
      View detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_susbscribe_ftue, null);
      View settingsButton = detailsView.findViewById(R.id.subscribeFTUE_settingsButton);
      View gotItButton = detailsView.findViewById(R.id.subscribeFTUE_gotItButton);

      // Window features must be requested before content is set, so this comes ahead of
      // setContentView.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // A transparent window background lets the layout's own shape show instead of the default
      // dialog frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(detailsView);
      // Only an outside touch is blocked; the back key still cancels the dialog.
      dialog.setCanceledOnTouchOutside(false);

      settingsButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(settingsIntent);
            Analytics.getInstance().trackEvent("navigation", "subscription ftue - settings");
            dismiss();
         }
      });

      gotItButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            dismiss();
         }
      });

      return(dialog);
   }
}
