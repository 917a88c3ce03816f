/*
 * Starts the reminder service for every broadcast received, whatever action the intent carries.
 */
package dradaTo.liquidApps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBoot extends BroadcastReceiver
{
   @Override
   public void onReceive(Context mContext, Intent intent)
   {
     Intent serviceLauncher = new Intent(mContext, NotifyServiceSounds.class);
      mContext.startService(serviceLauncher);

   }
}
