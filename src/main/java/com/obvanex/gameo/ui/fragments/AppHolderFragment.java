/*
 * Tabbed app grid with one tab per list id from the arguments. Each tab is an AppsHolderFragment
 * titled with the chart name the reference data holds for that id. The ids travel as an int array
 * in the arguments and are boxed to Integer before the pager adapter is built.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obvanex.gameo.ui.fragments.base.AppGridFragment;
import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.obvanex.gameo.utils.TaskRunner;
import com.selnetec.hoolappapis.api.HoolappApi;
import com.selnetec.hoolappapis.objects.Chart;

public class AppHolderFragment extends AppGridFragment
{
   public static AppHolderFragment newInstance(int[] ids)
   {
      Bundle args = new Bundle();
      args.putIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS", ids);
      AppHolderFragment fragment = new AppHolderFragment();
      fragment.setArguments(args);
      return(fragment);
   }

   @Override
   protected TabPagerAdapter<?> createAdapter()
   {
      // getIntArray gives back the array stored by newInstance, so the fragment must have been
      // created through newInstance for the ids to exist.
      final Integer[] ids = TaskRunner.toIntegerArray(getArguments().getIntArray("com.obvanex.gameo.EXTRA_APP_HOLDER_IDS"));
      return(new AppHolderPagerAdapter(getFragmentManager(), ids));
   }

   protected static class AppHolderPagerAdapter extends TabPagerAdapter<AppsHolderFragment>
   {
      public AppHolderPagerAdapter(FragmentManager fm, Integer[] ids)
      {
         super(fm);

         // charts[i] is paired with ids[i], so getCharts must return charts in the order of the
         // ids and no more of them than there are ids.
         Chart[] charts = HoolappApi.getInstance().getRefData().getCharts(ids);
         if(charts.length > 0)
            for(int i = 0; i < charts.length; ++i)
            {
               Chart chart = charts[i];
               final String title = HoolappRefDataUtil.getChartName(chart);
               addTab(ids[i], title);
            }
      }

      private void addTab(Integer listId, String title)
      {
         // Each tab fragment is created with its list id and title and appended in call order, so
         // tab order follows the order of the ids.
         AppsHolderFragment fragment = AppsHolderFragment.newInstance(listId, title);
         addFragment(fragment);
      }
   }
}
