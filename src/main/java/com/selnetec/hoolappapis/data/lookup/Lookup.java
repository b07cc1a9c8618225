package com.selnetec.hoolappapis.data.lookup;

import com.selnetec.hoolappapis.objects.Badge;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Install;
import com.selnetec.hoolappapis.objects.InstallPeriod;
import com.selnetec.hoolappapis.objects.Permission;

/**
 * Reference data an app refers to by index. Each method returns the known entries for the given
 * ids, in the order of the ids, unknown ids left out.
 */
public interface Lookup {
	Install[] getInstalls(Integer... ids);

	InstallPeriod[] getInstallPeriods(Integer... ids);

	Category[] getCategoryArray(Integer... ids);

	Permission[] getPermissions(Integer... ids);

	Badge[] getBadges(Integer... ids);
}
