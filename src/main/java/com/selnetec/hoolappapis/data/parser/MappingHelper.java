/*
 * Static helpers with no state that convert type id arrays between JSON, Integer and String forms
 * and pass the string keys, with a JSON result, to a mapper's parseGroups, which builds the
 * grouped AppPage lists. Category and chart pages reuse the mappers already held by an
 * ApplicationDetails, while app and widget pages build a new mapper from the same JSON they parse.
 */
package com.selnetec.hoolappapis.data.parser;

import com.selnetec.hoolappapis.objects.AppPage;
import com.selnetec.hoolappapis.objects.App;
import com.selnetec.hoolappapis.objects.Category;
import com.selnetec.hoolappapis.objects.Chart;
import com.selnetec.hoolappapis.objects.Developer;
import com.selnetec.hoolappapis.objects.mapping.AppMapper;
import com.selnetec.hoolappapis.objects.mapping.PlainTypedMapper;
import com.selnetec.hoolappapis.objects.mapping.TypeOnlyMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappingHelper
{

  public static ArrayList<AppPage<Category>> getCategoryItems(Integer ids[], JSONObject result, AppMapper mapper, ApplicationDetails details) throws JSONException
  {
    // Ids become their decimal strings, e.g. {3, 12} becomes {"3", "12"}, because parseGroups
    // takes string keys.
    String[] types = toStringArray(ids);
    return details.categories.parseGroups(types, result, mapper);
  }

  public static ArrayList<AppPage<Chart>> getChartItems(Integer ids[], JSONObject result, AppMapper mapper, ApplicationDetails details) throws JSONException
  {
    String[] types = toStringArray(ids);

    return details.charts.parseGroups(types, result, mapper);
  }

  public static Integer[] toIntegerArray(JSONArray rawTypes) throws JSONException
  {
    int count = rawTypes.length();
    Integer[] types = new Integer[count];
    // getInt also accepts numeric strings, so [2, "5"] gives {2, 5}; any other element throws
    // JSONException.
    for (int i = 0; i < count; i++)
    {
      // Let them figure out if they are valid
      types[i] = rawTypes.getInt(i);
    }

    return types;
  }

  private static String[] toStringArray(Integer ids[])
  {
    String[] types = new String[ids.length];
    for (int i = 0; i < types.length; i++)
    {
      types[i] = String.valueOf(ids[i]);
    }
    return types;
  }

  public static List<AppPage<App>> parseApps(String[] types, JSONObject json, AppMapper mapper) throws JSONException
  {

    // The mapper is built from the same json object it then parses.
    PlainTypedMapper plainMapper = PlainTypedMapper.create(json);
    return plainMapper.parseGroups(types, json, mapper);
  }

  public static List<AppPage<Developer>> parseWidgets(String[] types, JSONObject json, AppMapper mapper) throws JSONException
  {
    TypeOnlyMapper typeOnly = TypeOnlyMapper.create(json);
    return typeOnly.parseGroups(types, json, mapper);
  }

}
