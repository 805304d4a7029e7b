package pellemex.ridpho.togrid;

import c.c.c.i0.a_2;

import java.util.ArrayList;

import pellemex.ridpho.togrid.Mdl.List_GridSplash;

/**
 * Pins the type argument ArrayList<List_GridSplash> on its superclass.
 */
class GridSplashTypeToken extends a_2<ArrayList<List_GridSplash>>{
    GridSplashTypeToken(Grid_splash.SplashTimerCallback owner) {
    }
}
