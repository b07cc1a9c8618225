/*
 * Builds one mapper per section of a lookup JSON object and answers id lookups against them; the
 * sections are charts, chart types, categories, category types, badges, installs, install periods,
 * permission groups and permissions. Each section is read with optJSONObject, which gives null
 * when the key is absent or not an object, and that value goes straight to the mapper's create.
 * The array getters return an empty array when their mapper field is null; otherwise they forward
 * the ids to the mapper. The mapper fields are package-private, so MappingHelper can parse grouped
 * pages through charts and categories directly.
 */
package com.selnetec.hoolappapis.data.parser;

import com.selnetec.hoolappapis.data.lookup.Lookup;
import com.selnetec.hoolappapis.objects.Badge;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.Install;
import com.selnetec.hoolappapis.objects.InstallPeriod;
import com.selnetec.hoolappapis.objects.Permission;
import com.selnetec.hoolappapis.objects.mapping.BadgeMapper;
import com.selnetec.hoolappapis.objects.mapping.BannerLinkMapper;
import com.selnetec.hoolappapis.objects.mapping.GroupedTitleMapper;
import com.selnetec.hoolappapis.objects.mapping.LinkListMapper;
import com.selnetec.hoolappapis.objects.mapping.NamedLinkMapper;
import com.selnetec.hoolappapis.objects.mapping.PeriodMapper;
import com.selnetec.hoolappapis.objects.mapping.RangeMapper;
import com.selnetec.hoolappapis.objects.mapping.TitleMapper;
import com.selnetec.hoolappapis.objects.mapping.TypedLinkMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationDetails implements Lookup
{

  TypedLinkMapper charts;
  LinkListMapper chartType;
  BannerLinkMapper categories;
  NamedLinkMapper categoryType;

  TitleMapper permissionGroup;
  GroupedTitleMapper permissions;
  RangeMapper installs;
  PeriodMapper installPeriods;
  BadgeMapper badges;


  /**
   * This is the only way to build an instance, since the constructor is private; a JSONException
   * thrown by any mapper's create reaches the caller.
   */
  public static ApplicationDetails parse(JSONObject results) throws JSONException
  {
    return new ApplicationDetails(results);
  }

  private ApplicationDetails(JSONObject result) throws JSONException
  {
    charts = TypedLinkMapper.create(result.optJSONObject("Charts"));
    chartType = LinkListMapper.create(result.optJSONObject("Chart_Type"));

    categories = BannerLinkMapper.create(result.optJSONObject("Cats"));
    categoryType = NamedLinkMapper.create(result.optJSONObject("Cat_Type"));

    badges = BadgeMapper.create(result.optJSONObject("Badges"));

    installs = RangeMapper.create(result.optJSONObject("Installs"));
    installPeriods = PeriodMapper.create(result.optJSONObject("Installs_Period"));

    // The permission group mapper must be built before permissions, because the permissions mapper
    // receives it through getPermissionGroup; swapping these lines would hand it null.
    permissionGroup = TitleMapper.create(result.optJSONObject("Permissions_Group"));
    permissions = GroupedTitleMapper.create(result.optJSONObject("Permissions"), getPermissionGroup());
  }


  /**
   * Ids go to the mapper as given; an absent Charts section yields an empty array, not null.
   */
  public Chart[] getCharts(Integer... ids)
  {
    return charts == null ? new Chart[0] : (Chart[]) charts.getItemsByIds(Chart.class, ids);
  }
  
  public ArrayList<Chart> getChartList()
  {
    return charts.getItems();
  }

  public Category[] getCategoryArray(Integer... ids)
  {
    return categories == null ? new Category[0] : (Category[]) categories.getItemsByIds(Category.class, ids);
  }

  /**
   * A null type returns every category. Otherwise only categories whose type id equals type are
   * kept, e.g. 2 for games.
   * The result is a new list, sorted by name ignoring case, e.g. "apps" before "Books".
   */
  public ArrayList<Category> getCategories(Integer type)
  {
    // result is a new list, so sorting it below leaves the mapper's own list in its original
    // order.
    ArrayList<Category> original = categories.getItems();
    ArrayList<Category> result = new ArrayList<Category>();
    // include first marks the no-filter case and is then reused as the match flag for each
    // category.
    boolean include = type == null;
    if (include)
    { 
      result.addAll(original);
    }
    else
    { 
      for (Category category : original)
      {
        // Compares the category's type id against type.
        include = category.getTypeId() == type.intValue(); 
          
        if (include)
        {
          result.add(category);
        }
      }
    }
    
    // Collections.sort is stable, so two categories whose names differ only in case, such as
    // "Tools" and "tools", keep their filtered order.
    Collections.sort(result, new Comparator()
    {
      public int compare(Object o1, Object o2) 
      {
        return compareByName((Category) o1, (Category) o2);
      }

      public int compareByName(Category a, Category b)
      {
        return a.getName().compareToIgnoreCase(b.getName());
      }
    });
    
    return result;
  }

  public Permission[] getPermissions(Integer... ids)
  {
    return permissions == null ? new Permission[0] : permissions.getItemsByIds(Permission.class, ids);

  }

  public InstallPeriod[] getInstallPeriods(Integer... ids)
  {
    return installPeriods == null ? new InstallPeriod[0] : installPeriods.getItemsByIds(InstallPeriod.class, ids);

  }

  public Install[] getInstalls(Integer... ids)
  {
    return installs == null ? new Install[0] : installs.getItemsByIds(Install.class, ids);
  }

  public Badge[] getBadges(Integer... ids)
  {
    return badges == null ? new Badge[0] : badges.getItemsByIds(Badge.class, ids);

  }

  private TitleMapper getPermissionGroup()
  {
    return permissionGroup;
  }

}
