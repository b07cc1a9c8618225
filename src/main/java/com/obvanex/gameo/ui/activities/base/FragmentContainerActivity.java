/*
 * Activity shell that hosts one app grid fragment in a fixed container, titles itself and closes
 * on the home button. Subclasses supply only the fragment and the title.
 */
package com.obvanex.gameo.ui.activities.base;

import android.os.Bundle;
import android.view.MenuItem;

import com.obvanex.gameo.ui.fragments.base.AppGridFragment;
import com.selnetec.gemezone.R;

public abstract class FragmentContainerActivity extends AnalyticsActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_infinity_app_grid);

      // After recreation the fragment manager restores the fragment itself, so adding it again
      // here would stack a second copy under the same tag.
      if(savedInstanceState == null)
         getSupportFragmentManager().beginTransaction().add(R.id.infinity_container, createContentFragment(), "com.obvanex.gameo.FRAGMENT_TAG_INFINITY_APPS").commit();

      setTitle(getActionBarTitle());
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled;

      switch(item.getItemId())
      {
         // The home arrow simply finishes this activity, returning to whatever lies beneath it on
         // the back stack.
         case android.R.id.home:
            finish();
            handled = true;
            break;
         default:
            handled = super.onOptionsItemSelected(item);
            break;
      }

      return(handled);
   }

   protected abstract AppGridFragment createContentFragment();
   protected abstract String getActionBarTitle();
}
