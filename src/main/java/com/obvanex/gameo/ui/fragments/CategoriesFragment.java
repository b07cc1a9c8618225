/*
 * Screen that shows the category list. The view is inflated, the list view is looked up, and a
 * CategoriesAdapter built for the host activity is attached. The adapter is recycled when the view
 * is destroyed.
 */
package com.obvanex.gameo.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvanex.gameo.adapters.CategoriesAdapter;
import com.obvanex.gameo.ui.fragments.base.AnalyticsFragment;
import com.selnetec.gemezone.R;

public class CategoriesFragment extends AnalyticsFragment
{
   private CategoriesAdapter adapter;
   private ListView listView;

   public static CategoriesFragment newInstance()
   {
      return(new CategoriesFragment());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
      listView = (ListView)rootView.findViewById(R.id.categories_catsLV);
      setupList(inflater);
      return(rootView);
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();
      // The adapter is only created from onCreateView, so it is null if the view was never built.
      if(adapter != null)
         adapter.recycle();
   }

   @Override
   public String getScreenName()
   {
      return("categories");
   }

   @Override
   public boolean isSelfTracking()
   {
      return(true);
   }

   private void setupList(LayoutInflater inflater)
   {
      adapter = new CategoriesAdapter(getActivity());
      listView.setAdapter(adapter);
   }
}
