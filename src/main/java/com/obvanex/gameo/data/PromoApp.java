package com.obvanex.gameo.data;

import com.obvanex.gameo.utils.HoolappRefDataUtil;
import com.selnetec.hoolappapis.objects.AppInfo;
import com.selnetec.hoolappapis.objects.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's installed apps as the catalogue knows it: name, developer and icon from the
 * catalogue, install time from the device. It counts as a game when at least one of its
 * categories is a games category.
 */
public class PromoApp {
    private String packageName;
    private String name;
    private String developer;
    private String iconUrl;
    private long installTime;
    private ArrayList<String> gameCategoryIds;

    PromoApp(AppInfo app, long installTime) {
        this.packageName = app.getPackageName();
        this.name = app.getTitle();
        this.developer = app.getDeveloper() != null ? app.getDeveloper().getName() : "";
        this.iconUrl = app.getIconUrl();
        this.installTime = installTime;
        gameCategoryIds = new ArrayList<String>();
        // An app the catalogue sent without categories has none, so it is not a game.
        if (app.getCategories() != null) {
            for (Category category : app.getCategories()) {
                if (HoolappRefDataUtil.ECategoryTypes.GAMES.matchesType(category.getTypeId())) {
                    gameCategoryIds.add(category.getId());
                }
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    /**
     * The developer's name, "" when the catalogue has none.
     */
    public String getDeveloper() {
        return developer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * When the package was first installed on this device, in ms since the epoch.
     */
    long getInstallTime() {
        return installTime;
    }

    boolean isGame() {
        return !gameCategoryIds.isEmpty();
    }

    /**
     * Ids of the app's games categories, in the catalogue's order.
     */
    List<String> getGameCategoryIds() {
        return gameCategoryIds;
    }
}
