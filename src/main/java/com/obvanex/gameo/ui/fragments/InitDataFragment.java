/*
 * Splash screen shown while app data is initialised. It listens to ApplicationInitializer, hands
 * success to the host activity through DataReadyListener and shows an error on failure. From an
 * error state, a tap on the screen calls reload, as does a connectivity broadcast when the error
 * was a network one; reload restarts initialisation and returns to the loading look. The listener
 * and the receiver are added while the view exists and removed in onDestroyView.
 */
package com.obvanex.gameo.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.ui.feedback.LoadingText;
import com.obvanex.gameo.utils.ApplicationInitializer;
import com.obvanex.gameo.utils.Logger;
import com.obvanex.gameo.utils.NetworkState;
import com.selnetec.gemezone.R;

public class InitDataFragment extends Fragment
{
   private ImageView backgroundImage;
   private TextView splashText;
   private View mainLayout;
   private View retryView;
   private View logoBird;
   private DataReadyListener listener;
   /**
    * Guards the receiver so it is registered at most once and only unregistered while registered,
    * since Android throws when an unknown receiver is unregistered.
    */
   private boolean receiverRegistered;
   private LoadingText loadingText;

   public interface DataReadyListener
   {
      void onDataReady();
   }

   public enum EUIState
   {
      LOADING,
      ERROR_NETWORK,
      ERROR_GENERIC
   }

   public static InitDataFragment newInstance()
   {
      return(new InitDataFragment());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_init_data, container, false);

      receiverRegistered = false;
      mainLayout = rootView.findViewById(R.id.init_mainLayout);
      retryView = rootView.findViewById(R.id.init_retryTV);
      logoBird = rootView.findViewById(R.id.init_logoBirdIV);
      backgroundImage = (ImageView)rootView.findViewById(R.id.init_backgroundIV);
      splashText = (TextView)rootView.findViewById(R.id.init_splashTextTV);
      loadingText = new LoadingText(splashText);

      // The listener is added for the lifetime of the view and removed in onDestroyView; on
      // failure the callback moves the screen to an error state.
      ApplicationInitializer.INSTANCE.addListener(dataReadyCallback);

      // When online, only the loading look is applied, with no tap-to-retry. When offline, the
      // network error path also registers the connectivity receiver.
      if(NetworkState.isConnectedOrConnecting())
         applyState(EUIState.LOADING);
      else
         showState(EUIState.ERROR_NETWORK);

      return(rootView);
   }

   @Override
   public void onAttach(Activity activity)
   {
      // The host activity must implement DataReadyListener; any other activity fails right at
      // attach.
      if(!(activity instanceof DataReadyListener))
         throw(new ClassCastException());

      listener = (DataReadyListener)activity;
      super.onAttach(activity);
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();

      if(Logger.isLoggable(8))
         Logger.log("removing data ready listeners");

      // The receiver sits on the application context, which outlives this view, so it must be
      // taken off here or a later broadcast would still run reload against this fragment's old
      // views.
      loadingText.stop();
      ApplicationInitializer.INSTANCE.removeListener(dataReadyCallback);
      unregisterConnectivityReceiver();
   }

   private void showState(EUIState state)
   {
      if(Logger.isLoggable(8))
         Logger.logCaller();

      // While offline, retry automatically once connectivity comes back
      if(state == EUIState.ERROR_NETWORK)
         registerConnectivityReceiver();

      applyState(state);

      mainLayout.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            reload();
         }
      });
   }

   private void reload()
   {
      if(Logger.isLoggable(8))
         Logger.logCaller();

      // Clearing the tap listener and the receiver first keeps a second tap or broadcast from
      // starting initialisation again while it is loading.
      mainLayout.setOnClickListener(null);
      unregisterConnectivityReceiver();
      applyState(EUIState.LOADING);
      ApplicationInitializer.INSTANCE.start();
   }

   private void applyState(EUIState state)
   {
      boolean errorState = false;
      switch(state)
      {
         case ERROR_GENERIC:
            errorState = true;
            splashText.setText(MainApplication.getAppContext().getString(R.string.error_generic));
            loadingText.stop();
            break;
         case ERROR_NETWORK:
            errorState = true;
            splashText.setText(MainApplication.getAppContext().getString(R.string.error_network));
            loadingText.stop();
            break;
         // Loading only refreshes the animated text; both error cases overwrite it with a message
         // and stop the animation.
         case LOADING:
            loadingText.updateText();
            break;
      }

      backgroundImage.setImageResource(errorState ? R.drawable.background_splash_error : R.drawable.background_splash_loading);
      retryView.setVisibility(errorState ? View.VISIBLE : View.GONE);
      // INVISIBLE rather than GONE keeps the logo's space while loading, so the layout does not
      // shift when an error shows it.
      logoBird.setVisibility(errorState ? View.VISIBLE : View.INVISIBLE);
   }

   ApplicationInitializer.Listener dataReadyCallback = new ApplicationInitializer.Listener()
   {
      @Override
      public void onReady()
      {
         if(Logger.isLoggable(8))
            Logger.logCaller();

         listener.onDataReady();
      }

      @Override
      public void onFailed()
      {
         if(Logger.isLoggable(8))
            Logger.logCaller();

         // Being connected at the time of failure means a generic error; otherwise it is a network
         // error, which also arms the automatic retry on reconnect.
         showState(NetworkState.isConnected() ? EUIState.ERROR_GENERIC : EUIState.ERROR_NETWORK);
      }
   };

   private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Connectivity broadcasts also fire when a network is lost, so only a live connection
         // triggers reload.
         if(NetworkState.isConnected())
            reload();
      }
   };

   private void registerConnectivityReceiver()
   {
      if(!receiverRegistered)
      {
         receiverRegistered = true;
         MainApplication.getAppContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      }
   }

   private void unregisterConnectivityReceiver()
   {
      if(receiverRegistered)
      {
         receiverRegistered = false;
         MainApplication.getAppContext().unregisterReceiver(connectivityReceiver);
      }
   }
}
