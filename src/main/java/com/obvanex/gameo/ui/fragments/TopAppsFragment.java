/*
 * Top apps screen with exactly two tabs, free and paid, both built over the same list id. Each tab
 * is a PaidAppsFragment given the price type, the list id and the title.
 */
package com.obvanex.gameo.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ui.fragments.base.AppGridFragment;
import com.obvanex.gameo.utils.TaskRunner;
import com.selnetec.gemezone.R;
import com.selnetec.hoolappapis.objects.mapping.enums.PaidType;

public class TopAppsFragment extends AppGridFragment
{
   public static TopAppsFragment newInstance(int[] ids)
   {
      Bundle args = new Bundle();
      args.putIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS", ids);
      TopAppsFragment fragment = new TopAppsFragment();
      fragment.setArguments(args);
      return(fragment);
   }

   @Override
   protected TabPagerAdapter<?> createAdapter()
   {
      final Integer[] ids = TaskRunner.toIntegerArray(getArguments().getIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));
      // Only the first id is used, so the arguments must hold at least one; an empty array would
      // throw here.
      return(new TopAppsPagerAdapter(getFragmentManager(), ids[0]));
   }

   protected static class TopAppsPagerAdapter extends TabPagerAdapter<PaidAppsFragment>
   {
      public TopAppsPagerAdapter(FragmentManager fm, Integer listId)
      {
         super(fm);

         // Titles come from the application context's string resources rather than from the
         // hosting activity.
         final Resources resources = MainApplication.getAppContext().getResources();
         String title = resources.getString(R.string.infinityAppGrid_topFree);
         // Tabs appear in the order they are added: free first, then paid.
         addTab(PaidType.FREE, listId, title);

         title = resources.getString(R.string.infinityAppGrid_topPaid);
         addTab(PaidType.PAID, listId, title);
      }

      private void addTab(PaidType paidType, Integer listId, String title)
      {
         PaidAppsFragment fragment = PaidAppsFragment.newInstance(paidType, listId.intValue(), title);
         addFragment(fragment);
      }
   }
}
