/*
 * A Gson type token for ArrayList<List_GridSplash>, so a JSON array can be parsed into a typed
 * list despite erasure; the constructor ignores its owner argument.
 */
package pellemex.ridpho.togrid;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pellemex.ridpho.togrid.Mdl.List_GridSplash;

class GridSplashTypeToken extends TypeToken<ArrayList<List_GridSplash>>{
    GridSplashTypeToken(Grid_splash.SplashConfigCallback owner) {
    }
}
