/*
 * Binds the name "HOMETOPLEFTACTIVITY" to RankSingleRoute and "MAINCACTIVITY" to DynamicMainRoute
 * in ActivityRouter.
 */
package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * 路由频道注册
 */

public class RouteRegistry {

    /**
     * 批量注册
     */
    public static void registerAll() {
        ActivityRouter.registerActivity("HOMETOPLEFTACTIVITY", new RankSingleRoute());
        ActivityRouter.registerActivity("MAINCACTIVITY", new DynamicMainRoute());

    }


}
